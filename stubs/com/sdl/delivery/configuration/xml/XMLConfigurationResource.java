/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a
 * configuration loaded from a local XML file.
 */
package com.sdl.delivery.configuration.xml;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationResource;

public class XMLConfigurationResource extends ConfigurationResource {

    public XMLConfigurationResource(String name, Configuration configuration) {
        super(name, configuration);
    }
}
