/*
 * Calls the static lookups of Organization, OrganizationComponent and OrganizationInfo directly,
 * each through a host signed in as a test user, after seeding rows by requests and plain inserts.
 * The assertions fix which statuses each lookup keeps. Organizations and groups at status 0 drop
 * out of member and valid-group lookups, while code and id lookups return records whatever their
 * status. OrganizationInfo.getRight is checked as a bitmask for the owner, another user, the guest
 * and a customer service user.
 */
package com.cybefen.organization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.cybefen.PlatformTest;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.system.Host;
import net.tekinfo.util.StringHash;

class OrganizationLookupTest extends PlatformTest {

    /**
     * Compares as a set, so row order does not matter; a repeated id would collapse, so one count
     * is also checked separately.
     */
    private static Set<Long> ids(ObjectStructure[] structures) {
        return Arrays.stream(structures).map(ObjectStructure::getId).collect(Collectors.toSet());
    }

    /**
     * Adds the component as the organization owner and returns the group id, so creating and
     * linking a group fit in one expression.
     */
    private long link(long owner, long org, long group) throws Exception {
        record(owner, "OrganizationComponent", "add", "organization_id=" + org, "component_organization=" + org,
                "component_group=" + group);
        return group;
    }

    @Test
    void groupsAndMembersFindTheirOrganizations() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long acme = organization("OG000001", 1, alice);
        long beta = organization("OG000002", 0, alice);
        long sales = link(alice, acme, group("Sales", 1));
        long support = link(alice, acme, group("Support", 1));
        // Closed has status 0, and Beta belongs to organization beta, which has status 0; neither
        // appears in the results below.
        link(alice, acme, group("Closed", 0));
        long applying = link(alice, beta, group("Beta", 1));
        for (long group : new long[] { sales, support, applying }) {
            // Bob is an active member of Sales, Support and Beta but owns nothing.
            insert("INSERT INTO member (member_group, member_user, member_status) VALUES (?, ?, 1) RETURNING member_id", group, bob);
        }
        Host host = host(bob);
        assertEquals(acme, Organization.GetGroupOrganization(host, support).getId());
        assertEquals("OG0000010002", OrganizationComponent.GetGroupComponent(host, support).getCode());
        assertEquals(Set.of(sales, support), ids(Organization.GetOrganization(host, acme).getValidGroups(host, 0, 10)));
        // Two of Bob's groups are in acme and one is in beta, yet only acme comes back, and only
        // once.
        assertEquals(Set.of(acme), ids(Organization.GetUserOrganizations(host, bob)));
        assertEquals(1, Organization.GetUserOrganizations(host, bob).length);
        // Alice owns both organizations but belongs to no group, and the lookup gives null rather
        // than an empty array.
        assertNull(Organization.GetUserOrganizations(host, alice));
    }

    @Test
    void userAndCombinedLookups() throws Exception {
        long alice = user("Alice", 0);
        long acme = organization("OG000001", 1, alice);
        long beta = organization("OG000002", 0, alice);
        organization("OG000003", 1, user("Bob", 0));
        Host host = host(alice);
        assertEquals(Set.of(acme), ids(Organization.GetUserOrganization(host, alice)));
        // Called with 0, 0, the three-argument form returns only beta, the status 0 organization,
        // while the two-argument form returns only acme.
        assertEquals(Set.of(beta), ids(Organization.GetUserOrganization(host, 0, 0)));
        assertNull(Organization.GetUserOrganization(host(0), 0));
        assertEquals(beta, Organization.GetOrganization(host, "OG000002").getId());

        Condition condition = new Condition();
        condition.add(Organization.FIELD_OWNER, alice);
        // Counts both of Alice's organizations whatever their status, but not Bob's OG000003.
        assertEquals(2, Organization.GetCombinOrganizationTotal(host, 0, condition));
        condition = new Condition();
        condition.add(Organization.FIELD_OWNER, alice);
        // Sorted by code ascending and called with arguments 1 and 5, the query returns the single
        // row OG000001.
        Object[] rows = Organization.GetCombinOrganizations(host, 0, Organization.FIELD_CODE, true, 1, 5, condition);
        assertEquals(1, rows.length);
        assertEquals("OG000001", ((StringHash) rows[0]).get(Organization.FIELD_CODE));
    }

    @Test
    void organizationInfoLookupsAndRights() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        String sql = "INSERT INTO orginfo (orginfo_code, orginfo_status, orginfo_owner) VALUES (?, ?, ?) RETURNING orginfo_id";
        long normal = insert(sql, "OI1", OrganizationInfo.STATUS_NORMAL, alice);
        long stopped = insert(sql, "OI2", OrganizationInfo.STATUS_STOP, alice);
        long applying = insert(sql, "OI3", OrganizationInfo.STATUS_APPLY, bob);
        Host host = host(bob);
        assertEquals(stopped, OrganizationInfo.GetOrganizationInfo(host, "OI2").getId());
        assertEquals(normal, OrganizationInfo.GetUserOrganizationInfo(host, alice).getId());
        assertEquals(2, OrganizationInfo.GetUserOrganizationInfos(host, alice).length);
        assertNull(OrganizationInfo.GetUserOrganizationInfos(host(0), 0));

        OrganizationInfo info = OrganizationInfo.GetOrganizationInfo(host, normal);
        // On the normal record its owner Alice gets 0xea (bits 0x80, 0x40, 0x20, 0x08, 0x02),
        // while Bob and the guest get 0x22. On the stopped and applying records Alice gets 0, and
        // a customer service user gets 0xa2 on the applying one.
        assertEquals(0xea, info.getRight(host(alice)));
        assertEquals(0x22, info.getRight(host));
        assertEquals(0x22, info.getRight(host(0)));
        assertEquals(0, OrganizationInfo.GetOrganizationInfo(host, stopped).getRight(host(alice)));
        assertEquals(0, OrganizationInfo.GetOrganizationInfo(host, applying).getRight(host(alice)));
        assertEquals(0xa2, OrganizationInfo.GetOrganizationInfo(host, applying).getRight(host(user("Carol", 2))));
    }
}
