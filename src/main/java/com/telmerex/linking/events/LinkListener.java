package com.telmerex.linking.events;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;

/**
 * A listener for linking events, set up from the delivery configuration.
 */
public interface LinkListener {
    /**
     * Implementations signal unusable settings by throwing ConfigurationException.
     */
    void configure(Configuration configuration)
            throws ConfigurationException;
}
