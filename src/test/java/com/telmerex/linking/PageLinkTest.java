/*
 * Checks page links against the seeded broker. Stored pages resolve absolute or relative, while
 * unknown pages and URIs of another form stay unresolved. A URL given by the caller is joined to
 * the publication URL, and with the object cache off a database change shows at once.
 */
package com.telmerex.linking;

import static com.telmerex.linking.TestSupport.RecordingListener.EVENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PageLinkTest {

    private static final String SITE = "http://www.example.com/site";

    @BeforeAll
    static void seed() throws Exception {
        TestSupport.seedBroker();
    }

    @Test
    void storedPagesResolveAbsoluteAndRelative() {
        PageLink pageLink = new PageLink(5);
        // The arguments are anchor, attributes, text, show text on fail and parameters. The
        // parameters go after '?' and the anchor after '#'.
        assertEquals("<a href=\"" + SITE + "/news/index.html?x=1#top\" class=\"nav\">News</a>",
                pageLink.getLinkAsString(10, "top", "class=\"nav\"", "News", false, "x=1"));
        assertEquals(SITE + "/news/index.html", pageLink.getLink("tcm:5-10-64").getURL());
        assertEquals("/news/plain.html", new PageLink(null, 5, true).getLink(14).getURL());
        assertTrue(EVENTS.contains("page:" + SITE + "/news/index.html"));
    }

    @Test
    void unknownPageRendersItsTextOnlyWithShowTextOnFail() {
        PageLink pageLink = new PageLink(5);
        assertEquals("News", pageLink.getLinkAsString(99, null, null, "News", true));
        // Without show text on fail, an unresolved link renders as the empty string.
        assertEquals("", pageLink.getLinkAsString(99, null, null, "News", false));
        // The same item id with the suffix 16, which component links produce, does not resolve as
        // a page.
        assertFalse(pageLink.getLink("tcm:5-10-16").isResolved());
    }

    @Test
    void urlFromTheCallerIsJoinedToThePublicationUrl() {
        // The caller's path is used in place of a stored one, and the URI is kept as the target.
        Link link = new PageLink(5).getLink("tcm:5-77-64", "given/page.html", null, null, "T", false, null);
        assertEquals(SITE + "/given/page.html", link.getURL());
        assertEquals("tcm:5-77-64", link.getTargetURI());
    }

    @Test
    void withTheObjectCacheOffAChangedPageShowsAtOnce() throws Exception {
        PageLink pageLink = new PageLink(5);
        assertEquals(SITE + "/x/p4.html", pageLink.getLink(23).getURL());
        TestSupport.sql("UPDATE PAGE_META SET URL = '/moved.html' WHERE NAMESPACE_ID = 1 AND PAGE_ID = 23");
        assertEquals(SITE + "/moved.html", pageLink.getLink(23).getURL());
    }
}
