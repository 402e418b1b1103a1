package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.LinkInfo;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.LinkInfoDAO;
import com.telmerex.util.CMURI;
import com.telmerex.util.TCMURI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves links to component presentations. Lookups are kept in a
 * {@link ComponentLinkCacheHolder}, which is cached when the object cache is enabled.
 */
public class ComponentLink extends AbstractLink {
	private static final Logger LOG = LoggerFactory.getLogger(ComponentLink.class);

	private LinkInfoDAO linkInfoDAO = null;
	private ItemDAO itemDAO = null;
	
	private Cache componentLinkCache = null;
	private boolean cacheEnabled = false;

	private static final String DELIMITER = "/";
	private static final int SUBDIR_SCORE = 1;
	private static final int HIGHER_DIR_SCORE = 100;

	private AtomicInteger hitCache = new AtomicInteger();
	private AtomicInteger missCache = new AtomicInteger();
	private AtomicInteger putInCache = new AtomicInteger();

	/**
	 * Constructor for ComponentLinking :
	 * 
	 * @param publicationId Id of publication
	 */
	public ComponentLink(int publicationId) {
		super(publicationId);
		init();
	}

	/**
	 * Constructor for ComponentLinking for Websites:
	 * 
	 * @param namespace Namespace name
	 * @param publicationId Id of publication
	 * @param relativeLink Flag if we need to generate relative link or not
	 */
	public ComponentLink(String namespace, int publicationId,
			boolean relativeLink) {
		super(namespace, publicationId, relativeLink);
		init();
	}

	/**
	 * Constructor for ComponentLinking :
	 * 
	 * @param publicationURI URI format of publication, tcm:x-PublicationId-1
	 */
	public ComponentLink(String publicationURI) {
		// The publication id stays 0 if the URI's item type is not 1, and init still runs with
		// that id. If parsing throws, init is skipped and the DAOs and the cache stay unset.
		super(0);
		try {
			TCMURI itemURI = new TCMURI(publicationURI);
			if (itemURI.getItemType() != 1) {
				LOG.error("publicationURI {} has an incorrect item type {}",
						publicationURI, itemURI.getItemType());
			} else {
				setPublicationId(itemURI.getItemId());
			}
			init();
		} catch (Exception ex) {
			LOG.error("Could not create a ComponentLink for {}", publicationURI, ex);
		}
	}

    private void init() {
        // Every failure is logged and swallowed, Errors included, so construction never throws.
        // The DAOs or the cache may then be null.
        try {
        	initDaos();
        	initCache();
        } catch (Throwable e) {
            LOG.error("Error initializing ComponentLink", e);
        }
    }

	/**
	 * Both DAOs are bound to the namespace and publication current at this point. If the first
	 * lookup throws, the second is not attempted.
	 */
	void initDaos() {
		try {
			// obtain DAOs
			linkInfoDAO = (LinkInfoDAO) StorageManagerFactory.getDAO(
						getBaseNamespaceId(), getPublicationId(),
						StorageTypeMapping.LINK_INFO);

			itemDAO = (ItemDAO) StorageManagerFactory.getDAO(
					getBaseNamespaceId(), getPublicationId(),
					StorageTypeMapping.PAGE_META);
		} catch (StorageException e) {
			LOG.error("Cannot initialise DAOs for publication {}", getPublicationId(), e);
		}
	}

	private void initCache(){
		// obtain cache for link infos
		final CacheFactory objectCache = CacheFactory.getInstance();
		// With the object cache disabled, the cache stays null and cacheEnabled stays false.
		if (!objectCache.isEnabled()) {
			return ;
		}
		
		componentLinkCache = objectCache.getCache(ComponentLink.class.getName());
		cacheEnabled = true;
	}

	/**
	 * Convenience method to wrap getLink.
	 * @param pageId the source page ID ({@code > 0}).
	 * @param targetComponentId the target component ID (&gt; 0).
	 * @param expiredTemplateId an expired template ID (&gt; 0).
	 * @param linkTagAttributes the attributes of this link
	 * @param linkText the text for the link (typically the page title for the target page)
	 * @param showTextOnFail whether to show the linkText when returning 
	 *              (a {@code} true value can be useful when text links are clicks in a browser, 
	 *              allowing the user to see the page they will arrive on)
	 * @return result the link as a String
	 * @see Link
	 */
	@SuppressWarnings("unused")
	public String getLinkAsString(int pageId, int targetComponentId,
			int expiredTemplateId, String linkTagAttributes, String linkText,
			boolean showTextOnFail) {
		return getLinkAsString(pageId, targetComponentId, expiredTemplateId, linkTagAttributes, 
				linkText, showTextOnFail, false);		
	}

	/**
	 * Convenience method to wrap getLink.
	 * @param pageId the source page ID ({@code > 0}).
	 * @param targetComponentId the target component ID (&gt; 0).
	 * @param expiredTemplateId an expired template ID (&gt; 0).
	 * @param linkTagAttributes the attributes of this link
	 * @param linkText the text for the link (typically the page title for the target page)
	 * @param showTextOnFail whether to show the linkText when returning 
	 *              (a {@code} true value can be useful when text links are clicks in a browser, 
	 *              allowing the user to see the page they will arrive on)
	 * @param addAnchor whether to add an anchor to component position.
	 * @return result the link as a String
	 * @see Link
	 */
	@SuppressWarnings("unused")
	public String getLinkAsString(int pageId, int targetComponentId,
			int expiredTemplateId, String linkTagAttributes, String linkText,
			boolean showTextOnFail, boolean addAnchor) {

		Link link = getLink(pageId, targetComponentId,
				expiredTemplateId, linkTagAttributes, linkText, showTextOnFail, addAnchor);
		if (link != null) {
			return link.toString();
		} else {
			return "";
		}
	}

	/**
	 * Convenience method to wrap getLink.
	 * @param pageURI the source page URI ({@code > 0}).
	 * @param targetComponentId the target component URI (&gt; 0).
	 * @param expiredTemplateURI an expired template URI (&gt; 0).
	 * @param linkTagAttributes Link attributes
	 * @param linkText the text for the link (typically the page title for the target page)
	 * @param showTextOnFail whether to show the linkText when returning 
	 *              (a {@code} true value can be useful when text links are clicks in a browser, 
	 *              allowing the user to see the page they will arrive on)
	 * @param addAnchor whether to add an anchor to component position.
	 * @return result the link as a String
	 * @see Link
	 */
	@SuppressWarnings("unused")
	public String getLinkAsString(String pageURI, String targetComponentId,
			String expiredTemplateURI, String linkTagAttributes,
			String linkText, boolean showTextOnFail, boolean addAnchor) {
		Link link = getLink(pageURI, targetComponentId, expiredTemplateURI,
				linkTagAttributes, linkText, showTextOnFail, addAnchor);
		if (link != null) {
			return link.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Convenience method to wrap getLink.
	 * @param pageURI the source page URI ({@code > 0}).
	 * @param targetComponentId the target component URI (&gt; 0).
	 * @param expiredTemplateURI an expired template URI (&gt; 0).
	 * @param linkTagAttributes the attributes of this link
	 * @param linkText the text for the link (typically the page title for the target page)
	 * @param showTextOnFail whether to show the linkText when returning 
	 *              (a {@code} true value can be useful when text links are clicks in a browser, 
	 *              allowing the user to see the page they will arrive on)
	 * @return result the link as a String
	 * @see Link
	 */
	@SuppressWarnings("unused")
	public String getLinkAsString(String pageURI, String targetComponentId,
			String expiredTemplateURI, String linkTagAttributes,
			String linkText, boolean showTextOnFail) {
		return getLinkAsString(pageURI, targetComponentId, expiredTemplateURI,
				linkTagAttributes, linkText, showTextOnFail, false);
	}

	/**
	 * Get the URL for the target component,The URL of the target component is
	 * searched for based on the undelete template's priority, with the highest 
	 * priority published component template selected. If there is more than one,
	 * then the URL of the target Component selected is on based on the best match to
	 * the pages folder structure for the source page URI
	 * 
	 * @param sourcePage the source page URI ({@code > 0}).
	 * @param targetComponent the target component URI (&gt; 0).
	 * @param exclTemplate the URI of the template that should be excluded for the 
	 *                      link search 
	 * @param linkTagAttributes Link attributes
	 * @param linkText the text for the link (typically the page title for the target page)
	 * @param showTextOnFail whether to show the linkText when returning 
	 *              (a {@code} true value can be useful when text links are clicks in a browser, 
	 *              allowing the user to see the page they will arrive on)
	 * @param addAnchor whether to add an anchor to component position 
	 * @return result the link 
	 * @see Link
	 */
	@SuppressWarnings("unused")
	public Link getLink(String sourcePage, String targetComponent,
			String exclTemplate, String linkTagAttributes, String linkText,
			boolean showTextOnFail, boolean addAnchor) {
		int sourcePageId = -1;
		int targetComponentId = -1;
		int exclTemplateId = -1;
		try {
			CMURI sp = new CMURI(sourcePage);
			CMURI tc = new CMURI(targetComponent);
			CMURI et = new CMURI(exclTemplate);

			// Each URI must have its expected item type (64 for the page, 16 for the target, 32
			// for the excluded template), or its id becomes -1.
			sourcePageId = sp.getItemType() == 64 ? sp.getItemId() : -1;
			targetComponentId = tc.getItemType() == 16 ? tc.getItemId() : -1;
			exclTemplateId = et.getItemType() == 32 ? et.getItemId() : -1;

			// This is checked after the type test, so a null URI overrides the -1 and becomes 0.
			if (sp.equals(TCMURI.NULL_URI)) {
				sourcePageId = 0;
			}
			if (tc.equals(TCMURI.NULL_URI)) {
				targetComponentId = 0;
			}
			if (et.equals(TCMURI.NULL_URI)) {
				exclTemplateId = 0;
			}

			// A remaining -1 means a wrong item type. No lookup is done, and the raw target string
			// is returned as an unresolved link, the same as on a parse error.
			if (sourcePageId != -1 && targetComponentId != -1 && exclTemplateId != -1) {
				return getLink(sourcePageId, targetComponentId, exclTemplateId,
						linkTagAttributes, linkText, showTextOnFail,
						addAnchor);
			}

		} catch (Exception ex) {
			LOG.error("Cannot parse arguments: {}, {}, {}", sourcePage, targetComponent, exclTemplate, ex);
		}
		return new Link(null, null, null, targetComponent, linkText,
				linkTagAttributes, showTextOnFail);
	}

	/**
	 * Get the URL for the target component, using a default empty template URI, 
	 * and an empty string for link attributes. This is useful in the case where
	 * you just have the component URI and you want to link to whatever it is 
	 * published instance closest to the pages current location is. This method 
	 * searches for the link using the source page URI in CMURI format.
	 * 
	 * @param targetComponentId the target component ID (&gt; 0).
	 * @return result the link 
	 * @see Link
	 */
	public Link getLink(int targetComponentId) {
		// -1 is passed straight through as the source page and excluded template id, and it goes
		// into the cache key as is.
		return getLink(-1, targetComponentId, -1, null, "", false, false);
	}

	/**
	 * Get the URL for the target component, using a default empty template URI, 
	 * and an empty string for link attributes. This is useful in the case where
	 * you just have the component URI and you want to link to whatever it is 
	 * published instance closest to the pages current location is. This method 
	 * searches for the link using the source page URI in CMURI format.
	 * 
	 * @param targetComponentURI the target component URI (&gt; 0).
	 * @return result the link 
	 * @see Link
	 */
	public Link getLink(String targetComponentURI) {
		return getLink("tcm:0-0-0", targetComponentURI, "tcm:0-0-0", null, "", false, false);
	}

	/**
	 * Get the URL for the target component,The URL of the target component is
	 * searched for based on the undelete template's priority, with the highest 
	 * priority published component template selected. If there is more than one,
	 * then the URL of the target Component selected is on based on the best match to
	 * the pages folder structure for the source page URI
	 * 
	 * @param sourcePageId the source page ID ({@code > 0}).
	 * @param targetComponentId the target component Id (&gt; 0).
	 * @param exclTemplateId the Id of the template that should be excluded for the 
	 *                      link search 
	 * @param linkTagAttributes Link attributes
	 * @param linkText the text for the link (typically the page title for the target page)
	 * @param showTextOnFail whether to show the linkText when returning 
	 *              (a {@code} true value can be useful when text links are clicks in a browser, 
	 *              allowing the user to see the page they will arrive on)
	 * @param addAnchor whether to add an anchor to component position 
	 * @return result the link 
	 * @see Link
	 */
	public Link getLink(int sourcePageId, int targetComponentId, int exclTemplateId,
			String linkTagAttributes, String linkText, boolean showTextOnFail, boolean addAnchor) {

		// Cleared first so the error list reflects only this call.
		getErrorList().resetLastError();

		ComponentLinkCacheHolder holder = null;
		Serializable cacheKey = null;
        Integer currentNamespaceId = null;
		if (cacheEnabled) {
            currentNamespaceId = getNamespaceId();
			// The key covers every input that changes the holder: namespace, publication, target,
			// excluded template and source page. Link text, attributes, showTextOnFail and
			// addAnchor are applied after the lookup, so one cached holder serves all their
			// combinations. currentNamespaceId is null when it cannot be resolved.
			cacheKey = KeyGenerator.createKey(currentNamespaceId, getPublicationId(), targetComponentId,
					exclTemplateId, sourcePageId);
			holder = getFromCache(cacheKey);
		}

		// On a miss, or with the cache off, the holder is built from storage on each call.
		if (holder == null){
			holder = createCacheHolder( sourcePageId, targetComponentId, exclTemplateId);
			LOG.debug("start retrieving pathinfo for this page: " + sourcePageId);
		}
		
		CommonLinkParameters parameters = new CommonLinkParameters(sourcePageId, targetComponentId);
		parameters.setShowTextOnFail(showTextOnFail);
		parameters.setLinkText(linkText);
		parameters.setLinkTagAttributes(linkTagAttributes);
		Link returnLink = null;
		// No candidate survived filtering and matching. The result resolves to no page but still
		// carries the text and attributes.
		if (holder.getLinkTo() == null) {
			returnLink = createEmptyLink(parameters, exclTemplateId);
		} else {
			LOG.debug("found a target page, using PageLink to link to page: " + holder.getLinkTo().getPageId());
			// create a PageLink instance to retrieve the relative path
			returnLink = createPageLink(parameters, addAnchor, holder);
		}

		// The holder is put back and its dependencies are registered again on every call, hits
		// included.
		if (cacheEnabled){
			putToCache(cacheKey, holder);
			addDependencies(cacheKey, holder, sourcePageId, targetComponentId, currentNamespaceId);
		}
		
		getLinking().componentLinkNotification(getPublicationId(), sourcePageId, targetComponentId, exclTemplateId,
				linkTagAttributes, linkText, showTextOnFail, addAnchor, returnLink);
		// The caller gets a deep copy made by Java serialization, so changing it does not touch
		// the instance passed to componentLinkNotification. Link must stay Serializable for this.
		return SerializationUtils.clone(returnLink);
	}

	ComponentLinkCacheHolder createCacheHolder( int sourcePageId, int targetComponentId,
			int exclTemplateId) {
		long time = System.currentTimeMillis();
		ComponentLinkCacheHolder holder = new ComponentLinkCacheHolder( this, getPublicationId(), targetComponentId, exclTemplateId,
				sourcePageId);
        LOG.debug("Building holder for "+getPublicationId()+":"+targetComponentId+" took "+(System.currentTimeMillis()-time)+" ms");
		return holder;
	}

	// --------Cache helper methods-------------

	void putToCache(Serializable cacheKey, ComponentLinkCacheHolder holder) {
		// This is only reached when cacheEnabled is true. componentLinkCache is not checked for
		// null here or in getFromCache.
		componentLinkCache.put(cacheKey, holder);
		putInCache.incrementAndGet();
	}

	ComponentLinkCacheHolder getFromCache(Serializable cacheKey ){
            ComponentLinkCacheHolder holder = (ComponentLinkCacheHolder) componentLinkCache
                .get(cacheKey);
        if (holder != null) {
		    hitCache.incrementAndGet();
		} else {
		    missCache.incrementAndGet();
		    // This is logged only on a miss, so the counts appear at debug level only when a
		    // lookup fails.
		    LOG.debug("ComponentLink cache Hit/miss/put: {}/{}/{}", hitCache.get(), missCache.get(),
				putInCache.get());
		}
		return holder;
	}

	/**
	 * Notify cache that cache entries depends on data returned by
	 * component link info.
	 *
	 * @param cacheKey             Cache key
	 * @param holder               Cache holder
	 * @param sourcePageId         Source page Id
	 * @param targetComponentId    Target component Id
	 * @param currentNamespaceId   Namespace Id
	 */
	private void addDependencies(Serializable cacheKey, ComponentLinkCacheHolder holder, int sourcePageId, int targetComponentId, Integer currentNamespaceId) {
		
		// This dependency on the base namespace and publication is registered even when the
		// namespace id is unknown. Any change of component link info in the publication then drops
		// the entry.
		Serializable dependsOnKey = KeyGenerator
				.createKey(getBaseNamespaceId(), getPublicationId());
		
		componentLinkCache.addDependency(cacheKey, "com_telmerex_linking_ComponentLinkInfo",
				dependsOnKey);

		// Without a resolved namespace id the narrower keys cannot be built, so only the
		// publication-wide dependency is kept.
		if (currentNamespaceId == null ) {
			return;
		}

		dependsOnKey = KeyGenerator.createKey(
				currentNamespaceId, getPublicationId(),
				targetComponentId);
		
		componentLinkCache.addDependency(cacheKey, "com_telmerex_linking_ComponentLinkInfo",
				dependsOnKey);
		
		dependsOnKey = KeyGenerator.createKey(
				currentNamespaceId, getPublicationId(),
				sourcePageId);

		componentLinkCache.addDependency(cacheKey, "com.telmerex.broker.pages.meta.PageMeta", dependsOnKey);

		// When a target page was chosen, a change to its page metadata or page link info also
		// evicts the entry.
		if (holder.getLinkTo() != null) {
			dependsOnKey = KeyGenerator.createKey(currentNamespaceId, getPublicationId(), holder.getLinkTo().getPageId());
			componentLinkCache.addDependency(cacheKey, "com.telmerex.broker.pages.meta.PageMeta", dependsOnKey);
			componentLinkCache.addDependency(cacheKey, "com_telmerex_linking_PageLinkInfo", dependsOnKey);
		}
	}

	Link createPageLink( CommonLinkParameters parameters, boolean addAnchor,
			ComponentLinkCacheHolder holder) {
		// check whether to show anchor at end of URL
		String anchor = addAnchor ? (Integer.toString(holder.getLinkTo().getComponentPosition())) : null;
		String addedComponentLinkInfo = null;

		// Example: target 42 linked from source page 7 adds "ComponentId=42&SourcePageId=7". When
		// this is not enabled, null is passed instead.
		if (getLinking().isComponentLinkInfoEnabled(getPublicationId())) {
			addedComponentLinkInfo = "ComponentId=" + parameters.getTargetComponentId() + "&SourcePageId=" + parameters.getSourcePageId();
		}

		// create a PageLink instance to retrieve the link for the page
		PageLink pageLink = new PageLink(this.getNamespace(), this
				.getPublicationId(), this.isRelativeLink());
		return pageLink.getLink(holder.getLinkTo().getPageId(),
				holder.getLinkTo().getUrl(), anchor, parameters.getLinkTagAttributes(),
				parameters.getLinkText(), parameters.isShowTextOnFail(), addedComponentLinkInfo);
	}

	Link createEmptyLink( CommonLinkParameters parameters, int exclTemplateId) {
		LOG.info("Couldn't create a link to any other instance of component presentation " +
				parameters.getTargetComponentId() + ":" + exclTemplateId + " from page " + parameters.getSourcePageId());
		// Fallback URI for the target itself, using item type 16 and version 0 in the current
		// publication.
		TCMURI targetURI = new TCMURI(getPublicationId(), parameters.getTargetComponentId(),
				16, 0);
		return new Link(null, null, null, targetURI.toString(), parameters.getLinkText(), parameters.getLinkTagAttributes(),
				parameters.isShowTextOnFail());
	}
	

	/**
	 * Find the best candidate for linking to from source page based on the
	 * candidate URLs. the search for the best match depends on various
	 * conditions and the strategy op this solution is as follows
	 * The search for the best match is based on the following
	 *  1) If the best match is on the same page as the source page then that is always the
	 *  selected target link , as this needs to be prioritised
	 *  2) Match the source page to any other page which has the same folder structure as 
	 *    the source page and has the shortest depth in terms of searching subdirs
	 *  3) Match  the source page to any other page which has the same folder structure up
	 *     until one of the folders in that structure and has the shortest depth in terms 
	 *     of drilling down into sub directories of this matchf the paths are the same length
	 *
	 * @param filteredLinkInfo        Filtered LinkInfo meta
	 * @param sourcePageId            Source page Id
	 * @param sourcePageURL           Source page URL
	 * @return Linking information
	 */
	protected LinkInfo findBestMatch(List<LinkInfo> filteredLinkInfo, int sourcePageId,
			String sourcePageURL) {

		LinkInfo linkTo = null;
		Iterator<LinkInfo> filteredLinkIterator = filteredLinkInfo.iterator();
		// Starting at Integer.MAX_VALUE means the first scored candidate is always taken. An empty
		// list returns null, which getLink turns into an empty link.
		int bestScore = Integer.MAX_VALUE;
		while (filteredLinkIterator.hasNext()) {
			LinkInfo componentLinkInfo = filteredLinkIterator.next();
			LOG.debug("componentLinkInfo.getPageId()<>sourcePageId="
					+ componentLinkInfo.getPageId() + "=" + sourcePageId);
			String componentLinkPageURL = componentLinkInfo.getUrl();
			// if link on same page as source page then always the one selected
			// as target
			if (sourcePageURL.equalsIgnoreCase(componentLinkPageURL)) {
				LOG.info("Found component link on same page, page URL: "
						+ componentLinkPageURL);
				linkTo = componentLinkInfo;
				return linkTo;
			}
			int componentScore = buildScore(sourcePageURL, componentLinkPageURL);
			// if component link is lowest score then best link to far then save
			// this relationship
			if (componentScore != -1 && componentScore <= bestScore) {
				linkTo = componentLinkInfo;
				bestScore = componentScore;
			}
		}
		LOG.debug("Found component with score " + bestScore);
		return linkTo;
	}

	/**
	 * Calculates a "score" that indicates how good the passed component link URL is in
	 * order to be used as the link URL, from the source page. This is based on :
	 *  1) The closeness of the component URL based on folder structure to the source page URL
	 *  2) The depth of the component URL folder structure
	 *
	 * @param basePageURL    Source page URL.
	 * @param foundLinkURL   component URL
	 * @return Overall score.
	 */
	protected int buildScore(String basePageURL, String foundLinkURL) {
		String basePath = getBasePath(basePageURL);
		String foundLinkPath = getBasePath(foundLinkURL);
		LOG.debug("Path to source page is: " + basePath);
		LOG.debug("Path to found page is :" + foundLinkPath);
		StringTokenizer basePathTokens = new StringTokenizer(basePath, DELIMITER);
		StringTokenizer foundLinkTokens = new StringTokenizer(foundLinkPath, DELIMITER);
		int basePathSize = basePathTokens.countTokens();
		int foundLinkSize = foundLinkTokens.countTokens();
		int shortest = basePathSize < foundLinkSize ? basePathSize : foundLinkSize;
		boolean matching = true;
		int depthCounter = 0;
		// A base path of "/" gives zero tokens, so the loop is skipped and the score is the other
		// side's full depth. The loop stops once depthCounter reaches the shorter count, so
		// nextToken never runs past the end of either tokenizer.
		if (shortest > 0) {
			while (matching) {
				String basePathToken = basePathTokens.nextToken();
				String foundLinkToken = foundLinkTokens.nextToken();
				if (foundLinkToken.equalsIgnoreCase(basePathToken)) {
					depthCounter++;
					if (depthCounter == shortest) {
						matching = false;
					}
				} else {
					matching = false;
				}
			}
		}
		basePathSize = basePathSize - depthCounter;
		foundLinkSize = foundLinkSize - depthCounter;
		// Each source directory left behind costs 100 and each extra directory below the shared
		// prefix costs 1, so moving up always outweighs going deeper. Example: source
		// "/a/b/p.html" against "/a/c/d/q.html" shares only "a", leaving 1 and 2 directories:
		// 1*100 + 2*1 = 102.
		int score = (basePathSize * HIGHER_DIR_SCORE) + (foundLinkSize * SUBDIR_SCORE);
		LOG.debug("Score found is {}.", score);
		return score;
	}

	/**
	 * Method to retrieve all meta data records pertaining to a particular
	 * component.
	 * 
	 * @param publicationId Id of publication
	 * @param componentId Id of component
	 * @return Linking information
	 */
	protected List<LinkInfo> getLinkInfo(int publicationId, int componentId) {
		try {
			// A null DAO or a StorageException yields an empty list, so callers find no candidates
			// instead of failing.
			if (linkInfoDAO != null) {
				LOG.debug("ComponentLink.getLinkInfo(): is not null");
				List<LinkInfo> linkInfo = linkInfoDAO.findByComponent(
						publicationId, componentId);
				if (LOG.isDebugEnabled()) {
					LOG.debug("ComponentLink.getLinkInfo(): read all"
							+ " published components for component "
							+ Integer.toString(componentId));
				}
				// Return all records found
				return linkInfo;
			} else {
				LOG.error("No LinkInfo is found in the bindings, could not retrieve ComponentLinkInfo");
			}
		} catch (StorageException e) {
			LOG.error("ComponentLink.getLinkInfo(): A StorageException occurred while retrieving LinkInfo: "
						+ e.getMessage(), e);
		}

		return Collections.emptyList();

	}

	/**
	 * Use the highest priority component template for retrieving the highest
	 * priority linked component publications
	 * 
	 * @param componentLinkInfo metadata
	 * @param componentTemplateId components template Id
	 * @return List of best matching link information
	 */
	List<LinkInfo> filterHighestPriorityLinkInfo(List<LinkInfo> componentLinkInfo, int componentTemplateId) {
		int highestPrioritySoFar = -1;
		List<LinkInfo> foundLinks = new ArrayList<LinkInfo>();

		// find highest priority and pages that match it
		for (LinkInfo linkInfo : componentLinkInfo) {
			// Skip the current component template
			if (linkInfo.getTemplateId() == componentTemplateId) {
				LOG.debug("ComponentLink.getLinkInfo(): found componentLinkInfo skipped as it matches the templateID: {}." ,
						componentTemplateId);
				continue;
			}
			// skip zero or negative priorities of any kind
			// skip pages of other priorities
			int priority = linkInfo.getTemplatePriority();
			// Only positive priorities count. Starting at -1 means the first positive priority
			// always replaces the empty list. Example: priorities 3, 5, 0, 5 keep the two entries
			// with 5 in their original order, and that order decides ties in findBestMatch.
			if (priority <= 0) {
				continue;
			}
			if (priority == highestPrioritySoFar) {
				foundLinks.add(linkInfo);
				continue;
			}
			if (priority > highestPrioritySoFar) {
				foundLinks.clear();
				foundLinks.add(linkInfo);
				highestPrioritySoFar = priority;
				LOG.debug("ComponentLink.getLinkInfo(): added componentLinkInfo:" + componentLinkInfo);
			}
		}

		return foundLinks;
	}
	
	/**
	 * Returns the URL of the source page, taken from the given link information
	 * or otherwise from the page metadata.
	 *
	 * @param sourcePageId    Source page id.
	 * @param componentLinkInfo component meta
	 * @return Source page URL, or null if it cannot be found
	 */
	String getSourcePageURL(int sourcePageId, List<LinkInfo> componentLinkInfo) {
		// The source page's URL is taken from the component's own link info first, which saves a
		// page metadata read when the source page shows the component.
		for (LinkInfo linkInfo : componentLinkInfo) {
			if (linkInfo.getPageId() == sourcePageId) {
				return linkInfo.getUrl();
			}
		}
		try {
			// Only StorageException is caught here. An unknown page or a missing DAO gives null,
			// which the holder turns into "".
			String pageUrl = itemDAO != null ? itemDAO.getPageURL(getPublicationId(), sourcePageId) : null;
			if (pageUrl != null) {
				LOG.debug("ComponentLink Found metadata for page: {}.", sourcePageId);
				return pageUrl;				
			} else {
				LOG.debug("ComponentLink Could not find metadata for page: {}.", sourcePageId);				
			}
		} catch (StorageException e) {
			LOG.debug("ComponentLink Could not find metadata for page: {}  because of exception: {}.", sourcePageId, e.getMessage());
		}
		return null;
	}

    /**
     * Returns the 'base' path portion of a URL, i.e. everything before its last slash.
     *
     * @param fullUrl The full URL (e.g. /folder/filename.extension)
     * @return The 'base' path (e.g. /folder), or "/" if there is none
     */
    private static String getBasePath(String fullUrl) {
        if (fullUrl != null && !fullUrl.isEmpty()) {
            int lastSlash = fullUrl.lastIndexOf(DELIMITER);
            // A slash only at index 0, as in "/page.html", or no slash at all both give "/", which
            // yields no path tokens. Example: "/a/b/page.html" gives "/a/b".
            if (lastSlash > 0) {
                return fullUrl.substring(0, lastSlash);
            }
        }
        return DELIMITER;
    }

    /**
     * Get the namespace id of the resolved context namespace for the component link.
     *
     * @return the resolved namespace id
     */
    Integer getNamespaceId() {
        // Returns null when the namespace cannot be resolved. getLink then builds its key with
        // null and registers fewer dependencies.
        try {
            return getNamespaceService().getInternalNamespaceIdByItemType(getBaseNamespaceId(), 16);
        } catch (StorageException e) {
            LOG.warn("Unable to resolve ComponentNamespaceId", e);
            return null;
        }
    }

    // Setters for private fields

    void setItemDAO(ItemDAO itemDAO) {
        this.itemDAO = itemDAO;
    }

    void setLinkInfoDAO(LinkInfoDAO linkInfoDAO) {
        this.linkInfoDAO = linkInfoDAO;
    }

    /**
     * Enabling the cache needs a non-null cache set through setComponentLinkCache first, because
     * getLink then calls the cache without checking it.
     */
    void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    void setComponentLinkCache(Cache cache) {
        this.componentLinkCache = cache;
    }
}
