/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): loads a
 * configuration from the source a descriptor names.
 */
package com.sdl.delivery.configuration;

import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;

public interface ConfigurationLoader {

    ConfigurationResource load(XMLResourceDescriptor descriptor) throws ConfigurationException;

    ConfigurationResource load(HybridResourceDescriptor descriptor) throws ConfigurationException;
}
