/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a loaded
 * configuration and the name it was loaded under.
 */
package com.sdl.delivery.configuration;

public abstract class ConfigurationResource {

    private final String name;
    private final Configuration configuration;

    protected ConfigurationResource(String name, Configuration configuration) {
        this.name = name;
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return name;
    }
}
