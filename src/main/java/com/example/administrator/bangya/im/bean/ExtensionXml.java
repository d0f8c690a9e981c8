package com.example.administrator.bangya.im.bean;

/**
 * The &lt;GNCustField1 type="chat"&gt; element of a message, holding a URL-encoded JSON instruction.
 * The receiver turns the whole message into XML and reads it with jsoup, so no parser is registered.
 */
public class ExtensionXml extends SendExtension {
    public static final String ELEMENT = "GNCustField1";

    public ExtensionXml() {
        super(ELEMENT, "chat");
    }

    public void setGnCustField1Body(String gnCustField1Body) {
        setResourceName(gnCustField1Body);
    }
}
