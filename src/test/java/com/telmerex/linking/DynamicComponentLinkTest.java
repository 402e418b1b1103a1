/*
 * Checks dynamic component links. They point at the page that shows the component, with the
 * component and template ids as query parameters, and they stay unresolved when the presentation
 * or page is not published.
 */
package com.telmerex.linking;

import static com.telmerex.linking.TestSupport.RecordingListener.EVENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DynamicComponentLinkTest {

    private static final String PAGE = "http://www.example.com/site/dyn/show.html";

    @BeforeAll
    static void seed() throws Exception {
        TestSupport.seedBroker();
    }

    @Test
    void linksToThePageWhenPresentationAndPageArePublished() {
        DynamicComponentLink link = new DynamicComponentLink(5);
        assertEquals("<a href=\"" + PAGE + "?Component=42&ComponentTemplate=200\">D</a>",
                link.getLinkAsString(30, 42, 200, null, "D", false));
        // Template 0, taken from the URI form, still resolves and is passed on as
        // ComponentTemplate=0.
        assertEquals("<a href=\"" + PAGE + "?Component=42&ComponentTemplate=0\">D</a>",
                link.getLinkAsString("tcm:5-30-64", "tcm:5-42", "tcm:5-0-32", null, "D", false));
        assertTrue(EVENTS.contains("dynamic:" + PAGE));
    }

    @Test
    void unpublishedPresentationOrPageIsUnresolved() {
        DynamicComponentLink link = new DynamicComponentLink(5);
        // Template 999 and page 31 are the unpublished presentation and page of the seeded data.
        assertFalse(link.getLink(30, 42, 999, null, "D", false).isResolved());
        assertFalse(link.getLink(31, 42, 200, null, "D", false).isResolved());
        // An unresolved link still notifies the listeners, and its URL is then null.
        assertTrue(EVENTS.contains("dynamic:null"));
        // An unknown namespace leaves the DAOs unset.
        assertEquals("D", new DynamicComponentLink("xyz", 5, false).getLinkAsString(30, 42, 200, null, "D", true));
    }
}
