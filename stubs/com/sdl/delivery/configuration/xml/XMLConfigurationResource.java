/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a
 * configuration loaded from a local XML file.
 */
package com.sdl.delivery.configuration.xml;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationResource;

public class XMLConfigurationResource implements ConfigurationResource {

    private final String name;
    private final Configuration configuration;

    public XMLConfigurationResource(String name, Configuration configuration) {
        this.name = name;
        this.configuration = configuration;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return name;
    }
}
