/*
 * Builds and holds the linking settings for a single shared instance, and forwards every link
 * notification to a listener manager. At class initialization, reloadInstance runs the
 * constructor, which calls loadConfiguration and then configure with its result, so the flags set
 * while loading (resolveLinkPaths, overrideDiscovery) are in place before the per-publication URL
 * and component-link-info maps are built from the configuration. The instance then registers
 * itself with ConfigurationRepositoryRegister, which is how update() is reached when configuration
 * changes. On update, only the publication URL map is rebuilt, and not at all when the discovery
 * override is on.
 */
package com.telmerex.linking;

import com.google.common.base.Strings;
import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.ConfigurationLoader;
import com.sdl.delivery.configuration.ConfigurationLoaderImpl;
import com.sdl.delivery.configuration.ConfigurationRepositoryRegister;
import com.sdl.delivery.configuration.ConfigurationResource;
import com.sdl.delivery.configuration.Value;
import com.sdl.delivery.configuration.XPathConfigurationPath;
import com.sdl.delivery.configuration.xml.XMLConfigurationReader;
import com.sdl.delivery.configuration.xml.XMLConfigurationReaderImpl;
import com.sdl.delivery.configuration.xml.XMLConfigurationResource;
import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.datalayer.annotations.ConfigItem;
import com.sdl.web.discovery.datalayer.model.WebCapability;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.ODataResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.TelmerexConfigurationResource;
import com.telmerex.configuration.util.ConfigurationMappingHelper;
import com.telmerex.configuration.util.ConfigurationUtil;
import com.telmerex.linking.events.BinaryLinkListener;
import com.telmerex.linking.events.ComponentLinkListener;
import com.telmerex.linking.events.PageLinkListener;
import com.telmerex.services.ConfigurableBaseService;
import com.telmerex.util.StringUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurable Linking module
 */
public class Linking extends ConfigurableBaseService implements
                                                     ComponentLinkListener, BinaryLinkListener, PageLinkListener, Observer {

    private static final Logger LOG = LoggerFactory.getLogger(Linking.class);

    private static final String CONFIG_FILE_NAME = "cd_link_conf.xml";
    private static final String CONFIG_SCHEMA_NAME = "schemas/cd_link_conf.xsd";
    private static final String STORAGE_CONFIG_FILE_NAME = "cd_storage_conf.xml";

    private static final String ADD_COMPONENT_INFO_ATTR = "Linking-AddComponentLinkInfo";
    private static final String STYLESHEET_FILE_NAME = "cd_linking_transform.xsl";
    private static final String MANIFEST_LOCATION = "META-INF/MANIFEST.MF";

    protected static final String PRODUCT_NAME = "Telmerex CD Linking";

    /**
     * Created eagerly during class initialization; if loading fails, reloadInstance throws a
     * RuntimeException out of the static initializer, so the class itself fails to initialize.
     */
    private static volatile Linking instance = reloadInstance();

    /**
     * Stays false unless the loaded resource is an XMLConfigurationResource; while false,
     * loadLinkingMappings uses "/" as the context path for every web application.
     */
    private boolean resolveLinkPaths;
    /**
     * Keyed by publication ID; configure and update replace the whole map instead of changing
     * entries, so a reader holds either the old map or the new one.
     */
    private Map<Integer, String> presentationURLs = new HashMap<Integer, String>();
    private Map<Integer, Boolean> linkInfoEnabled = new HashMap<Integer, Boolean>();
    /**
     * Rebuilt on each configure call; all four notification methods delegate to it, so they need
     * configure to have run first.
     */
    private LinkListenerManager linkListenerManager;

    /**
     * Enabled while the override discovery tag in the cd_link_conf is true.
     */
    private boolean overrideDiscovery;

    /**
     * loadConfiguration is evaluated as the argument before configure runs, so resolveLinkPaths
     * and overrideDiscovery are already set when the maps are built.
     */
    Linking() throws ConfigurationException {
        super(false);
        configure(loadConfiguration());

        // Registration comes last because update() reads overrideDiscovery and replaces
        // presentationURLs, which must already exist.
        ConfigurationRepositoryRegister.register(this);
    }

    /**
     * After flushInstance the field is null, so the next call builds a new instance and reads the
     * configuration again.
     */
    public static Linking getInstance() {
        if (instance == null) {
            reloadInstance();
        }
        return instance;
    }

    /**
     * The null check is repeated inside the lock so two threads arriving after a flush create only
     * one instance.
     */
    private static Linking reloadInstance() {
        try {
            synchronized (Linking.class) {
                if (instance == null) {
                    instance = new Linking();
                }

                return instance;
            }
        } catch (Throwable e) {
            LOG.error("Fatal error, unable to load the Linking Module", e);
            throw new RuntimeException("Fatal error, unable to load the Linking Module", e);
        }
    }

    protected void flushInstance() {
        LOG.warn("FlushInstance called, instance will need to be restarted!");

        flushClassInstance();
    }

    private static void flushClassInstance() {
        // The instance is not rebuilt here; the next getInstance call rebuilds it.
        instance = null;
    }

    /**
     * Reads cd_link_conf.xml once just to get OverrideDiscoveryService under /Publications, then
     * loads the real resource. If that value is true, the resource is XML only, transformed by the
     * stylesheet. Otherwise it is a hybrid of the "Web" OData resource from cd_storage_conf.xml
     * and the same XML resource. A missing value counts as false.
     */
    protected Configuration loadConfiguration()
        throws ConfigurationException {
        XMLConfigurationReader cr = new XMLConfigurationReaderImpl();
        Configuration linkingConfiguration = cr.readConfiguration(CONFIG_FILE_NAME, CONFIG_SCHEMA_NAME);

        Value overrideDiscoveryService = linkingConfiguration.getConfiguration(new XPathConfigurationPath("/Publications")).getValue("OverrideDiscoveryService");

        // Load configuration from factory
        ConfigurationLoader configurationLoader = new ConfigurationLoaderImpl();

        ConfigurationResource configurationResource;
        if (overrideDiscoveryService != null && overrideDiscoveryService.asBoolean()){
            configurationResource = configurationLoader.load(
                    new XMLResourceDescriptor(CONFIG_FILE_NAME, CONFIG_SCHEMA_NAME,
                            STYLESHEET_FILE_NAME));
            overrideDiscovery = true;
        } else {
            ODataResourceDescriptor oDataResourceDescriptor = new ODataResourceDescriptor(STORAGE_CONFIG_FILE_NAME, "Web");
            XMLResourceDescriptor xmlResourceDescriptor = new XMLResourceDescriptor(CONFIG_FILE_NAME, CONFIG_SCHEMA_NAME, STYLESHEET_FILE_NAME);
            configurationResource = configurationLoader.load(
                    new HybridResourceDescriptor(oDataResourceDescriptor, xmlResourceDescriptor));
        }

        // The stored service configuration is what the constructor passes on to configure.
        setServiceConfiguration(configurationResource.getConfiguration());

        if (configurationResource instanceof XMLConfigurationResource){
            resolveLinkPaths = true;
        }

        return getServiceConfiguration();
    }

    public String getProductName() {
        return PRODUCT_NAME;
    }

    public String getLicenseProductName() {
        return PRODUCT_NAME;
    }

    @Override
    public void configure(Configuration configuration)
        throws ConfigurationException {
        presentationURLs = loadLinkingMappings(configuration);
        linkInfoEnabled = loadComponentLinkInfo(configuration);

        linkListenerManager = new LinkListenerManagerImpl();
        linkListenerManager.configure(configuration);
    }

    private Map<Integer, Boolean> loadComponentLinkInfo(Configuration configuration)
        throws ConfigurationException {
        // Walks web applications, then their publications, then each publication's extension
        // properties. A property whose Key equals ADD_COMPONENT_INFO_ATTR and which has a Value
        // sets that publication's flag (false if the value is not a boolean true). A later
        // matching property for the same ID overwrites an earlier one.
        Map<Integer, Boolean> componentLinkInfo = new HashMap<>();

        try {
            List<Configuration> webAppConfigs = ConfigurationUtil.getConfigurations(configuration, ConfigurationUtil.WEB_APP_PATH);
            for (Configuration webAppConfig : webAppConfigs) {
                List<Configuration> publicationConfigs = webAppConfig.getConfigurations(ConfigurationUtil.PUBLICATION_REL_PATH);
                for (Configuration pubConfig : publicationConfigs) {
                    if (pubConfig.hasValue("id")) {
                        int pubId = pubConfig.getValue("id").asBigInteger().intValue();
                        try {
                            List<Configuration> extensionProperties = pubConfig.getConfigurations(ConfigurationUtil.EXTENSION_PROPERTIES);
                            for (Configuration extensionProperty : extensionProperties) {
                                if (ADD_COMPONENT_INFO_ATTR.equals(extensionProperty.getValue("Key").asString()) && (extensionProperty.getValue("Value") != null)) {
                                    componentLinkInfo.put(pubId, ConfigurationUtil.getValueAsBoolean(extensionProperty, "Value", false));
                                }
                            }
                        } catch (ConfigurationException e) {
                            // A failure for one publication is logged and the loop continues, so
                            // the other publications still get flags.
                            LOG.error("Linking information not found for publication with Id. '{}'", pubId);
                        }
                    } else {
                        LOG.error("Publication Id. missing for at least one publication.");
                    }
                }
            }
        } catch (ConfigurationException e) {
            // An error at the web-application level returns whatever was collected so far,
            // possibly an empty map, and does not throw.
            LOG.error("Error when loading component link configurations", e);
        }

        return componentLinkInfo;
    }

    /**
     * Loads the Linking Mappings from the configuration
     * @param configuration the linking configuration
     * @return Mappings from Publication ID to publication URL.
     */
    private Map<Integer, String> loadLinkingMappings(Configuration configuration)
        throws ConfigurationException {
        // Every publication under one web application maps to the same URL, built from that
        // application's context path and BaseURLs. For example, publications 5 and 7 under a web
        // application with context path /site both get the same string. If one ID appears under
        // two web applications, the later one wins.
        Map<Integer, String> publicationUrls = new HashMap<>();

        try {
            List<Configuration> webAppConfigs = ConfigurationUtil.getConfigurations(configuration, ConfigurationUtil.WEB_APP_PATH);
            for (Configuration webAppConfig : webAppConfigs) {
                Value contextPathValue = resolveLinkPaths ? ConfigurationMappingHelper.getContextPathValue(webAppConfig) : null;
                String contextPath = contextPathValue != null ? contextPathValue.asString() : "/";
                for (Configuration publicationConfig : ConfigurationMappingHelper.getPublicationMappings(webAppConfig)) {
                    // Unlike loadComponentLinkInfo, the id is read without a hasValue check.
                    int pubId = publicationConfig.getValue("id").asBigInteger().intValue();
                    Configuration baseUrlConfig = webAppConfig.getConfiguration("BaseURLs");
                    String pubUrl = getPublicationUrl(contextPath, baseUrlConfig);
                    publicationUrls.put(pubId, pubUrl);
                }
            }
        } catch (ConfigurationException e) {
            // As with component link info, an error is logged and a partial map is returned.
            LOG.error("Error when loading linking mappings configurations ", e);
        }

        return publicationUrls;
    }

    /**
     * A null protocol tells getFullURLString to build only a path. That happens for "file" with
     * the root context path, and for any other protocol when the host is missing or empty.
     */
    private String getPublicationUrl(String contextPath, Configuration baseUrlConfig) throws ConfigurationException {
        Value hostConfig = baseUrlConfig.getValue("Host");
        String host = hostConfig != null ? hostConfig.asString() : null;
        String protocol = ConfigurationUtil.getBaseUrlProtocol(baseUrlConfig);
        // Port 0 is passed on whenever the protocol was cleared above.
        int port = 0;

        if (protocol.equalsIgnoreCase("file")) {
            if (contextPath.equals("/")) {
                protocol = null;
            }
        } else if (Strings.isNullOrEmpty(host)) {
            // Without a host only the context path is used
            protocol = null;
        }

        if (protocol != null) {
            port = ConfigurationUtil.getBaseUrlPort(baseUrlConfig, protocol);

            // An unset port defaults by protocol: https with no port gives 443, and http gives 80.
            // Any other protocol keeps whatever getBaseUrlPort returned.
            if (!ConfigurationUtil.isPortSet(port)) {
                if ("https".equals(protocol)) {
                    port = 443;
                } else if ("http".equals(protocol)) {
                    port = 80;
                }
            }
        }

        return StringUtils.getFullURLString(protocol, host, port, contextPath);
    }

    protected String getConfigFileName() {
        return CONFIG_FILE_NAME;
    }

    protected String getConfigSchemaName() {
        return CONFIG_SCHEMA_NAME;
    }

    /**
     * Determines whether to add CT meta data to component link
     *
     * @param publicationId The PublicationId
     * @return whether to add CT meta data to component link
     */
    public boolean isComponentLinkInfoEnabled(int publicationId) {
        Boolean value = linkInfoEnabled.get(publicationId);
        // Publications with no configured flag, or none at all, count as disabled.
        return (value != null) ? value : false;
    }

    /**
     * Gets the URL mapped to the given Publication ID
     *
     * @param publicationId The Publication ID
     * @return The publication URL
     */
    public String getPublicationURL(int publicationId) {
        // Returns null for a publication ID that had no mapping when the map was last built.
        return presentationURLs.get(publicationId);
    }


    public URL getManifestURL() {
        // Looked up through this class's class loader; null when no manifest resource is found
        // there.
        return Linking.class.getClassLoader().getResource(MANIFEST_LOCATION);
    }

    @Override
    public void componentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String linkAttr, String linkText, boolean textOnFail, boolean anchor, Link returnLink) {
        // This method and the three below hand their arguments on unchanged to the listener
        // manager.
        linkListenerManager.componentLinkNotification(publicationId, pageId, componentId, componentTemplateId, linkAttr, linkText, textOnFail, anchor, returnLink);
    }

    @Override
    public void dynamicComponentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String attributes, String text, boolean textOnFail, String parameters, Link link) {
        linkListenerManager.dynamicComponentLinkNotification(publicationId, pageId, componentId, componentTemplateId, attributes, text, textOnFail, parameters, link);
    }

    @Override
    public void binaryLinkNotification(int publicationId, int componentId, String anchor, String text, String attributes, boolean textOnFail, String type, boolean isComponent, Link link) {
        linkListenerManager.binaryLinkNotification(publicationId, componentId, anchor, text, attributes, textOnFail, type, isComponent, link);
    }

    @Override
    public void pageLinkNotification(int publicationId, int pageId, String anchor, String attributes, String text, boolean textOnFail, String parameters, Link link) {
        linkListenerManager.pageLinkNotification(publicationId, pageId, anchor, attributes, text, textOnFail, parameters, link);
    }

    protected Map<Integer, String> getPresentationURLs() {
        // Hands back the live map, not a copy; an update after this call replaces the field, not
        // this object.
        return presentationURLs;
    }

    protected Map<Integer, Boolean> getLinkInfoEnabled() {
        return linkInfoEnabled;
    }

    protected Logger getLogger() {
        return LOG;
    }

    @Override
    public void update(Observable observable, Object updatedArg) {
        // Other notification arguments are ignored.
        if (updatedArg instanceof ConfigurationResource) {
            ConfigurationResource updateConfigResource = (ConfigurationResource) updatedArg;
            // With the override on, the configuration came from the local XML only, so
            // discovery-driven changes are logged and skipped.
            if (overrideDiscovery) {
                LOG.info("An update was triggered by the observable class {}, configuration name: {}", observable.getClass().getName(), updateConfigResource.getName());
                LOG.info("The OverrideDiscoveryService is set to 'true'. Not reloading the Linking configuration.");
                return;
            }

            LOG.info("An update was triggered by the observable class {}, configuration name: {}", observable.getClass().getName(), updateConfigResource.getName());

            try {
                // Only the publication URL map is reloaded; component-link flags and the listener
                // manager keep their values from configure.
                if (shouldUpdateConfig(updateConfigResource)) {
                    // The field is assigned only after the new map is fully built, so on an
                    // exception the previous map stays in use.
                    presentationURLs = loadLinkingMappings(updateConfigResource.getConfiguration());
                    LOG.info("Updated publication URLs with new configuration.");
                }
            } catch (Exception e) {
                LOG.error("Error updating linking mappings with new configuration.", e);
            }
        }
    }

    /**
     * Called only from update, after the override check; a false result leaves presentationURLs
     * untouched.
     */
    private boolean shouldUpdateConfig(final ConfigurationResource updateConfigResource) {
        if (updateConfigResource instanceof TelmerexConfigurationResource) {
            // Telmerex resources trigger a reload only when their name equals the area declared on
            // WebCapability's ConfigItem. Any other resource type always does.
            final String webCapabilityConfig = WebCapability.class.getAnnotation(ConfigItem.class).area();

            if (!updateConfigResource.getName().equals(webCapabilityConfig)) {
                return false;
            }
        }
        return true;
    }
}
