package com.telmerex.linking.events;

import com.telmerex.linking.Link;

/**
 * Notified of every component link and dynamic component link request, resolved or not.
 */
public interface ComponentLinkListener extends LinkListener {

    void componentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String linkAttr, String linkText, boolean textOnFail, boolean anchor, Link returnLink);

    void dynamicComponentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String attributes, String text, boolean textOnFail, String parameters, Link link);
}
