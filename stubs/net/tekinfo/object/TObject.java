// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.object;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tekinfo.database.Table;

/** An object's definition: its table, id column, Op class, auto values and fields. */
public class TObject {

    private final Table table;
    private final String idField;
    private final String opClass;
    private final Map<String, AutoValue> autoValues = new LinkedHashMap<>();
    private final List<Unit> units = new ArrayList<>();

    public TObject(Table table, String idField, String opClass) {
        this.table = table;
        this.idField = idField;
        this.opClass = opClass;
    }

    public Table getTable() {
        return table;
    }

    public Table[] getTables() {
        return new Table[] { table };
    }

    public String getIdField() {
        return idField;
    }

    public String getOpClass() {
        return opClass;
    }

    /** "table.column" for each column, comma-separated. */
    public String getSelectColumns() {
        List<String> columns = new ArrayList<>();
        for (String column : table.getColumnList()) {
            columns.add(table.getName() + "." + column);
        }
        return String.join(",", columns);
    }

    public AutoValue getAutoValue(String field) {
        return autoValues.get(field);
    }

    public void setAutoValue(String field, AutoValue autoValue) {
        autoValues.put(field, autoValue);
    }

    public Collection<AutoValue> getAutoValues() {
        return autoValues.values();
    }

    public List<Unit> getUnits() {
        return units;
    }
}
