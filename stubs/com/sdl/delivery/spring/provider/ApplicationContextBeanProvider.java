/*
 * Stand-in for the maker's Spring bean provider (com.sdl.delivery.spring.provider): no Spring
 * application context runs here, so every lookup hands back the default bean.
 */
package com.sdl.delivery.spring.provider;

public class ApplicationContextBeanProvider {

    public static <T> T getBean(Class<T> type, T defaultBean) {
        return defaultBean;
    }
}
