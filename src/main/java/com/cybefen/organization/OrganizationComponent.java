/*
 * Maps a stored component record, which links an organization id and a group id and carries a
 * type, to and from its StringHash form. It also loads such records by id or by group through the
 * Host. The organization and group objects are fetched on first request and kept in fields, so
 * later calls reuse them. The access right depends on whether the current normal user owns the
 * linked organization.
 */
package com.cybefen.organization;

import com.cybefen.group.Group;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public class OrganizationComponent extends ObjectStructure {
	public final static String OBJECT = "OrganizationComponent";
	public final static String FIELD_ID = "component_id";
	public final static String FIELD_CODE = "component_code";
	public final static String FIELD_NAME = "component_name";
	public final static String FIELD_ORG = "component_organization";
	public final static String FIELD_GROUP = "component_group";
	public final static String FIELD_TYPE = "component_type";

	private long organizationId;
	private Organization organization;
	private long groupId;
	private Group group;

	private int type;

	public OrganizationComponent(StringHash info) {
		super(info);
	}

	public void setInfo(StringHash info) {
		super.setInfo(info);
		if (info == null)
			return;
		setOrganizationId(DataUtility.StringToLong(info.get(FIELD_ORG)));
		setGroupId(DataUtility.StringToLong(info.get(FIELD_GROUP)));
		setType(DataUtility.StringToInt(info.get(FIELD_TYPE)));
	}

	public StringHash getInfo() {
		StringHash info = super.getInfo();
		if (info != null) {
			info.put(FIELD_ORG, getOrganizationId());
			info.put(FIELD_GROUP, getGroupId());
			info.put(FIELD_TYPE, getType());
		}
		return info;
	}

	/**
	 * Returns 3 by default. A normal user whose id equals the owner id of the linked organization
	 * gets 28 instead; this replaces the 3 rather than adding bits. A missing organization leaves
	 * the right at 3.
	 */
	protected int _getRight(Host host, User user) {
		int right = 3;
		if ((user != null) && user.isNormalUser(host)) {
			Organization org = getOrganization(host);
			if ((org != null) && (org.getOwnerId() == user.getId()))
				right = 28;
		}
		return right;
	}

	public long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	/**
	 * The lookup runs only while the cached field is null. A failed lookup is therefore retried on
	 * the next call, and a found organization is reused.
	 */
	public Organization getOrganization(Host host) {
		if (organization == null)
			organization = Organization.GetOrganization(host, organizationId);
		return organization;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Cached the same way as the organization: looked up while null, reused once found.
	 */
	public Group getGroup(Host host) {
		if (group == null)
			group = Group.GetGroup(host, groupId);
		return group;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getObjectName() {
		return OBJECT;
	}

	public static OrganizationComponent GetComponent(Host host, long componentId) {
		if ((host == null) || (componentId == 0))
			return null;
		OrganizationComponent component = null;
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, componentId);
			if (info != null)
				component = new OrganizationComponent(info);
		}
		return component;
	}

	/**
	 * Returns the first non-null record among at most 20 whose group field equals groupId, or null
	 * if there is none. If the object type is not registered, a localized error is sent to the
	 * foreground before null is returned.
	 */
	public static OrganizationComponent GetGroupComponent(Host host, long groupId) {
		if ((host == null) || (groupId == 0))
			return null;
		TObject tobject = host.getObject(OBJECT);
		if (tobject == null) {
			StringBuilder error = new StringBuilder();
			error.append(OBJECT).append(":").append(host.getLocaleManager().getString("message.error.objectNotFound"));
			host.foregroundMessage(error.toString());
			return null;
		}
		Condition condition = new Condition();
		condition.add(OrganizationComponent.FIELD_GROUP, groupId);
		condition.setCount(20);
		Object[] obs = host.search(tobject, condition);
		if ((obs != null) && (obs.length > 0)) {
			for (Object obj : obs) {
				if (obj != null)
					return new OrganizationComponent((StringHash) obj);
			}
		}
		return null;
	}
}
