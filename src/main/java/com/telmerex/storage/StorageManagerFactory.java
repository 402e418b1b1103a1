package com.telmerex.storage;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.xml.XMLConfigurationReaderImpl;
import com.telmerex.broker.StorageException;
import com.telmerex.storage.dao.BaseDAO;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.LinkInfoDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the storage configuration and hands out the JDBC DAOs of the broker database.
 */
public class StorageManagerFactory {

    private static final Logger LOG = LoggerFactory.getLogger(StorageManagerFactory.class);

    private static final String STORAGE_CONFIG_FILE_NAME = "cd_storage_conf.xml";

    private static Configuration configuration;

    /**
     * @return the root of cd_storage_conf.xml, read from the classpath on the first call
     */
    public static synchronized Configuration getConfiguration() throws StorageException {
        if (configuration == null) {
            try {
                configuration = new XMLConfigurationReaderImpl().readConfiguration(STORAGE_CONFIG_FILE_NAME, null);
                LOG.debug("Read storage configuration {}", STORAGE_CONFIG_FILE_NAME);
            } catch (ConfigurationException e) {
                throw new StorageException("Could not read " + STORAGE_CONFIG_FILE_NAME, e);
            }
        }
        return configuration;
    }

    /**
     * Returns the DAO for the given type, over the database named in the Storage element.
     *
     * @param namespaceId   the base namespace id; null means the namespace is unknown
     * @param publicationId the publication id
     * @param type          the kind of data
     */
    public static BaseDAO getDAO(Integer namespaceId, int publicationId, StorageTypeMapping type) throws StorageException {
        if (namespaceId == null) {
            throw new StorageException("Unknown namespace for publication " + publicationId);
        }
        String url;
        String user;
        String password;
        try {
            Configuration storage = getConfiguration().getConfiguration("Storage");
            url = storage.getValue("Url").asString();
            user = storage.getValue("User").asString();
            password = storage.getValue("Password").asString();
        } catch (ConfigurationException e) {
            throw new StorageException("Could not read the Storage configuration", e);
        }
        String name = type.name();
        return switch (type) {
            case LINK_INFO -> new LinkInfoDAO(namespaceId, name, url, user, password);
            case PAGE_META, BINARY_META -> new ItemDAO(namespaceId, name, url, user, password);
            case COMPONENT_PRESENTATION_META -> new ComponentPresentationMetaDAO(namespaceId, name, url, user, password);
            case BINARY_VARIANT -> new BinaryVariantDAO(namespaceId, name, url, user, password);
        };
    }
}
