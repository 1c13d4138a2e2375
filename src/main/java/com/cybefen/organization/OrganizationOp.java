/*
 * Operation handler for Organization records, built on OrgObjectOp. It sets the general right for
 * the logged-in user, replaces the per-record right only for the "audit" command, and builds
 * Organization objects from record maps.
 */
package com.cybefen.organization;

import net.tekinfo.object.ObjectStructure;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.StringHash;

/**
 * 企业管理
 * <p>
 * 继承OrgObjectOp，主要用于管理企业信息
 * </p>
 */
public final class OrganizationOp extends OrgObjectOp {
	/**
	 * 构建组织操作对象
	 * 
	 * @param host
	 */
	public OrganizationOp(Host host) {
		super(host);
	}

	public OrganizationOp(String tokenCode, String clientIp, MessageListener listener) {
		super(tokenCode, clientIp, listener);
	}

	public OrganizationOp(String tokenCode, String clientIp, StringHash parameters, MessageListener listener) {
		super(tokenCode, clientIp, parameters, listener);
	}

	/**
	 * 获取登录用户对组织操作权限ID
	 * <p>
	 * 普通登录用户在默认权限上增加权限<br/>
	 */
	protected int _getRight() {
		// Everyone starts at 33; a normal user also gets bit 4 OR-ed in, giving 37.
		int right = 33;
		User user = getUser();
		if ((user != null) && user.isNormalUser(getHost())) {
			right |= 4;
		}
		return right;
	}

	/**
	 * 获取登录用户对具体信息的操作权限
	 * <P>
	 * 审批命令使用审批权限，其他命令由父类处理
	 * </p>
	 */
	protected int _getIdRight() {
		int right = 0;
		if ("audit".equals(getCommandName())) {
			right = getAuditRight();
		} else {
			right = super._getIdRight();
		}
		return right;
	}

	/**
	 * 获取审批权限
	 * 
	 * @return 审批权限
	 */
	private int getAuditRight() {
		// Gives 8 only to a normal user with the customer-service or auditor role, and only when a
		// record is loaded. Every other case returns 0.
		int right = 0;
		User user = getUser();
		if ((user != null) && user.isNormalUser(getHost())) {
			if (user.isCustomerServiceRole() || user.isAuditorRole()) {
				StringHash info = getObjectInfo();
				if (info != null)
					right = 8;
			}
		}
		return right;
	}

	/**
	 * 根据信息返回组织对象
	 */
	public ObjectStructure getStructure(StringHash info) {
		return getOrganization(info);
	}

	/**
	 * 根据info构建一个Organization
	 * 
	 * @param info
	 * @return Organization
	 */
	public Organization getOrganization(StringHash info) {
		// A null info yields null instead of an empty Organization.
		return info != null ? new Organization(info) : null;
	}

	public String getObjectName() {
		return Organization.OBJECT;
	}
}
