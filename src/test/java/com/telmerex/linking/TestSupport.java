/*
 * Helpers shared by the tests. useFiles points the calling thread's context class loader at
 * temporary configuration files, and parse wraps XML in a Configuration. seedBroker and sql run
 * statements against an in-memory H2 broker. RecordingListener writes configuration and link
 * notifications into a static list that tests read and clear.
 */
package com.telmerex.linking;

import com.sdl.delivery.configuration.Configuration;
import com.telmerex.linking.events.BinaryLinkListener;
import com.telmerex.linking.events.ComponentLinkListener;
import com.telmerex.linking.events.PageLinkListener;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Configuration files, the broker database and a recording link listener for the tests.
 */
final class TestSupport {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the last connection closes, so
     * data seeded through one connection is seen by the next.
     */
    static final String BROKER_URL = "jdbc:h2:mem:broker;DB_CLOSE_DELAY=-1";

    private TestSupport() {
    }

    /**
     * Makes the calling thread find these configuration files (name to content) before those on
     * the classpath.
     */
    static void useFiles(Map<String, String> files) throws Exception {
        // Each call uses a new directory. The new loader's parent is this class's loader, not the
        // previous context loader, so files from an earlier call are no longer seen.
        Path dir = Files.createTempDirectory("conf");
        for (Map.Entry<String, String> file : files.entrySet()) {
            Files.writeString(dir.resolve(file.getKey()), file.getValue());
        }
        // Only getResource is overridden. getResourceAsStream goes through it, but getResources
        // does not. The change lasts until the context loader is set back.
        Thread.currentThread().setContextClassLoader(new ClassLoader(TestSupport.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                try {
                    // A name not written here falls back to the parent loader, that is, the
                    // classpath.
                    return Files.exists(dir.resolve(name)) ? dir.resolve(name).toUri().toURL() : super.getResource(name);
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    static Configuration parse(String xml) throws Exception {
        return new Configuration(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
    }

    /**
     * Creates the broker database from the shipped schema and fills it with the test content.
     */
    static void seedBroker() throws Exception {
        // Runs the schema script and then the data script from the classpath, both again on each
        // call.
        sql("RUNSCRIPT FROM 'classpath:broker_schema.sql'");
        sql("RUNSCRIPT FROM 'classpath:broker_test_data.sql'");
    }

    static void sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection(BROKER_URL, "sa", "")) {
            // Each statement gets its own connection, closed afterwards. The data stays because of
            // the close delay in the URL.
            connection.createStatement().execute(statement);
        }
    }

    /**
     * Records what it is configured with and every notification, as "kind:url".
     */
    public static class RecordingListener implements PageLinkListener, ComponentLinkListener, BinaryLinkListener {

        /**
         * Static and copy-on-write, so listener instances created by Linking and the tests share
         * one list, and adds from other threads do not disturb iteration in assertions.
         */
        static final List<String> EVENTS = new CopyOnWriteArrayList<>();

        @Override
        public void configure(Configuration configuration) throws com.sdl.delivery.configuration.ConfigurationException {
            // Records the Type value of the listener's configuration entry, such as Page.
            EVENTS.add("configure:" + configuration.getValue("Type").asString());
        }

        @Override
        public void pageLinkNotification(int publicationId, int pageId, String anchor, String attributes, String text, boolean textOnFail, String parameters, Link link) {
            EVENTS.add("page:" + link.getURL());
        }

        @Override
        public void componentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String linkAttr, String linkText, boolean textOnFail, boolean anchor, Link returnLink) {
            EVENTS.add("component:" + returnLink.getURL());
        }

        @Override
        public void dynamicComponentLinkNotification(int publicationId, int pageId, int componentId, int componentTemplateId, String attributes, String text, boolean textOnFail, String parameters, Link link) {
            EVENTS.add("dynamic:" + link.getURL());
        }

        @Override
        public void binaryLinkNotification(int publicationId, int componentId, String anchor, String text, String attributes, boolean textOnFail, String type, boolean isComponent, Link link) {
            EVENTS.add("binary:" + type + ":" + link.getURL());
        }
    }
}
