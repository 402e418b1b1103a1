package com.telmerex.util;

import java.text.ParseException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A content URI "namespace:publication-item[-itemType[-vVersion]]", such as "tcm:5-12-64".
 * The item type defaults to 16 (a component) and the version to 0.
 */
public class CMURI {

    /** The null URI tcm:0-0-0. */
    public static final CMURI NULL_URI = new CMURI("tcm", 0, 0, 0, 0);

    private static final Pattern URI_PATTERN = Pattern.compile("([^:]+):(\\d+)-(\\d+)(?:-(\\d+)(?:-v(\\d+))?)?");

    private final String namespace;
    private final int publicationId;
    private final int itemId;
    private final int itemType;
    private final int version;

    /**
     * Parses a URI.
     *
     * @param uri the URI, e.g. "tcm:5-12-64"
     * @throws ParseException if the URI is null or malformed
     */
    public CMURI(String uri) throws ParseException {
        Matcher matcher = uri == null ? null : URI_PATTERN.matcher(uri);
        if (matcher == null || !matcher.matches()) {
            throw new ParseException("Invalid URI: " + uri, 0);
        }
        try {
            namespace = matcher.group(1);
            publicationId = Integer.parseInt(matcher.group(2));
            itemId = Integer.parseInt(matcher.group(3));
            itemType = matcher.group(4) == null ? 16 : Integer.parseInt(matcher.group(4));
            version = matcher.group(5) == null ? 0 : Integer.parseInt(matcher.group(5));
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid number in URI: " + uri, 0);
        }
    }

    public CMURI(String namespace, int publicationId, int itemId, int itemType, int version) {
        this.namespace = namespace;
        this.publicationId = publicationId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * @return "ns:pub-item-type", plus "-vN" when the version is above 0
     */
    @Override
    public String toString() {
        String uri = namespace + ":" + publicationId + "-" + itemId + "-" + itemType;
        return version > 0 ? uri + "-v" + version : uri;
    }

    /**
     * Equal when all five parts are equal, whatever the subclass.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CMURI)) {
            return false;
        }
        CMURI other = (CMURI) o;
        return Objects.equals(namespace, other.namespace) && publicationId == other.publicationId
                && itemId == other.itemId && itemType == other.itemType && version == other.version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, publicationId, itemId, itemType, version);
    }
}
