/*
 * Checks that link objects map a namespace prefix to its id from the storage configuration: tcm by
 * default, ish by prefix or by URI. An unknown prefix gives null and leaves links unresolved.
 */
package com.telmerex.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NamespaceTest {

    @BeforeAll
    static void seed() throws Exception {
        TestSupport.seedBroker();
    }

    @Test
    void namespacesResolveToTheirIdsFromTheStorageConfiguration() {
        PageLink byDefault = new PageLink(5);
        assertEquals("tcm", byDefault.getNamespace());
        assertEquals(1, (int) byDefault.getBaseNamespaceId());

        PageLink byPrefix = new PageLink("ish", 5, false);
        assertEquals(2, (int) byPrefix.getBaseNamespaceId());
        // Page 10 in the ish namespace resolves from that namespace's own rows in the seeded data.
        assertEquals("http://www.example.com/site/ish/page.html", byPrefix.getLink(10).getURL());

        // Here the namespace is read from the URI given to the constructor.
        DynamicComponentLink byUri = new DynamicComponentLink("ish:0-5-1");
        assertEquals("ish", byUri.getNamespace());
        assertEquals(2, (int) byUri.getBaseNamespaceId());
    }

    @Test
    void unknownPrefixLeavesTheNamespaceIdNull() {
        PageLink unknown = new PageLink("xyz", 5, false);
        assertNull(unknown.getBaseNamespaceId());
        assertFalse(unknown.getLink(10).isResolved());
    }
}
