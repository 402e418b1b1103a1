/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): reads an XML
 * configuration file.
 */
package com.sdl.delivery.configuration.xml;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;

public interface XMLConfigurationReader {

    /**
     * Reads fileName from the classpath and validates it against schemaName (also from the
     * classpath) when that is not null.
     */
    Configuration readConfiguration(String fileName, String schemaName) throws ConfigurationException;
}
