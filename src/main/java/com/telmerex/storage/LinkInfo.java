/*
 * Immutable row of the component-placement query: the page a component sits on, that page's URL,
 * the template used with its priority, and the component's position on the page.
 */
package com.telmerex.storage;

import java.io.Serializable;

/**
 * One placement of a component on a published page.
 */
public class LinkInfo implements Serializable {

    private final int pageId;
    private final String url;
    private final int templateId;
    private final int templatePriority;
    private final int componentPosition;

    public LinkInfo(int pageId, String url, int templateId, int templatePriority, int componentPosition) {
        this.pageId = pageId;
        this.url = url;
        this.templateId = templateId;
        this.templatePriority = templatePriority;
        this.componentPosition = componentPosition;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * @return the URL of the page
     */
    public String getUrl() {
        // LinkInfoDAO fills this from PAGE_META through its join, so it is the page's URL and is
        // the same for every placement on that page.
        return url;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getTemplatePriority() {
        return templatePriority;
    }

    public int getComponentPosition() {
        // LinkInfoDAO sorts by this within each page.
        return componentPosition;
    }
}
