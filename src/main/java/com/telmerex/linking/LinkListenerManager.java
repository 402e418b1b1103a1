/*
 * Declares one contract for hearing about four kinds of link requests (component, dynamic
 * component, binary and page), each given the request's inputs and a Link, plus a configure step
 * that can fail.
 */
package com.telmerex.linking;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;

/**
 * Manages a list of listeners to the linking capability.
 *
 */
public interface LinkListenerManager {

    /**
     * Implementations signal bad settings by throwing ConfigurationException.
     */
    void configure(Configuration configuration) throws ConfigurationException;

    /**
     * Only this callback takes its anchor as a boolean; the binary and page callbacks take it as a
     * String.
     */
    void componentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String linkAttr, String linkText, boolean textOnFail, boolean anchor, Link returnLink);

    void dynamicComponentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String attributes, String text, boolean textOnFail, String parameters, Link link);

    /**
     * Unlike the component and page callbacks, this one gets no page ID.
     */
    void binaryLinkNotification(int publicationId, int componentId, String anchor, String text, String attributes, boolean textOnFail, String type, boolean isComponent, Link link);

    void pageLinkNotification(int publicationId, int pageId, String anchor, String attributes, String text, boolean textOnFail, String parameters, Link link);
}
