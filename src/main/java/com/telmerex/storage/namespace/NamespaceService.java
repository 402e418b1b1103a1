package com.telmerex.storage.namespace;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.telmerex.broker.StorageException;
import com.telmerex.storage.StorageManagerFactory;

/**
 * Resolves namespace prefixes and ids from the Namespaces element of the storage configuration.
 */
public class NamespaceService {

    /**
     * @return the prefix of the default namespace (Namespaces@Default)
     */
    public String getBaseNamespacePrefixFromConfiguration() throws StorageException {
        try {
            return StorageManagerFactory.getConfiguration().getConfiguration("Namespaces").getValue("Default").asString();
        } catch (ConfigurationException e) {
            throw new StorageException("Could not read the default namespace", e);
        }
    }

    /**
     * @return the id of the default namespace
     */
    public Integer getBaseNamespaceIdFromConfiguration() throws StorageException {
        return getBaseNamespaceIdByPrefix(getBaseNamespacePrefixFromConfiguration());
    }

    /**
     * @return the id of the namespace with this prefix
     * @throws StorageException when the prefix is not configured
     */
    public Integer getBaseNamespaceIdByPrefix(String prefix) throws StorageException {
        try {
            for (Configuration namespace : StorageManagerFactory.getConfiguration().getConfigurations("Namespaces/Namespace")) {
                if (namespace.getValue("Prefix").asString().equals(prefix)) {
                    return namespace.getValue("Id").asBigInteger().intValue();
                }
            }
        } catch (ConfigurationException e) {
            throw new StorageException("Could not read the namespaces", e);
        }
        throw new StorageException("Unknown namespace prefix: " + prefix);
    }

    /**
     * Items of every type live in their base namespace, so this returns the base namespace id.
     *
     * @throws StorageException when the base namespace id is null
     */
    public Integer getInternalNamespaceIdByItemType(Integer baseNamespaceId, int itemType) throws StorageException {
        if (baseNamespaceId == null) {
            throw new StorageException("Unknown base namespace for item type " + itemType);
        }
        return baseNamespaceId;
    }
}
