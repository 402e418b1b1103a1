package com.telmerex.storage;

/**
 * The kinds of broker data that StorageManagerFactory hands out DAOs for.
 */
public enum StorageTypeMapping {
    LINK_INFO,
    PAGE_META,
    COMPONENT_PRESENTATION_META,
    BINARY_META,
    BINARY_VARIANT
}
