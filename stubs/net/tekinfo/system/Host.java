// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.system;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.tekinfo.database.Condition;
import net.tekinfo.database.Table;
import net.tekinfo.object.AutoValue;
import net.tekinfo.object.TObject;
import net.tekinfo.object.Unit;
import net.tekinfo.util.StringHash;

/**
 * One session on the database. The database URL comes from the system property tekinfo.db.url or
 * the environment variable TEKINFO_DB_URL. Opening a host creates the platform's user table and the
 * project's tables (schema.sql) when they are missing. Objects are read from objects.properties:
 * NAME.table, NAME.id, NAME.op, NAME.auto.FIELD=base,digits and NAME.choice.FIELD=value:text,...
 */
public class Host {

    private static final Map<String, Host> SESSIONS = new HashMap<>();
    private static final Properties SETTINGS = load("/objects.properties");
    private static final LocaleManager LOCALE = new LocaleManager(load("/messages.properties"));
    private static final String USER_TABLE = "CREATE TABLE IF NOT EXISTS platform_user (user_id bigserial PRIMARY KEY,"
            + " user_name varchar, user_role int NOT NULL DEFAULT 0, user_status int NOT NULL DEFAULT 1)";

    static {
        SETTINGS.setProperty("User.table", "platform_user");
        SETTINGS.setProperty("User.id", "user_id");
    }

    private final Connection connection;
    private final MessageListener listener;
    private final Map<String, TObject> objects = new HashMap<>();
    private User user;
    private String token;

    public Host(MessageListener listener) {
        this.listener = listener;
        String url = System.getProperty("tekinfo.db.url", System.getenv().getOrDefault("TEKINFO_DB_URL",
                "jdbc:postgresql://127.0.0.1:5432/test?user=postgres"));
        Properties properties = new Properties();
        properties.setProperty("stringtype", "unspecified");
        try (InputStream schema = Host.class.getResourceAsStream("/schema.sql")) {
            connection = DriverManager.getConnection(url, properties);
            try (Statement statement = connection.createStatement()) {
                statement.execute(USER_TABLE);
                statement.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties load(String resource) {
        Properties properties = new Properties();
        try (InputStream in = Host.class.getResourceAsStream(resource)) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /** Signs the user in (0 for a guest) and gives the token that finds this session again. */
    public String signIn(long userId) {
        user = User.GetUser(this, userId);
        token = UUID.randomUUID().toString();
        SESSIONS.put(token, this);
        return token;
    }

    public static Host GetHost(String token) {
        return token == null ? null : SESSIONS.get(token);
    }

    public void close() {
        if (token != null) {
            SESSIONS.remove(token);
        }
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isAlive() {
        try {
            return !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /** Null for a guest. */
    public User getUser() {
        return user;
    }

    public LocaleManager getLocaleManager() {
        return LOCALE;
    }

    public void foregroundMessage(String text) {
        if (listener != null) {
            listener.foregroundMessage(text);
        }
    }

    /** Null for an unknown object. */
    public TObject getObject(String name) {
        if (!objects.containsKey(name)) {
            objects.put(name, loadObject(name));
        }
        return objects.get(name);
    }

    private TObject loadObject(String name) {
        String table = SETTINGS.getProperty(name + ".table");
        if (table == null) {
            return null;
        }
        List<Object> values = new ArrayList<>();
        values.add(table);
        List<String> columns = new ArrayList<>();
        for (StringHash row : query("SELECT column_name FROM information_schema.columns"
                + " WHERE table_schema = current_schema() AND table_name = ? ORDER BY ordinal_position", values)) {
            columns.add(row.get("column_name"));
        }
        TObject tobject = new TObject(new Table(table, columns), SETTINGS.getProperty(name + ".id"),
                SETTINGS.getProperty(name + ".op"));
        for (String column : columns) {
            String auto = SETTINGS.getProperty(name + ".auto." + column);
            if (auto != null) {
                String[] parts = auto.split(",", -1);
                tobject.setAutoValue(column, new AutoValue(column, parts[0], Integer.parseInt(parts[1].trim()), 1, null));
            }
            String choice = SETTINGS.getProperty(name + ".choice." + column);
            String[] selects = choice == null ? null : choice.split(",");
            String[] shows = selects == null ? null : new String[selects.length];
            for (int i = 0; shows != null && i < selects.length; i++) {
                String[] pair = selects[i].split(":", 2);
                selects[i] = pair[0];
                shows[i] = pair.length > 1 ? pair[1] : pair[0];
            }
            tobject.getUnits().add(new Unit(column, selects, shows));
        }
        return tobject;
    }

    /** The row with this id, or null. */
    public StringHash getInfo(TObject tobject, long id) {
        if (tobject == null || id == 0) {
            return null;
        }
        Condition condition = new Condition();
        condition.add(tobject.getIdField(), id);
        Object[] rows = search(tobject, condition);
        return rows.length > 0 ? (StringHash) rows[0] : null;
    }

    public Object[] search(TObject tobject, Condition condition) {
        return search(new TObject[] { tobject }, condition);
    }

    /** The tables of the objects are joined in FROM; null entries are skipped. */
    public Object[] search(TObject[] tobjects, Condition condition) {
        List<String> tables = new ArrayList<>();
        for (TObject tobject : tobjects) {
            if (tobject != null) {
                tables.add(tobject.getTable().getName());
            }
        }
        Condition where = condition != null ? condition : new Condition();
        String sql = "SELECT " + where.getSelect() + " FROM " + String.join(", ", tables) + where.getWhere() + where.getTail();
        return query(sql, where.getValues()).toArray();
    }

    public int getTotalRecords(TObject tobject, Condition condition) {
        String sql = "SELECT COUNT(*) AS total FROM " + tobject.getTable().getName() + condition.getWhere();
        return Integer.parseInt(query(sql, condition.getValues()).get(0).get("total"));
    }

    /** Stores the columns of info as a new row and gives its id. */
    public long insert(TObject tobject, StringHash info) {
        List<String> columns = new ArrayList<>();
        List<Object> values = columns(tobject, info, columns);
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            marks.add("?");
        }
        String table = tobject.getTable().getName();
        String sql = columns.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
                : "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", marks) + ")";
        return Long.parseLong(query(sql + " RETURNING " + tobject.getIdField(), values).get(0).get(tobject.getIdField()));
    }

    /** Writes the columns of info into the row with this id. */
    public void update(TObject tobject, long id, StringHash info) {
        List<String> columns = new ArrayList<>();
        List<Object> values = columns(tobject, info, columns);
        if (!columns.isEmpty()) {
            values.add(id);
            execute("UPDATE " + tobject.getTable().getName() + " SET " + String.join(" = ?, ", columns) + " = ? WHERE "
                    + tobject.getIdField() + " = ?", values);
        }
    }

    public void delete(TObject tobject, long id) {
        List<Object> values = new ArrayList<>();
        values.add(id);
        execute("DELETE FROM " + tobject.getTable().getName() + " WHERE " + tobject.getIdField() + " = ?", values);
    }

    private List<Object> columns(TObject tobject, StringHash info, List<String> columns) {
        List<Object> values = new ArrayList<>();
        for (String column : tobject.getTable().getColumnList()) {
            if (!column.equals(tobject.getIdField()) && info.containsKey(column)) {
                columns.add(column);
                values.add(info.get(column));
            }
        }
        return values;
    }

    private void execute(String sql, List<Object> values) {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Rows keyed by the lower-case column label; SQL NULL is left out. */
    private List<StringHash> query(String sql, List<Object> values) {
        List<StringHash> rows = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            while (result.next()) {
                StringHash row = new StringHash();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), result.getString(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
        return rows;
    }

    private PreparedStatement prepare(String sql, List<Object> values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++) {
            statement.setObject(i + 1, values.get(i));
        }
        return statement;
    }
}
