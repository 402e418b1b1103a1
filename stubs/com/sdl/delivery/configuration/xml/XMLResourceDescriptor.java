/*
 * Stand-in for the maker's configuration framework (com.sdl.delivery.configuration): a local XML
 * file, validated against its schema and then transformed by a stylesheet, all from the classpath.
 */
package com.sdl.delivery.configuration.xml;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class XMLResourceDescriptor {

    private final String fileName;
    private final String schemaName;
    private final String stylesheetName;

    public XMLResourceDescriptor(String fileName, String schemaName, String stylesheetName) {
        this.fileName = fileName;
        this.schemaName = schemaName;
        this.stylesheetName = stylesheetName;
    }

    public String getFileName() {
        return fileName;
    }

    public Configuration readConfiguration() throws ConfigurationException {
        Configuration raw = new XMLConfigurationReaderImpl().readConfiguration(fileName, schemaName);
        try {
            DOMResult result = new DOMResult();
            TransformerFactory.newInstance()
                    .newTransformer(new StreamSource(XMLConfigurationReaderImpl.getResource(stylesheetName).toString()))
                    .transform(new DOMSource(raw.getElement().getOwnerDocument()), result);
            return new Configuration(((Document) result.getNode()).getDocumentElement());
        } catch (Exception e) {
            throw new ConfigurationException("Could not transform " + fileName + " with " + stylesheetName, e);
        }
    }
}
