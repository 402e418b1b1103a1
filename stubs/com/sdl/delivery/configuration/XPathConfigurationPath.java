/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): an XPath
 * expression, absolute or relative to the configuration it is applied to.
 */
package com.sdl.delivery.configuration;

public class XPathConfigurationPath {

    private final String path;

    public XPathConfigurationPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
