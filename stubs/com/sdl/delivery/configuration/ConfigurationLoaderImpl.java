/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a local XML
 * file loads as an XMLConfigurationResource, a discovery configuration as a
 * TelmerexConfigurationResource.
 */
package com.sdl.delivery.configuration;

import com.sdl.delivery.configuration.xml.XMLConfigurationResource;
import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.TelmerexConfigurationResource;

public class ConfigurationLoaderImpl implements ConfigurationLoader {

    @Override
    public ConfigurationResource load(XMLResourceDescriptor descriptor) throws ConfigurationException {
        return new XMLConfigurationResource(descriptor.getFileName(), descriptor.readConfiguration());
    }

    @Override
    public ConfigurationResource load(HybridResourceDescriptor descriptor) throws ConfigurationException {
        return new TelmerexConfigurationResource(descriptor.getName(), descriptor.readConfiguration());
    }
}
