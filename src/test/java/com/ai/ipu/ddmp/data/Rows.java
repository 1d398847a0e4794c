package com.ai.ipu.ddmp.data;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.SqlDao;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows that the service wrote, by their name column, from the MariaDB of database.properties.
 */
public class Rows {

    public static List<Map<String, Object>> named(String table, String name) throws Exception {
        try {
            return new SqlDao("test").executeSelect("select * from " + table + " where name = #{name}",
                    Collections.<String, Object>singletonMap("name", name));
        } finally {
            SqlSessionManager.rollbackAll();
        }
    }

    /** Waits up to 10 seconds for the row to be written. */
    public static Map<String, Object> await(String table, String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<Map<String, Object>> rows = named(table, name);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no row " + name + " in " + table);
    }
}
