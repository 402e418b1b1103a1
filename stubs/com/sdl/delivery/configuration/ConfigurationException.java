/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration), which is not
 * served by any public registry: the checked exception of that framework.
 */
package com.sdl.delivery.configuration;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
