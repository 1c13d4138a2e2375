package com.cybefen.organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.AutoValue;
import net.tekinfo.object.ObjectOp;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public class OrganizationComponentOp extends ObjectOp {
	Organization organization;
	long organizationId;

	public OrganizationComponentOp(Host host) {
		super(host);
	}

	public OrganizationComponentOp(String tokenCode, String clientIp, StringHash parameters,
			MessageListener listener) {
		super(tokenCode, clientIp, parameters, listener);
	}

	/**
	 * 根据登陆用户返回权限
	 * 
	 * @return 权限ID
	 */
	protected int _getRight() {
		// A resolved organization that is not stopped supplies its own right. Otherwise the right
		// stays at 3.
		int right = 3;
		User user = getUser();
		if ((user != null) && user.isNormalUser(getHost())) {
			Organization org = getOrganization();
			if ((org != null) && (org.getStatus() != Organization.STATUS_STOP))
				right = org.getRight(getHost());
		}
		return right;
	}

	/**
	 * Only adds are checked. An add with no component code is rejected by returning null;
	 * otherwise it goes through the duplicate-group check.
	 */
	protected StringHash checkInfo(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
		// A new component's code is its organization's code followed by the auto value's digits.
		// The shared object stays locked until the base check has used the auto value.
		TObject tobject = getObject();
		synchronized (tobject) {
			AutoValue av = tobject.getAutoValue(OrganizationComponent.FIELD_CODE);
			if (isAdd && (av != null) && (getOrganization() != null))
				tobject.setAutoValue(OrganizationComponent.FIELD_CODE,
						new AutoValue(OrganizationComponent.FIELD_CODE, getOrganization().getCode(), av.getDigit(), 1, null));
			checkInfo = super.checkInfo(originInfo, checkInfo, isAdd);
		}
		if ((checkInfo != null) && isAdd) {
			String mycode = checkInfo.get(OrganizationComponent.FIELD_CODE);
			if (mycode != null)
				checkInfo = checkGroup(originInfo, checkInfo);
			else
				checkInfo = null;
		}
		return checkInfo;
	}

	/**
	 * 检查组织内是否已有该群组的组件，已存在则提示错误并返回null
	 * 
	 */
	private StringHash checkGroup(StringHash originInfo, StringHash info) {
		long groupId = DataUtility
				.StringToLong(getInfoValue(OrganizationComponent.FIELD_GROUP, originInfo, info));
		Organization org = getOrganization();
		if ((groupId != 0) && (org != null)) {
			Condition condition = new Condition();
			// The organization code followed by % forms a prefix pattern. The third argument
			// selects the comparison.
			condition.add(OrganizationComponent.FIELD_CODE,
					Condition.GetLikeValue(org.getCode(), getHost()) + "%", 9);
			condition.add(OrganizationComponent.FIELD_GROUP, groupId);
			int total = getHost().getTotalRecords(getObject(), condition);
			if (total > 0) {
				foregroundMessage(getLocaleObjectString("message.error.groupIsExist"));
				return null;
			}
		}
		return info;
	}

	private Organization getOrganization() {
		if (organization == null) {
			long id = getOrganizationId();
			// getOrganizationId can fill the organization field as a side effect, so it is checked
			// again to avoid a second fetch.
			if ((id != 0) && (organization == null))
				organization = Organization.GetOrganization(getHost(), id);
		}
		return organization;
	}

	/**
	 * 从传入参数的组织标识或组织代码，或从组件代码获取组织唯一标识
	 * 
	 * @return 组织唯一标识
	 */
	private long getOrganizationId() {
		// The id is resolved in order: organization_id parameter, then organization_code
		// parameter, then the head of the component code. A result of 0 is not cached, so the
		// search is repeated on later calls.
		if (organizationId == 0) {
			organizationId = DataUtility.StringToLong(getParameterValue(Organization.FIELD_ID));
			if (organizationId == 0) {
				String orgCode = getParameterValue(Organization.FIELD_CODE);
				if ((orgCode != null) && !orgCode.isEmpty()) {
					organization = Organization.GetOrganization(getHost(), orgCode);
					if (organization != null) {
						organizationId = organization.getId();
					}
				}
			}

			if (organizationId == 0) {
				Host host = getHost();
				TObject tobject = getObject();
				TObject orgObject = host.getObject(Organization.OBJECT);
				StringHash info = getObjectInfo();
				if ((host != null) && (tobject != null) && (info != null) && (orgObject != null)) {
					AutoValue av = tobject.getAutoValue(OrganizationComponent.FIELD_CODE);
					if (av != null) {
						int digit = av.getDigit();
						String code = info.get(OrganizationComponent.FIELD_CODE);
						// The code must be strictly longer than the auto-value digit count. For
						// example, with 4 digits, "AB120007" yields "AB12".
						if ((code != null) && (code.length() > digit)) {
							String orgcode = code.substring(0, code.length() - digit);
							Condition condition = new Condition();
							condition.add(Organization.FIELD_CODE, orgcode);
							condition.setOrder(Organization.FIELD_CODE);
							Object[] obs = host.search(orgObject, condition);
							if ((obs != null) && (obs.length > 0)) {
								// Results are ordered by organization code, and the first non-null
								// entry wins.
								for (int i = 0; i < obs.length; i++) {
									StringHash orginfo = (StringHash) obs[i];
									if (orginfo != null) {
										organization = new Organization(orginfo);
										organizationId = organization.getId();
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return organizationId;
	}

	public ObjectStructure getStructure(StringHash info) {
		return getComponent(info);
	}

	public OrganizationComponent getComponent(StringHash info) {
		return new OrganizationComponent(info);
	}

	/** 返回关联组件名 */
	public String getObjectName() {
		return OrganizationComponent.OBJECT;
	}

}
