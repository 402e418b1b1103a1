package com.telmerex.linking;

import com.telmerex.util.ObjectSize;
import com.telmerex.util.ObjectSizeProvider;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object containing the result of a link request.
 * This contains all information relevant to a link.
 */
public class Link implements ObjectSizeProvider, Serializable {

  private static final Logger LOG = LoggerFactory.getLogger(Link.class);

  /**
   * url and encodedURL are kept in step by setURL, which the constructor also uses.
   */
  private String url;
  private String encodedURL;
  private String anchor;
  private String parameters;
  private final String targetURI;
    
  private String text;
  private String attributes;
  private boolean textOnFail;

  private static final int ASCII_CHAR_CODE = 128;

	/**
	 * Construct a Telmerex Link.
	 * @param theUrl url of the item.
	 * @param theAnchor Optional named anchor in the item's page.
	 * @param theParameters custom parameter string.
     * @param theTargetURI URI of the targeted item.
	 * @param theText html link text.
	 * @param theAttributes string of html attributes inserted into the html link tag.
	 * @param theTextOnFail whether the link text is shown when the link can not be resolved
	 */
	public Link(
	    String theUrl,
	    String theAnchor,
	    String theParameters,
	    String theTargetURI,
	    String theText,
	    String theAttributes,
	    boolean theTextOnFail)
	  {
	    setURL(theUrl);
	    this.anchor = theAnchor;
	    this.parameters = theParameters;
		this.targetURI = theTargetURI;
	    this.text = theText;
	    this.attributes = theAttributes;
	    this.textOnFail = theTextOnFail;
	  }

  public int getObjectSize() {
    // This is an estimate: a fixed base of 37 plus the size of each string field. The textOnFail
    // flag is not counted separately.
    int result = 37;

    result += ObjectSize.sizeofString(url);
    result += ObjectSize.sizeofString(encodedURL);
    result += ObjectSize.sizeofString(anchor);
    result += ObjectSize.sizeofString(parameters);
    result += ObjectSize.sizeofString(targetURI);
    result += ObjectSize.sizeofString(text);
    result += ObjectSize.sizeofString(attributes);

    return result;
  }

	/**
	* Returns the link's URL.
	* @return URL string of the link's target item.
	*/
  public String getURL() {
    return this.url;
  }

  String getEncodedURL() {
    return encodedURL;
  }

	/**
	* Sets the link's URL and its encoded form.
	* Note that there is no validation.
	* @param theUrl link URL string
	*/
  public void setURL(String theUrl) {
    this.url = theUrl;
    // toString writes the encoded form, while getURL returns the value as given.
    this.encodedURL = encodeURL(theUrl);
  }

	/**
	* Returns the link's URL anchor.
	* @return link anchor.
	*/
  public String getAnchor() {
    return anchor;
  }


  public void setAnchor(String anchor) {
	// The constructor stores the anchor as given, but this setter encodes it.
	this.anchor = encodeURL(anchor);
  }

	/**
	* Returns the link's parameters.
	* The parameters are a custom string that is embedded in the url.
	* @return link parameters.
	*/
  public String getParameters() {
      return parameters;
  }


  public void setParameters(String parameters) {
	  this.parameters = parameters;
  }

	/**
	* Returns the link's custom html attributes
	* @return link attributes string.
	*/
  public String getAttributes() {
    return attributes;
  }


  public void setAttributes(String attributes) {
	  this.attributes = attributes;
  }

	/**
	* Text that displays in the html link tag.
	* @return Link Text
	*/
  public String getText() {
    return text;
  }


  public void setText(String text) {
    this.text = text;
  }

	/**
	* Indicates whether the link text is shown when the link was not resolved.
	* @return text on fail flag:<BR>
	* True: the link text is returned when the link was not resolved.
	* False: nothing is returned when the link was not resolved.
	*/
  public boolean getTextOnFail() {
    return textOnFail;
  }


  public void setTextOnFail(boolean textOnFail) {
  this.textOnFail = textOnFail;
  }

  /**
  * Returns complete URI of the item that is linked to
  * @return String
  */
  public String getTargetURI()
    {
    return this.targetURI;
    }

	/**
	 * Use this method to determine whether the URL string is empty or not.
	 * @return boolean
	 */
	public boolean isResolved()
	{
	  // A null or empty URL counts as unresolved.
	  return (this.url != null)&&(this.url.length() > 0);
	}

	/**
	* Generate a basic HTML link tag from the data in this class.
	* @return Html link Tag.
	*/
  @Override
  public String toString()  {
  	return this.toString(new LinkStringStyle());
  }


    public String toString(LinkStringStyle linkStringStyle)
    {
        LinkStringBuilder stringBuilder = new LinkStringBuilder(linkStringStyle, this);
        return stringBuilder.buildString();
    }

  /**
   * Returns null for null. Characters below 128 are copied as they are, apart from space and
   * double quote, so '/', '?', '&' and '#' keep their meaning. Each code point at or above 128,
   * a surrogate pair included, is UTF-8 percent-encoded on its own; for example "a b/é" becomes
   * "a%20b/%C3%A9".
   */
  private String encodeURL(String theUrl) {
    if (theUrl == null) {
      return null;
    }

    int length = theUrl.length();
    StringBuilder urlCopy = new StringBuilder(length);

    for (int index = 0; index < length; index++) {
      char c = theUrl.charAt(index);
      if (c < ASCII_CHAR_CODE) {
        if (c == ' ') {
          urlCopy.append("%20");
        } else if (c == '"') {
          // Encoding the double quote stops it from closing the default double-quoted href
          // attribute early.
          urlCopy.append("%22");
        } else {
          urlCopy.append(c);
        }
      } else {
        int codePoint = theUrl.codePointAt(index);
        index += Character.charCount(codePoint) - 1;
        try {
            urlCopy.append(URLEncoder.encode(new String(Character.toChars(codePoint)), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          // When encoding fails, that character is left out of the result.
          LOG.error("There is no UTF-8 support on the system for url encoding", e);
        }
      }
    }
    return urlCopy.toString();
  }

}
