/*
 * Stand-in for the maker's com.ai.ipu.database DAO factory, which cannot be had.
 */
package com.ai.ipu.database.dao;

public class IpuDaoManager {

    /** Builds the DAO through its (String connName) constructor. */
    public static <T> T takeDao(Class<T> daoClass, String connName) throws Exception {
        return daoClass.getConstructor(String.class).newInstance(connName);
    }
}
