package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.ComponentPresentationMeta;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.ItemTypeSelector;
import com.telmerex.util.CMURI;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Utility class to resolve a dynamic component link.  A dynamic component link
 * points to a page on which a component presentation can be displayed.
 * The linking framework checks that the component presentation and the page
 * are published, and if they are, provides the url of the page with the
 * component and template passed as parameters.
 */
public class DynamicComponentLink extends AbstractLink
    {
    /**
     * DAOs are looked up once per instance in init, scoped to this link's base namespace and
     * publication.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DynamicComponentLink.class);

    private ComponentPresentationMetaDAO cpMetaHome = null;
    private ItemDAO itemDAO = null;

 /**
  * Construct a DynamicComponentLink.
  * @param publicationId Publication ID of target website
  */
  public DynamicComponentLink( int publicationId )
      {
      super(publicationId);
      init();
      }

  /**
  * Construct a DynamicComponentLink.
  * @param namespace Namespace URL of target website
  * @param publicationId  Publication ID of target website
  * @param relativeLink True if this link should be relative from the current URL
  */
  public DynamicComponentLink(String namespace, int publicationId, boolean relativeLink)
      {
      super(namespace, publicationId, relativeLink);
      init();
      }

	/**
	 * Constructs a DynamicComponentLink from the URI string of a publication.
	 * @param publicationURI The URI string of the publication.
	 */
	public DynamicComponentLink(String publicationURI)
      {
      super(publicationURI);
      init();
      }

  /**
   * Called by every constructor after super, because the lookups need the namespace and
   * publication id that the superclass constructor sets. A StorageException is logged and not
   * rethrown, so construction still completes.
   */
  private void init() {
    //Get the component presentation DAO for this publication
    try
        {
        // If this lookup throws, the page DAO lookup below is skipped as well.
        cpMetaHome = (ComponentPresentationMetaDAO) StorageManagerFactory.getDAO(getBaseNamespaceId(), getPublicationId(), StorageTypeMapping.COMPONENT_PRESENTATION_META);

        //Get the page DAO for this publication
        itemDAO = (ItemDAO) StorageManagerFactory.getDAO(getBaseNamespaceId(), getPublicationId(), StorageTypeMapping.PAGE_META);
        }
    catch (StorageException e)
        {
        LOG.error("Unable to retrieve ItemMeta DAO", e);
        }
    }

    /**
 * Returns a deep link to a dynamic component presentation.
 * @param targetPageId ID of the Dynamic page the item will be published to
 * @param targetComponentId ID of the Component for which the link is being generated
 * @param targetTemplateId ID of the Template in the dynamic page that should be used to publish the Component
 * @param linkTagAttributes String of all the custom tag (without values)
 * @param linkText Hyperlink text
 * @param showTextOnFail Show the link text or not
 * @return SDL Telmerex Link (containing URL string)
 */
  public Link getLink(int targetPageId, int targetComponentId, int targetTemplateId, String linkTagAttributes, String linkText, boolean showTextOnFail) {
    // Stays false unless a matching presentation is found, and the page is only looked up when it
    // is true.
    boolean cpFound = false;
    // This is the unresolved result: it has no URL, so it renders as the link text when
    // showTextOnFail is set and as an empty string otherwise. It is returned unchanged when a DAO,
    // the presentation or the page is missing, or when storage fails.
    Link link = new Link(null, "", null, null, linkText, linkTagAttributes, showTextOnFail);
    // Built before any lookup so that listeners receive it even when the link fails. For example,
    // component 12 and template 34 give "Component=12&ComponentTemplate=34", and template 0 gives
    // "ComponentTemplate=0".
    String parameters = "Component=" + targetComponentId + "&ComponentTemplate=" + targetTemplateId;
    try
        {
        if (cpMetaHome == null || itemDAO == null)
            {
            LOG.warn("Could not resolve DynamicComponentLink because a DAO was null");
            }
        //Checking componentpresentation is published
        else if (targetTemplateId != 0)
            {
            // This is an exact match on publication, component and template.
            ComponentPresentationMeta cpMeta = cpMetaHome.findByPrimaryKey(getPublicationId(), targetComponentId, targetTemplateId);
            cpFound = (cpMeta != null);
            }
        else
            {
            // A template id of 0 means any template: the component counts as published if it has
            // at least one presentation in this publication.
            List<ComponentPresentationMeta> cps = cpMetaHome.findByComponent(getPublicationId(), targetComponentId);
            cpFound = (!CollectionUtils.isEmpty(cps));
            }

        // A URL is produced only when both the presentation and the page are published.
        if (cpFound)
            {
            //Checking page is published
            PageMeta pageMeta = itemDAO.findByPrimaryKey(getPublicationId(), targetPageId, ItemTypeSelector.PAGE);

            if (pageMeta != null)
                {
                // PageLink builds the URL with the same namespace, publication and relative
                // setting. The component and template are passed as its query parameters.
                link = new PageLink(getNamespace(), getPublicationId(), isRelativeLink()).getLink(targetPageId, "", linkTagAttributes, linkText, showTextOnFail, parameters);
                }
            }
        }
    catch (StorageException e)
        {
        // The caller still receives the unresolved link built above.
        LOG.error("DynamicComponentLink.getLink An error occurred: " + e.getMessage(), e);
        }
    // Runs on every call, whether resolved or failed, and hands listeners the final Link.
    if (getLinking() != null)
        {
        getLinking().dynamicComponentLinkNotification(getPublicationId(), targetPageId, targetComponentId, targetTemplateId, linkTagAttributes, linkText, showTextOnFail, parameters, link);
        }
    return link;
}


    /**
     * Creates a deep link to a dynamic component presentation.
     * @param targetPageURI URI of the Component Page
     * @param targetComponentURI URI of the Component
     * @param targetTemplateURI URI of the component template (the corresponding ComponentPresentation)
     * @param linkTagAttributes Attribute for the link
     * @param linkText Text
     * @param showTextOnFail True or false
     * @return com.telmerex.linking.Link Object
     */
public Link getLink(String targetPageURI, String targetComponentURI, String targetTemplateURI, String linkTagAttributes, String linkText, boolean showTextOnFail ) {

    // -1 marks an id that was not extracted. A URI of the wrong item type leaves its id at -1, and
    // the link is then not resolved.
    int pageId = -1;
    int componentId = -1;
    int templateId = -1;
    Link link = null;

    try
        {
        // A malformed URI throws ParseException, and the URIs after it are not parsed.
        CMURI itemURI = new CMURI(targetPageURI);
        //Check that a page (item type 64) was passed in
        if (itemURI.getItemType() == 64)
            {
            pageId = itemURI.getItemId();
            }
        else {
            LOG.error("DynamicComponentLink.getLink: sourcePageURI parameter has an incorrect item type");
        }

        itemURI = new CMURI(targetComponentURI);
        //Check that a component (item type 16) was passed in
        if (itemURI.getItemType() == 16)
            {
            componentId = itemURI.getItemId();
            }
        else {
            LOG.error("DynamicComponentLink.getLink: targetComponentURI parameter has an incorrect item type");
        }

        itemURI = new CMURI(targetTemplateURI);
        //Check that a Template (item type 32) was passed in
        if (itemURI.getItemType() == 32)
            {
            templateId = itemURI.getItemId();
            }
        else {
            LOG.error("DynamicComponentLink.getLink: targetTemplateURI parameter has an incorrect item type");
        }

        // The int overload, with its lookups and listener notification, runs only when all three
        // URIs have the expected item type. Otherwise no listener is notified.
        if (pageId != -1 && componentId != -1 && templateId != -1)
            {
            link = getLink(pageId, componentId, templateId, linkTagAttributes, linkText, showTextOnFail);
            }
        }
    catch (ParseException e)
        {
        LOG.error("A ParseException occurred in getLink", e);
        }
    // This is the same unresolved link the int overload starts from, so this method never returns
    // null.
    if (link == null)
        {
        link = new Link(null, "", null, null, linkText, linkTagAttributes, showTextOnFail);
        }
    return link;
}

    /**
   * Creates a dynamic component link Html string.
   * @param targetPageURI URI of the page that the component can be embedded onto
   * @param targetComponentURI URI of the component
   * @param targetTemplateURI URI of the component template
   * @param linkTagAttributes custom attributes to be added to the html link
   * @param linkText Text to be used for the html link
   * @param showTextOnFail Return the link text if the link failed
   * @return String representing the Html link.
   */
  public String getLinkAsString(String targetPageURI, String targetComponentURI, String targetTemplateURI, String linkTagAttributes, String linkText, boolean showTextOnFail) {
  // The link is never null here. An unresolved link renders as its text, or as an empty string
  // when showTextOnFail is false.
  Link link = getLink(targetPageURI, targetComponentURI, targetTemplateURI, linkTagAttributes, linkText, showTextOnFail);
  return link.toString();
  }
    /**
   * Creates a dynamic component link Html string.
   * @param targetPageId ID of the page that the component can be embedded onto
   * @param targetComponentId ID of the component
   * @param targetTemplateId ID of the component template
   * @param linkTagAttributes custom attributes to be added to the html link
   * @param linkText Text to be used for the html link
   * @param showTextOnFail Return the link text if the link failed
   * @return String representing the Html link.
   */
  public String getLinkAsString(int targetPageId, int targetComponentId, int targetTemplateId, String linkTagAttributes, String linkText, boolean showTextOnFail) {
  // An unresolved link renders as its text, or as an empty string when showTextOnFail is false.
  Link link = getLink(targetPageId, targetComponentId, targetTemplateId, linkTagAttributes, linkText, showTextOnFail);
  return link.toString();
  }

    }
