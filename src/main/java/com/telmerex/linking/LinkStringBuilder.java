/*
 * Renders one Link as a string shaped by a LinkStringStyle. A resolved link becomes a full
 * element; an unresolved one becomes its bare text when textOnFail is set and an empty string
 * otherwise. Both constructor arguments are checked up front, so a null fails with
 * NullPointerException at construction rather than in buildString.
 */
package com.telmerex.linking;

import com.telmerex.util.StringUtils;

import java.util.Objects;

class LinkStringBuilder
{
    private LinkStringStyle linkStyle;
    private Link link;

    LinkStringBuilder(LinkStringStyle linkStyle, Link link)
    {
        Objects.requireNonNull(linkStyle, "The style of link should not be null");
        Objects.requireNonNull(link, "Link should not be null.");

        this.linkStyle = linkStyle;
        this.link = link;
    }

    String buildString()
    {
        StringBuilder sb = new StringBuilder();
        if (link.isResolved())
        {
            String htmlElementName = linkStyle.getHtmlElementName();
            String htmlType = linkStyle.getHtmlType();
            String quoteSymbol = linkStyle.getQuoteSymbol();

            sb.append("<").append(htmlElementName).append(" ");
            sb.append(linkStyle.getUrlAttributeKey()).append("=").append(quoteSymbol);
            // The encoded URL is used, but parameters, anchor, attributes and text are appended as
            // stored. With the default style, URL /p.html, parameters
            // Component=5&ComponentTemplate=7, anchor top and text Go give an a element whose href
            // is /p.html?Component=5&ComponentTemplate=7#top and whose body is Go.
            sb.append(link.getEncodedURL());

            String parameters = link.getParameters();
            if (parameters != null && parameters.length() > 0)
            {
                sb.append("?");
                sb.append(parameters);
            }

            String anchor = link.getAnchor();
            if (anchor != null && anchor.length() > 0)
            {
                sb.append(linkStyle.getAnchorDelimiter());
                sb.append(anchor);
            }
            //closing quote of the url attribute
            sb.append(quoteSymbol);
            if(htmlType != null && !htmlType.isEmpty())
            {
                sb.append(" type=").append(quoteSymbol).append(htmlType).append(quoteSymbol);
            }


            String attributes = link.getAttributes();
            if(StringUtils.isNotEmpty(attributes))
            {
                sb.append(" ").append(attributes);
            }

            sb.append(">");
            sb.append(link.getText());
            sb.append("</").append(htmlElementName).append(">");
        }
        else if (link.getTextOnFail())
        {
            sb.append(link.getText());
        }
        return sb.toString();
    }
}
