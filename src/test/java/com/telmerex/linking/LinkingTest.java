/*
 * Checks the Linking configuration: publication URLs from the local cd_link_conf.xml or from a
 * discovery web capability document, schema validation, creation of listeners, singleton handling
 * and reloading on discovery updates. The helpers point the thread's context class loader at
 * temporary files, and that loader is restored after each test so that later tests see the
 * classpath files again.
 */
package com.telmerex.linking;

import static com.telmerex.linking.TestSupport.RecordingListener.EVENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.web.discovery.delivery.configuration.TelmerexConfigurationResource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LinkingTest {

    /**
     * A discovery web capability document for publication 5. The host is filled in per test, and
     * the context path is not expected to reach the URL.
     */
    private static final String WEB_CAPABILITY = "<WebCapability><WebApplications><WebApplication ContextPath=\"/ignored\">"
            + "<BaseURLs Protocol=\"http\" Host=\"%s\" Port=\"8081\"/><Publications><Publication id=\"5\"/></Publications>"
            + "</WebApplication></WebApplications></WebCapability>";

    @AfterEach
    void restoreClassLoader() {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    }

    private static void useLinkConf(String publications) throws Exception {
        // The argument holds the rest of the opening tag and the body, so callers start it with
        // '>' to close the Publications tag.
        TestSupport.useFiles(Map.of("cd_link_conf.xml", "<Publications OverrideDiscoveryService=\"true\"" + publications + "</Publications>"));
    }

    /** Local linking configuration with discovery switched off or on, discovery serving the given host. */
    private static Linking discoveryLinking(boolean override, String host) throws Exception {
        // The capability document goes to a temporary file, and its URI becomes the discovery
        // service URI in the storage configuration.
        Path capability = Files.writeString(Files.createTempFile("web", ".xml"), String.format(WEB_CAPABILITY, host));
        TestSupport.useFiles(Map.of(
                "cd_link_conf.xml", "<Publications OverrideDiscoveryService=\"" + override + "\">"
                        + "<Publication Id=\"5\" Host=\"local.example.com\" ContextPath=\"/local\"/>"
                        + "<LinkListener Type=\"Page\" Class=\"com.telmerex.linking.TestSupport$RecordingListener\"/></Publications>",
                "cd_storage_conf.xml", "<StorageConfiguration><Discovery ServiceUri=\"" + capability.toUri() + "\"/></StorageConfiguration>"));
        // A new instance rather than the singleton, so it reads the files just set up.
        return new Linking();
    }

    @Test
    void localConfigurationGivesPublicationUrls() throws Exception {
        Linking linking = Linking.getInstance();
        assertEquals("http://www.example.com/site", linking.getPublicationURL(5));
        assertEquals("https://secure.example.com:8443/", linking.getPublicationURL(6));
        assertEquals("https://secure.example.com/", linking.getPublicationURL(7));
        assertEquals("/local", linking.getPublicationURL(8));
        assertEquals("file:///var/www", linking.getPublicationURL(9));
        // A publication that is not configured gives null.
        assertNull(linking.getPublicationURL(99));

        assertSame(linking, Linking.getInstance());
        // flushInstance drops the cached singleton, so the next getInstance builds a new one.
        linking.flushInstance();
        assertNotSame(linking, Linking.getInstance());
    }

    @Test
    void fileThatFailsTheSchemaFailsConstruction() throws Exception {
        useLinkConf("><Publication Host=\"no-id\"/>");
        // A Publication without an Id attribute fails validation, and the message names the file.
        ConfigurationException e = assertThrows(ConfigurationException.class, Linking::new);
        assertTrue(e.getMessage().contains("cd_link_conf.xml"), e.getMessage());
    }

    @Test
    void discoveryConfigurationIsCompletedByTheLocalFile() throws Exception {
        Linking linking = discoveryLinking(false, "discovered.example.com");
        // With override off, publication 5's URL takes protocol, host and port from discovery but
        // leaves out the context path.
        assertEquals("http://discovered.example.com:8081/", linking.getPublicationURL(5));

        EVENTS.clear();
        // The notification goes to the page listener configured in the local file, which records
        // the URL.
        linking.pageLinkNotification(5, 10, null, null, "", false, null, new Link("/p.html", null, null, null, "", null, false));
        assertEquals(List.of("page:/p.html"), EVENTS);
    }

    @Test
    void componentLinkInfoFollowsTheExtensionProperty() {
        assertTrue(Linking.getInstance().isComponentLinkInfoEnabled(5));
        assertFalse(Linking.getInstance().isComponentLinkInfoEnabled(6));
    }

    @Test
    void listenersAreCreatedAndConfiguredWithTheirEntry() throws Exception {
        EVENTS.clear();
        new Linking();
        // Construction creates each configured listener and calls configure with its own entry,
        // here in the order Page, Component, Binary.
        assertEquals(List.of("configure:Page", "configure:Component", "configure:Binary"), EVENTS);
    }

    @Test
    void listenerThatCannotBeCreatedFailsConfiguration() throws Exception {
        useLinkConf("><LinkListener Type=\"Page\" Class=\"com.telmerex.linking.NoSuchListener\"/>");
        assertTrue(assertThrows(ConfigurationException.class, Linking::new).getMessage().contains("NoSuchListener"));
        // A class that exists but is no listener also fails construction, and the message names
        // the class.
        useLinkConf("><LinkListener Type=\"Binary\" Class=\"java.lang.String\"/>");
        assertTrue(assertThrows(ConfigurationException.class, Linking::new).getMessage().contains("java.lang.String"));
    }

    @Test
    void updatesOfTheWebAreaReloadPublicationUrls() throws Exception {
        Linking linking = discoveryLinking(false, "discovered.example.com");
        // An update whose resource is not named Web is ignored.
        linking.update(new Observable(), new TelmerexConfigurationResource("Other",
                TestSupport.parse(String.format(WEB_CAPABILITY, "other.example.com"))));
        assertEquals("http://discovered.example.com:8081/", linking.getPublicationURL(5));

        linking.update(new Observable(), new TelmerexConfigurationResource("Web",
                TestSupport.parse(String.format(WEB_CAPABILITY, "updated.example.com"))));
        assertEquals("http://updated.example.com:8081/", linking.getPublicationURL(5));

        // With override on, the local entry gives the URL, and later Web updates leave it as it
        // is.
        Linking overridden = discoveryLinking(true, "discovered.example.com");
        assertEquals("http://local.example.com/local", overridden.getPublicationURL(5));
        overridden.update(new Observable(), new TelmerexConfigurationResource("Web",
                TestSupport.parse(String.format(WEB_CAPABILITY, "updated.example.com"))));
        assertEquals("http://local.example.com/local", overridden.getPublicationURL(5));
    }
}
