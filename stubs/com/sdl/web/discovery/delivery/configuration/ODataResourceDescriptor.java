/*
 * Stand-in for the maker's discovery client. The discovery service is a server that can't be had
 * here: the storage configuration names its address (Discovery/@ServiceUri), and the capability's
 * configuration is read from that URL as XML whose root is "<capability>Capability".
 */
package com.sdl.web.discovery.delivery.configuration;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.xml.XMLConfigurationReaderImpl;

import java.net.URL;

import org.w3c.dom.Element;

public class ODataResourceDescriptor {

    private final String storageConfigFileName;
    private final String capabilityName;

    public ODataResourceDescriptor(String storageConfigFileName, String capabilityName) {
        this.storageConfigFileName = storageConfigFileName;
        this.capabilityName = capabilityName;
    }

    public String getCapabilityName() {
        return capabilityName;
    }

    public Configuration readConfiguration() throws ConfigurationException {
        String serviceUri = new XMLConfigurationReaderImpl().readConfiguration(storageConfigFileName, null)
                .getConfiguration("Discovery").getValue("ServiceUri").asString();
        Element capability;
        try {
            capability = XMLConfigurationReaderImpl.parse(new URL(serviceUri)).getDocumentElement();
        } catch (Exception e) {
            throw new ConfigurationException("Could not read the " + capabilityName + " capability from " + serviceUri, e);
        }
        if (!capability.getTagName().equals(capabilityName + "Capability")) {
            throw new ConfigurationException(serviceUri + " does not hold the " + capabilityName + " capability");
        }
        return new Configuration(capability);
    }
}
