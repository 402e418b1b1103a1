package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.ComponentPresentationMeta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads which component presentations are published.
 */
public class ComponentPresentationMetaDAO extends BaseDAO {

    public ComponentPresentationMetaDAO(int namespaceId, int publicationId, String bindingName, String url, String user, String password) {
        super(namespaceId, publicationId, bindingName, url, user, password);
    }

    /**
     * @return the component presentation, or null when it is not published
     */
    public ComponentPresentationMeta findByPrimaryKey(int publicationId, int componentId, int templateId) throws StorageException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM COMPONENT_PRESENTATION_META"
                     + " WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND COMPONENT_ID = ? AND TEMPLATE_ID = ?")) {
            statement.setInt(1, namespaceId);
            statement.setInt(2, publicationId);
            statement.setInt(3, componentId);
            statement.setInt(4, templateId);
            return statement.executeQuery().next() ? new ComponentPresentationMeta(componentId, templateId) : null;
        } catch (SQLException e) {
            throw new StorageException("Could not read component presentation " + componentId + "/" + templateId
                    + " of publication " + publicationId, e);
        }
    }

    /**
     * @return the component's published presentations, by template id
     */
    public List<ComponentPresentationMeta> findByComponent(int publicationId, int componentId) throws StorageException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT TEMPLATE_ID FROM COMPONENT_PRESENTATION_META"
                     + " WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND COMPONENT_ID = ? ORDER BY TEMPLATE_ID")) {
            statement.setInt(1, namespaceId);
            statement.setInt(2, publicationId);
            statement.setInt(3, componentId);
            ResultSet result = statement.executeQuery();
            List<ComponentPresentationMeta> presentations = new ArrayList<>();
            while (result.next()) {
                presentations.add(new ComponentPresentationMeta(componentId, result.getInt(1)));
            }
            return presentations;
        } catch (SQLException e) {
            throw new StorageException("Could not read component presentations of component " + componentId
                    + " of publication " + publicationId, e);
        }
    }
}
