package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.util.CMURI;
import com.telmerex.util.StringUtils;

import java.text.ParseException;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
* Returns link objects toward binaries
*/
public class BinaryLink extends AbstractLink {

    private static final Logger LOG = LoggerFactory.getLogger(BinaryLink.class);

    private BinaryVariantDAO binaryVariantDAO = null;
    private ItemDAO itemDAO = null;

    /**
     * Constructor for default namespace
     *
     * @param publicationId int - the publication Id
     */
    public BinaryLink(int publicationId) {
        super(null, publicationId, false);
        init(publicationId);
    }

    /**
     * Constructor for non-default namespace
     *
     * @param namespace     String - the namespace prefix
     * @param publicationId int - the publication Id
     * @param relativeLink  boolean - the value for whether to return a relative link or not
     */
    public BinaryLink(String namespace, int publicationId, boolean relativeLink) {
        super(namespace, publicationId, relativeLink);
        init(publicationId);
    }

    /**
     * Constructor which accepts a publication uri
     *
     * @param publicationURI String - the publication tcm uri
     */
    public BinaryLink(String publicationURI) {
        // The default namespace is loaded here, and the namespace part of publicationURI is never
        // used. The publication id is 0 until the URI parses.
        super(0);
        try {
            CMURI itemURI = new CMURI(publicationURI);
            // item type 1 is a publication
            if (itemURI.getItemType() == 1) {
                setPublicationId(itemURI.getItemId());
            } else {
                // Unlike the base class, nothing goes to the error list, and init still runs with
                // publication id 0.
                LOG.error("BinaryLink: publicationURI parameter {} has an incorrect item type", publicationURI);
            }
            init(getPublicationId());
        } catch (ParseException e) {
            // init is skipped here, so both DAOs stay null and every getLink call logs that no DAO
            // is available.
            LOG.error("Could not parse publication URI {} in BinaryLink constructor", publicationURI, e);
        }
    }

    /**
     * Init the ItemDAO and BinaryVariantDAO
     */
    private void init(int publicationId) {
        // Catching Throwable keeps construction from ever failing; the DAO fields keep whatever
        // was assigned before the failure.
        try {
            initDAOs(publicationId);
        } catch (Throwable t) {
            LOG.error("Could not find BinaryMeta DAOs binding for publication: {}", publicationId, t);
        }
    }

    private void initDAOs(int publicationId) throws StorageException {
        // Order matters: if the second lookup throws, itemDAO is already set while
        // binaryVariantDAO stays null. The key uses the base namespace id, which is null if the
        // namespace lookup failed.
        itemDAO = (ItemDAO) StorageManagerFactory.getDAO(getBaseNamespaceId(), publicationId, StorageTypeMapping.BINARY_META);
        binaryVariantDAO = (BinaryVariantDAO) StorageManagerFactory.getDAO(getBaseNamespaceId(), publicationId, StorageTypeMapping.BINARY_VARIANT);
    }

    /**
     * This method returns a link object. Having this object, you can make in your JSP page a decision if the binary exists or not:
     * <TEMPLATE:IF CONDITION=<%=link.isLinkValid()%>></TEMPLATE:IF>
     *
     * @param binaryComponentURI    - String contains TCMURI of binary
     * @param anchor                - String for anchor name or for HTML5 format will be id
     * @param linkText              - String for text/label
     * @param linkTagAttributes     - String for link attributes
     * @param showTextOnFail        - boolean whether to display text when page not resolved
     */
    public Link getLink(String binaryComponentURI, String anchor, String linkText, String linkTagAttributes, boolean showTextOnFail) {
        return getLink(binaryComponentURI, null, anchor, linkText, linkTagAttributes, showTextOnFail);
    }

    /**
     * This method returns a link object. Having this object, you can make in your JSP page a decision if the binary exists or not:
     * <TEMPLATE:IF CONDITION=<%=link.isLinkValid()%>></TEMPLATE:IF>
     *
     * @param binaryComponentURI    - CMURI contains TCMURI of binary
     * @param variantId             - Variant ID
     */
    public Link getLink(CMURI binaryComponentURI, String variantId) {
        return getLink(binaryComponentURI, variantId, null, null, null, false);
    }

    /**
     * This method returns a link object. Having this object, you can make in your JSP page a decision if the binary exists or not:
     * <TEMPLATE:IF CONDITION=<%=link.isLinkValid()%>></TEMPLATE:IF>
     *
     * @param binaryComponentURI    - String contains TCMURI of binary
     * @param variantId             - String contains Variant ID
     * @param anchor                - String for anchor name or for HTML5 format will be id
     * @param linkText              - String for text/label
     * @param linkTagAttributes     - String for link attributes
     * @param showTextOnFail        - boolean whether to display text when page not resolved
     */
    public Link getLink(String binaryComponentURI, String variantId, String anchor, String linkText, String linkTagAttributes, boolean showTextOnFail) {
        // A parse failure yields CMURI.NULL_URI instead of an exception, so a Link object is still
        // returned.
        CMURI cmuri = parseCmuri(binaryComponentURI);
        return getLink(cmuri, variantId, anchor, linkText, linkTagAttributes, showTextOnFail);
    }

    private CMURI parseCmuri(String binaryComponentURI) {
        CMURI cmuri = CMURI.NULL_URI;
        try {
            cmuri = new CMURI(binaryComponentURI);
        } catch (ParseException e) {
            LOG.error("BinaryLink: Could not parse URI {}", binaryComponentURI, e);
        }
        return cmuri;
    }

    private Link getLink(CMURI cmuri, String variantId, String anchor, String linkText, String linkTagAttributes, boolean showTextOnFail) {
        BinaryVariant binaryVariant = null;
        BinaryMeta binaryMeta = null;

        try {
            // item type 16 is a component
            if (cmuri.getItemType() == 16) {
                if (binaryVariantDAO != null) {
                    binaryVariant = binaryVariantDAO.findByPrimaryKeyWithBinaryContent(cmuri.getPublicationId(), cmuri.getItemId(), variantId);
                    binaryMeta = itemDAO.findBinaryByPrimaryKey(cmuri.getPublicationId(), cmuri.getItemId());
                } else {
                    LOG.error("BinaryLink: There is no BinaryMetaHome available for cmuri: {}", cmuri);
                }
            } else {
                LOG.error("BinaryLink: binaryComponentURI parameter {} has an incorrect item type", cmuri);
            }
        } catch (StorageException se) {
            LOG.error("BinaryLink: Could not load Binary Meta data for cmuri: {}", cmuri, se);
        }

        // A missing binary is logged only at info level. The link is still built, with a null URL.
        if (binaryVariant == null) {
            if (StringUtils.isEmpty(variantId)) {
                LOG.info("Could not find meta data for binary with URI: {}", cmuri);
            } else {
                LOG.info("Could not find meta data for binary with URI: {}, VariantId: {}", cmuri, variantId);
            }
        }
        String url = getURL((binaryVariant != null ? binaryVariant.getUrl() : null), cmuri);
        // The link is created even when nothing was found; showTextOnFail decides how it renders.
        Link link = new Link(url, anchor, null, cmuri.toString(), linkText, linkTagAttributes, showTextOnFail);

        int componentId = 0;
        int publicationId = 0;

        // Reference comparison against the NULL_URI sentinel, so unparsable input reports ids of 0
        // to the hook.
        if (cmuri != CMURI.NULL_URI) {
            componentId = cmuri.getItemId();
            publicationId = cmuri.getPublicationId();
        }

        // When data is missing, the hook gets "" as the binary type and false for the component
        // flag.
        String binaryType = (binaryMeta != null ? binaryMeta.getBinaryType() : "");
        boolean binaryIsComp = (binaryVariant != null && binaryVariant.isComponent());
        if (getLinking() != null) {
            // The hook receives the live link and may change it before the copy below is taken.
            getLinking().binaryLinkNotification(publicationId, componentId, anchor, linkText, linkTagAttributes, showTextOnFail, binaryType, binaryIsComp, link);
        }

        // Serialization makes a deep copy, so the hook cannot alter the returned object through
        // the reference it was given. Link must be Serializable for this to work.
        return SerializationUtils.clone(link);
    }

    /**
     * This method returns a rendered link as string. You should use the method getLink, if you want to take decision in your jsp page if the binary exists or not.
     *
     * @param binaryComponentURI    - String contains TCMURI of binary
     * @param variantId             - String contains Variant ID
     * @param anchor                - String for anchor name or for HTML5 format will be id
     * @param linkText              - String for text/label
     * @param linkTagAttributes     - String for link attributes
     * @param showTextOnFail        - boolean whether to display text when page not resolved
     */
    public String getLinkAsString(String binaryComponentURI, String variantId, String anchor, String linkText, String linkTagAttributes, boolean showTextOnFail) {
        // getLink always returns a non-null copy, so toString is safe to call even when nothing
        // resolved.
        return getLink(binaryComponentURI, variantId, anchor, linkText, linkTagAttributes, showTextOnFail).toString();
    }

    /**
     * This method returns a rendered link as string. You should use the method getLink, if you want to take decision in your jsp page if the binary exists or not.
     *
     * @param binaryComponentURI    - String contains TCMURI of binary
     * @param anchor                - String for anchor name or for HTML5 format will be id
     * @param linkText              - String for text/label
     * @param linkTagAttributes     - String for link attributes
     * @param showTextOnFail        - boolean whether to display text when page not resolved
     */
    public String getLinkAsString(String binaryComponentURI, String anchor, String linkText, String linkTagAttributes, boolean showTextOnFail) {
        return getLink(binaryComponentURI, null, anchor, linkText, linkTagAttributes, showTextOnFail).toString();
    }
}
