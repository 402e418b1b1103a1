package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.PageMeta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads page and binary metadata.
 */
public class ItemDAO extends BaseDAO {

    public ItemDAO(int namespaceId, int publicationId, String bindingName, String url, String user, String password) {
        super(namespaceId, publicationId, bindingName, url, user, password);
    }

    /**
     * @return the URL of the page, or null when the page is unknown
     */
    public String getPageURL(int publicationId, int pageId) throws StorageException {
        PageMeta pageMeta = findByPrimaryKey(publicationId, pageId, ItemTypeSelector.PAGE);
        return pageMeta != null ? pageMeta.getUrl() : null;
    }

    /**
     * @return the page's metadata, or null when the page is unknown
     */
    public PageMeta findByPrimaryKey(int publicationId, int itemId, ItemTypeSelector selector) throws StorageException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT URL FROM PAGE_META WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND PAGE_ID = ?")) {
            statement.setInt(1, namespaceId);
            statement.setInt(2, publicationId);
            statement.setInt(3, itemId);
            ResultSet result = statement.executeQuery();
            return result.next() ? new PageMeta(result.getString(1)) : null;
        } catch (SQLException e) {
            throw new StorageException("Could not read page " + itemId + " of publication " + publicationId, e);
        }
    }

    /**
     * @return the binary's metadata, or null when the binary is unknown
     */
    public BinaryMeta findBinaryByPrimaryKey(int publicationId, int binaryId) throws StorageException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT BINARY_TYPE FROM BINARY_META WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND BINARY_ID = ?")) {
            statement.setInt(1, namespaceId);
            statement.setInt(2, publicationId);
            statement.setInt(3, binaryId);
            ResultSet result = statement.executeQuery();
            return result.next() ? new BinaryMeta(result.getString(1)) : null;
        } catch (SQLException e) {
            throw new StorageException("Could not read binary " + binaryId + " of publication " + publicationId, e);
        }
    }
}
