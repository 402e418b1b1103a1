package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base of the JDBC DAOs: one namespace and publication of the broker database.
 */
public abstract class BaseDAO {

    protected final int namespaceId;
    protected final int publicationId;
    private final String bindingName;
    private final String url;
    private final String user;
    private final String password;

    protected BaseDAO(int namespaceId, int publicationId, String bindingName, String url, String user, String password) {
        this.namespaceId = namespaceId;
        this.publicationId = publicationId;
        this.bindingName = bindingName;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * @return the name of the StorageTypeMapping this DAO was made for
     */
    public String getBindingName() {
        return bindingName;
    }

    /**
     * Opens a new connection; the caller closes it.
     */
    protected Connection getConnection() throws StorageException {
        try {
            return DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new StorageException("Could not connect to " + url, e);
        }
    }
}
