/*
 * Runs Job, JobPosition and JobRecruitment commands as different users against freshly seeded
 * organizations. It checks generated codes, starting statuses, which values the Ops copy or keep,
 * who may view, modify or delete, and the listener texts on refusal. Jobs are either added through
 * the Op or inserted directly with job(), which can set any status along with fixed details that
 * the position tests then look for.
 */
package com.cybefen.organization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.cybefen.PlatformTest;

import net.tekinfo.util.StringHash;

/** Jobs, job positions and recruitments. */
class JobOpsTest extends PlatformTest {

    /**
     * Always inserts code OG00000100000001, name Welder, type 128 and city Lyon, so two calls in
     * one test give jobs with the same code; only organization, owner and status vary.
     */
    private static long job(long org, long owner, int status) throws Exception {
        return insert("INSERT INTO job (job_code, job_name, job_type, job_organization, job_owner, job_status, job_city)"
                + " VALUES ('OG00000100000001', 'Welder', 128, ?, ?, ?, 'Lyon') RETURNING job_id", org, owner, status);
    }

    private String last() {
        return messages.get(messages.size() - 1);
    }

    @Test
    void userPublishesJobForNormalOrganization() throws Exception {
        long alice = user("Alice", 0);
        long org = organization("OG000001", 1, alice);
        // A job code is the organization code plus an eight-digit serial: OG000001 then 00000001,
        // and the next add gives OG00000100000002. Added jobs start at status 0.
        StringHash job = record(alice, "Job", "add", "job_organization=" + org, "job_owner=" + alice, "job_name=Welder");
        assertEquals("OG00000100000001", job.get("job_code"));
        assertEquals("0", job.get("job_status"));
        assertEquals("OG00000100000002", record(alice, "Job", "add", "job_organization=" + org).get("job_code"));

        // The second refusal's text is read at index 2, so one other message falls between the two
        // refusal texts.
        assertNull(request(alice, "Job", "add", "job_organization=999"));
        assertEquals("The organization does not exist.", messages.get(0));
        // An organization with status 0 exists but takes no jobs; OG000001 was created with status
        // 1.
        assertNull(request(alice, "Job", "add", "job_organization=" + organization("OG000002", 0, alice)));
        assertEquals("The organization is not valid.", messages.get(2));
    }

    @Test
    void ownersModifyJobOthersCannot() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long org = organization("OG000001", 1, alice);
        String id = "job_id=" + record(bob, "Job", "add", "job_organization=" + org, "job_owner=" + bob).get("job_id");
        // Bob sends a new status, code, owner and organization, but the assertions show only the
        // status is taken; the other three stay as added.
        StringHash job = record(bob, "Job", "modify", id, "job_status=1", "job_code=X", "job_owner=" + alice,
                "job_organization=" + organization("OG000002", 1, alice));
        assertEquals("1", job.get("job_status"));
        assertEquals("OG00000100000001", job.get("job_code"));
        assertEquals(String.valueOf(bob), job.get("job_owner"));
        assertEquals(String.valueOf(org), job.get("job_organization"));
        // Alice owns the job's organization but not the job, and she may still modify it.
        assertEquals("Welder", record(alice, "Job", "modify", id, "job_name=Welder").get("job_name"));
        long carol = user("Carol", 0);
        // Carol owns neither the job nor its organization, so modify and delete are both refused
        // with a text naming the command and the object.
        assertNull(request(carol, "Job", "modify", id, "job_name=Carol's"));
        assertEquals("no right to modify Job", last());
        assertNull(request(carol, "Job", "delete", id));
        assertEquals("no right to delete Job", last());
        assertNotNull(request(bob, "Job", "delete", id));
        assertEquals(0, ((Object[]) request(bob, "Job", "list")).length);
    }

    @Test
    void signedInUserAndGuestListJobs() throws Exception {
        long alice = user("Alice", 0);
        // A status 1 job inserted directly is listed both for a signed-in user and for the guest
        // id 0.
        job(organization("OG000001", 1, alice), alice, 1);
        assertEquals(1, ((Object[]) request(alice, "Job", "list")).length);
        assertEquals(1, ((Object[]) request(0, "Job", "list")).length);
    }

    @Test
    void positionTakesItsJobsDetails() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long org = organization("OG000001", 1, alice);
        // Code, name and type come from the job, and the employer is the organization's name; the
        // city takes the job's Lyon over the Paris sent.
        StringHash position = record(bob, "JobPosition", "add", "job_position_job=" + job(org, alice, 1), "job_position_city=Paris");
        assertEquals("OG00000100000001", position.get("job_position_code"));
        assertEquals("Welder", position.get("job_position_name"));
        assertEquals("128", position.get("job_position_type"));
        assertEquals("Org OG000001", position.get("job_position_employer"));
        assertEquals("Lyon", position.get("job_position_city"));

        // A status 0 job is refused, and so is an id with no job; the second text again sits two
        // places on.
        assertNull(request(bob, "JobPosition", "add", "job_position_job=" + job(org, alice, 0)));
        assertEquals("The job is not valid.", messages.get(0));
        assertNull(request(bob, "JobPosition", "add", "job_position_job=999"));
        assertEquals("The job does not exist.", messages.get(2));
    }

    @Test
    void ownersModifyPositionOthersCannot() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long jobId = job(organization("OG000001", 1, alice), alice, 1);
        String job = "job_id=" + jobId;
        String id = "job_position_id=" + record(bob, "JobPosition", "add", "job_position_job=" + jobId,
                "job_position_owner=" + bob).get("job_position_id");
        // Each modify of the position copies the job's current city, whoever makes it: Nice after
        // the first job change and Paris after the second.
        record(alice, "Job", "modify", job, "job_city=Nice");
        assertEquals("Nice", record(alice, "JobPosition", "modify", id, "job_position_remark=A").get("job_position_city"));
        record(alice, "Job", "modify", job, "job_city=Paris");
        // The code sent is dropped, and the position keeps its job's code.
        StringHash position = record(bob, "JobPosition", "modify", id, "job_position_code=X");
        assertEquals("Paris", position.get("job_position_city"));
        assertEquals("OG00000100000001", position.get("job_position_code"));
        assertEquals("Org OG000001", position.get("job_position_employer"));
        assertNull(request(user("Carol", 0), "JobPosition", "modify", id, "job_position_remark=C"));
        assertEquals("no right to modify JobPosition", last());
    }

    @Test
    void userAppliesToValidJob() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long org = organization("OG000001", 1, alice);
        String valid = "job_recruitment_job=" + job(org, alice, 1);
        StringHash applied = record(bob, "JobRecruitment", "add", valid, "job_recruitment_owner=" + bob);
        // A recruitment code is the job code plus its own eight-digit serial: OG00000100000001 +
        // 00000001, 24 characters. The next one ends in 00000002.
        assertEquals("OG0000010000000100000001", applied.get("job_recruitment_code"));
        assertEquals("0", applied.get("job_recruitment_status"));
        assertEquals("OG0000010000000100000002",
                record(bob, "JobRecruitment", "add", valid, "job_recruitment_owner=" + bob).get("job_recruitment_code"));

        assertNull(request(bob, "JobRecruitment", "add", "job_recruitment_job=" + job(org, alice, 0), "job_recruitment_owner=" + bob));
        assertEquals("The job is not valid.", messages.get(0));
    }

    @Test
    void applicantAndJobOwnerHandleRecruitment() throws Exception {
        long alice = user("Alice", 0);
        long bob = user("Bob", 0);
        long carol = user("Carol", 0);
        long job = job(organization("OG000001", 1, alice), alice, 1);
        String id = "job_recruitment_id=" + record(bob, "JobRecruitment", "add", "job_recruitment_job=" + job,
                "job_recruitment_owner=" + bob).get("job_recruitment_id");
        assertNotNull(request(bob, "JobRecruitment", "view", id));
        assertNotNull(request(alice, "JobRecruitment", "view", id));
        // The job owner may view the application and set its status, while Carol, unrelated to
        // both, may do neither.
        assertEquals("32", record(alice, "JobRecruitment", "modify", id, "job_recruitment_status=32").get("job_recruitment_status"));
        assertNull(request(carol, "JobRecruitment", "view", id));
        assertNull(request(carol, "JobRecruitment", "modify", id, "job_recruitment_status=0"));

        // The applicant may set status -1, but after that a change back to 0 is refused.
        assertEquals("-1", record(bob, "JobRecruitment", "modify", id, "job_recruitment_status=-1").get("job_recruitment_status"));
        assertNull(request(bob, "JobRecruitment", "modify", id, "job_recruitment_status=0"));
        assertEquals("no right to modify JobRecruitment", last());
    }
}
