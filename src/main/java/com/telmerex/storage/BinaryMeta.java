package com.telmerex.storage;

import java.io.Serializable;

/**
 * Metadata of a published binary.
 */
public class BinaryMeta implements Serializable {

    private final String binaryType;

    public BinaryMeta(String binaryType) {
        this.binaryType = binaryType;
    }

    /**
     * @return the MIME type of the binary
     */
    public String getBinaryType() {
        return binaryType;
    }
}
