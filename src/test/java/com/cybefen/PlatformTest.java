package com.cybefen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import com.cybefen.example.Request;

import net.tekinfo.system.Host;
import net.tekinfo.util.StringHash;

/** Each test starts on empty tables in the schema cybefen_test (see pom.xml) and runs requests as the example does. */
public abstract class PlatformTest {

    protected final List<String> messages = new ArrayList<>();

    @BeforeEach
    void emptyTables() throws SQLException {
        try (Connection connection = DriverManager.getConnection(System.getProperty("tekinfo.db.url"));
                Statement statement = connection.createStatement()) {
            statement.execute("DROP SCHEMA IF EXISTS cybefen_test CASCADE; CREATE SCHEMA cybefen_test");
        }
        new Host(null).close();
    }

    /** Runs an INSERT ... RETURNING and gives the returned id. */
    protected static long insert(String sql, Object... values) throws SQLException {
        try (Connection connection = DriverManager.getConnection(System.getProperty("tekinfo.db.url"));
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            try (ResultSet result = statement.executeQuery()) {
                result.next();
                return result.getLong(1);
            }
        }
    }

    /** role: 0 ordinary, 2 customer service, 4 auditor. */
    protected static long user(String name, int role) throws SQLException {
        return insert("INSERT INTO platform_user (user_name, user_role) VALUES (?, ?) RETURNING user_id", name, role);
    }

    protected Object request(long user, String object, String command, String... fields) throws Exception {
        return Request.request(messages::add, user, object, command, fields);
    }

    protected StringHash record(long user, String object, String command, String... fields) throws Exception {
        return (StringHash) request(user, object, command, fields);
    }
}
