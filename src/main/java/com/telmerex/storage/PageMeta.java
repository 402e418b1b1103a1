/*
 * Immutable holder of one page's URL, as ItemDAO reads it from PAGE_META.
 */
package com.telmerex.storage;

import java.io.Serializable;

/**
 * Metadata of a published page.
 */
public class PageMeta implements Serializable {

    private final String url;

    public PageMeta(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
