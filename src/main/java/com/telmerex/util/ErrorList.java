package com.telmerex.util;

/**
 * Keeps the last error reported by a link object.
 */
public class ErrorList {

    private String lastError;

    public void setError(String message) {
        lastError = message;
    }

    public void setError(String message, Throwable t) {
        lastError = message;
    }

    public void resetLastError() {
        lastError = null;
    }

    /**
     * @return the last error message, or null when there is none
     */
    public String getLastError() {
        return lastError;
    }
}
