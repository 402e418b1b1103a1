package com.telmerex.util;

import java.text.ParseException;

/**
 * A CMURI in the "tcm" namespace.
 */
public class TCMURI extends CMURI {

    private static final String TCM = "tcm";

    /** The null URI tcm:0-0-0. */
    public static final TCMURI NULL_URI = new TCMURI(0, 0, 0, 0);

    /**
     * @throws ParseException if the URI is null, malformed or not in the "tcm" namespace
     */
    public TCMURI(String uri) throws ParseException {
        super(uri);
        if (!TCM.equals(getNamespace())) {
            throw new ParseException("Not a tcm URI: " + uri, 0);
        }
    }

    public TCMURI(int publicationId, int itemId, int itemType, int version) {
        super(TCM, publicationId, itemId, itemType, version);
    }
}
