/*
 * Stand-in for the maker's com.ai.ipu.database single-table DAO, which cannot be had.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class TableDao extends SqlDao {

    public TableDao(String connName) {
        super(connName);
    }

    /** Inserts one row whose columns are the map's keys; the values are bound as parameters. */
    public int insert(String table, Map<String, Object> row) throws IOException, SQLException {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        Map<String, Object> param = new HashMap<String, Object>();
        int i = 0;
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            if (i > 0) {
                columns.append(",");
                values.append(",");
            }
            columns.append(quote(entry.getKey()));
            values.append("#{c").append(i).append("}");
            param.put("c" + i, entry.getValue());
            i++;
        }
        return executeInsert("insert into " + quote(table) + " (" + columns + ") values (" + values + ")", param);
    }

    private static String quote(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
