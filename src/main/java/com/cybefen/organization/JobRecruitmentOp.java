/*
 * Handles operations on JobRecruitment records, tying each one to a Job looked up through the
 * Host. _getRight takes the job id from the request parameters and hands the rights decision to
 * that job. It gives 0 when there is no normal user, no job, or a job whose status is not valid.
 * On add, checkInfo requires an existing, valid job before the base class checks the record, and
 * makes the record's code follow the job's code. getStructure and getJobRecruitment turn a
 * StringHash into a JobRecruitment record.
 */
package com.cybefen.organization;

import net.tekinfo.object.AutoValue;
import net.tekinfo.object.ObjectOp;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public final class JobRecruitmentOp extends ObjectOp {

    public JobRecruitmentOp(final Host host) {
        super(host);
    }

    public JobRecruitmentOp(final String tokenCode, final String clientIP, final MessageListener listener) {
        super(tokenCode, clientIP, listener);
    }

    public JobRecruitmentOp(final String tokenCode, final String clientIP, final StringHash parameters, final MessageListener listener) {
        super(tokenCode, clientIP, parameters, listener);
    }

    protected int _getRight() {
        int right = 0;
        final User user = getUser();
        if (user != null && user.isNormalUser(getHost())) {
            // The JobRecruitment job field is tried first; only when it yields 0 is the Job id
            // parameter used instead.
            long jobId = DataUtility.StringToLong(getParameterValue(JobRecruitment.FIELD_JOB));
            if (jobId == 0) {
                jobId = DataUtility.StringToLong(getParameterValue(Job.FIELD_ID));
            }
            if (jobId != 0) {
                final Job job = Job.GetJob(getHost(), jobId);
                if (job != null && job.isValidStatus()) {
                    right = job._getRight(getHost(), getUser());
                }
            }
        }
        return right;
    }

    @Override
    protected StringHash checkInfo(final StringHash originInfo, StringHash checkInfo, final boolean isAdd) {
        // With no values to check there is nothing job-specific to do, so the base check decides
        // alone.
        if (checkInfo == null) {
            return super.checkInfo(originInfo, checkInfo, isAdd);
        }
        final Host host = getHost();
        Job job = null;
        if (isAdd) {
            // Returning null rejects the add; the messages below tell the user why.
            if (host == null || !host.isAlive()) {
                return null;
            }
            // The job id is looked up in checkInfo, with originInfo passed as a further source.
            long jobId = DataUtility.StringToLong(getInfoValue(JobRecruitment.FIELD_JOB, checkInfo, new StringHash[]{originInfo}));
            if (jobId == 0) {
                foregroundMessage(getLocaleObjectString("message.error.noJob"));
                return null;
            }
            job = Job.GetJob(host, jobId);
            if (job == null) {
                foregroundMessage(getLocaleObjectString("message.error.noJob"));
                return null;
            }
            if (!job.isValidStatus()) {
                foregroundMessage(getLocaleObjectString("message.error.noVaildJob"));
                return null;
            }
            // The recruitment code is the job's code plus 8 digits. This changes the auto value on
            // the host's shared JobRecruitment object, so it holds for every later add until set
            // again; the object stays locked until the base check has used it.
            final TObject tobject = host.getObject(getObjectName());
            if (tobject != null) {
                synchronized (tobject) {
                    final AutoValue autoValue = new AutoValue(JobRecruitment.FIELD_CODE, job.getCode(), 8, 1, null);
                    tobject.setAutoValue(JobRecruitment.FIELD_CODE, autoValue);
                    // Any code sent by the caller is removed from the values, leaving the field to
                    // the auto value set above.
                    checkInfo.remove(JobRecruitment.FIELD_CODE);
                    return super.checkInfo(originInfo, checkInfo, isAdd);
                }
            }
        }
        // Updates reach here, as do adds when the host has no JobRecruitment object; the base
        // class checks them alone.
        checkInfo = super.checkInfo(originInfo, checkInfo, isAdd);
        return checkInfo;
    }

    public ObjectStructure getStructure(final StringHash info) {
        return getJobRecruitment(info);
    }

    public JobRecruitment getJobRecruitment(final StringHash info) {
        if (info != null) {
            // A new record is built on each call; a null info gives null rather than an empty
            // record.
            return new JobRecruitment(info);
        }
        return null;
    }

    public String getObjectName() {
        return JobRecruitment.OBJECT;
    }

}
