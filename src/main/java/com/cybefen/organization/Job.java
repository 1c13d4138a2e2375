/*
 * Holds one recruitment posting as typed fields: setInfo reads them from a StringHash and getInfo
 * writes them back onto the map the base class builds. The organization and the owner are stored
 * as ids, then loaded through the host when first asked for and cached in fields. _getRight gives
 * every normal user a base value. It adds further bits for the posting's owner, or for the owner
 * of its organization while that organization is in normal status, unless the posting is stopped.
 * GetJob loads one record by id through the host's object registry.
 */
package com.cybefen.organization;

import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public class Job extends ObjectStructure {
	public static final String OBJECT = "Job";

	public static final String FIELD_ID = "job_id";
	public static final String FIELD_CODE = "job_code";
	public static final String FIELD_NAME = "job_name";

	public static final String FIELD_CATALOG = "job_catalog"; // '分类',
	public static final String FIELD_TAG = "job_tag"; // '简称',

	public static final String FIELD_TYPE = "job_type"; // '类型',
	/**
	 * Every type value except TYPE_OTHER is a distinct single bit; the type field itself holds
	 * whatever int setInfo parses from job_type.
	 */
	public static final int TYPE_OTHER = 0x00;
	public static final int TYPE_STUDY = 0x01;
	public static final int TYPE_TRAINING = 0x02;
	public static final int TYPE_PRATICE = 0x10;
	public static final int TYPE_PARTTIME = 0x40;
	public static final int TYPE_FULLTIME = 0x80;

	public static final String FIELD_ORGANIZATION = "job_organization"; // '组织编号',
	public static final String FIELD_DEPARTMENT = "job_department"; // '组织单元',
	public static final String FIELD_OWNER = "job_owner"; // '发布者',
	public static final String FIELD_CERTIFICATES = "job_certificates"; // '证书'
	public static final String FIELD_URL = "job_url"; // '职位网址',

	public static final String FIELD_STATUS = "job_status"; // '状态',
	public static final int STATUS_STOP = -1; // 停止
	public static final int STATUS_APPLY = 0; // 待审核
	public static final int STATUS_VALID = 1; // 有效，招聘中

	public static final String FIELD_REMARK = "job_remark"; // '备注',

	/*********************************************************
	 * 岗位要求的工作经验
	 */
	public static final String FIELD_GRADE = "job_grade"; // '经验',
	public static final String FIELD_COUNTS = "job_counts"; // 需求人数

	/*********************************************************
	 * 工作地点
	 */
	public static final String FIELD_COUNTRY = "job_country"; // '国家',
	public static final String FIELD_STATE = "job_state"; // '省州',
	public static final String FIELD_CITY = "job_city"; // '城市',
	public static final String FIELD_STREET = "job_street"; // '地址',

	private int type; // 类型
	private String catalog;
	private String tag; // 标签

	private long organizationId;
	/**
	 * Cache for getOrganization; setOrganizationId does not clear it, so an organization loaded
	 * earlier is still returned after the id changes.
	 */
	private Organization organization;
	private String department;
	private long ownerId;
	/**
	 * Cache for getOwner, under the same rule: it is filled once and is not reset by setOwnerId.
	 */
	private User owner;
	private int certificates; // 证书
	private String url;

	private String country; // 国家
	private String state; // 省州
	private String city; // 城市
	private String street; // 地址

	private int status;
	private String remark;

	public Job(StringHash info) {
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
		// The base class runs first, even for null info; on null this method then returns without
		// touching any of the fields below.
		super.setInfo(info);
		if (info == null) {
			return;
		}

		setType(DataUtility.StringToInt(info.get(FIELD_TYPE)));
		setCatalog(info.get(FIELD_CATALOG));
		setTag(info.get(FIELD_TAG));

		setOrganizationId(DataUtility.StringToLong(info.get(FIELD_ORGANIZATION)));
		setDepartment(info.get(FIELD_DEPARTMENT));
		setOwnerId(DataUtility.StringToLong(info.get(FIELD_OWNER)));
		setCertificates(DataUtility.StringToInt(info.get(FIELD_CERTIFICATES)));
		setUrl(info.get(FIELD_URL));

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
		// Adds this class's keys to the map the base class builds; when the base returns null,
		// null is returned unchanged. The keys are the same ones setInfo reads, so passing a
		// getInfo result to setInfo restores these fields.
		StringHash info = super.getInfo();
		if (info != null) {
			info.put(FIELD_TYPE, getType());
			info.put(FIELD_CATALOG, getCatalog());
			info.put(FIELD_TAG, getTag());

			info.put(FIELD_ORGANIZATION, getOrganizationId());
			info.put(FIELD_DEPARTMENT, getDepartment());
			info.put(FIELD_OWNER, getOwnerId());
			info.put(FIELD_CERTIFICATES, getCertificates());
			info.put(FIELD_URL, getUrl());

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
	 * 返回对象的访问权限；发布者或正常组织的所有者获得编辑权限
	 * 
	 * @param host
	 *            服务主机
	 * @param user
	 *            访问用户
	 * @return 权限
	 */
	protected int _getRight(Host host, User user) {
		// A visitor with no user, or whose user is not normal on this host, gets only the value 1.
		int right = 1;
		if (user == null || !user.isNormalUser(host)) {
			return right;
		}
		// A normal user gets 1 | 0x22 = 0x23, whatever the posting's state.
		right |= 0x22;
		// Any status at or below STATUS_STOP ends here with 0x23. A status of -2 is therefore also
		// treated as stopped here, although isStopStatus only matches -1.
		if (getStatus() <= STATUS_STOP) {
			return right;
		}

		// The posting's owner gets 0x23 | 0x58 = 0x7B.
		if (getOwnerId() == user.getId()) {
			return right | 0x58;
		}

		// Otherwise the organization is taken from the cache or loaded. Only its owner gets the
		// same 0x7B, and only while the organization is in normal status.
		Organization org = getOrganization(host);
		if (org != null && org.isNormalStatus() && org.getOwnerId() == user.getId()) {
			return right | 0x58;
		}

		return right;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getCatalog() {
		return this.catalog;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return this.tag;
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

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public long getOrganizationId() {
		return this.organizationId;
	}

	public Organization getOrganization(Host host) {
		// Looks up only when nothing is cached and the host is alive. A lookup that returns null
		// leaves the cache empty, so the next call tries again; a null or dead host returns
		// whatever is cached.
		if (this.organization == null && host != null && host.isAlive()) {
			this.organization = Organization.GetOrganization(host, getOrganizationId());
		}
		return this.organization;
	}

	public String getDepartment() {
		return this.department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	// 招聘提供者
	public long getOwnerId() {
		return this.ownerId;
	}

	// 岗位招聘发布者
	public User getOwner(Host host) {
		// Same lazy, cached lookup as getOrganization, keyed by the owner id.
		if (this.owner == null && host != null && host.isAlive()) {
			this.owner = User.GetUser(host, getOwnerId());
		}
		return this.owner;
	}

	public void setCertificates(int certificates) {
		this.certificates = certificates;
	}

	public int getCertificates() {
		return this.certificates;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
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

	public static Job GetJob(Host host, long jobId) {
		// A null host or an id of 0 returns null without asking the host.
		if (host == null || jobId == 0) {
			return null;
		}
		Job job = null;
		// Null is also returned when the host has no Job object type registered, or has no record
		// with this id.
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, jobId);
			if (info != null) {
				job = new Job(info);
			}
		}
		return job;
	}
}
