/*
 * Base for organization-related records that need to know which organization the acting user owns.
 * getMyOrganization finds it with one search and keeps it in a field, and isMyOrganization
 * compares an id against that cached organization.
 */
package com.cybefen.organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.StringHash;

public abstract class OrgObject extends ObjectStructure {

    private Organization myOrg;

    public OrgObject() {
        super();
    }

    public OrgObject(final StringHash info) {
        super(info);
    }

    protected Organization getMyOrganization(final Host host, final User user) {
        // Once found, the organization is kept for the life of this object, so later calls return
        // it whatever host and user they pass. A failed lookup is not kept and is tried again next
        // time.
        if (myOrg != null) {
            return myOrg;
        }
        // A null host or user, manager-role users, and users who are not normal users all get null
        // here, so isMyOrganization is false for them.
        if (host == null || user == null || !user.isNormalUser(host) || user.isManagerRole()) {
            return myOrg;
        }
        final TObject tobject = host.getObject(Organization.OBJECT);
        if (tobject == null) {
            return myOrg;
        }
        final Condition condition = new Condition();
        condition.add(Organization.FIELD_OWNER, user.getId());
        // Only one owned organization is fetched; the status is compared with STATUS_STOP using
        // the Condition operator code 10.
        condition.add(Organization.FIELD_STATUS, (long) Organization.STATUS_STOP, 10);
        condition.setCount(1);
        final Object[] obs = host.search(tobject, condition);
        if (obs != null && obs.length > 0 && obs[0] != null) {
            myOrg = new Organization((StringHash) obs[0]);
        }
        return myOrg;
    }

    protected boolean isMyOrganization(final Host host, final User user, final long organizationId) {
        // An id of 0 never matches, and no search is made for it.
        if (organizationId == 0) {
            return false;
        }
        final Organization org = getMyOrganization(host, user);
        if (org != null && org.getId() == organizationId) {
            return true;
        }
        return false;
    }

}
