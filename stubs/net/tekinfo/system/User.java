// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.system;

import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/**
 * A row of the platform's user table (platform_user). user_role holds bits: 1 manager, 2 customer
 * service, 4 auditor; 0 is an ordinary user. user_status 1 is an active account.
 */
public class User {

    private final long id;
    private final String name;
    private final int role;
    private final int status;

    public User(StringHash info) {
        id = DataUtility.StringToLong(info.get("user_id"));
        name = info.get("user_name");
        role = DataUtility.StringToInt(info.get("user_role"));
        status = DataUtility.StringToInt(info.get("user_status"));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public boolean isNormalUser(Host host) {
        return status == 1;
    }

    public boolean isManagerRole() {
        return (role & 1) != 0;
    }

    public boolean isCustomerServiceRole() {
        return (role & 2) != 0;
    }

    public boolean isAuditorRole() {
        return (role & 4) != 0;
    }

    public static User GetUser(Host host, long id) {
        return host == null ? null : GetUser(host, host.getInfo(host.getObject("User"), id));
    }

    public static User GetUser(Host host, StringHash info) {
        return info == null ? null : new User(info);
    }
}
