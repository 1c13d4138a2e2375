/*
 * Links groups to an organization through OrganizationComponent add, checking the generated codes,
 * the duplicate check and the owner-only rights.
 */
package com.cybefen.organization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.cybefen.PlatformTest;

class OrganizationComponentOpTest extends PlatformTest {

    @Test
    void ownerLinksGroupsOnceOthersAreRefused() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long org = organization("OG000001", 1, alice);
        long sales = group("Sales", 1);
        long support = group("Support", 1);
        // A component code is the organization code plus a four-digit serial: OG000001 + 0001,
        // then OG0000010002.
        assertEquals("OG0000010001", record(alice, "OrganizationComponent", "add", "organization_id=" + org,
                "component_organization=" + org, "component_group=" + sales).get("component_code"));
        // The organization may also be named by organization_code instead of organization_id.
        assertEquals("OG0000010002", record(alice, "OrganizationComponent", "add", "organization_code=OG000001",
                "component_organization=" + org, "component_group=" + support).get("component_code"));

        // Linking Sales a second time is refused, and its text is the first message of the test.
        assertNull(request(alice, "OrganizationComponent", "add", "organization_id=" + org,
                "component_organization=" + org, "component_group=" + sales));
        assertEquals("The group already belongs to the organization.", messages.get(0));
        // Bob does not own the organization, so his add is refused even for a new group.
        assertNull(request(bob, "OrganizationComponent", "add", "organization_id=" + org,
                "component_organization=" + org, "component_group=" + group("Other", 1)));
        assertEquals("no right to add OrganizationComponent", messages.get(messages.size() - 1));
        // Named by its id alone, the component takes its organization's rights from the code's head.
        assertNull(request(bob, "OrganizationComponent", "list", "component_id=1"));
        assertEquals("no right to list OrganizationComponent", messages.get(messages.size() - 1));
    }
}
