/*
 * Base for operations that act on behalf of the user who owns an organization. It repeats the
 * lookup of OrgObject but takes the host and user from the operation itself. The first owned
 * organization found is cached, and subclasses test an organization id against it with
 * isMyOrganization.
 */
package com.cybefen.organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectOp;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.StringHash;

public abstract class OrgObjectOp extends ObjectOp {

    private Organization myOrg;

    public OrgObjectOp(final Host host) {
        super(host);
    }

    public OrgObjectOp(final String tokenCode, final String clientIP, final MessageListener listener) {
        super(tokenCode, clientIP, listener);
    }

    public OrgObjectOp(final String tokenCode, final String clientIP, final StringHash parameters, final MessageListener listener) {
        super(tokenCode, clientIP, parameters, listener);
    }

    protected Organization getMyOrganization() {
        // The cached organization is returned for every later call on this operation. A lookup
        // that finds nothing is not cached, so the next call searches again.
        if (myOrg != null) {
            return myOrg;
        }
        final User user = getUser();
        // Manager-role users and users who are not normal users never get an organization, so
        // isMyOrganization is false for them.
        if (user == null || !user.isNormalUser(getHost()) || user.isManagerRole()) {
            return myOrg;
        }
        final TObject tobject = getHost().getObject(Organization.OBJECT);
        if (tobject == null) {
            return myOrg;
        }
        final Condition condition = new Condition();
        condition.add(Organization.FIELD_OWNER, user.getId());
        // The owner must be the current user, the status is compared with STATUS_STOP under
        // Condition operator code 10, and at most one row is asked for.
        condition.add(Organization.FIELD_STATUS, (long) Organization.STATUS_STOP, 10);
        condition.setCount(1);
        final Object[] obs = getHost().search(tobject, condition);
        if (obs != null && obs.length > 0 && obs[0] != null) {
            myOrg = new Organization((StringHash) obs[0]);
        }
        return myOrg;
    }

    protected boolean isMyOrganization(final long organizationId) {
        // An id of 0 is rejected at once, without triggering the search in getMyOrganization.
        if (organizationId == 0) {
            return false;
        }
        final Organization org = getMyOrganization();
        if (org != null && org.getId() == organizationId) {
            return true;
        }
        return false;
    }

}
