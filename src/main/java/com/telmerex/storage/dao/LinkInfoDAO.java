/*
 * Lists the pages a component is placed on by joining LINK_INFO with PAGE_META on namespace,
 * publication and page, so each placement carries its page's URL.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.LinkInfo;

import java.util.List;

/**
 * Reads where components are placed on published pages.
 */
public class LinkInfoDAO extends BaseDAO {

    public LinkInfoDAO(int namespaceId, String bindingName, String url, String user, String password) {
        super(namespaceId, bindingName, url, user, password);
    }

    /**
     * @return the component's placements on published pages, by page id and position
     */
    public List<LinkInfo> findByComponent(int publicationId, int componentId) throws StorageException {
        // The inner join drops placements whose page has no PAGE_META row. A component placed
        // twice on page 3 and once on page 7 yields the two page-3 rows, lower position first,
        // then page 7.
        return query("SELECT L.PAGE_ID, P.URL, L.TEMPLATE_ID, L.TEMPLATE_PRIORITY, L.COMPONENT_POSITION"
                        + " FROM LINK_INFO L JOIN PAGE_META P ON P.NAMESPACE_ID = L.NAMESPACE_ID"
                        + " AND P.PUBLICATION_ID = L.PUBLICATION_ID AND P.PAGE_ID = L.PAGE_ID"
                        + " WHERE L.NAMESPACE_ID = ? AND L.PUBLICATION_ID = ? AND L.COMPONENT_ID = ?"
                        + " ORDER BY L.PAGE_ID, L.COMPONENT_POSITION",
                row -> new LinkInfo(row.getInt(1), row.getString(2), row.getInt(3), row.getInt(4), row.getInt(5)),
                publicationId, componentId);
    }
}
