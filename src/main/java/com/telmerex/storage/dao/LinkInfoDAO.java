package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.LinkInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads where components are placed on published pages.
 */
public class LinkInfoDAO extends BaseDAO {

    public LinkInfoDAO(int namespaceId, int publicationId, String bindingName, String url, String user, String password) {
        super(namespaceId, publicationId, bindingName, url, user, password);
    }

    /**
     * @return the component's placements on published pages, by page id and position
     */
    public List<LinkInfo> findByComponent(int publicationId, int componentId) throws StorageException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT L.PAGE_ID, P.URL, L.TEMPLATE_ID, L.TEMPLATE_PRIORITY, L.COMPONENT_POSITION"
                     + " FROM LINK_INFO L JOIN PAGE_META P ON P.NAMESPACE_ID = L.NAMESPACE_ID"
                     + " AND P.PUBLICATION_ID = L.PUBLICATION_ID AND P.PAGE_ID = L.PAGE_ID"
                     + " WHERE L.NAMESPACE_ID = ? AND L.PUBLICATION_ID = ? AND L.COMPONENT_ID = ?"
                     + " ORDER BY L.PAGE_ID, L.COMPONENT_POSITION")) {
            statement.setInt(1, namespaceId);
            statement.setInt(2, publicationId);
            statement.setInt(3, componentId);
            ResultSet result = statement.executeQuery();
            List<LinkInfo> linkInfo = new ArrayList<>();
            while (result.next()) {
                linkInfo.add(new LinkInfo(result.getInt(1), result.getString(2), result.getInt(3), result.getInt(4), result.getInt(5)));
            }
            return linkInfo;
        } catch (SQLException e) {
            throw new StorageException("Could not read link info of component " + componentId + " of publication " + publicationId, e);
        }
    }
}
