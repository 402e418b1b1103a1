/*
 * Checks that a component link resolves to a page showing the component, and that listeners are
 * told of it. The page is chosen by template priority, by leaving out one template and by how near
 * the page is to the source page.
 */
package com.telmerex.linking;

import static com.telmerex.linking.TestSupport.RecordingListener.EVENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ComponentLinkTest {

    private static final String SITE = "http://www.example.com/site";

    @BeforeAll
    static void seed() throws Exception {
        TestSupport.seedBroker();
    }

    @Test
    void linksToTheClosestPageOfTheHighestPriorityTemplate() {
        ComponentLink componentLink = new ComponentLink(5);
        // Template 300 excluded leaves priority 400 on /a/c and /a/b/d; the source /a/b is closest to /a/b/d.
        assertEquals("<a href=\"" + SITE + "/a/b/d/p3.html?ComponentId=42&SourcePageId=24#3\">C</a>",
                componentLink.getLinkAsString(24, 42, 300, null, "C", false, true));
        // The URI overload takes the source page, component and excluded template as URIs and
        // picks the same page as the numeric call.
        assertEquals(SITE + "/a/b/d/p3.html",
                componentLink.getLink("tcm:5-24-64", "tcm:5-42", "tcm:5-300-32", null, "C", false, false).getURL());
        // The source page itself comes first.
        assertEquals(SITE + "/a/c/p2.html", componentLink.getLink(21, 42, 300, null, "C", false, false).getURL());
        // Nothing excluded: the highest priority wins.
        assertEquals(SITE + "/a/b/p1.html", componentLink.getLink(24, 42, -1, null, "C", false, false).getURL());
        assertTrue(EVENTS.contains("component:" + SITE + "/a/b/p1.html"));
    }

    @Test
    void noCandidateGivesAnUnresolvedLinkWithTheComponentUri() {
        // Component 99 has no page in the seeded data, so the link stays unresolved. Its target is
        // the component URI built from publication and id, and with show text on fail its string
        // is just the text.
        Link link = new ComponentLink(5).getLink(24, 99, -1, null, "C", true, false);
        assertFalse(link.isResolved());
        assertEquals("tcm:5-99-16", link.getTargetURI());
        assertEquals("C", link.toString());
    }
}
