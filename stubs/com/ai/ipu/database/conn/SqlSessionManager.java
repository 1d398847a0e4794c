/*
 * Stand-in for the maker's com.ai.ipu.database session manager, which cannot be had: plain JDBC
 * connections, opened with auto-commit off and kept per thread by connection name, their
 * settings read from database.properties on the classpath (<name>.url, <name>.user,
 * <name>.password).
 */
package com.ai.ipu.database.conn;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SqlSessionManager {

    private static final ThreadLocal<Map<String, Connection>> connections = ThreadLocal.withInitial(HashMap::new);

    /** database.properties, read on the first connection. */
    private static Properties settings;

    private static synchronized Properties settings() throws IOException {
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = SqlSessionManager.class.getResourceAsStream("/database.properties")) {
                if (in == null) {
                    throw new IOException("database.properties not found on the classpath");
                }
                loaded.load(in);
            }
            settings = loaded;
        }
        return settings;
    }

    /** The current thread's connection of that name, opened on first use. */
    public static Connection getConnection(String connName) throws IOException, SQLException {
        Connection connection = connections.get().get(connName);
        if (connection == null) {
            Properties settings = settings();
            String url = settings.getProperty(connName + ".url");
            if (url == null) {
                throw new IOException("no " + connName + ".url in database.properties");
            }
            connection = DriverManager.getConnection(url, settings.getProperty(connName + ".user"), settings.getProperty(connName + ".password"));
            connection.setAutoCommit(false);
            connections.get().put(connName, connection);
        }
        return connection;
    }

    public static void commitAll() {
        endAll(true);
    }

    public static void rollbackAll() {
        endAll(false);
    }

    /** Commits or rolls back, then closes, every connection of the current thread. */
    private static void endAll(boolean commit) {
        Map<String, Connection> open = connections.get();
        connections.remove();
        SQLException failure = null;
        for (Connection connection : open.values()) {
            try (Connection closing = connection) {
                if (commit) {
                    closing.commit();
                } else {
                    closing.rollback();
                }
            } catch (SQLException e) {
                failure = e;
            }
        }
        if (failure != null) {
            throw new IllegalStateException((commit ? "commit" : "rollback") + " failed", failure);
        }
    }
}
