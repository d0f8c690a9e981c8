package com.example.administrator.bangya.im.callback;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 聊天连接上只收消息（群聊、单聊与其它类型的 message）
 */
public class XmppStanzaFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message;
    }
}
