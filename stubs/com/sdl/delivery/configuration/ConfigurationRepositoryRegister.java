/*
 * Stand-in for the maker's configuration repository, which tells registered observers when a
 * configuration changes. No repository pushes changes here; observers are only kept.
 */
package com.sdl.delivery.configuration;

import java.util.Observable;
import java.util.Observer;

public final class ConfigurationRepositoryRegister {

    private static final Observable REPOSITORY = new Observable();

    private ConfigurationRepositoryRegister() {
    }

    public static void register(Observer observer) {
        REPOSITORY.addObserver(observer);
    }
}
