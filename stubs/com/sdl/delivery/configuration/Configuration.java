/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a node of an
 * XML configuration. Paths are XPath expressions; a path that starts with "/" is taken from the
 * document root. A value is the attribute of that name or else the text of the child element.
 */
package com.sdl.delivery.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Wraps a DOM element and runs XPath queries against it: getConfigurations builds a new XPath for
 * each call and drops matches that are not elements, while getConfiguration and getValue take the
 * first match, and getConfiguration throws when there is none.
 */
public class Configuration {

    private final Element element;

    public Configuration(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    public Configuration getConfiguration(XPathConfigurationPath path) throws ConfigurationException {
        return getConfiguration(path.getPath());
    }

    public Configuration getConfiguration(String path) throws ConfigurationException {
        List<Configuration> configurations = getConfigurations(path);
        if (configurations.isEmpty()) {
            throw new ConfigurationException("No configuration found at " + path + " in " + element.getTagName());
        }
        return configurations.get(0);
    }

    public List<Configuration> getConfigurations(String path) throws ConfigurationException {
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(path, element, XPathConstants.NODESET);
            List<Configuration> configurations = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    configurations.add(new Configuration((Element) nodes.item(i)));
                }
            }
            return configurations;
        } catch (XPathExpressionException e) {
            throw new ConfigurationException("Invalid configuration path " + path, e);
        }
    }

    public Value getValue(String name) throws ConfigurationException {
        if (element.hasAttribute(name)) {
            return new Value(element.getAttribute(name));
        }
        List<Configuration> children = getConfigurations(name);
        return children.isEmpty() ? null : new Value(children.get(0).element.getTextContent());
    }

    public boolean hasValue(String name) throws ConfigurationException {
        return getValue(name) != null;
    }
}
