/*
 * Checks binary links against the seeded broker. A binary component resolves to the URL of its
 * variant, either absolute under the publication URL or relative when constructed so. Unknown
 * binaries or URIs of other forms stay unresolved.
 */
package com.telmerex.linking;

import static com.telmerex.linking.TestSupport.RecordingListener.EVENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BinaryLinkTest {

    private static final String SITE = "http://www.example.com/site";

    @BeforeAll
    static void seed() throws Exception {
        TestSupport.seedBroker();
    }

    @Test
    void linksToTheUrlOfTheBinarysVariant() {
        BinaryLink binaryLink = new BinaryLink(5);
        assertEquals(SITE + "/img/logo.png", binaryLink.getLink("tcm:5-50", null, "Logo", null, false).getURL());
        assertEquals(SITE + "/img/thumb.png", binaryLink.getLink("tcm:5-50", "thumb", null, "Logo", null, false).getURL());
        // The three-argument constructor with true gives the stored path without the publication
        // URL and without a leading slash.
        assertEquals("img/thumb.png", new BinaryLink("tcm", 5, true).getLink("tcm:5-50", "thumb", null, "Logo", null, false).getURL());
        assertTrue(EVENTS.contains("binary:image/png:" + SITE + "/img/logo.png"));
    }

    @Test
    void unknownBinaryOrNonComponentUriIsUnresolved() {
        BinaryLink binaryLink = new BinaryLink(5);
        assertFalse(binaryLink.getLink("tcm:5-51", null, "Logo", null, false).isResolved());
        // A three-part URI is not taken as a binary component, and the final true makes the string
        // fall back to the link text.
        assertEquals("Logo", binaryLink.getLinkAsString("tcm:5-50-64", null, "Logo", null, true));
    }
}
