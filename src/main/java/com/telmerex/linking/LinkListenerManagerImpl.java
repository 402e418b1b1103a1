/*
 * Turns listener entries in the configuration into three ordered lists of link listeners and fans
 * each link notification out to the list for its kind. configure must run first; until then every
 * list is empty and each notification method calls nothing. For each entry, configure reads Type
 * and Class, instantiates the class through instantiateListenerClass, narrows it to the interface
 * for that type, hands it its own entry and only then registers it. Any failure in that chain ends
 * configuration with a ConfigurationException.
 */
package com.telmerex.linking;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.telmerex.configuration.util.ConfigurationUtil;
import com.telmerex.linking.events.BinaryLinkListener;
import com.telmerex.linking.events.ComponentLinkListener;
import com.telmerex.linking.events.LinkListener;
import com.telmerex.linking.events.PageLinkListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkListenerManagerImpl implements LinkListenerManager {

    private static final Logger LOG = LoggerFactory.getLogger(LinkListenerManagerImpl.class);

    /**
     * Passed to ConfigurationUtil.getConfigurations; each configuration it returns is one listener
     * entry, read for the Type and Class keys below.
     */
    private static final String CONFIG_LISTENERS = "/WebCapability/LinkListeners";
    private static final String CONFIG_LISTENER_TYPE = "Type";
    private static final String CONFIG_LISTENER_CLASS = "Class";

    /**
     * Each list keeps listeners in the order their entries were read, which is the order they are
     * notified. Nothing clears the lists, so a second configure call registers every listener
     * again and each then hears every notification twice.
     */
    private final List<ComponentLinkListener> componentLinkListeners;
    private final List<PageLinkListener> pageLinkListeners;
    private final List<BinaryLinkListener> binaryLinkListeners;

    public LinkListenerManagerImpl() {
        componentLinkListeners = new ArrayList<>();
        pageLinkListeners = new ArrayList<>();
        binaryLinkListeners = new ArrayList<>();
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {


        List<Configuration> listenerConfigs = ConfigurationUtil.getConfigurations(configuration, CONFIG_LISTENERS);

        for (Configuration listenerConfig : listenerConfigs) {
            String listenerType = ConfigurationUtil.getValueAsString(listenerConfig, CONFIG_LISTENER_TYPE, "");
            // Matching is exact and case-sensitive on Component, Page and Binary; any other Type,
            // an empty one included, hits no case and the entry is skipped without error.
            switch (listenerType) {
                case "Component":
                    String className = ConfigurationUtil.getValueAsString(listenerConfig, CONFIG_LISTENER_CLASS, "");
                    // An entry with an empty Class is likewise skipped.
                    if (!"".equals(className)) {
                        try {
                            // instantiateListenerClass only guarantees a LinkListener; this
                            // narrower cast fails when the class implements another listener
                            // interface, for example a PageLinkListener listed under Component,
                            // and becomes a ConfigurationException.
                            ComponentLinkListener listener = (ComponentLinkListener) instantiateListenerClass(className);
                            if (listener != null) {
                                // The listener receives its own entry, not the whole
                                // configuration, and is added only after configure returns; if
                                // that throws, it is not added, later entries are not read, and
                                // listeners from earlier entries stay registered.
                                listener.configure(listenerConfig);
                                this.componentLinkListeners.add(listener);
                            }
                        } catch (ClassCastException e) {
                            LOG.error("Could not cast the configured class " + className + " to a ComponentLinkListener.", e);
                            throw new ConfigurationException("Could not cast the configured class " + className + " to a ComponentLinkListener.", e);
                        }
                    }
                    break;
                case "Page":
                    className = ConfigurationUtil.getValueAsString(listenerConfig, CONFIG_LISTENER_CLASS, "");
                    if (!"".equals(className)) {
                        try {
                            PageLinkListener listener = (PageLinkListener) instantiateListenerClass(className);
                            if (listener != null) {
                                listener.configure(listenerConfig);
                                this.pageLinkListeners.add(listener);
                            }
                        } catch (ClassCastException e) {
                            LOG.error("Could not cast the configured class " + className + " to a PageLinkListener.", e);
                            throw new ConfigurationException("Could not cast the configured class " + className + " to a PageLinkListener.", e);
                        }
                    }
                    break;
                case "Binary":
                    className = ConfigurationUtil.getValueAsString(listenerConfig, CONFIG_LISTENER_CLASS, "");
                    if (!"".equals(className)) {
                        try {
                            BinaryLinkListener listener = (BinaryLinkListener) instantiateListenerClass(className);
                            if (listener != null) {
                                listener.configure(listenerConfig);
                                this.binaryLinkListeners.add(listener);
                            }
                        } catch (ClassCastException e) {
                            LOG.error("Could not cast the configured class " + className + " to a BinaryLinkListener.", e);
                            throw new ConfigurationException("Could not cast the configured class " + className + " to a BinaryLinkListener.", e);
                        }
                    }
                    break;
            }
        }
    }

    private LinkListener instantiateListenerClass(String className) throws ConfigurationException
    {
        // Instantiate listener class
        try
        {
            // asSubclass rejects a class that does not implement LinkListener before any instance
            // exists. newInstance then needs an accessible no-argument constructor; each
            // reflective failure caught below is logged and rethrown as a ConfigurationException
            // with the same message.
            Class<? extends LinkListener> listenerClass = Class.forName(className).asSubclass(LinkListener.class);
            return listenerClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            LOG.error("ClassNotFoundException; Could not find: " + className, e);
            throw new ConfigurationException("ClassNotFoundException; Could not find: " + className, e);
        }
        catch (IllegalAccessException e)
        {
            LOG.error("IllegalAccessException; Could not access: " + className, e);
            throw new ConfigurationException("IllegalAccessException; Could not access: " + className, e);
        }
        catch (InstantiationException e)
        {
            LOG.error("InstantiationException; Could not instantiate: " + className, e);
            throw new ConfigurationException("InstantiationException; Could not instantiate: " + className, e);
        }
        catch (ClassCastException e)
        {
            LOG.error("ClassCastException: configured class " + className + " does not implement the LinkListener interface", e);
            throw new ConfigurationException("ClassCastException: configured class " + className + " does not implement the LinkListener interface", e);
        }
    }

    // Registered Component Link Listener Methods
    @Override
    public void componentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String linkAttr, String linkText, boolean textOnFail, boolean anchor, Link returnLink)
    {
        // Listeners are called one after another with no exception handling, so a runtime
        // exception from one skips those after it and reaches the caller.
        for (ComponentLinkListener listener : componentLinkListeners)
        {
            listener.componentLinkNotification(publicationId, pageId, componentId, componentTemplateId, linkAttr, linkText, textOnFail, anchor, returnLink);
        }
    }

    //Fires the dynamic component link notification to all registered component link listeners
    @Override
    public void dynamicComponentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String attributes, String text, boolean textOnFail, String parameters, Link link)
    {
        // Dynamic component links reuse the component list, so a listener registered under
        // Component hears both kinds of notification. DynamicComponentLink.getLink returns the
        // very Link passed here, so a listener that changes it, for example through setURL,
        // changes that caller's result.
        for (ComponentLinkListener listener : componentLinkListeners)
        {
            listener.dynamicComponentLinkNotification(publicationId, pageId, componentId, componentTemplateId, attributes, text, textOnFail, parameters, link);
        }
    }

    // Registered Binary Link Listener Methods
    @Override
    public void binaryLinkNotification(int publicationId, int componentId, String anchor, String text, String attributes, boolean textOnFail, String type, boolean isComponent, Link link)
    {
        for (BinaryLinkListener listener : binaryLinkListeners)
        {
            listener.binaryLinkNotification(publicationId, componentId, anchor, text, attributes, textOnFail, type, isComponent, link);
        }
    }

    // Registered Page Link Listener Methods
    @Override
    public void pageLinkNotification(int publicationId, int pageId, String anchor, String attributes, String text, boolean textOnFail, String parameters, Link link)
    {
        for (PageLinkListener listener : pageLinkListeners)
        {
            // Order here is anchor, attributes, text, while the binary notification takes anchor,
            // text, attributes.
            listener.pageLinkNotification(publicationId, pageId, anchor, attributes, text, textOnFail, parameters, link);
        }
    }
}
