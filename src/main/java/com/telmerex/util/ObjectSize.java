package com.telmerex.util;

/**
 * Estimates of the memory that objects take.
 */
public class ObjectSize {

    private static final int STRING_OVERHEAD = 40;

    /**
     * @return 0 for null, else a fixed overhead plus 2 bytes a char
     */
    public static int sizeofString(String s) {
        return s == null ? 0 : STRING_OVERHEAD + 2 * s.length();
    }
}
