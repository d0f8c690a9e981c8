package com.example.administrator.bangya.im.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息里的 &lt;GNCustField1 type="chat"&gt; 节点，内容为 URL 编码的 json 操作指令。
 * 接收端把整条消息转成 xml 后用 jsoup 读取，因此不需要注册解析器。
 */
public class ExtensionXml implements ExtensionElement {
    public static final String ELEMENT = "GNCustField1";
    private String gnCustField1Body;

    public void setGnCustField1Body(String gnCustField1Body) {
        this.gnCustField1Body = gnCustField1Body;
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
        xml.halfOpenElement(ELEMENT).attribute("type", "chat").rightAngleBracket();
        xml.optEscape(gnCustField1Body);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
