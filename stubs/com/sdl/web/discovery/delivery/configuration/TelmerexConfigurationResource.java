/*
 * Stand-in for the maker's discovery client: a configuration that came from the discovery
 * service, named after its capability.
 */
package com.sdl.web.discovery.delivery.configuration;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationResource;

public class TelmerexConfigurationResource extends ConfigurationResource {

    public TelmerexConfigurationResource(String name, Configuration configuration) {
        super(name, configuration);
    }
}
