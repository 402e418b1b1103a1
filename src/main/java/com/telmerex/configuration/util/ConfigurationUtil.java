package com.telmerex.configuration.util;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.Value;

import java.util.List;

/**
 * Reads the Web capability configuration: web applications, their base URLs and publications.
 */
public final class ConfigurationUtil {

    public static final String WEB_APP_PATH = "/WebCapability/WebApplications";
    public static final String PUBLICATION_REL_PATH = "Publications/Publication";
    public static final String EXTENSION_PROPERTIES = "ExtensionProperties/ExtensionProperty";

    private static final String DEFAULT_PROTOCOL = "http";

    private ConfigurationUtil() {
    }

    /**
     * @return the entries under the element at the given path; empty when there is none.
     */
    public static List<Configuration> getConfigurations(Configuration configuration, String path) throws ConfigurationException {
        return configuration.getConfigurations(path + "/*");
    }

    public static String getValueAsString(Configuration configuration, String name, String defaultValue) throws ConfigurationException {
        Value value = configuration.getValue(name);
        return value != null ? value.asString() : defaultValue;
    }

    public static boolean getValueAsBoolean(Configuration configuration, String name, boolean defaultValue) throws ConfigurationException {
        Value value = configuration.getValue(name);
        return value != null ? value.asBoolean() : defaultValue;
    }

    /**
     * @return the protocol of the base URLs, http when none is set.
     */
    public static String getBaseUrlProtocol(Configuration baseUrls) throws ConfigurationException {
        return getValueAsString(baseUrls, "Protocol", DEFAULT_PROTOCOL);
    }

    /**
     * @return the port of the base URLs for the protocol, 0 when none is set; file URLs have none.
     */
    public static int getBaseUrlPort(Configuration baseUrls, String protocol) throws ConfigurationException {
        Value port = baseUrls.getValue("Port");
        return port == null || "file".equalsIgnoreCase(protocol) ? 0 : port.asBigInteger().intValue();
    }

    public static boolean isPortSet(int port) {
        return port > 0;
    }
}
