/*
 * Stand-in for the maker's com.ai.ipu.database business DAO base, which cannot be had: hands its
 * subclasses an SQL executor on the named connection.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

public abstract class AbstractBizDao {

    protected final SqlDao dao;

    public AbstractBizDao(String connName) throws IOException {
        this.dao = new SqlDao(connName);
    }
}
