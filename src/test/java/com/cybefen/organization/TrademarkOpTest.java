/*
 * Checks Trademark rights: the guest can list but not view, a signed-in user can view, and Alice's
 * add is refused.
 */
package com.cybefen.organization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.cybefen.PlatformTest;

import net.tekinfo.remoting.Field;

class TrademarkOpTest extends PlatformTest {

    @Test
    void allListSignedInViewNobodyAdds() throws Exception {
        long alice = user("Alice", 0);
        long id = insert("INSERT INTO trademark (trademark_name, trademark_status) VALUES ('Acme', 1) RETURNING trademark_id");
        assertEquals(1, ((Object[]) request(0, "Trademark", "list")).length);
        Field[] fields = (Field[]) request(alice, "Trademark", "view", "trademark_id=" + id);
        // view returns an array of Field, and the name is the third entry, so this test depends on
        // the order in which the view builds its fields.
        assertEquals("Acme", fields[2].getValue());

        assertNull(request(0, "Trademark", "view", "trademark_id=" + id));
        assertEquals("no right to view Trademark", messages.get(0));
        assertNull(request(alice, "Trademark", "add", "trademark_name=Other"));
        assertEquals("no right to add Trademark", messages.get(1));
    }
}
