/*
 * Checks link handling shared by the link types: parsing URIs into target URIs, joining
 * publication URL and path, rendering a Link as an HTML element in a given style, the object size
 * estimate and the error list.
 */
package com.telmerex.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LinkRenderingTest {

    @BeforeAll
    static void seed() throws Exception {
        TestSupport.seedBroker();
    }

    @Test
    void urisAreParsedAndShownAsTargets() {
        assertEquals("tcm:5-10-64", new PageLink(5).getLink("tcm:5-10-64").getTargetURI());
        assertEquals("ish:5-10-64", new PageLink("ish", 5, false).getLink(10).getTargetURI());
        assertEquals("tcm:5-99-16", new ComponentLink(5).getLink(99).getTargetURI());

        // A non-numeric item id fails parsing and gives an unresolved link. A URI with only the
        // publication part is kept as the target as given.
        assertFalse(new PageLink(5).getLink("tcm:5-x-64").isResolved());
        assertEquals("tcm:5", new ComponentLink(5).getLink("tcm:5").getTargetURI());
        // A string that is no URI at all leaves the null URI tcm:0-0-0 as the target.
        assertEquals("tcm:0-0-0", new BinaryLink(5).getLink("binary", null, "B", null, false).getTargetURI());
        assertEquals("D", new DynamicComponentLink(5).getLinkAsString("a", "b", "c", null, "D", true));
    }

    @Test
    void publicationUrlsAndPathsJoinWithOneSlash() {
        // Publication 6's URL ends in a slash and the path starts with one, yet the result has
        // just one slash.
        assertEquals("https://secure.example.com:8443/x/y.html",
                new PageLink(6).getLink("tcm:6-1-64", "/x/y.html", null, null, "", false, null).getURL());
        assertEquals("/local/y.html", new PageLink(8).getLink("tcm:8-1-64", "y.html", null, null, "", false, null).getURL());
        // Relative mode with a null namespace drops the publication URL but still puts a slash
        // before the path.
        assertEquals("/x/y.html", new PageLink(null, 6, true).getLink("tcm:6-1-64", "x/y.html", null, null, "", false, null).getURL());
    }

    @Test
    void linksRenderInTheirStyle() {
        Link link = new Link("/a b/\u00e9.html", "top", "x=1", "tcm:5-10-64", "Text", "class=\"c\"", false);
        // The URL is percent-encoded by UTF-8 bytes (space to %20, é to %C3%A9). The parameters
        // follow '?', the anchor follows '#', and the attributes come after the href unchanged.
        assertEquals("<a href=\"/a%20b/%C3%A9.html?x=1#top\" class=\"c\">Text</a>", link.toString());
        LinkStringStyle style = new LinkStringStyle().withHtmlElementName("link").withUrlAttributeKey("src")
                .withQuoteSymbol("'").withAnchorDelimiter("#!").withTypeAttributeKey("text/html");
        assertEquals("<link src='/a%20b/%C3%A9.html?x=1#!top' type='text/html' class=\"c\">Text</link>", link.toString(style));

        // A character outside the BMP, given as a surrogate pair, becomes its four UTF-8 bytes.
        assertEquals("<a href=\"/%F0%9F%98%80.html\">Smile</a>", new Link("/\uD83D\uDE00.html", null, null, null, "Smile", null, false).toString());
        // With no URL and show text on fail, the result is just the text. With an empty URL and no
        // fallback, it is the empty string.
        assertEquals("Text", new Link(null, null, null, null, "Text", null, true).toString());
        assertEquals("", new Link("", null, null, null, "Text", null, false).toString());
    }

    @Test
    void objectSizeGrowsWithTheStringsHeld() {
        Link empty = new Link(null, null, null, null, null, null, false);
        Link small = new Link("/a", null, null, null, "A", null, false);
        Link large = new Link("/a/much/longer/url.html", "anchor", null, null, "A longer text", null, false);
        // A link holding no strings is sized at 37, and each string held adds to the estimate.
        assertEquals(37, empty.getObjectSize());
        assertTrue(small.getObjectSize() > empty.getObjectSize());
        assertTrue(large.getObjectSize() > small.getObjectSize());
    }

    @Test
    void errorListKeepsTheLastErrorUntilReset() {
        // A problem parsing the constructor's URI is kept as the last error, and a valid URI
        // leaves none.
        assertTrue(new DynamicComponentLink("no uri").getErrorList().getLastError().contains("Could not parse URI: no uri"));
        assertTrue(new DynamicComponentLink("tcm:0-5-64").getErrorList().getLastError().contains("incorrect item type"));
        assertNull(new DynamicComponentLink("tcm:0-5-1").getErrorList().getLastError());

        ComponentLink componentLink = new ComponentLink(5);
        componentLink.getErrorList().setError("earlier");
        // A later getLink call resets the list, so the error set before it is gone.
        componentLink.getLink(42);
        assertNull(componentLink.getErrorList().getLastError());
    }
}
