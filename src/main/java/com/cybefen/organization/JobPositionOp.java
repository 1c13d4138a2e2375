/*
 * Checks create and edit requests for JobPosition records before the base ObjectOp check. On add
 * it needs a live host and a submitted job id that names a valid Job. On edit it needs a position
 * id and reaches the job through the stored position. When that job is found and valid, its code,
 * type, organization name and location overwrite the matching submitted keys.
 */
package com.cybefen.organization;

import net.tekinfo.object.ObjectOp;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public final class JobPositionOp extends ObjectOp {
	/***************************************************************************************************
	 * 构造方法
	 */
	public JobPositionOp(Host host) {
		super(host);
	}

	public JobPositionOp(String tokenCode, String clientIp, MessageListener listener) {
		super(tokenCode, clientIp, listener);
	}

	public JobPositionOp(String tokenCode, String clientIp, StringHash requestInfo, MessageListener listener) {
		super(tokenCode, clientIp, requestInfo, listener);
	}

	/**
	 * 返回访问权限
	 */
	protected int _getRight() {
		int right = 1;
		User user = getUser();
		if (user == null || !user.isNormalUser(getHost())) {
			return right;
		}
		// Any normal user gets 1 | 0x26 = 0x27; others get 1.
		right |= 0x26;
		return right;
	}

	/**
	 * 校验对象内容；岗位有效时从岗位复制编码、类型、雇主和工作地点
	 */
	@Override
	protected StringHash checkInfo(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
		// When nothing is submitted, the base check decides alone.
		if (checkInfo == null) {
			return super.checkInfo(originInfo, checkInfo, isAdd);
		}

		Host host = getHost();
		Job job = null;
		if (isAdd) {
			if (host == null || !host.isAlive()) {
				return null;
			}

			// The job id is looked up by getInfoValue in the submission, with the original info as
			// a further source. A missing id, an unknown job and a job that is not valid each
			// reject the add with a message.
			long jobId = DataUtility.StringToLong(
					getInfoValue(JobPosition.FIELD_JOB, checkInfo, new StringHash[] { originInfo }));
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
			// Passes the job's name to DataUtility.CheckNull for the position's name key.
			DataUtility.CheckNull(checkInfo, JobPosition.FIELD_NAME, job.getName());
		} else {
			// An edit without a position id is refused with a message.
			long positionId = DataUtility.StringToLong(
					getInfoValue(JobPosition.FIELD_ID, checkInfo, new StringHash[] { originInfo }));
			if (positionId == 0) {
				foregroundMessage(getLocaleObjectString("message.error.noPosition"));
				return null;
			}
			// The host is not checked on this path; a null host makes GetJobPosition return null,
			// which leaves job null, so nothing is copied.
			JobPosition position = JobPosition.GetJobPosition(host, positionId);
			if (position != null) {
				job = position.getJob(host);
			}
		}

		// An edit whose job is missing or no longer valid goes to the base check with its
		// submitted values unchanged.
		if (job != null && job.isValidStatus()) {
			checkInfo.put(JobPosition.FIELD_CODE, job.getCode());
			checkInfo.put(JobPosition.FIELD_TYPE, job.getType());

			Organization org = job.getOrganization(host);
			if (org != null) {
				// The employer key gets the organization's name; if the organization cannot be
				// loaded, the submitted employer stays.
				checkInfo.put(JobPosition.FIELD_EMPLOYER, org.getName());
			}

			checkInfo.put(JobPosition.FIELD_COUNTRY, job.getCountry());
			checkInfo.put(JobPosition.FIELD_STATE, job.getState());
			checkInfo.put(JobPosition.FIELD_CITY, job.getCity());
			checkInfo.put(JobPosition.FIELD_STREET, job.getStreet());
		}

		checkInfo = super.checkInfo(originInfo, checkInfo, isAdd);
		return checkInfo;
	}

	public ObjectStructure getStructure(StringHash info) {
		return getJobPosition(info);
	}

	public JobPosition getJobPosition(StringHash info) {
		if (info != null) {
			return new JobPosition(info);
		}
		return null;
	}

	public String getObjectName() {
		return JobPosition.OBJECT;
	}
}
