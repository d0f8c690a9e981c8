package com.example.administrator.bangya.im.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息的来源标记 &lt;sendby&gt;android&lt;/sendby&gt;（欢迎语为 WelcomeMessage）
 */
public class SendExtension implements ExtensionElement {
    public static final String ELEMENT = "sendby";
    private String resourceName;

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.openElement(ELEMENT).optEscape(resourceName).closeElement(ELEMENT);
        return xml;
    }
}
