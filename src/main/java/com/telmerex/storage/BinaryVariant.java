package com.telmerex.storage;

import java.io.Serializable;

/**
 * One published variant of a binary.
 */
public class BinaryVariant implements Serializable {

    private final String url;
    private final boolean component;

    public BinaryVariant(String url, boolean component) {
        this.url = url;
        this.component = component;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return true if the binary is a component
     */
    public boolean isComponent() {
        return component;
    }
}
