/*
 * Holds the result of one component link lookup, built by calling back into ComponentLink in a
 * fixed order: fetch all link infos for the component, keep the highest-priority ones, resolve the
 * source page URL, then pick the best match. ComponentLink.getLink caches this holder and reads
 * only getLinkTo.
 */
package com.telmerex.linking;

import com.telmerex.storage.LinkInfo;

import java.util.List;

public class ComponentLinkCacheHolder {
    private List<LinkInfo> linkInfo;
    private List<LinkInfo> filteredLinkInfo;	
    private LinkInfo linkTo;
    private String sourcePageURL;
    
    ComponentLinkCacheHolder(){
    }
    
	/**
	 * The source page URL is searched in the unfiltered linkInfo, so it is still found when that
	 * page's template was excluded or had zero priority.
	 */
	ComponentLinkCacheHolder(ComponentLink componentLink,  int publicationId, int targetComponentId, int excludeComponentTemplateId, int sourcePageId) {
		 	linkInfo = componentLink.getLinkInfo(publicationId, targetComponentId);
			// get the highest priority for the best candidate possible for the final linking
			filteredLinkInfo = componentLink.filterHighestPriorityLinkInfo(linkInfo, excludeComponentTemplateId);
			// get the URL associated with the source page for which a link will be created
			sourcePageURL = componentLink.getSourcePageURL(sourcePageId, linkInfo);
			// findBestMatch calls equalsIgnoreCase on this value, so null must become "".
			if (sourcePageURL == null) {
				sourcePageURL = "";
			}
			// Null when no filtered entry remains; getLink then builds an empty link.
			linkTo = componentLink.findBestMatch(filteredLinkInfo, sourcePageId, sourcePageURL);
	}

	public List<LinkInfo> getLinkInfo() {
		return linkInfo;
	}
	public void setLinkInfo(List<LinkInfo> linkInfo) {
		this.linkInfo = linkInfo;
	}
	public List<LinkInfo> getFilteredLinkInfo() {
		return filteredLinkInfo;
	}
	public void setFilteredLinkInfo(List<LinkInfo> filteredLinkInfo) {
		this.filteredLinkInfo = filteredLinkInfo;
	}
	public LinkInfo getLinkTo() {
		return linkTo;
	}
	public void setLinkTo(LinkInfo linkTo) {
		this.linkTo = linkTo;
	}
	public String getSourcePageURL() {
		return sourcePageURL;
	}
	public void setSourcePageURL(String sourcePageURL) {
		this.sourcePageURL = sourcePageURL;
	}
}
