/*
 * Checks which component presentations, pairs of a component and a template, are published in one
 * namespace and publication by querying COMPONENT_PRESENTATION_META through BaseDAO.query. BaseDAO
 * binds the namespace id as the first parameter, so the arguments passed here fill the later
 * placeholders in order.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.ComponentPresentationMeta;

import java.util.List;

/**
 * Reads which component presentations are published.
 */
public class ComponentPresentationMetaDAO extends BaseDAO {

    public ComponentPresentationMetaDAO(int namespaceId, String bindingName, String url, String user, String password) {
        super(namespaceId, bindingName, url, user, password);
    }

    /**
     * @return the component presentation, or null when it is not published
     */
    public ComponentPresentationMeta findByPrimaryKey(int publicationId, int componentId, int templateId) throws StorageException {
        // Only TEMPLATE_ID is selected because the component id is already known. For example, (5,
        // 12, 64) returns a presentation for component 12 with template 64 if that row exists;
        // otherwise first returns null.
        return first(query("SELECT TEMPLATE_ID FROM COMPONENT_PRESENTATION_META"
                        + " WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND COMPONENT_ID = ? AND TEMPLATE_ID = ?",
                row -> new ComponentPresentationMeta(componentId, row.getInt(1)), publicationId, componentId, templateId));
    }

    /**
     * @return the component's published presentations, by template id
     */
    public List<ComponentPresentationMeta> findByComponent(int publicationId, int componentId) throws StorageException {
        // Returns an empty list, not null, when nothing is published, with the lowest template id
        // first.
        return query("SELECT TEMPLATE_ID FROM COMPONENT_PRESENTATION_META"
                        + " WHERE NAMESPACE_ID = ? AND PUBLICATION_ID = ? AND COMPONENT_ID = ? ORDER BY TEMPLATE_ID",
                row -> new ComponentPresentationMeta(componentId, row.getInt(1)), publicationId, componentId);
    }
}
