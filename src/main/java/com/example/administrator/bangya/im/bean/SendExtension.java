/*
 * Builds a Smack extension element for an outgoing stanza. The element name and the optional type
 * attribute are fixed at construction, and resourceName becomes the escaped text content. The
 * public constructor always uses the sendby name with no type.
 */
package com.example.administrator.bangya.im.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Marks where a message was sent from: &lt;sendby&gt;android&lt;/sendby&gt; (the welcome message is
 * WelcomeMessage). Subclasses give another element name and a type attribute.
 */
public class SendExtension implements ExtensionElement {
    public static final String ELEMENT = "sendby";
    private final String element;
    private final String type;
    private String resourceName;

    public SendExtension() {
        this(ELEMENT, null);
    }

    protected SendExtension(String element, String type) {
        this.element = element;
        this.type = type;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    @Override
    public String getElementName() {
        return element;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        // optAttribute leaves the type attribute out when type is null, so the default constructor
        // produces a bare sendby element.
        xml.halfOpenElement(element).optAttribute("type", type).rightAngleBracket();
        // optEscape writes nothing for a null resourceName, which gives an empty element; the name
        // must be set before the stanza is serialized.
        xml.optEscape(resourceName);
        xml.closeElement(element);
        return xml;
    }
}
