/*
 * Holds one job seeker's application to a Job, with personal details, schooling, a start entry and
 * a status. setInfo reads these from a StringHash and getInfo writes them back. The job and the
 * applicant are stored as ids and loaded and cached through the host when first asked for.
 * _getRight grants nothing except to the applicant and to users who hold all 0x58 bits on the job
 * while it is valid. Such users get a fixed base value, plus further bits unless the application
 * is stopped. GetJobRecruitment loads one record by id.
 */
package com.cybefen.organization;

import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public class JobRecruitment extends ObjectStructure {
	public static final String OBJECT = "JobRecruitment";

	public static final String FIELD_ID = "job_recruitment_id";
	public static final String FIELD_CODE = "job_recruitment_code";

	public static final String FIELD_NAME = "job_recruitment_name";

	// 岗位
	public static final String FIELD_JOB = "job_recruitment_job";

	// 求职者
	public static final String FIELD_OWNER = "job_recruitment_owner";

	public static final String FIELD_STATUS = "job_recruitment_status"; // '状态',
	public static final int STATUS_STOP = -1; // 停止
	public static final int STATUS_APPLY = 0; // 提交的申请
	/**
	 * Each stage value after STATUS_APPLY is a distinct single bit; _getRight only tells apart
	 * statuses at or below STATUS_STOP from the rest.
	 */
	public static final int STATUS_EXAMINE = 0x10; // 通过审核
	public static final int STATUS_OFFER = 0x20; // 发出offer
	public static final int STATUS_CHECKIN = 0x80; // 报到
	public static final int STATUS_RESIGN = 0x0400; // 离职
	public static final int STATUS_RETIREMENT = 0x0800; // 退休

	public static final String FIELD_REMARK = "job_recruitment_remark";

	// 个人信息
	public static final String FIELD_NATIVE = "job_recruitment_nativeplace";
	public static final String FIELD_RESIDENT = "job_recruitment_resident"; // 户籍
	// 学历用2进制记录

	public static final String FIELD_SCHOOLING = "job_recruitment_schooling"; // 学历
	public static final int SCHOOLING_NOTRAINING = 0x00; // 无学历
	public static final int SCHOOLING_PRIMARY = 0x10; // 小学
	public static final int SCHOOLING_SECONDARY = 0x20; // 中学
	public static final int SCHOOLING_SENIOR = 0x40; // 高中
	public static final int SCHOOLING_JUNIOR = 0x80; // 大学
	public static final int SCHOOLING_BACHELOR = 0x0100; // 学士
	public static final int SCHOOLING_MASTER = 0x0200; // 硕士
	public static final int SCHOOLING_DOCTOR = 0x0400; // 博士
	public static final int SCHOOLING_POSTDOCTOR = 0x0800; // 博士后

	public static final String FIELD_WORKSTART = "job_recruitment_workstart"; // 上班

	private int schooling;
	private long jobId;
	/**
	 * Cache for getJob; setJobId does not clear it.
	 */
	private Job job;
	private long ownerId;
	/**
	 * Cache for getOwner; setOwnerId does not clear it.
	 */
	private User owner;

	private String nativeplace;
	private String resident;

	private String workstart;

	private String street; // 地址

	private int status;
	private String remark;

	public JobRecruitment(StringHash info) {
		super(info);
	}

	/**
	 * 设置对象信息
	 * 
	 * @param info
	 *            对象内容
	 */
	@Override
	public void setInfo(StringHash info) {
		// The base class runs first even for null info; on null, none of the fields below are
		// touched.
		super.setInfo(info);
		if (info == null) {
			return;
		}

		setSchooling(DataUtility.StringToInt(info.get(FIELD_SCHOOLING)));

		setJobId(DataUtility.StringToLong(info.get(FIELD_JOB)));
		setOwnerId(DataUtility.StringToLong(info.get(FIELD_OWNER)));

		setNativeplace(info.get(FIELD_NATIVE));
		setResident(info.get(FIELD_RESIDENT));

		setWorkstart(info.get(FIELD_WORKSTART));

		setStatus(DataUtility.StringToInt(info.get(FIELD_STATUS)));
		setRemark(info.get(FIELD_REMARK));
	}

	/**
	 * 返回对象内容
	 * 
	 * @return 内容
	 */
	@Override
	public StringHash getInfo() {
		// Writes back the keys setInfo reads; a null map from the base class is returned as is.
		StringHash info = super.getInfo();
		if (info != null) {
			info.put(FIELD_SCHOOLING, getSchooling());
			info.put(FIELD_JOB, getJobId());
			info.put(FIELD_OWNER, getOwnerId());

			info.put(FIELD_NATIVE, getNativeplace());
			info.put(FIELD_RESIDENT, getResident());

			info.put(FIELD_WORKSTART, getWorkstart());

			info.put(FIELD_STATUS, getStatus());
			info.put(FIELD_REMARK, getRemark());
		}
		return info;
	}

	/**
	 * 返回对象的访问权限；求职者本人或有效岗位的发布者、组织所有者获得权限
	 * 
	 * @param host
	 *            服务主机
	 * @param user
	 *            访问用户
	 * @return 权限
	 */
	protected int _getRight(Host host, User user) {
		// Starts at 0, unlike Job and JobPosition, so a missing or non-normal user gets no bits at
		// all.
		int right = 0;

		if (user == null || !user.isNormalUser(host)) {
			return right;
		}
		boolean hasright = false;
		// The applicant always qualifies, whatever the job's state.
		if (getOwnerId() == user.getId()) {
			hasright = true;
		} else {
			Job job = getJob(host);
			// job._getRight returns 0x7B for the job's owner, or for the owner of its
			// normal-status organization. Since 0x7B & 0x58 = 0x58, exactly those users pass. Any
			// other normal user gets 0x23 there, which fails, so they end with 0.
			if (job != null && job.isValidStatus() && (job._getRight(host, user) & 0x58) == 0x58) {
				hasright = true;
			}
		}

		if (hasright) {
			// 167 is 0xA7.
			right = 167;
			// A stopped application, at or below STATUS_STOP, returns 0xA7 without the further
			// bits.
			if (getStatus() <= STATUS_STOP) {
				return right;
			}
			// Otherwise 0xA7 | 0x58 = 0xFF.
			right |= 0x58;
		}
		return right;
	}

	public void setSchooling(int schooling) {
		this.schooling = schooling;
	}

	public int getSchooling() {
		return this.schooling;
	}

	public void setResident(String resident) {
		this.resident = resident;
	}

	public String getResident() {
		return this.resident;
	}

	public void setNativeplace(String nativeplace) {
		this.nativeplace = nativeplace;
	}

	public String getNativeplace() {
		return this.nativeplace;
	}

	public void setWorkstart(String workstart) {
		this.workstart = workstart;
	}

	public String getWorkstart() {
		return this.workstart;
	}

	public String getStreet() {
		return this.street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getJobId() {
		return this.jobId;
	}

	public Job getJob(Host host) {
		// Looks up only when nothing is cached and the host is alive; a null result leaves the
		// cache empty, so a later call retries.
		if (this.job == null && host != null && host.isAlive()) {
			this.job = Job.GetJob(host, getJobId());
		}
		return this.job;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	// 求职者
	public long getOwnerId() {
		return this.ownerId;
	}

	public User getOwner(Host host) {
		// Same lazy, cached lookup as getJob, keyed by the applicant's id.
		if (this.owner == null && host != null && host.isAlive()) {
			this.owner = User.GetUser(host, getOwnerId());
		}
		return this.owner;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return this.remark;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// Static Operate Interface
	// ///////////////////////////////////////////////////////////////////////////

	public String getObjectName() {
		return OBJECT;
	}

	public static JobRecruitment GetJobRecruitment(Host host, long recruitmentId) {
		// A null host or id 0 gives null without asking the host.
		if (host == null || recruitmentId == 0) {
			return null;
		}
		JobRecruitment recruitment = null;
		// Null also results when the JobRecruitment object type is not registered or no record has
		// this id.
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, recruitmentId);
			if (info != null) {
				recruitment = new JobRecruitment(info);
			}
		}
		return recruitment;
	}
}
