package com.telmerex.linking;

import com.sdl.delivery.spring.provider.ApplicationContextBeanProvider;
import com.telmerex.broker.StorageException;
import com.telmerex.storage.dao.BaseDAO;
import com.telmerex.storage.namespace.NamespaceService;
import com.telmerex.util.CMURI;
import com.telmerex.util.ErrorList;
import com.telmerex.util.StringUtils;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractLink for all Link classes
 */
public abstract class AbstractLink {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractLink.class);

    //the Namespace Service
    private NamespaceService namespaceService = ApplicationContextBeanProvider.getBean(NamespaceService.class, new NamespaceService());

    //error list for returning any errors
    private final ErrorList errorList;

    //for calling back to any custom code
    private Linking linking = Linking.getInstance();

    //the base namespace id
    private Integer baseNamespaceId;

    //the namespace being used
    private String namespace;

    //the publication ID
    private int publicationId;

    //boolean determining whether link is relative or absolute
    private boolean relativeLink;

    /**
     * Constructor for the default namespace
     *
     * @param publicationId int - the publication Id to generate the link for
     */
    public AbstractLink(int publicationId) {
        // Passing a null namespace makes loadNamespace fall back to the configured base namespace,
        // and false asks for absolute links.
        this(null, publicationId, false);
    }

    /**
     * Constructor for a given namespace
     *
     * @param namespace    String - the namespace prefix
     * @param publicationId int - the publication ID
     * @param relativeLink  boolean - flag telling whether a relative URL is required
     */
    public AbstractLink(String namespace, int publicationId, boolean relativeLink) {
        errorList = new ErrorList();
        this.publicationId = publicationId;
        this.relativeLink = relativeLink;
        // Runs after the fields are set. If the namespace lookup throws, namespace and
        // baseNamespaceId stay null and nothing is added to the error list; the failure is only
        // logged at debug level.
        loadNamespace(namespace);
    }

    /**
     * Constructor that parses a uri such as "tcm:8-2"
     * This will determine the publication id and namespace to use.
     *
     * @param publicationURI - a string containing a publication URI
     */
    public AbstractLink(String publicationURI) {
        // The error list must exist before the try block so that parse failures can be recorded in
        // it.
        errorList = new ErrorList();
        try {
            CMURI itemURI = new CMURI(publicationURI);
            loadNamespace(itemURI.getNamespace());

            // item type 1 is a publication
            if (itemURI.getItemType() != 1) {
                String message = "AbstractLink: publicationURI parameter has an incorrect item type";
                LOG.error(message);
                errorList.setError(message);
                // With a wrong item type the namespace from the URI is still loaded, but the
                // publication id becomes 0 and an error is recorded.
                publicationId = 0;
            } else {
                publicationId = itemURI.getItemId();
            }
        } catch (ParseException e) {
            // Parsing failed before loadNamespace was reached, so namespace and baseNamespaceId
            // stay null and publicationId keeps its default of 0.
            String message = "AbstractLink: Could not parse URI: " + publicationURI;
            LOG.error(message, e);
            errorList.setError(message, e);
        }
    }

    /**
     * @return ErrorList - Return the error list
     */
    public ErrorList getErrorList() {
        return errorList;
    }

    /**
     * @return NamespaceService  - Return the NamespaceService
     */
    public NamespaceService getNamespaceService() {
        return this.namespaceService;
    }

    /**
     * @return Integer - the base namespace id for this publication
     */
    public Integer getBaseNamespaceId() {
        return baseNamespaceId;
    }

    /**
     * @return String - the base namespace prefix for this publication
     */
    public String getNamespace() {
        return namespace;
    }

    protected Linking getLinking() {
        return linking;
    }

    protected int getPublicationId() {
        return publicationId;
    }

    /**
     * Sets the publication Id
     *
     * @param publicationId int - the publication Id to set
     */
    protected void setPublicationId(int publicationId) {
        this.publicationId = publicationId;
    }

    /**
     * @return boolean  - true if a relative link was requested
     */
    protected boolean isRelativeLink() {
        return relativeLink;
    }

    /**
     * Returns a fully qualified link or relative link, depending on the relative link setting
     *
     * @param linkURI   the computed link URI value to be returned
     * @param targetURI the uri of the targeted item
     */
    protected String getURL(String linkURI, CMURI targetURI) {
        // A null link stays null in both modes, so callers can tell that the link did not resolve.
        if (linkURI == null) {
            return null;
        }

        if (isRelativeLink()) {
            return StringUtils.joinHostStringAndPath(null, linkURI);
        }
        // targetURI is dereferenced only on the absolute path, so it must be non-null whenever a
        // fully qualified link is requested.
        return getFullyQualifiedURL(linkURI, targetURI.toString());
    }

    /**
     * Returns a fully qualified link
     *
     * @param linkURI   the computed link URI value to be returned
     * @param targetURI the uri of the targeted item
     */
    protected String getFullyQualifiedURL(String linkURI, String targetURI) {
        if (linkURI == null) {
            return null;
        }

        String hostname = getHostURLFromURI(targetURI);
        return StringUtils.joinHostStringAndPath(hostname, linkURI);
    }

    /**
     * Utility method to get the publication URL for the
     * specified item URI.
     *
     * Empty string on failure
     */
    private String getHostURLFromURI(String targetURI) {
        // Returns "" and never null: for a null URI, no hook, a null hook result or an unparsable
        // URI.
        String result = "";
        try {
            if (targetURI != null) {
                CMURI uri = new CMURI(targetURI);

                // linking can be null after setLinking(null), and then no host is resolved.
                if (linking != null) {
                    //perform a hook to modify the hostname, if implemented
                    result = linking.getPublicationURL(uri.getPublicationId());
                }

                if (result == null) {
                    result = "";
                }
            }
        } catch (ParseException e) {
            // An unparsable target is only logged at debug level and is never added to the error
            // list.
            LOG.debug("Error parsing uri " + targetURI, e);
            return "";
        }
        return result;
    }

    /**
     * Load the Namespace information based on the namespaceParam parameter
     *
     * @param namespaceParam - Namespace prefix string
     */
    private void loadNamespace(String namespaceParam) {
        try {
            // null and "" are treated alike and both select the base namespace from configuration.
            if (org.springframework.util.StringUtils.isEmpty(namespaceParam)) {
                namespace = namespaceService.getBaseNamespacePrefixFromConfiguration();
                baseNamespaceId = namespaceService.getBaseNamespaceIdFromConfiguration();
            } else {
                namespace = namespaceParam;
                baseNamespaceId = namespaceService.getBaseNamespaceIdByPrefix(namespaceParam);
            }
        } catch (StorageException e) {
            LOG.debug("Could not load baseNamespaceId and namespace for namespace prefix: " + namespaceParam, e);
        }
    }

    /**
     * Determine if the passed in dao is the CacheStoreDAO wrapped dao, or another dao
     */
    protected boolean isWrappedCacheDAO(BaseDAO baseDAO) {
        if (baseDAO == null) {
            return false;
        }
        // Matching is a case-sensitive suffix test, so "xCached" matches but "xcached" does not. A
        // null binding name counts as not wrapped.
        return baseDAO.getBindingName() != null && baseDAO.getBindingName().endsWith("Cached");
    }

    /**
     * Package-private so that same-package code can swap the hook. Passing null turns off both
     * hostname lookup and link notifications.
     */
    void setLinking(Linking linking) {
        this.linking = linking;
    }
}
