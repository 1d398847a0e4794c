/*
 * Stand-in for the maker's com.ai.ipu.database SQL executor, which cannot be had: runs SQL on the
 * current thread's connection of its name (see SqlSessionManager), binding each #{name} in the
 * text as a JDBC parameter taken from the map.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlDao {

    private static final Pattern PARAMETER = Pattern.compile("#\\{(\\w+)\\}");

    private final String connName;

    public SqlDao(String connName) {
        this.connName = connName;
    }

    public int executeInsert(String sql) throws IOException, SQLException {
        return executeInsert(sql, Collections.<String, Object>emptyMap());
    }

    /** Returns the number of rows inserted. */
    public int executeInsert(String sql, Map<String, Object> param) throws IOException, SQLException {
        try (PreparedStatement statement = prepare(sql, param)) {
            return statement.executeUpdate();
        }
    }

    /** Returns one map a row, keyed by the selected column labels. */
    public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) throws IOException, SQLException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (PreparedStatement statement = prepare(sql, param); ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            while (result.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), result.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private PreparedStatement prepare(String sql, Map<String, Object> param) throws IOException, SQLException {
        List<Object> values = new ArrayList<Object>();
        Matcher matcher = PARAMETER.matcher(sql);
        while (matcher.find()) {
            values.add(param.get(matcher.group(1)));
        }
        PreparedStatement statement = SqlSessionManager.getConnection(connName).prepareStatement(matcher.replaceAll("?"));
        for (int i = 0; i < values.size(); i++) {
            statement.setObject(i + 1, values.get(i));
        }
        return statement;
    }
}
