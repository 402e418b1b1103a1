package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryVariant;

/**
 * Reads the published variants of binaries.
 */
public class BinaryVariantDAO extends BaseDAO {

    /**
     * The VARIANT_ID under which a binary's default variant is stored.
     */
    public static final String DEFAULT_VARIANT_ID = "default";

    public BinaryVariantDAO(int namespaceId, String bindingName, String url, String user, String password) {
        super(namespaceId, bindingName, url, user, password);
    }

    /**
     * @param variantId the variant; null or empty means the default variant
     * @return the variant, or null when it is not published
     */
    public BinaryVariant findByPrimaryKeyWithBinaryContent(int publicationId, int binaryId, String variantId) throws StorageException {
        return first(query("SELECT URL, IS_COMPONENT FROM BINARY_VARIANT"
                        + " WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND BINARY_ID = ? AND VARIANT_ID = ?",
                row -> new BinaryVariant(row.getString(1), row.getBoolean(2)),
                publicationId, binaryId, variantId == null || variantId.isEmpty() ? DEFAULT_VARIANT_ID : variantId));
    }
}
