/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): one
 * configuration value, converted on request.
 */
package com.sdl.delivery.configuration;

import java.math.BigInteger;

public class Value {

    private final String value;

    public Value(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public boolean asBoolean() {
        return Boolean.parseBoolean(value.trim());
    }

    public BigInteger asBigInteger() throws ConfigurationException {
        try {
            return new BigInteger(value.trim());
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Not a number: " + value, e);
        }
    }
}
