package com.telmerex.services;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;

/**
 * Base for a service that is set up from a configuration.
 */
public abstract class ConfigurableBaseService {

    private Configuration serviceConfiguration;

    /**
     * @param configureOnCreation true to load and apply the configuration now; a service that
     *                            configures itself passes false.
     */
    protected ConfigurableBaseService(boolean configureOnCreation) throws ConfigurationException {
        if (configureOnCreation) {
            configure(loadConfiguration());
        }
    }

    protected abstract Configuration loadConfiguration() throws ConfigurationException;

    public abstract void configure(Configuration configuration) throws ConfigurationException;

    public Configuration getServiceConfiguration() {
        return serviceConfiguration;
    }

    public void setServiceConfiguration(Configuration serviceConfiguration) {
        this.serviceConfiguration = serviceConfiguration;
    }
}
