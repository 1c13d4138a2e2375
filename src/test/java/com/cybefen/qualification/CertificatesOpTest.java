/*
 * Exercises the Certificates Op and Qualification.getRight. Before each test it creates Alice and
 * Bob as ordinary users, Carol as customer service, and a valid qualification with no
 * organization. Certificates are added by their holder through own(), or for an organization by
 * its owner. The tests check copied names, the starting status by role, refusals for duplicates
 * and invalid qualifications, audit, the list each viewer sees, the status choices offered and
 * when deletion is allowed.
 */
package com.cybefen.qualification;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Objects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cybefen.PlatformTest;

import net.tekinfo.remoting.Field;
import net.tekinfo.system.Host;
import net.tekinfo.util.StringHash;

class CertificatesOpTest extends PlatformTest {

    private long alice;
    private long bob;
    private long carol;
    private long welder;

    /**
     * JUnit runs the base class's schema reset before this method, so these rows land in empty
     * tables.
     */
    @BeforeEach
    void people() throws Exception {
        alice = user("Alice", 0);
        bob = user("Bob", 0);
        carol = user("Carol", 2);
        welder = qualification(0, Qualification.STATUS_VALID);
    }

    private static long qualification(long org, int status) throws Exception {
        return insert("INSERT INTO qualification (qualification_name, qualification_organization, qualification_status)"
                + " VALUES ('Welder', ?, ?) RETURNING qualification_id", org, status);
    }

    /**
     * The same user is both the requester and certificates_user, so this adds a certificate for
     * oneself.
     */
    private Object own(long user, String code, long qualification) throws Exception {
        return request(user, "Certificates", "add", "certificates_code=" + code, "certificates_user=" + user,
                "certificates_qualification=" + qualification);
    }

    private String id(long user, String code) throws Exception {
        // Throws NullPointerException if the add is refused.
        return "certificates_id=" + ((StringHash) own(user, code, welder)).get("certificates_id");
    }

    private int count(long user, String... fields) throws Exception {
        Object rows = request(user, "Certificates", "list", fields);
        // -1 marks a refused list, so it can be told apart from an empty one.
        return rows == null ? -1 : ((Object[]) rows).length;
    }

    @Test
    void userAddsOwnCertificateHolderNameComesFromOwner() throws Exception {
        StringHash cert = (StringHash) own(alice, "C1", welder);
        assertEquals("Welder", cert.get("certificates_name"));
        assertEquals("Alice", cert.get("certificates_getter"));
        assertEquals("0", cert.get("certificates_status"));
        // A certificate added by Carol (role 2) starts at status 1, and one added by an ordinary
        // user starts at 0; the later getter change is ignored and Alice is kept.
        assertEquals("1", ((StringHash) own(carol, "C2", welder)).get("certificates_status"));
        assertEquals("Alice", record(alice, "Certificates", "modify", "certificates_id=" + cert.get("certificates_id"),
                "certificates_getter=Someone").get("certificates_getter"));
    }

    @Test
    void organizationOwnerAddsForOrganization() throws Exception {
        long org = organization("OG000001", 1, alice);
        StringHash cert = record(alice, "Certificates", "add", "organization_id=" + org, "certificates_code=C1",
                "certificates_qualification=" + welder);
        // The holder name becomes the organization name and the organization id is stored, while
        // Bob, who is not the owner, is refused.
        assertEquals("Org OG000001", cert.get("certificates_getter"));
        assertEquals(String.valueOf(org), cert.get("certificates_organization"));
        assertNull(request(bob, "Certificates", "add", "organization_id=" + org, "certificates_code=C2",
                "certificates_qualification=" + welder));
    }

    @Test
    void duplicatesAndInvalidQualificationsAreRefused() throws Exception {
        own(alice, "C1", welder);
        // A second code for the same user and qualification is refused, and so is code C1 for
        // another user. The texts sit at indexes 0, 2 and 4, so one other message falls between
        // each pair.
        assertNull(own(alice, "C2", welder));
        assertEquals("The certificate already exists.", messages.get(0));
        assertNull(own(bob, "C1", welder));
        assertEquals("The certificate already exists.", messages.get(2));
        // A qualification at status APPLY gets the same text as a missing one.
        assertNull(own(bob, "C3", qualification(0, Qualification.STATUS_APPLY)));
        assertEquals("The qualification does not exist or is not valid.", messages.get(4));
    }

    @Test
    void staffAuditsOthersCannot() throws Exception {
        String id = id(alice, "C1");
        assertNull(request(alice, "Certificates", "audit", id, "certificates_status=1"));
        assertEquals("no right to audit Certificates", messages.get(0));
        assertEquals("1", record(carol, "Certificates", "audit", id, "certificates_status=1").get("certificates_status"));
    }

    @Test
    void listsDependOnTheViewer() throws Exception {
        own(alice, "C1", welder);
        long other = qualification(0, Qualification.STATUS_VALID);
        record(carol, "Certificates", "audit", "certificates_id=" + ((StringHash) own(alice, "C2", other)).get("certificates_id"),
                "certificates_status=1");
        String holder = "certificates_user=" + alice;
        // Bob sees only the audited certificate at status 1, while Alice as holder and Carol as
        // staff see both. Listing with no filter is refused, and adding a qualification filter
        // leaves one row.
        assertEquals(1, count(bob, holder));
        assertEquals(2, count(alice, holder));
        assertEquals(2, count(carol, holder));
        assertEquals(-1, count(alice));
        assertEquals(1, count(alice, holder, "certificates_qualification=" + other));

        long org = organization("OG000001", 1, alice);
        // Adds two organization certificates, C3 at status 0 and C4 at status 1; the owner Alice
        // lists both, while Bob lists only the status 1 one.
        insert("INSERT INTO certificates (certificates_code, certificates_organization, certificates_status)"
                + " VALUES ('C3', ?, 0), ('C4', ?, 1) RETURNING certificates_id", org, org);
        assertEquals(2, count(alice, "organization_id=" + org));
        assertEquals(1, count(bob, "organization_id=" + org));
    }

    @Test
    void onlyStaffAreOfferedTheNormalStatus() throws Exception {
        String id = id(alice, "C1");
        // An ordinary holder is offered -1 and 0, and staff are offered 1 as well.
        assertArrayEquals(new String[] { "-1", "0" }, statusChoices(alice, id));
        assertArrayEquals(new String[] { "-1", "0", "1" }, statusChoices(carol, id));
    }

    private String[] statusChoices(long user, String id) throws Exception {
        // Picks certificates_status from the view; get() throws if that field is absent, and null
        // select entries are dropped.
        Field status = Arrays.stream((Field[]) request(user, "Certificates", "view", id))
                .filter(field -> field.getName().equals("certificates_status")).findFirst().get();
        return Arrays.stream(status.getSelects()).filter(Objects::nonNull).toArray(String[]::new);
    }

    @Test
    void holderDeletesOnlyStoppedCertificate() throws Exception {
        String id = id(alice, "C1");
        // Deletion at status 0 is refused; once the holder sets -1 it succeeds and returns the
        // deleted record.
        assertNull(request(alice, "Certificates", "delete", id));
        record(alice, "Certificates", "modify", id, "certificates_status=-1");
        assertEquals("C1", record(alice, "Certificates", "delete", id).get("certificates_code"));
        assertEquals(0, count(alice, "certificates_user=" + alice));
    }

    @Test
    void qualificationRights() throws Exception {
        Host staff = host(carol);
        Qualification platform = Qualification.GetQualification(staff, welder);
        // With no organization, the qualification gives the guest 2 and staff 26 (2|8|16), and
        // once a certificate uses it staff lose 16 and get 10. On an organization's qualification
        // the owner gets 26, while Bob and staff get only 2.
        assertEquals(2, platform.getRight(host(0)));
        assertEquals(2 | 8 | 16, platform.getRight(staff));
        own(bob, "C1", welder);
        assertEquals(2 | 8, platform.getRight(staff));

        long local = qualification(organization("OG000001", 1, alice), 1);
        assertEquals(2 | 8 | 16, Qualification.GetQualification(staff, local).getRight(host(alice)));
        assertEquals(2, Qualification.GetQualification(staff, local).getRight(host(bob)));
        assertEquals(2, Qualification.GetQualification(staff, local).getRight(staff));
    }
}
