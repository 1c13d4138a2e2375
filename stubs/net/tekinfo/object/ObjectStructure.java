// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.object;

import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/**
 * One record of an object. Id, code and name are read and written under the subclass's FIELD_ID,
 * FIELD_CODE and FIELD_NAME.
 */
public abstract class ObjectStructure {

    private long id;
    private String code;
    private String name;

    public ObjectStructure() {
    }

    public ObjectStructure(StringHash info) {
        setInfo(info);
    }

    public void setInfo(StringHash info) {
        if (info == null) {
            return;
        }
        id = DataUtility.StringToLong(info.get(field("FIELD_ID")));
        code = info.get(field("FIELD_CODE"));
        name = info.get(field("FIELD_NAME"));
    }

    public StringHash getInfo() {
        StringHash info = new StringHash();
        info.put(field("FIELD_ID"), id);
        info.put(field("FIELD_CODE"), code);
        info.put(field("FIELD_NAME"), name);
        return info;
    }

    private String field(String constant) {
        try {
            return (String) getClass().getField(constant).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " has no " + constant, e);
        }
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The rights of the host's user on this record. */
    public int getRight(Host host) {
        return _getRight(host, host.getUser());
    }

    protected int _getRight(Host host, User user) {
        return 0;
    }

    public abstract String getObjectName();
}
