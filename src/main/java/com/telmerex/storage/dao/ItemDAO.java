package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.PageMeta;

/**
 * Reads page and binary metadata.
 */
public class ItemDAO extends BaseDAO {

    public ItemDAO(int namespaceId, String bindingName, String url, String user, String password) {
        super(namespaceId, bindingName, url, user, password);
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
        return first(query("SELECT URL FROM PAGE_META WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND PAGE_ID = ?",
                row -> new PageMeta(row.getString(1)), publicationId, itemId));
    }

    /**
     * @return the binary's metadata, or null when the binary is unknown
     */
    public BinaryMeta findBinaryByPrimaryKey(int publicationId, int binaryId) throws StorageException {
        return first(query("SELECT BINARY_TYPE FROM BINARY_META WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND BINARY_ID = ?",
                row -> new BinaryMeta(row.getString(1)), publicationId, binaryId));
    }
}
