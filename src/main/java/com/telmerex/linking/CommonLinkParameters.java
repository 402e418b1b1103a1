/*
 * Holds the values shared by one link request: the source page and target component IDs, fixed
 * when the object is built, plus tag attributes, link text and the show-text-on-fail flag, which
 * callers in this package set afterwards. equals and hashCode both use all five fields, so two
 * objects holding the same values compare equal and hash alike.
 */
package com.telmerex.linking;

import java.util.Objects;

public class CommonLinkParameters {
    private int sourcePageId;
    private int targetComponentId;
    private String linkTagAttributes;
    private String linkText;
    private boolean showTextOnFail;

    /**
     * Package-private; linkTagAttributes and linkText start as null and showTextOnFail as false
     * until their setters run.
     */
    CommonLinkParameters(int sourcePageId, int targetComponentId) {
        this.sourcePageId = sourcePageId;
        this.targetComponentId = targetComponentId;
    }

    String getLinkTagAttributes() {
        return linkTagAttributes;
    }

    void setLinkTagAttributes(String linkTagAttributes) {
        this.linkTagAttributes = linkTagAttributes;
    }

    String getLinkText() {
        return linkText;
    }

    void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    boolean isShowTextOnFail() {
        return showTextOnFail;
    }

    void setShowTextOnFail(boolean showTextOnFail) {
        this.showTextOnFail = showTextOnFail;
    }

    int getSourcePageId() {
        return sourcePageId;
    }

    public int getTargetComponentId() {
        return targetComponentId;
    }

    @Override
    public String toString() {
        return "CommonLinkParameters{" +
                "sourcePageId=" + sourcePageId +
                ", targetComponentId=" + targetComponentId +
                ", linkTagAttributes='" + linkTagAttributes + '\'' +
                ", linkText='" + linkText + '\'' +
                ", showTextOnFail=" + showTextOnFail +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class rather than instanceof, so a subclass instance never
        // equals a plain one.
        if (o == null || getClass() != o.getClass()) return false;
        CommonLinkParameters that = (CommonLinkParameters) o;
        return sourcePageId == that.sourcePageId &&
                targetComponentId == that.targetComponentId &&
                showTextOnFail == that.showTextOnFail &&
                Objects.equals(linkTagAttributes, that.linkTagAttributes) &&
                Objects.equals(linkText, that.linkText);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects get equal hashes; calling a setter
        // after the object is put in a hash-based collection changes its hash.
        return Objects.hash(sourcePageId, targetComponentId, linkTagAttributes, linkText, showTextOnFail);
    }
}
