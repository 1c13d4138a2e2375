/*
 * Base class for the database tests; every connection uses the JDBC URL in the system property
 * tekinfo.db.url. Rows are seeded directly through SQL helpers that return generated ids, and
 * commands go through Request.request with one shared listener. messages collects every listener
 * text in arrival order for the whole test, so tests read it by position or take its last entry.
 * Hosts made by host() are kept and closed after the test, while hosts opened by request close
 * themselves.
 */
package com.cybefen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.cybefen.example.Request;

import net.tekinfo.system.Host;
import net.tekinfo.util.StringHash;

/** Each test starts on empty tables in the schema cybefen_test (see pom.xml) and runs requests as the example does. */
public abstract class PlatformTest {

    protected final List<String> messages = new ArrayList<>();
    private final List<Host> hosts = new ArrayList<>();

    @BeforeEach
    void emptyTables() throws SQLException {
        try (Connection connection = DriverManager.getConnection(System.getProperty("tekinfo.db.url"));
                Statement statement = connection.createStatement()) {
            // Both statements go in one execute call, so the driver must accept several statements
            // at once; CASCADE drops everything inside the schema.
            statement.execute("DROP SCHEMA IF EXISTS cybefen_test CASCADE; CREATE SCHEMA cybefen_test");
        }
        new Host(null).close();
    }

    @AfterEach
    void closeHosts() {
        hosts.forEach(Host::close);
    }

    /** A session signed in as the user, closed after the test. */
    protected Host host(long user) {
        Host host = new Host(messages::add);
        host.signIn(user);
        hosts.add(host);
        return host;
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

    protected static long organization(String code, int status, long owner) throws SQLException {
        // The name is always "Org " + code, e.g. "Org OG000001", which later tests expect as a job
        // position's employer or a certificate's holder.
        return insert("INSERT INTO organization (organization_code, organization_name, organization_status, organization_owner)"
                + " VALUES (?, ?, ?, ?) RETURNING organization_id", code, "Org " + code, status, owner);
    }

    protected static long group(String name, int status) throws SQLException {
        return insert("INSERT INTO usergroup (group_name, group_status) VALUES (?, ?) RETURNING group_id", name, status);
    }

    protected Object request(long user, String object, String command, String... fields) throws Exception {
        return Request.request(messages::add, user, object, command, fields);
    }

    protected StringHash record(long user, String object, String command, String... fields) throws Exception {
        // A refused request yields null here, and a result that is not a StringHash fails the
        // cast.
        return (StringHash) request(user, object, command, fields);
    }
}
