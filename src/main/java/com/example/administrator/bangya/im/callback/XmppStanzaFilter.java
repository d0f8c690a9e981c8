/*
 * Lets through every Message and every Presence stanza and rejects all other stanza types, such as
 * IQ, so the chat listener never receives them.
 */
package com.example.administrator.bangya.im.callback;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 聊天连接交给 XmppMessageListener 的节：消息（单聊、群聊）和出席（访客上下线）
 */
public class XmppStanzaFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message || stanza instanceof Presence;
    }
}
