/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a loaded
 * configuration and the name it was loaded under.
 */
package com.sdl.delivery.configuration;

public interface ConfigurationResource {

    Configuration getConfiguration();

    String getName();
}
