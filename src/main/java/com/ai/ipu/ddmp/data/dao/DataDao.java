/*
 * Runs inserts on a named connection and reads table column metadata, which DataManagerService
 * uses to build multi-row inserts.
 */
package com.ai.ipu.ddmp.data.dao;

import com.ai.ipu.database.dao.impl.AbstractBizDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Descripition 数据入库及表结构查询
 */
public class DataDao extends AbstractBizDao {

    /**
     * 构造函数
     * @throws IOException
     */
    public DataDao(String connName) throws IOException{
        super(connName);
    }
    
    /**
     * 执行插入语句
     */
    public int save(String sql) throws Exception {
        return dao.executeInsert(sql);
    }
    
    public int save(String sql,Map<String,Object> param) throws Exception {
        // The keys of param fill the matching #{name} placeholders in sql, as takeTableCols below
        // does with tableName.
        return dao.executeInsert(sql,param);
    }
    
    public List<Map<String,Object>> takeTableCols(String tableName) throws Exception {
        // Auto-increment columns are excluded, so the generated insert leaves them to the
        // database.
        String sql = "select COLUMN_NAME, IS_NULLABLE, DATA_TYPE  from information_schema.COLUMNS where table_name =#{tableName} and EXTRA != 'auto_increment'";
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("tableName", tableName);
        return dao.executeSelect(sql,param);
    }
    
}
