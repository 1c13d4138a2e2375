/*
 * Holds an organization's profile record, converting it between StringHash and typed fields. It
 * computes the access right a user has on the record from the user's role, ownership and the
 * record's status. Static finders load one record by id or by code, the first record of an owner
 * matched against STATUS_STOP, or every record of an owner. The owner User is fetched lazily and
 * cached until the owner id changes.
 */
package com.cybefen.organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/**
 * 企业信息
 */
public class OrganizationInfo extends ObjectStructure {
	public final static String OBJECT = "OrganizationInfo";
	public final static String FIELD_ID = "orginfo_id";
	public final static String FIELD_CODE = "orginfo_code";
	public final static String FIELD_NAME = "orginfo_name";
	public final static String FIELD_LEADER = "orginfo_leader";
	public final static String FIELD_REMARK = "orginfo_remark";
	public final static String FIELD_STAFF = "orginfo_staff";
	/**
	 * The status field holds a number compared against the four STATUS_ values below. Each
	 * is...Status check compares with exactly one of them, so any other number matches none.
	 */
	public final static String FIELD_STATUS = "orginfo_status";
	/** 审批停止 */
	public final static int STATUS_STOP = -1;
	/** 审批修改 */
	public final static int STATUS_MODIFY = 0;
	/** 正在申请 */
	public final static int STATUS_APPLY = 5;
	/** 正常注册 */
	public final static int STATUS_NORMAL = 10;
	public final static String FIELD_OWNER = "orginfo_owner";
	public final static String FIELD_COUNTRY = "orginfo_country";
	public final static String FIELD_STATE = "orginfo_state";
	public final static String FIELD_CITY = "orginfo_city";
	public final static String FIELD_STREET = "orginfo_street";

	/** 组织负责人 */
	private String leader;
	/** 组织介绍 */
	private String remark;
	/** 组织状态 */
	private int status;
	/** 组织所有者用户唯一标识 */
	private long ownerId;
	/** 组织所有者 */
	private User owner;
	/** 开始时间 */
	private String start;
	/** 结束时间 */
	private String end;
	/** 格式 */
	private String mime;
	/** 存储空间 */
	private long length;
	/** 所处国家 */
	private String country;
	/** 所处省份 */
	private String state;
	/** 所处城市 */
	private String city;
	/** 组织地址 */
	private String street;
	/** 员工数量 */
	private int staff;

	public OrganizationInfo() {
		super();
	}

	public OrganizationInfo(StringHash info) {
		super(info);
	}

	/**
	 * Calls the base setInfo, then reads this class's nine fields. A null info returns after the
	 * base call and leaves these fields as they were.
	 */
	public void setInfo(StringHash info) {
		super.setInfo(info);
		if (info == null) {
			return;
		}
		setLeader(info.get(FIELD_LEADER));
		setRemark(info.get(FIELD_REMARK));
		setStaff(DataUtility.StringToInt(info.get(FIELD_STAFF)));
		setStatus(DataUtility.StringToInt(info.get(FIELD_STATUS)));
		setOwnerId(DataUtility.StringToLong(info.get(FIELD_OWNER)));
		setCountry(info.get(FIELD_COUNTRY));
		setState(info.get(FIELD_STATE));
		setCity(info.get(FIELD_CITY));
		setStreet(info.get(FIELD_STREET));
	}

	/**
	 * Writes back the same nine fields that setInfo reads, on top of the base class's map. Nothing
	 * is added when the base returns null.
	 */
	public StringHash getInfo() {
		StringHash info = super.getInfo();
		if (info != null) {
			info.put(FIELD_LEADER, getLeader());
			info.put(FIELD_REMARK, getRemark());
			info.put(FIELD_STAFF, getStaff());
			info.put(FIELD_STATUS, getStatus());
			info.put(FIELD_OWNER, getOwnerId());
			info.put(FIELD_COUNTRY, getCountry());
			info.put(FIELD_STATE, getState());
			info.put(FIELD_CITY, getCity());
			info.put(FIELD_STREET, getStreet());
		}
		return info;
	}

	/**
	 * Builds the right by OR-ing masks. A customer-service user gets 0xa2, plus 0x48 when the
	 * owner also has that role, giving 0xea. Any other normal user who owns the record gets 0xea
	 * unless the status is STATUS_STOP, in which case the result stays 0. A normal non-owner, a
	 * user that is not normal, and a null user each get 0x22 only when the status is
	 * STATUS_NORMAL, and 0 otherwise.
	 */
	public int _getRight(Host host, User user) {
		int right = 0;
		if ((user != null) && user.isNormalUser(host)) {
			if (user.isCustomerServiceRole()) {
				right |= 0xa2;
				User owner = getOwner(host);
				if ((owner != null) && owner.isCustomerServiceRole())
					right |= 0x48;
			} else {
				if (user.getId() == getOwnerId()) {
					if (!isStopStatus())
						right |= 0xea;
				} else if (isNormalStatus()) {
					right |= 0x22;
				}
			}
		} else if (isNormalStatus()) {
			right |= 0x22;
		}
		return right;
	}

	/**
	 * 设置 负责人
	 * 
	 * @param leader
	 */
	public void setLeader(String leader) {
		this.leader = leader;
	}

	/**
	 * 获取 负责人
	 * 
	 * @return
	 */
	public String getLeader() {
		return leader;
	}

	/**
	 * 设置 内容摘要
	 * 
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 获取 内容摘要
	 * 
	 * @return
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置 职员数量
	 * 
	 * @param staff
	 */
	public void setStaff(int staff) {
		this.staff = staff;
	}

	/**
	 * 获取 职员数量
	 * 
	 * @return
	 */
	public int getStaff() {
		return staff;
	}

	/**
	 * 设置 状态
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取 状态
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	public boolean isNormalStatus() {
		if (getStatus() == STATUS_NORMAL)
			return true;
		return false;
	}

	public boolean isApplyStatus() {
		if (getStatus() == STATUS_APPLY)
			return true;
		return false;
	}

	public boolean isModifyStatus() {
		if (getStatus() == STATUS_MODIFY)
			return true;
		return false;
	}

	public boolean isStopStatus() {
		if (getStatus() == STATUS_STOP)
			return true;
		return false;
	}

	/**
	 * 设置 所有者
	 * 
	 * @param ownerId
	 */
	public void setOwnerId(long ownerId) {
		// Clearing the cached owner makes getOwner fetch the user for the new id on its next call.
		this.ownerId = ownerId;
		this.owner = null;
	}

	/**
	 * 获取 所有者
	 * 
	 * @return
	 */
	public long getOwnerId() {
		return ownerId;
	}

	/**
	 * 获取 用户
	 * 
	 * @param host
	 * @return
	 */
	public User getOwner(Host host) {
		// Loads the User only while the cache is null, so a missing user is looked up again on
		// each call.
		if (owner == null)
			owner = User.GetUser(host, getOwnerId());
		return owner;
	}

	/**
	 * 设置 开始时间
	 * 
	 * @param start
	 */
	public void setStart(String start) {
		this.start = start;
	}

	/**
	 * 获取 开始时间
	 * 
	 * @return
	 */
	public String getStart() {
		return start;
	}

	/**
	 * 设置 时间周期
	 * 
	 * @param end
	 */
	public void setEnd(String end) {
		this.end = end;
	}

	/**
	 * 获取 时间周期
	 * 
	 * @return
	 */
	public String getEnd() {
		return end;
	}

	/**
	 * 设置 文档格式
	 * 
	 * @param mime
	 */
	public void setMime(String mime) {
		this.mime = mime;
	}

	/**
	 * 获取 文档格式
	 * 
	 * @return
	 */
	public String getMime() {
		return mime;
	}

	/**
	 * 设置 文档大小
	 * 
	 * @param length
	 */
	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * 获取 文档大小
	 * 
	 * @return
	 */
	public long getLength() {
		return length;
	}

	/**
	 * 设置 国家
	 * 
	 * @param country
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * 获取 国家
	 * 
	 * @return
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * 设置 州/省
	 * 
	 * @param state
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * 获取 州/省
	 * 
	 * @return
	 */
	public String getState() {
		return state;
	}

	/**
	 * 设置 城市
	 * 
	 * @param city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 获取 城市
	 * 
	 * @return
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 设置 街道地址
	 * 
	 * @param street
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * 获取 街道地址
	 * 
	 * @return
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * 判断该组织信息是否是用户信息
	 * 
	 * @param host
	 * @return
	 */
	public boolean isUserOrganizationInfo(Host host) {
		// Returns false for owner id 0 or for an owner that cannot be loaded. Returns true only
		// when the owner's role is 0.
		long ownerId = getOwnerId();
		if (ownerId == 0)
			return false;
		User owner = getOwner(host);
		if ((owner != null) && (owner.getRole() == 0))
			return true;
		return false;
	}

	public String getObjectName() {
		return OBJECT;
	}

	/** 根据组织唯一标识获取组织信息 */
	public static OrganizationInfo GetOrganizationInfo(Host host, long orgId) {
		// Returns null for a null host, id 0, an unregistered object type, or no stored record.
		if ((host == null) || (orgId == 0))
			return null;
		OrganizationInfo organization = null;
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, orgId);
			if (info != null)
				organization = new OrganizationInfo(info);
		}
		return organization;
	}

	/** 根据组织代码获取组织信息 */
	public static OrganizationInfo GetOrganizationInfo(Host host, String code) {
		// Searches on the code field with a count of 1. Returns null for a null or empty code, or
		// when nothing is found.
		if ((host == null) || (code == null) || code.isEmpty())
			return null;
		OrganizationInfo organization = null;
		TObject tobject = host.getObject(OBJECT);
		Condition condition = new Condition();
		condition.add(FIELD_CODE, code);
		condition.setCount(1);
		Object[] obs = host.search(tobject, condition);
		if ((obs != null) && (obs.length > 0)) {
			for (int i = 0; i < obs.length; i++) {
				if (obs[0] instanceof StringHash) {
					StringHash info = (StringHash) obs[i];
					if (info != null) {
						organization = new OrganizationInfo(info);
						break;
					}
				}
			}
		}
		return organization;
	}

	/** 根据用户唯一标识获取其组织信息 */
	public static OrganizationInfo GetUserOrganizationInfo(Host host, long userId) {
		// Returns null for a null host, user id 0, or an unregistered object type.
		if ((host == null) || (userId == 0))
			return null;
		TObject tobject = host.getObject(OBJECT);
		if (tobject == null)
			return null;
		Condition condition = new Condition();
		condition.add(FIELD_OWNER, userId);
		// Besides the owner, the status is compared against STATUS_STOP. The third argument selects
		// the comparison. Only the first match is returned.
		condition.add(FIELD_STATUS, (long) STATUS_STOP, 10);
		condition.setCount(1);
		Object[] obs = host.search(tobject, condition);
		if ((obs != null) && (obs.length > 0) && (obs[0] != null)) {
			return new OrganizationInfo((StringHash) obs[0]);
		}
		return null;
	}

	/** 根据用户唯一标识获取其所有的组织列表，未指定用户时使用登录用户 */
	public static OrganizationInfo[] GetUserOrganizationInfos(Host host, long userId) {
		OrganizationInfo[] infos = null;
		if ((host == null) || !host.isAlive())
			return infos;
		// A user id of 0 falls back to the logged-in host user. If there is none, the result is
		// null rather than an empty array.
		if (userId == 0 && host.getUser() != null)
			userId = host.getUser().getId();
		if (userId == 0)
			return infos;
		TObject tobject = host.getObject(OBJECT);
		Condition condition = new Condition();
		condition.add(FIELD_OWNER, userId);
		Object[] obs = host.search(tobject, condition);
		if ((obs != null) && (obs.length > 0)) {
			// The array has one slot per search result. A slot whose result is null or not a
			// StringHash stays null, so callers must check each entry.
			infos = new OrganizationInfo[obs.length];
			for (int i = 0; i < obs.length; i++) {
				if ((obs[i] != null) && obs[i] instanceof StringHash) {
					infos[i] = new OrganizationInfo((StringHash) obs[i]);
				}
			}
		}
		return infos;
	}
}
