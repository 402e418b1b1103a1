/*
 * Stand-in for the maker's discovery client: a configuration that came from the discovery
 * service, named after its capability.
 */
package com.sdl.web.discovery.delivery.configuration;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationResource;

public class TelmerexConfigurationResource implements ConfigurationResource {

    private final String name;
    private final Configuration configuration;

    public TelmerexConfigurationResource(String name, Configuration configuration) {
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
