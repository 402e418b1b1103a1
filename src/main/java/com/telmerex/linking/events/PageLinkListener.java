package com.telmerex.linking.events;

import com.telmerex.linking.Link;

/**
 * Notified of every page link request, resolved or not.
 */
public interface PageLinkListener extends LinkListener {

    void pageLinkNotification(int publicationId, int pageId, String anchor, String attributes, String text, boolean textOnFail, String parameters, Link link);
}
