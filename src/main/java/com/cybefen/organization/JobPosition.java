/*
 * Holds one opening under a Job as typed fields: setInfo reads them from a StringHash and getInfo
 * writes them back onto the base class's map. The parent Job and the owner are stored as ids,
 * loaded through the host when first asked for, and cached. _getRight gives normal users a base
 * value and adds edit bits for the position's owner. The owner of the parent job, while that job
 * is valid, gets the job's own rights merged in. JobPositionOp copies code, type, employer and
 * location from the parent job at save time. GetJobPosition loads one record by id.
 */
package com.cybefen.organization;

import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public class JobPosition extends ObjectStructure {
	public static final String OBJECT = "JobPosition";

	public static final String FIELD_ID = "job_position_id";
	public static final String FIELD_CODE = "job_position_code";
	public static final String FIELD_NAME = "job_position_name";
	
	public static final String FIELD_TYPE = "job_position_type"; // '类型',
	/**
	 * Same values as Job's type constants; JobPositionOp copies the job's type into this field
	 * unchanged.
	 */
	public static final int TYPE_OTHER = 0x00;
	public static final int TYPE_STUDY = 0x01;
	public static final int TYPE_TRAINING = 0x02;
	public static final int TYPE_PRATICE = 0x10;
	public static final int TYPE_PARTTIME = 0x40;
	public static final int TYPE_FULLTIME = 0x80;

	//Job设置
	public static final String FIELD_JOB = "job_position_job"; // '岗位编号',
	public static final String FIELD_OWNER = "job_position_owner";
	
	public static final String FIELD_EMPLOYER = "job_position_employer";
	
	public static final String FIELD_STATUS = "job_position_status"; // '状态',
	public static final int STATUS_STOP = -1; // 停止
	public static final int STATUS_APPLY = 0; // 提交的申请
	public static final int STATUS_VALID = 1; // 有效
		
	public static final String FIELD_REMARK = "job_position_remark"; // '备注',
	
	public static final String FIELD_COUNTS = "job_position_counts"; // 需求人数

	/*********************************************************
	 * 工作地点
	 */
	public static final String FIELD_COUNTRY = "job_position_country"; // '国家',
	public static final String FIELD_STATE = "job_position_state"; // '省州',
	public static final String FIELD_CITY = "job_position_city"; // '城市',
	public static final String FIELD_STREET = "job_position_street"; // '地址',
	
	private int type; // 类型
	
	private long jobId;
	/**
	 * Cache for getJob; setJobId does not clear it, so a job loaded earlier is still returned
	 * after the id changes.
	 */
	private Job job;
	private long ownerId;
	/**
	 * Cache for getOwner; it is filled once and is not reset by setOwnerId.
	 */
	private User owner;
	private int employer; // 招聘提供者
	
	private String country; // 国家
	private String state; // 省州
	private String city; // 城市
	private String street; // 地址

	private int status;
	private String remark;

	public JobPosition(StringHash info) {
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

		setType(DataUtility.StringToInt(info.get(FIELD_TYPE)));

		setJobId(DataUtility.StringToLong(info.get(FIELD_JOB)));
		setOwnerId(DataUtility.StringToLong(info.get(FIELD_OWNER)));
		setEmployer(DataUtility.StringToInt(info.get(FIELD_EMPLOYER)));

		setCountry(info.get(FIELD_COUNTRY));
		setState(info.get(FIELD_STATE));
		setCity(info.get(FIELD_CITY));
		setStreet(info.get(FIELD_STREET));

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
		// Writes back the same keys setInfo reads; a null map from the base class is returned as
		// is.
		StringHash info = super.getInfo();
		if (info != null) {
			info.put(FIELD_TYPE, getType());

			info.put(FIELD_JOB, getJobId());
			info.put(FIELD_OWNER, getOwnerId());
			info.put(FIELD_EMPLOYER, getEmployer());
			
			info.put(FIELD_COUNTRY, getCountry());
			info.put(FIELD_STATE, getState());
			info.put(FIELD_CITY, getCity());
			info.put(FIELD_STREET, getStreet());

			info.put(FIELD_STATUS, getStatus());
			info.put(FIELD_REMARK, getRemark());
		}
		return info;
	}

	/**
	 * 返回对象的访问权限；所有者或有效岗位的发布者获得编辑权限
	 * 
	 * @param host
	 *            服务主机
	 * @param user
	 *            访问用户
	 * @return 权限
	 */
	protected int _getRight(Host host, User user) {
		// A missing or non-normal user gets only 1.
		int right = 1;
		if (user == null || !user.isNormalUser(host)) {
			return right;
		}
		// Any normal user gets 1 | 0x22 = 0x23.
		right |= 0x22;
		// A status at or below STATUS_STOP stops here with 0x23, even for the owner.
		if (getStatus() <= STATUS_STOP) {
			return right;
		}

		// The position's owner gets 0x23 | 0x58 = 0x7B.
		if (getOwnerId() == user.getId()) {
			return right | 0x58;
		}

		// The job is taken from the cache or loaded; it counts only while valid and only for its
		// own owner.
		Job job = getJob(host);
		if (job != null && job.isValidStatus() && job.getOwnerId() == user.getId()) {
			// Here job._getRight gives this user 0x7B, because the job is valid and so not
			// stopped, and the user is its owner. The result is 0x23 | 0x7B = 0x7B, the same as
			// for the position's owner.
			return right | job._getRight(host, user);
		}

		return right;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return this.state;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return this.country;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return this.city;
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

	public long getOwnerId() {
		return this.ownerId;
	}

	public User getOwner(Host host) {
		// Same lazy, cached lookup as getJob, keyed by the owner id.
		if (this.owner == null && host != null && host.isAlive()) {
			this.owner = User.GetUser(host, getOwnerId());
		}
		return this.owner;
	}

	public void setEmployer(int employer) {
		this.employer = employer;
	}

	public int getEmployer() {
		return this.employer;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public boolean isStopStatus() {
		if (getStatus() == STATUS_STOP) {
			return true;
		}
		return false;
	}

	public boolean isApplyStatus() {
		if (getStatus() == STATUS_APPLY) {
			return true;
		}
		return false;
	}

	public boolean isValidStatus() {
		if (getStatus() == STATUS_VALID) {
			return true;
		}
		return false;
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

	public static JobPosition GetJobPosition(Host host, long positionId) {
		// A null host or id 0 gives null without asking the host.
		if (host == null || positionId == 0) {
			return null;
		}
		JobPosition position = null;
		// Null also results when the JobPosition object type is not registered or no record has
		// this id.
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, positionId);
			if (info != null) {
				position = new JobPosition(info);
			}
		}
		return position;
	}
}
