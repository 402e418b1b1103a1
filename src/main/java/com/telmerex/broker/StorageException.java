package com.telmerex.broker;

/**
 * Thrown when the broker storage can not be read or is not configured.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
