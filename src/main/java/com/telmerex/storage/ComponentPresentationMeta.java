package com.telmerex.storage;

import java.io.Serializable;

/**
 * A published component presentation: a component with a template.
 */
public class ComponentPresentationMeta implements Serializable {

    private final int componentId;
    private final int templateId;

    public ComponentPresentationMeta(int componentId, int templateId) {
        this.componentId = componentId;
        this.templateId = templateId;
    }
}
