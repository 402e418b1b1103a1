package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryVariant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the published variants of binaries.
 */
public class BinaryVariantDAO extends BaseDAO {

    /**
     * The VARIANT_ID under which a binary's default variant is stored.
     */
    public static final String DEFAULT_VARIANT_ID = "default";

    public BinaryVariantDAO(int namespaceId, int publicationId, String bindingName, String url, String user, String password) {
        super(namespaceId, publicationId, bindingName, url, user, password);
    }

    /**
     * @param variantId the variant; null or empty means the default variant
     * @return the variant, or null when it is not published
     */
    public BinaryVariant findByPrimaryKeyWithBinaryContent(int publicationId, int binaryId, String variantId) throws StorageException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT URL, IS_COMPONENT FROM BINARY_VARIANT"
                     + " WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND BINARY_ID = ? AND VARIANT_ID = ?")) {
            statement.setInt(1, namespaceId);
            statement.setInt(2, publicationId);
            statement.setInt(3, binaryId);
            statement.setString(4, variantId == null || variantId.isEmpty() ? DEFAULT_VARIANT_ID : variantId);
            ResultSet result = statement.executeQuery();
            return result.next() ? new BinaryVariant(result.getString(1), result.getBoolean(2)) : null;
        } catch (SQLException e) {
            throw new StorageException("Could not read variant " + variantId + " of binary " + binaryId
                    + " of publication " + publicationId, e);
        }
    }
}
