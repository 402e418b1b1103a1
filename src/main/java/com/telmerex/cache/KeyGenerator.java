package com.telmerex.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds cache keys.
 */
public class KeyGenerator {

    /**
     * @return a key that equals any other key made of equal parts; parts may be null
     */
    public static Serializable createKey(Object... parts) {
        return new ArrayList<>(Arrays.asList(parts));
    }
}
