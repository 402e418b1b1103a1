/*
 * Stand-in for the maker's discovery client: the capability's configuration from discovery,
 * completed by the local XML configuration for every top-level part that discovery lacks.
 */
package com.sdl.web.discovery.delivery.configuration;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HybridResourceDescriptor {

    private final ODataResourceDescriptor oDataDescriptor;
    private final XMLResourceDescriptor xmlDescriptor;

    public HybridResourceDescriptor(ODataResourceDescriptor oDataDescriptor, XMLResourceDescriptor xmlDescriptor) {
        this.oDataDescriptor = oDataDescriptor;
        this.xmlDescriptor = xmlDescriptor;
    }

    public String getName() {
        return oDataDescriptor.getCapabilityName();
    }

    public Configuration readConfiguration() throws ConfigurationException {
        Element discovered = oDataDescriptor.readConfiguration().getElement();
        Element local = xmlDescriptor.readConfiguration().getElement();
        for (Node part = local.getFirstChild(); part != null; part = part.getNextSibling()) {
            if (part instanceof Element && discovered.getElementsByTagName(part.getNodeName()).getLength() == 0) {
                discovered.appendChild(discovered.getOwnerDocument().importNode(part, true));
            }
        }
        return new Configuration(discovered);
    }
}
