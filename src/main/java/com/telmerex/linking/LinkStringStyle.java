/*
 * Holds the element name, URL attribute key, quote, anchor delimiter and optional type value that
 * LinkStringBuilder writes into a resolved link. Each with method updates one field in place and
 * returns this, so calls chain on one instance.
 */
package com.telmerex.linking;

/***
 * LinkStringStyle can be used to change how the output String for a Link is built.
 * It allows different options to change the anchor and the quoting symbol.
 * It can also change the anchor element name, type and attribute name
 *
 */
public class LinkStringStyle
{
    public static final String DEFAULT_HTML_ELEMENT_NAME = "a";
    public static final String DEFAULT_URL_ATTRIBUTE_KEY = "href";
    public static final String DEFAULT_QUOTE = "\"";
    public static final String DEFAULT_ANCHOR_DELIMITER = "#";

    private String htmlElementName;
    private String htmlType;
    private String urlAttributeKey;
    private String anchorDelimiter;
    private String quoteSymbol;

    /**
     * Goes through the with methods, so a new style renders an a element with href, double quotes
     * and #, and leaves the type unset so no type attribute is written.
     */
    public LinkStringStyle()
    {
        withHtmlElementName(DEFAULT_HTML_ELEMENT_NAME)
                .withUrlAttributeKey(DEFAULT_URL_ATTRIBUTE_KEY)
                .withQuoteSymbol(DEFAULT_QUOTE)
                .withAnchorDelimiter(DEFAULT_ANCHOR_DELIMITER);
    }

    public LinkStringStyle withHtmlElementName(String element)
    {
        if(element != null){
            this.htmlElementName = element;
        }else {
            this.htmlElementName = DEFAULT_HTML_ELEMENT_NAME;
        }
        return this;
    }

    //Default is null
    public LinkStringStyle withTypeAttributeKey(String key)
    {
        // This sets the value of the type attribute, e.g. text/html gives type="text/html". Null
        // keeps the current value instead of restoring a default; an empty string stops the
        // attribute being written, since the builder skips empty types.
        if(key != null)
        {
            this.htmlType = key;
        }
        return this;
    }

    public LinkStringStyle withUrlAttributeKey(String key)
    {
        // Null restores the default here, as in the element, delimiter and quote methods.
        if (key != null)
        {
            this.urlAttributeKey = key;
        }
        else
        {
            this.urlAttributeKey = DEFAULT_URL_ATTRIBUTE_KEY;
        }
        return this;
    }

    public LinkStringStyle withAnchorDelimiter(String delimiter)
    {
        if(delimiter != null)
        {
            this.anchorDelimiter = delimiter;
        }
        else
        {
            this.anchorDelimiter = DEFAULT_ANCHOR_DELIMITER;
        }
        return this;
    }

    public LinkStringStyle withQuoteSymbol(String symbol)
    {
        if(symbol != null)
        {
            this.quoteSymbol = symbol;
        }
        else
        {
            this.quoteSymbol = DEFAULT_QUOTE;
        }
        return this;
    }

    /********* Getters ***********/
    public String getHtmlElementName()
    {
        return htmlElementName;
    }

    public String getHtmlType() { return htmlType; }

    public String getUrlAttributeKey()
    {
        return urlAttributeKey;
    }

    public String getAnchorDelimiter()
    {
        return anchorDelimiter;
    }

    public String getQuoteSymbol()
    {
        return quoteSymbol;
    }
}
