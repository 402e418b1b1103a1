package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JDBC DAOs: one namespace of the broker database.
 */
public abstract class BaseDAO {

    /**
     * Turns the current row of a result into an object.
     */
    protected interface RowMapper<T> {
        T map(ResultSet row) throws SQLException;
    }

    private final int namespaceId;
    private final String bindingName;
    private final String url;
    private final String user;
    private final String password;

    protected BaseDAO(int namespaceId, String bindingName, String url, String user, String password) {
        this.namespaceId = namespaceId;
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
     * Runs a query whose first parameter is this DAO's namespace id, followed by the given
     * parameters, on a connection of its own.
     */
    protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... parameters) throws StorageException {
        try (Connection connection = DriverManager.getConnection(url, user, password);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, namespaceId);
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 2, parameters[i]);
            }
            ResultSet result = statement.executeQuery();
            List<T> rows = new ArrayList<>();
            while (result.next()) {
                rows.add(mapper.map(result));
            }
            return rows;
        } catch (SQLException e) {
            throw new StorageException("Could not read the broker database at " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return the first row, or null when there is none
     */
    protected static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
