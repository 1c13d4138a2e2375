/*
 * Holds a trademark record and converts it between its StringHash form and typed fields, storing
 * the owning organization as a numeric id. GetTrademark loads one record by id through the Host.
 * The access right depends only on whether the user is a normal user.
 */
package com.cybefen.organization;

import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/** 商标信息 */
public class Trademark extends ObjectStructure {
	public final static String OBJECT = "Trademark";
	public final static String FIELD_ID = "trademark_id";
	public final static String FIELD_CODE = "trademark_code";
	public final static String FIELD_NAME = "trademark_name";
	public final static String FIELD_AUTHORIZER = "trademark_authorizer";
	public final static String FIELD_TAG = "trademark_tag";
	public final static String FIELD_CATALOG = "trademark_catalog";
	public final static String FIELD_STATUS = "trademark_status";
	/**
	 * Trademark statuses use their own numbering, with apply at 0 and normal at 1. These differ
	 * from the values in OrganizationInfo, so the two sets are not interchangeable.
	 */
	public final static int STATUS_APPLY = 0;
	public final static int STATUS_NORMAL = 1;
	public final static int STATUS_STOP = -1;
	public final static String FIELD_START = "trademark_start";
	public final static String FIELD_COUNTRY = "trademark_country";
	public final static String FIELD_ORGANIZATION = "trademark_organization";

	/** 商标代理机构 */
	private String authorizer;
	/** 商标标签 */
	private String tag;
	/** 商标类别 */
	private String catalog;
	/** 商标状态 */
	private int status;
	/** 申请日期 */
	private String start;
	/** 商标所属国家 */
	private String country;
	/** 所属组织 */
	private long organization;

	public Trademark(StringHash info) {
		super(info);
	}

	/**
	 * Calls the base setInfo first, then reads seven trademark fields. Status and organization are
	 * parsed to numbers; the rest are kept as strings. A null info stops after the base call.
	 */
	@Override
	public void setInfo(StringHash info) {
		super.setInfo(info);
		if (info == null)
			return;
		setAuthorizer(info.get(FIELD_AUTHORIZER));
		setTag(info.get(FIELD_TAG));
		setCatalog(info.get(FIELD_CATALOG));
		setStatus(DataUtility.StringToInt(info.get(FIELD_STATUS)));
		setStart(info.get(FIELD_START));
		setCountry(info.get(FIELD_COUNTRY));
		setOrganization(DataUtility.StringToLong(info.get(FIELD_ORGANIZATION)));
	}

	/**
	 * Adds the same seven fields to the base map, writing status and organization as numbers. A
	 * null base map is returned unchanged.
	 */
	@Override
	public StringHash getInfo() {
		StringHash info = super.getInfo();
		if (info != null) {
			info.put(FIELD_AUTHORIZER, getAuthorizer());
			info.put(FIELD_TAG, getTag());
			info.put(FIELD_CATALOG, getCatalog());
			info.put(FIELD_STATUS, getStatus());
			info.put(FIELD_START, getStart());
			info.put(FIELD_COUNTRY, getCountry());
			info.put(FIELD_ORGANIZATION, getOrganization());
		}
		return info;
	}

	/**
	 * Returns 3 for a normal user and 0 for anyone else, including a null user. Status and
	 * organization play no part.
	 */
	public int _getRight(Host host, User user) {
		int right = 0;
		if ((user != null) && user.isNormalUser(host)) {
			right = 3;
		}
		return right;
	}

	/**
	 * 设置商标代理
	 * 
	 * @param authorizer
	 *            商标代理
	 */
	public void setAuthorizer(String authorizer) {
		this.authorizer = authorizer;
	}

	/**
	 * 获取商标代理
	 * 
	 * @return 商标代理
	 */
	public String getAuthorizer() {
		return authorizer;
	}

	/**
	 * 设置商标标签
	 * 
	 * @param tag
	 *            标签
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 获取商标标签
	 * 
	 * @return
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置商标分类
	 * 
	 * @param catalog
	 *            分类
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * 获取商标分类
	 * 
	 * @return 商标分类
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * 设置商标状态
	 * 
	 * @param status
	 *            状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取商标状态
	 * 
	 * @return 状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置开始申请日期
	 * 
	 * @param start
	 *            开始申请日期
	 */
	public void setStart(String start) {
		this.start = start;
	}

	/**
	 * 获取开始申请日期
	 * 
	 * @return
	 */
	public String getStart() {
		return start;
	}

	/**
	 * 设置国家
	 * <p>
	 * 此处记录商标的申请国家
	 * </p>
	 * 
	 * @param country
	 *            国家代码
	 */
	public void setCountry(String country) {
		// Stores the code as given; no check is made here.
		this.country = country;
	}

	/**
	 * 获取国家
	 * <p>
	 * 此处记录商标的申请国家
	 * </p>
	 * 
	 * @return 国家代码
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * 所属组织
	 * <p>
	 * 商标所属组织
	 * </p>
	 * 
	 * @param organization
	 *            组织唯一标识
	 */
	public void setOrganization(long organization) {
		// Holds only the id; no Organization object is loaded or checked here.
		this.organization = organization;
	}

	/**
	 * 获取所属组织
	 * 
	 * @return 组织唯一标识
	 */
	public long getOrganization() {
		return organization;
	}

	public String getObjectName() {
		return OBJECT;
	}

	/**
	 * 获取商标信息对象
	 * 
	 * @param host
	 *            主机对象
	 * @param trademarkId
	 *            商标唯一标识
	 * @return 商标信息对象
	 */
	public static Trademark GetTrademark(Host host, long trademarkId) {
		// Returns null for a null host, id 0, an unregistered object type, or an id with no stored
		// record.
		if ((host == null) || (trademarkId == 0))
			return null;
		Trademark trademark = null;
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, trademarkId);
			if (info != null)
				trademark = new Trademark(info);
		}
		return trademark;
	}

}
