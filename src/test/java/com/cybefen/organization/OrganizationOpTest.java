/*
 * Drives the Organization Op through add, view, modify, audit and list. It acts as owners, other
 * users, a customer service user (role 2) and the guest id 0. It checks the generated code and the
 * starting status, who can see an organization before and after it reaches status 1, and how list
 * filters are applied.
 */
package com.cybefen.organization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.cybefen.PlatformTest;

import net.tekinfo.util.StringHash;

class OrganizationOpTest extends PlatformTest {

    @Test
    void userAddsOrganizationGuestIsRefused() throws Exception {
        long alice = user("Alice", 0);
        StringHash org = record(alice, "Organization", "add", "organization_name=Acme", "organization_owner=" + alice);
        // The first code must be OG plus six digits, and the second add yields OG000002 even
        // though it sends no owner field.
        assertTrue(org.get("organization_code").matches("OG\\d{6}"), org.get("organization_code"));
        assertEquals("0", org.get("organization_status"));
        assertEquals("OG000002", record(alice, "Organization", "add", "organization_name=Beta").get("organization_code"));

        // The guest cannot add, yet its list returns both organizations while they are still at
        // status 0.
        assertNull(request(0, "Organization", "add", "organization_name=Guest"));
        assertEquals("no right to add Organization", messages.get(0));
        assertEquals(2, ((Object[]) request(0, "Organization", "list")).length);
    }

    @Test
    void ownerViewsAndModifiesOthersViewOnlyWhenNormal() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        String id = "organization_id=" + record(alice, "Organization", "add", "organization_name=Acme",
                "organization_owner=" + alice).get("organization_id");
        assertNotNull(request(alice, "Organization", "view", id));
        assertEquals("Acme Ltd", record(alice, "Organization", "modify", id, "organization_name=Acme Ltd").get("organization_name"));
        // At status 0 only the owner can view; Bob and the guest get null.
        assertNull(request(bob, "Organization", "view", id));
        assertNull(request(0, "Organization", "view", id));

        // Once the owner sets status 1 through modify, Bob can view but still cannot modify.
        assertEquals("1", record(alice, "Organization", "modify", id, "organization_status=1").get("organization_status"));
        assertNotNull(request(bob, "Organization", "view", id));
        assertNull(request(bob, "Organization", "modify", id, "organization_name=Bob's"));
        assertEquals("no right to modify Organization", messages.get(messages.size() - 1));
    }

    @Test
    void customerServiceAuditsOthersAreRefused() throws Exception {
        long alice = user("Alice", 0);
        long carol = user("Carol", 2);
        String id = "organization_id=" + record(alice, "Organization", "add", "organization_name=Acme",
                "organization_owner=" + alice).get("organization_id");
        // Audit is refused to the owner and allowed to role 2, and an audit of a missing id also
        // returns null.
        assertNull(request(alice, "Organization", "audit", id, "organization_status=1"));
        assertEquals("no right to audit Organization", messages.get(0));
        assertEquals("1", record(carol, "Organization", "audit", id, "organization_status=1").get("organization_status"));
        assertNull(request(carol, "Organization", "audit", "organization_id=999", "organization_status=1"));
    }

    @Test
    void listIsFilteredByColumns() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        record(alice, "Organization", "add", "organization_name=Acme", "organization_owner=" + alice);
        record(bob, "Organization", "add", "organization_name=Beta", "organization_owner=" + bob);
        // The unknown column is ignored rather than refused, and organization_owner narrows the
        // list to Bob's single row.
        Object[] rows = (Object[]) request(0, "Organization", "list", "organization_owner=" + bob, "unknown=1");
        assertEquals(1, rows.length);
        assertEquals("Beta", ((StringHash) rows[0]).get("organization_name"));
    }
}
