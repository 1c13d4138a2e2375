/*
 * Wraps one group record's info as an ObjectStructure named Group, and GetGroup reads that record
 * by id through the host's Group object settings.
 */
package com.cybefen.group;

import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.util.StringHash;

/** 群组 */
public class Group extends ObjectStructure {
	public final static String OBJECT = "Group";
	public final static String FIELD_ID = "group_id";
	public final static String FIELD_CODE = "group_code";
	public final static String FIELD_NAME = "group_name";

	public Group(StringHash info) {
		super(info);
	}

	public String getObjectName() {
		return OBJECT;
	}

	/**
	 * 获取群组对象
	 * 
	 * @param host
	 *            主机对象
	 * @param groupId
	 *            群组唯一标识
	 * @return 群组对象
	 */
	public static Group GetGroup(Host host, long groupId) {
		// A null host or id 0 gives null without touching the host; an unknown Group object or an
		// id with no record also gives null.
		if ((host == null) || (groupId == 0))
			return null;
		Group group = null;
		TObject tobject = host.getObject(OBJECT);
		if (tobject != null) {
			StringHash info = host.getInfo(tobject, groupId);
			if (info != null)
				group = new Group(info);
		}
		return group;
	}
}
