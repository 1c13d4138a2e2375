/*
 * Checks create and edit requests for Job records before the base ObjectOp check, and builds Job
 * objects from stored maps. On add it needs a live host and an existing organization in normal
 * status. It then sets the job-code auto value from that organization's code while holding the
 * object's lock. On edit it strips the code, organization and owner keys from the submission.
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

public final class JobOp extends ObjectOp {
	/***************************************************************************************************
	 * 构造方法
	 */
	public JobOp(Host host) {
		super(host);
	}

	public JobOp(String tokenCode, String clientIp, MessageListener listener) {
		super(tokenCode, clientIp, listener);
	}

	public JobOp(String tokenCode, String clientIp, StringHash requestInfo, MessageListener listener) {
		super(tokenCode, clientIp, requestInfo, listener);
	}

	/**
	 * 返回访问权限
	 */
	protected int _getRight() {
		// Gives 1 to a missing or non-normal user and 1 | 0x26 = 0x27 to any normal user, without
		// looking at any record.
		int right = 1;
		User user = getUser();
		if (user == null || !user.isNormalUser(getHost())) {
			return right;
		}
		right |= 0x26;
		return right;
	}

	/**
	 * 校验对象内容；新增时要求组织存在且正常，修改时不可更改编码、组织和发布者
	 */
	@Override
	protected StringHash checkInfo(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
		// When nothing is submitted, the base check decides alone.
		if (checkInfo == null) {
			return super.checkInfo(originInfo, checkInfo, isAdd);
		}

		if (isAdd) {
			Host host = getHost();
			if (host == null || !host.isAlive()) {
				return null;
			}

			// getInfoValue receives the submission and the original info as places to find the
			// organization id; 0 means none was found and the add is refused.
			long orgId = DataUtility.StringToLong(
					getInfoValue(Job.FIELD_ORGANIZATION, checkInfo, new StringHash[] { originInfo }));
			if (orgId == 0) {
				foregroundMessage(getLocaleObjectString("message.error.noOrganization"));
				return null;
			}

			// A missing organization and one that is not in normal status both reject the add with
			// a message and a null result.
			Organization org = Organization.GetOrganization(host, orgId);
			if (org == null) {
				foregroundMessage(getLocaleObjectString("message.error.noOrganization"));
				return null;
			}

			if (!org.isNormalStatus()) {
				foregroundMessage(getLocaleObjectString("message.error.noVaildOrganization"));
				return null;
			}

			// Holding the object lock keeps the code auto value set here in place while the base
			// check runs. A concurrent add for another organization therefore cannot swap in that
			// organization's code in between.
			TObject tobject = host.getObject(getObjectName());
			if (tobject != null) {
				synchronized (tobject) {
					AutoValue autoValue = new AutoValue(Job.FIELD_CODE, org.getCode(), 8, 1, null);
					tobject.setAutoValue(Job.FIELD_CODE, autoValue);
					return super.checkInfo(originInfo, checkInfo, isAdd);
				}
			}
		} else {
			// On edit these keys are dropped from the submission, so the code, organization and
			// owner cannot be changed through it.
			checkInfo.remove(Job.FIELD_CODE);
			checkInfo.remove(Job.FIELD_ORGANIZATION);
			checkInfo.remove(Job.FIELD_OWNER);
		}
		// Reached on every edit, and on an add when the host has no Job object type; in that case
		// no auto value is set.
		checkInfo = super.checkInfo(originInfo, checkInfo, isAdd);
		return checkInfo;
	}

	public ObjectStructure getStructure(StringHash info) {
		return getJob(info);
	}

	public Job getJob(StringHash info) {
		if (info != null) {
			return new Job(info);
		}
		return null;
	}

	public String getObjectName() {
		return Job.OBJECT;
	}
}
