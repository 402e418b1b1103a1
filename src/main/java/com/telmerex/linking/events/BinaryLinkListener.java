package com.telmerex.linking.events;

import com.telmerex.linking.Link;

/**
 * Notified of every binary link request, resolved or not.
 */
public interface BinaryLinkListener extends LinkListener {

    void binaryLinkNotification(int publicationId, int componentId, String anchor, String text, String attributes, boolean textOnFail, String type, boolean isComponent, Link link);
}
