/*
 * Writes JSON payloads into the table mapped to a topic by position in the configured topic and
 * table lists. A single payload goes through TableDao.insert. A batch becomes one multi-row insert
 * whose column list comes from DataDao.takeTableCols and whose values are bound as named
 * parameters. Both paths use the connection named "test".
 */
package com.ai.ipu.ddmp.data.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dao.impl.TableDao;
import com.ai.ipu.ddmp.data.config.DataConfig;
import com.ai.ipu.ddmp.data.dao.DataDao;
import com.ai.ipu.ddmp.data.util.SpringUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * @Descripition 按主题对应的表保存数据
 */
@Service
public class DataManagerService {
    
    /**
     * 保存数据
     * @param topicName
     * @param value
     * @return
     * @throws Exception
     */
    public int save(String topicName,String value) throws Exception{
        TableDao dao = IpuDaoManager.takeDao(TableDao.class, "test");
        String[] topics = ((DataConfig) SpringUtil.getBean("dataConfig")).getTopics();
        String[] tables = ((DataConfig) SpringUtil.getBean("dataConfig")).getTables();
        int i=0;
        String tableName="";
        // The loop runs over the tables' length and reads topics at the same index. With topics
        // "a|b" and tables "t1|t2", topic b maps to t2; when no topic matches, tableName stays the
        // empty string.
        for(;i<tables.length;i++) {
        	if(topics[i].equals(topicName)) {
        		tableName=tables[i];
        		break;
        	}
        }
        // The payload must be a JSON object whose keys are column names.
        JSONObject jsValue = JSONObject.parseObject(value);	
    	return dao.insert(tableName, jsValue);
    }
    
    /**
     * 批量保存数据
     * @param topicName
     * @param valueList
     * @return
     * @throws Exception
     */
    public int saveBatch(String topicName,List<String> valueList) throws Exception{
        // A null or empty list returns -1 with no database work, and a single item goes through
        // save instead of the SQL built below.
        if(valueList==null||valueList.size()==0)
            return -1;
        if(valueList.size()==1)
            return save(topicName, valueList.get(0));
        
        DataDao dao = IpuDaoManager.takeDao(DataDao.class, "test");
        
        String[] topics = ((DataConfig) SpringUtil.getBean("dataConfig")).getTopics();
        String[] tables = ((DataConfig) SpringUtil.getBean("dataConfig")).getTables();
        int i=0;
        String tableName="";
        for(;i<tables.length;i++) {
        	if(topics[i].equals(topicName)) {
        		tableName=tables[i];
        		break;
        	}
        }
        // The metadata order fixes the order of both the column list and the values in every row.
        List<Map<String,Object>> cols = dao.takeTableCols(tableName);
        StringBuffer sql = new StringBuffer();
        Map<String,Object> param = new HashMap<String,Object>();
        // The table name is concatenated into the SQL text, not bound as a parameter.
        sql.append("insert into ").append(tableName).append(" ( ");
        int j=0;
        // Every non-auto-increment column is listed, so each row must supply exactly one value or
        // keyword per column.
        for(Map<String,Object> col : cols) {
            if(j>0)
                sql.append(",");
            sql.append(col.get("COLUMN_NAME"));
            j++;
        }
        sql.append(" ) ").append(" values ");
        
        j=0;
        for(String value : valueList) {
            JSONObject jsValue = JSONObject.parseObject(value); 
            if(j>0)
                sql.append(",");
            sql.append("(");
            int k=0;
            for(Map<String,Object> col : cols) {
                // A key present in the JSON binds its value; a missing key writes null, or default
                // for date columns, when the column is nullable, and otherwise throws.
                if(jsValue.get(col.get("COLUMN_NAME"))!=null) {
                    if(k>0)
                        sql.append(",");
                    // The varchar/char branch and the final else bind the value the same way; only
                    // datetime, date and timestamp columns differ, ignoring any supplied value.
                    if("varchar".equalsIgnoreCase((String)col.get("DATA_TYPE")) || "char".equalsIgnoreCase((String)col.get("DATA_TYPE"))){
                        // Names a value by row j and position k, so the third value of the second
                        // row is v1_2, unique within the statement.
                        String paramName = "v" + j + "_" + k;
                        param.put(paramName, jsValue.get(col.get("COLUMN_NAME")));
                        sql.append("#{").append(paramName).append("}");
                    }else if("datetime".equalsIgnoreCase((String)col.get("DATA_TYPE")) || "date".equalsIgnoreCase((String)col.get("DATA_TYPE"))
                            ||"timestamp".equalsIgnoreCase((String)col.get("DATA_TYPE"))){
                        // 日期类型不拼接值，取列的默认值
                        sql.append("default");
                    }else{
                        String paramName = "v" + j + "_" + k;
                        param.put(paramName, jsValue.get(col.get("COLUMN_NAME")));
                        sql.append("#{").append(paramName).append("}");
                    }
                    k++;
                }else {
                    // information_schema reports IS_NULLABLE as "YES" or "NO".
                    if(col.get("IS_NULLABLE").equals("YES")) {
                        if(k>0)
                            sql.append(",");
                        if("datetime".equalsIgnoreCase((String)col.get("DATA_TYPE")) || "date".equalsIgnoreCase((String)col.get("DATA_TYPE"))
                                ||"timestamp".equalsIgnoreCase((String)col.get("DATA_TYPE"))){
                            // 日期类型不拼接值，取列的默认值
                            sql.append("default");
                        }else {
                            sql.append("null");
                        }
                        k++;
                    }else {
                        // One missing required column in any row aborts the whole batch before
                        // anything is written; DataManager logs the exception, and the drained
                        // items are lost.
                        throw new Exception(col.get("COLUMN_NAME")+" is not null.");
                    }
                }
            }
            sql.append(")");
            j++;
        }
        // A single statement carries every row, and its insert result is returned unchanged.
        return dao.save(sql.toString(), param);
    }

}
