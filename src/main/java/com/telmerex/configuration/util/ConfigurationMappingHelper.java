package com.telmerex.configuration.util;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.Value;

import java.util.List;

/**
 * Reads the mapping of publications to a web application.
 */
public final class ConfigurationMappingHelper {

    private ConfigurationMappingHelper() {
    }

    /**
     * @return the web application's context path, or null when it has none.
     */
    public static Value getContextPathValue(Configuration webApp) throws ConfigurationException {
        return webApp.getValue("ContextPath");
    }

    /**
     * @return the publications mapped to the web application that have an id.
     */
    public static List<Configuration> getPublicationMappings(Configuration webApp) throws ConfigurationException {
        return webApp.getConfigurations(ConfigurationUtil.PUBLICATION_REL_PATH + "[@id]");
    }
}
