package com.telmerex.util;

/**
 * An object that can estimate its own memory size.
 */
public interface ObjectSizeProvider {

    /**
     * @return the estimated size in bytes
     */
    int getObjectSize();
}
