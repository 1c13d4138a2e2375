// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.database;

import java.util.ArrayList;
import java.util.List;

import net.tekinfo.system.Host;

/** The WHERE, select list, order and paging of one search; values are bound as parameters. */
public class Condition {

    private final List<String> parts = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String select;
    private String order;
    private boolean desc;
    private int skip;
    private int count;

    /** field = value */
    public void add(String field, Object value) {
        add(field, value, 0);
    }

    /** op 2 is >=, 9 LIKE, 10 &lt;&gt;; anything else is =. */
    public void add(String field, Object value, int op) {
        String sign = op == 2 ? " >= ?" : op == 9 ? " LIKE ?" : op == 10 ? " <> ?" : " = ?";
        parts.add(field + sign);
        values.add(value);
    }

    /** SQL used as given, inside its own parentheses. */
    public void addCommand(String sql) {
        parts.add("(" + sql + ")");
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSelect() {
        return select == null || select.isEmpty() ? "*" : select;
    }

    public List<Object> getValues() {
        return values;
    }

    /** " WHERE ..." with every part joined by AND, or empty. */
    public String getWhere() {
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    /** ORDER BY, OFFSET and LIMIT. */
    public String getTail() {
        StringBuilder sql = new StringBuilder();
        if (order != null && !order.isEmpty()) {
            sql.append(" ORDER BY ").append(order).append(desc ? " DESC" : "");
        }
        if (skip > 0) {
            sql.append(" OFFSET ").append(skip);
        }
        if (count > 0) {
            sql.append(" LIMIT ").append(count);
        }
        return sql.toString();
    }

    /** Escapes the LIKE wildcards of text. */
    public static String GetLikeValue(String text, Host host) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public static String GetNullCommand(String field) {
        return field + " IS NULL";
    }
}
