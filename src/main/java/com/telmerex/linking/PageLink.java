package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.util.CMURI;

import java.io.Serializable;
import java.text.ParseException;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>PageLink</code> object is used for resolving and keeping the properties of a cross page link.
 */
public class PageLink extends AbstractLink {

    /**
     * Each PageLink is bound to one publication and namespace. Its DAO and cache are chosen once,
     * in the constructor.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PageLink.class);
    private ItemDAO itemDAO;
    private Cache pageLinkCache = null;
    private boolean cacheEnabled = false;

    /**
     * Constructs a new instance of the <code>PageLink</code> class for cross publication linking.
     *
     * @param namespace       The namespace of the page that holds the link.
     * @param publicationId   ID of the page's publication that holds the link.
     * @param isRelativeLink  true  if relative link should be used; otherwise, false.
     */
    public PageLink(String namespace, int publicationId, boolean isRelativeLink) {
        super(namespace, publicationId, isRelativeLink);
        init();
    }

    /**
     * Constructs a new instance of the <code>PageLink</code> class for same publication linking.
     *
     * @param publicationId   ID of the page's publication that holds the link.
     */
    public PageLink(int publicationId) {
        super(null, publicationId, false);
        init();
    }

    /**
     * Constructs a new instance of the <code>PageLink</code> class for same publication linking.
     *
     * @param publicationURI   The publicationURI where the page(s) live
     */
    public PageLink(String publicationURI) {
        super(0);
        try {
            // If the URI does not parse, init never runs, so there is no DAO and no cache and
            // every link falls back to one without a URL. If it parses but is not a publication,
            // the id stays 0 and init still runs against publication 0.
            setPublicationId(publicationURI);
            init();
        } catch (Exception e) {
            LOG.error("Could not create PageLink for {}", publicationURI, e);
        }
    }

    private void setPublicationId(String publicationURI) throws ParseException {
        CMURI itemURI = new CMURI(publicationURI);
        // item type 1 is a publication
        if (itemURI.getItemType() == 1) {
            setPublicationId(itemURI.getItemId());
        } else {
            LOG.error("publicationURI {} has an incorrect item type {}", publicationURI, itemURI.getItemType());
        }
    }


    private void init() {
        initDAO();
        initCache();
    }

    private void initCache() {
        CacheFactory objectCache = CacheFactory.getInstance();
        // Caching is decided when the object is built. Enabling the cache factory later does not
        // affect existing instances.
        if (!objectCache.isEnabled()) return;
        pageLinkCache = objectCache.getCache("com.telmerex.linking.PageLink");
        cacheEnabled = true;
    }

    private void initDAO() {
        try {
            // On failure itemDAO stays null and createNewPageLink falls back to a link without a
            // URL.
            itemDAO = (ItemDAO) StorageManagerFactory.getDAO(getBaseNamespaceId(), getPublicationId(), StorageTypeMapping.PAGE_META);
        } catch (StorageException e) {
            LOG.error("Cannot initialise DAO for publication {}", getPublicationId(), e);
        }
    }

    /**
     * Gets the optimized URL of the specified page.
     *
     * @param targetPageId The ID of the target page.
     * @return A Link for the specified page.
     */
    public Link getLink(int targetPageId) {
        // The defaults are no anchor, attributes or parameters, empty link text and no text on
        // failure.
        return getLink(targetPageId, null, null, "", false, null);
    }

    /**
     * Gets the optimized URL of the specified page.
     *
     * @param targetPageURI The URI of the target page.  URI must be a type page
     * @return A Link for the specified page.
     */
    public Link getLink(String targetPageURI) {
        return getLink(targetPageURI, null, null, "", false, null);
    }

    /**
     * Gets the optimized URL of a page using the specified anchor, attributes, and text.
     *
     * @param targetPageId         The ID of the target page.
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @param parameters           The key-value pairs of URL parameters
     * @return A Link for the specified page.
     */
    public Link getLink(int targetPageId, String anchor,
                        String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters) {

        Link returnLink = null;
        Serializable key = null;
        Integer pageNamespaceId = null;
        boolean notified = false;
        if (cacheEnabled) {
            LOG.debug("Caching enabled for PageLink, checking for cache version for pageId: {} in publication: {}", targetPageId, getPublicationId());
            pageNamespaceId = getPageNamespace();
            // The key covers every input that shapes the link, including text, attributes,
            // parameters and the relative flag. The same page requested with different text is
            // therefore a separate entry.
            key = KeyGenerator.createKey(showTextOnFail, pageNamespaceId, getPublicationId(), targetPageId, anchor, linkTagAttributes, linkText, parameters, isRelativeLink());
            returnLink = (Link) pageLinkCache.get(key);
        }
        if (returnLink == null) {
            // returnLink is always null here, so createNewPageLink starts from nothing.
            returnLink = createNewPageLink(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters, returnLink);
            // A link with a URL came from the URL overload, which has notified listeners already.
            notified = returnLink.getURL() != null;

            // Fallback links without a URL are cached too, so an unresolved page stays unresolved
            // for as long as its entry is cached.
            if (cacheEnabled) {
                // A separate copy goes into the cache.
                Link fullPageLink = new Link(returnLink.getURL(), returnLink.getAnchor(), returnLink.getParameters(), returnLink.getTargetURI(), returnLink.getText(), returnLink.getAttributes(), returnLink.getTextOnFail());
                pageLinkCache.put(key, fullPageLink);
                addDependencies(targetPageId, key, pageNamespaceId);
            }

        }

        // Listeners are notified once, on cache hits as well as misses.
        if (getLinking() != null && !notified) {
            getLinking().pageLinkNotification(getPublicationId(), targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters, returnLink);
        }

        // SerializationUtils.clone makes a deep copy through serialisation, so the caller never
        // holds the instance kept in the cache.
        return SerializationUtils.clone(returnLink);
    }

    private Link createNewPageLink(int targetPageId, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters, Link returnLink) {

        try {
            if (itemDAO != null) {
                String pageUrl = itemDAO.getPageURL(getPublicationId(), targetPageId);
                if (pageUrl != null) {
                    returnLink = getLink(targetPageId, pageUrl, anchor, linkTagAttributes, linkText, showTextOnFail, parameters);
                }
            } else {
                LOG.warn("Could not resolve pageLink because the binding was null");
            }


        } catch (StorageException e) {
            LOG.warn("Could not retrieve PageLinkInfo for page {} from publication {}", targetPageId, getPublicationId(), e);
        }

        // Reached when there is no DAO, the page has no stored URL, or storage failed. The link
        // keeps the target URI, text and showTextOnFail but has a null URL.
        if(returnLink == null) {

            // Getting the target page URI (item type 64 is a page)
            String cmUri = new CMURI(getNamespace(),
                                     getPublicationId(),
                                     targetPageId, 64, 0).toString();
            returnLink = new Link(null, anchor, parameters, cmUri, linkText, linkTagAttributes, showTextOnFail);
        }
        return returnLink;
    }

    private Integer getPageNamespace() {
        try {
            // Looks up the internal namespace id for pages under the base namespace. Returns null
            // when the storage lookup fails.
            return getNamespaceService().getInternalNamespaceIdByItemType(getBaseNamespaceId(), 64);
        } catch (StorageException e) {
            LOG.warn("Unable to resolve PageNamespaceId",e);
            return null;
        }
    }

    private void addDependencies(int targetPageId, Serializable key, Integer pageNamespaceId) {
        // The entry depends on item metadata for the whole publication, plus the page's own
        // metadata and page link info. Those two are keyed by page namespace, publication and page
        // id.
        Serializable dependentKey = KeyGenerator.createKey(pageNamespaceId, getPublicationId(), targetPageId);
        pageLinkCache.addDependency(key, "com.telmerex.storage.ItemMeta", KeyGenerator.createKey(getBaseNamespaceId(), getPublicationId()));
        pageLinkCache.addDependency(key, "com.telmerex.storage.ItemMeta", dependentKey);
        pageLinkCache.addDependency(key, "com_telmerex_linking_PageLinkInfo", dependentKey);
    }


    /**
     * Gets the optimized URL of a page using the specified anchor, attributes, and text.
     *
     * @param targetPageId         The ID of the target page.
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @return A Link for the specified page.
     */
    public Link getLink(
            int targetPageId,
            String anchor,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail) {
        return getLink(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, null);
    }

    /**
     * This is a non-public method used to get a link for a page using a target URL.
     */
    Link getLink(
            int targetPageId,
            String targetURL,
            String anchor,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail,
            String parameters) {

        // This overload skips the cache and the DAO: the URL comes from the caller, and this
        // method notifies listeners itself.
        LOG.debug("Resolving link for page:{}, url:{} ", targetPageId, targetURL);


        // Relative URLs get a leading slash, e.g. "news/index.html" becomes "/news/index.html".
        // Null and empty values pass through unchanged.
        if (targetURL != null && !targetURL.isEmpty() && !targetURL.startsWith("/")) {
            targetURL = "/" + targetURL;
        }

        // Getting the target page URI (item type 64 is a page)
        CMURI targetURI = new CMURI(getNamespace(),
                                    getPublicationId(),
                                    targetPageId, 64, 0);

        String url = getURL(targetURL, targetURI);

        Link link = new Link(url, anchor, parameters, targetURI.toString(), linkText, linkTagAttributes, showTextOnFail);
        LOG.debug("Page link: " + link.toString());

        if (getLinking() != null) {
            getLinking().pageLinkNotification(getPublicationId(), targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters, link);
        }

        return link;
    }

    /**
     * Gets the optimized URL of a page using the specified anchor, attributes, and text.
     *
     * @param targetPageURI        The URI of the target page.  Must be page type
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @param parameters           The key-value pairs of URL parameters
     * @return A Link for the specified page.
     */
    public Link getLink(
            String targetPageURI,
            String anchor,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail,
            String parameters) {

        // An unparsable or non-page URI yields -1, which is not rejected here and goes through the
        // normal lookup.
        int targetPageId = getTargetPageId(targetPageURI);
        return getLink(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters);
    }


    /**
     * Gets the optimized URL of a page using the specified anchor, attributes, and text.
     *
     * @param targetPageURI        The URI of the target page.  Must be page type
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @return A Link for the specified page.
     */
    public Link getLink(
            String targetPageURI,
            String anchor,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail) {
        return getLink(targetPageURI, anchor, linkTagAttributes, linkText, showTextOnFail, null);
    }


    /**
     * Gets a link for a page using a target URL.
     */
    public Link getLink(
            String targetPageURI,
            String targetURL,
            String anchor,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail,
            String parameters) {

        // Like the package-private overload, this takes the URL from the caller and bypasses the
        // cache and DAO.
        int targetPageId = getTargetPageId(targetPageURI);

        return getLink(targetPageId, targetURL, anchor, linkTagAttributes, linkText, showTextOnFail, parameters);
    }

    /**
     * Gets a string that represents the URL of the page using the specified anchor, attributes, and text.
     *
     * @param targetPageId         The ID of the target page.
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @return A String that contains the URL for a page.
     */
    @SuppressWarnings("ucd")
    public String getLinkAsString(int targetPageId, String anchor,
                                String linkTagAttributes, String linkText, boolean showTextOnFail) {
        return getLinkAsString(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, null);
    }

    /**
     * Gets a string that represents the URL of the page using the specified anchor, attributes, and text.
     *
     * @param targetPageId         The ID of the target page.
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @param parameters           The key-value pairs of URL parameters
     * @return A String that contains the URL for a page.
     */
    @SuppressWarnings("ucd")
    public String getLinkAsString(int targetPageId, String anchor,
                                String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters) {
        Link link = getLink(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters);
        // Goes through the cached getLink path, so the string comes from the same Link a direct
        // call would return.
        return link.toString();
    }

    /**
     * Gets a string that represents the URL of the page using the specified anchor, attributes, and text.
     *
     * @param targetPageURI        The URI of the target page.  Must be page type
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @param parameters           The key-value pairs of URL parameters
     * @return A String that contains the URL for a page.
     */
    @SuppressWarnings("ucd")
    public String getLinkAsString(String targetPageURI, String anchor,
                                String linkTagAttributes, String linkText, boolean showTextOnFail,String parameters) {
        int targetPageId = getTargetPageId(targetPageURI);
        return getLinkAsString(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters);
    }

    /**
     * Gets a string that represents the URL of the page using the specified anchor, attributes, and text.
     *
     * @param targetPageURI        The URI of the target page.  Must be page type
     * @param anchor               An anchor to be used in constructing the link.
     * @param linkTagAttributes    An attribute string to be used in constructing the <a> tag.
     * @param linkText             Link text to be used in constructing the link.
     * @param showTextOnFail       If true, the linkText is returned if link resolution fails; otherwise,
     *                             an empty string is returned if link resolution fails.
     * @return A String that contains the URL for a page.
     */
    @SuppressWarnings("ucd")
    public String getLinkAsString(String targetPageURI, String anchor,
                                String linkTagAttributes, String linkText, boolean showTextOnFail) {
        return getLinkAsString(targetPageURI, anchor, linkTagAttributes, linkText, showTextOnFail, null);
    }

    /**
     * Returns -1 when the URI does not parse or is not a page (item type 64). Errors are logged,
     * never thrown.
     */
    private static int getTargetPageId(String targetPageURI) {
        int targetPageId = -1;
        try {
            CMURI uri = new CMURI(targetPageURI);
            if (uri.getItemType() == 64) {
                targetPageId = uri.getItemId();
            } else {
                LOG.error("PageLink.getLink: targetPageURI {} has an incorrect item type", targetPageURI);
            }
        } catch (ParseException e) {
            LOG.error("A ParseException occurred in getTargetPageId for URI: {}",targetPageURI,e);
        }
        return targetPageId;
    }
}
