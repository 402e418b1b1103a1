/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): reads an XML
 * configuration file from the context class loader and validates it with the JDK's XML schema
 * validator.
 */
package com.sdl.delivery.configuration.xml;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;

import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

public class XMLConfigurationReaderImpl implements XMLConfigurationReader {

    @Override
    public Configuration readConfiguration(String fileName, String schemaName) throws ConfigurationException {
        URL file = getResource(fileName);
        try {
            Document document = parse(file);
            if (schemaName != null) {
                SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                        .newSchema(getResource(schemaName)).newValidator().validate(new DOMSource(document));
            }
            return new Configuration(document.getDocumentElement());
        } catch (Exception e) {
            throw new ConfigurationException("Could not read configuration file " + fileName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Parses the XML document at the given URL.
     */
    public static Document parse(URL url) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(url.toString());
    }

    /**
     * Finds a file on the classpath of the calling thread.
     */
    public static URL getResource(String name) throws ConfigurationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader != null ? loader : XMLConfigurationReaderImpl.class.getClassLoader()).getResource(name);
        if (url == null) {
            throw new ConfigurationException("Configuration file " + name + " not found on the classpath");
        }
        return url;
    }
}
