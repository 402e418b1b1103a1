/*
 * Runs links with the object cache switched on. A second request is answered from the cache even
 * after the database changed, and a change to a dependency removes the entry.
 */
package com.telmerex.linking;

import static com.telmerex.linking.TestSupport.RecordingListener.EVENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObjectCacheTest {

    private static final String SITE = "http://www.example.com/site";

    @BeforeAll
    static void switchTheCacheOn() throws Exception {
        // The classpath storage configuration is copied with its cache switch set to true and
        // served in place of the original.
        String storage = new String(ObjectCacheTest.class.getResourceAsStream("/cd_storage_conf.xml").readAllBytes());
        TestSupport.useFiles(Map.of("cd_storage_conf.xml", storage.replace("Enabled=\"false\"", "Enabled=\"true\"")));
        TestSupport.seedBroker();
    }

    @Test
    void secondPageLinkRequestIsAnsweredFromTheCacheUntilTheEntryGoes() throws Exception {
        assertEquals(SITE + "/news/index.html", new PageLink(5).getLink(10).getURL());
        // The row changes behind the cache. The listener is still notified on a cache hit, with
        // the cached URL.
        TestSupport.sql("UPDATE PAGE_META SET URL = '/moved.html' WHERE NAMESPACE_ID = 1 AND PAGE_ID = 10");
        EVENTS.clear();
        assertEquals(SITE + "/news/index.html", new PageLink(5).getLink(10).getURL());
        assertEquals(List.of("page:" + SITE + "/news/index.html"), EVENTS);

        // A change of the page's link info removes the entry that depends on it.
        CacheFactory.getInstance().getCache("com_telmerex_linking_PageLinkInfo").put(KeyGenerator.createKey(1, 5, 10), "changed");
        assertEquals(SITE + "/moved.html", new PageLink(5).getLink(10).getURL());
    }

    @Test
    void unknownNamespaceIsUnresolvedWithTheCacheOn() {
        assertEquals("P", new PageLink("xyz", 5, false).getLink(10, null, null, "P", true).toString());
        assertEquals("C", new ComponentLink("xyz", 5, false).getLink(24, 42, 300, null, "C", true, false).toString());
    }

    @Test
    void secondComponentLinkRequestIsAnsweredFromTheCache() throws Exception {
        String url = SITE + "/a/b/d/p3.html";
        assertEquals(url, new ComponentLink(5).getLink(24, 42, 300, null, "C", false, false).getURL());
        // Page 22's link info is deleted. Getting the same URL back shows the database was not
        // read again, and both the page and component listeners still fire.
        TestSupport.sql("DELETE FROM LINK_INFO WHERE PAGE_ID = 22");
        EVENTS.clear();
        assertEquals(url, new ComponentLink(5).getLink(24, 42, 300, null, "C", false, false).getURL());
        assertEquals(List.of("page:" + url, "component:" + url), EVENTS);
    }
}
