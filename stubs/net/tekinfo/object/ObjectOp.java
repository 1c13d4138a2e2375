// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.object;

import java.util.ArrayList;
import java.util.List;

import net.tekinfo.database.Condition;
import net.tekinfo.remoting.Field;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/**
 * One request on one object. The parameters carry the command (list, view, add, modify, audit or
 * delete), the record's id under the object's id column and the submitted fields. Rights are bit
 * masks: 1 list, 2 view, 4 add, 8 modify, 16 delete.
 */
public abstract class ObjectOp {

    private final Host host;
    private final StringHash parameters;

    public ObjectOp(Host host) {
        this.host = host;
        this.parameters = new StringHash();
    }

    public ObjectOp(String tokenCode, String clientIP, MessageListener listener) {
        this(tokenCode, clientIP, new StringHash(), listener);
    }

    /** An unknown token is a guest. */
    public ObjectOp(String tokenCode, String clientIP, StringHash parameters, MessageListener listener) {
        Host session = Host.GetHost(tokenCode);
        this.host = session != null ? session : new Host(listener);
        this.parameters = parameters != null ? parameters : new StringHash();
    }

    /**
     * Runs the command: list gives the rows, view the fields, add, modify and audit the stored
     * record, delete the deleted one; a refusal gives null and a message that says why.
     */
    public Object execute() {
        String command = getCommandName();
        TObject tobject = getObject();
        if ("list".equals(command)) {
            if ((_getRight() & 1) == 0) {
                return refuse("no right to list");
            }
            Condition condition = getObjectCondition(tobject, parameters);
            return condition == null ? refuse("no list of") : host.search(tobject, condition);
        }
        if ("view".equals(command)) {
            StringHash info = getObjectInfo();
            if ((_getIdRight() & 2) == 0) {
                return refuse("no right to view");
            }
            List<Field> fields = new ArrayList<>();
            for (Unit unit : tobject.getUnits()) {
                Field field = getField(tobject, info, unit, true);
                if (field != null) {
                    fields.add(field);
                }
            }
            return fields.toArray(new Field[0]);
        }
        StringHash submitted = new StringHash();
        for (String column : tobject.getTable().getColumnList()) {
            if (!column.equals(tobject.getIdField())) {
                submitted.put(column, parameters.get(column));
            }
        }
        if ("add".equals(command)) {
            StringHash origin = getInitInfo();
            StringHash record = new StringHash();
            record.putAll(origin);
            record.putAll(submitted);
            if ((_getRight() & 4) == 0 && (getStructure(record).getRight(host) & 4) == 0) {
                return refuse("no right to add");
            }
            StringHash checked = checkInfo(origin, submitted, true);
            if (checked == null) {
                return refuse("not accepted: add");
            }
            origin.putAll(checked);
            return host.getInfo(tobject, host.insert(tobject, origin));
        }
        if ("modify".equals(command) || "audit".equals(command)) {
            if ((_getIdRight() & 8) == 0) {
                return refuse("no right to " + command);
            }
            StringHash checked = checkInfo(getObjectInfo(), submitted, false);
            if (checked == null) {
                return refuse("not accepted: " + command);
            }
            host.update(tobject, getObjectId(), checked);
            return getObjectInfo();
        }
        if ("delete".equals(command)) {
            StringHash info = getObjectInfo();
            if ((_getIdRight() & 16) == 0) {
                return refuse("no right to delete");
            }
            host.delete(tobject, getObjectId());
            return info;
        }
        return refuse("unknown command " + command + " on");
    }

    private Object refuse(String why) {
        foregroundMessage(why + " " + getObjectName());
        return null;
    }

    protected int _getRight() {
        return 0;
    }

    /** The right of the stored record for the user; 0 without a record. */
    protected int _getIdRight() {
        StringHash info = getObjectInfo();
        ObjectStructure structure = info == null ? null : getStructure(info);
        return structure == null ? 0 : structure.getRight(host);
    }

    /** On add, fills each auto value of the object whose field is empty. */
    protected StringHash checkInfo(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
        if (isAdd && checkInfo != null) {
            for (AutoValue auto : getObject().getAutoValues()) {
                if (getInfoValue(auto.getField(), checkInfo, originInfo) == null) {
                    checkInfo.put(auto.getField(), auto.getNextValue(host, getObject()));
                }
            }
        }
        return checkInfo;
    }

    public StringHash getInitInfo() {
        return new StringHash();
    }

    /** An equality for each parameter that names a column. */
    public Condition getObjectCondition(TObject tobject, StringHash para) {
        Condition condition = new Condition();
        for (String column : tobject.getTable().getColumnList()) {
            if (para.get(column) != null) {
                condition.add(column, para.get(column));
            }
        }
        return condition;
    }

    protected Field getField(TObject tobject, StringHash info, Unit unit, boolean detail) {
        return new Field(unit.getName(), info.get(unit.getName()), unit.getSelects(), unit.getShows());
    }

    /** The first non-empty value of the field. */
    public String getInfoValue(String field, StringHash first, StringHash... rest) {
        String value = first == null ? null : first.get(field);
        for (int i = 0; (value == null || value.isEmpty()) && rest != null && i < rest.length; i++) {
            value = rest[i] == null ? null : rest[i].get(field);
        }
        return value == null || value.isEmpty() ? null : value;
    }

    public Host getHost() {
        return host;
    }

    public User getUser() {
        return host.getUser();
    }

    public TObject getObject() {
        return host.getObject(getObjectName());
    }

    public long getObjectId() {
        return DataUtility.StringToLong(getParameterValue(getObject().getIdField()));
    }

    /** The stored record, or null. */
    public StringHash getObjectInfo() {
        return host.getInfo(getObject(), getObjectId());
    }

    public String getCommandName() {
        return getParameterValue("command");
    }

    public String getParameterValue(String name) {
        return parameters.get(name);
    }

    public void foregroundMessage(String text) {
        host.foregroundMessage(text);
    }

    public String getLocaleObjectString(String key) {
        return host.getLocaleManager().getString(key);
    }

    public abstract ObjectStructure getStructure(StringHash info);

    public abstract String getObjectName();
}
