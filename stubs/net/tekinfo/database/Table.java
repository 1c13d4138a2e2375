// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.database;

import java.util.List;
import java.util.Properties;

/** One table and its columns, in their order in the database. */
public class Table {

    private final String name;
    private final List<String> columnList;
    private final Properties columns = new Properties();

    public Table(String name, List<String> columnList) {
        this.name = name;
        this.columnList = columnList;
        for (String column : columnList) {
            columns.setProperty(column, column);
        }
    }

    public String getName() {
        return name;
    }

    /** Keys are the column names. */
    public Properties getColumns() {
        return columns;
    }

    public List<String> getColumnList() {
        return columnList;
    }
}
