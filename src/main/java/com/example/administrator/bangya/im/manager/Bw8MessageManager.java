/*
 * Stateless static helpers that take apart XMPP addresses and raw message text. The address
 * helpers split the JID string: the part before '@' is the bare name and the part after the last
 * '/' is the room resource. The history and sender checks parse the whole message with Jsoup and
 * look for delay or sendby elements anywhere in it. The delay stamp goes to
 * UiManager.parseDelayMessageTime, and offline JSON stamps are converted here with a fixed
 * pattern.
 */
package com.example.administrator.bangya.im.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jxmpp.jid.Jid;

/**
 * 对消息体进行的操作的工具
 */

public class Bw8MessageManager {

    /**
     * 取得发送方的jid
     * @param fromJid
     * @return
     */
    public static String getFromFirstJidByFromJid(Jid fromJid ){

        // For "user@host/res" this gives "user"; a string with no '@' comes back unchanged.
        return fromJid.toString().split("@")[0];

    }
    /**
     * 取得发送方的房间资源
     * @param fromJid
     * @return
     */
    public static String getRoomResourceByFromJid(Jid fromJid ){
        // Takes the piece after the last '/': "room@conf/nick" gives "nick", and a JID with no '/'
        // comes back whole.
        String RoomResource = fromJid.toString().split("/")[fromJid.toString().split("/").length-1];
        return RoomResource;
    }
    /**
     * 获取本地Jid
     *
     * @return
     */
    public static String getFirstJidByStringFullJid(String fromJid) {
        return fromJid.split("@")[0];

    }


    /**
     * 获取用户昵称
     * @param chatName
     * @param chatJid
     * @return
     */
    public static String getNickNameByQueueInfo(String chatName,String chatJid){
        // An empty string or the literal text "null" counts as no nickname, and the JID is shown
        // instead.
        if(chatName.equals("")||chatName.equals("null")){
            return chatJid;
        }
        return chatName;
    }

    /**
     * 判断是否是历史消息
     * @param message
     * @return
     */
    public static long isHistoryMessage(String message){
        // Jsoup parses the text as HTML, so the delay tag is found by name at any depth.
        org.jsoup.nodes.Document document = Jsoup.parse(message);
        Elements delay = document.select("delay");
        // A return of 0 means the message is not history; otherwise the result is the parsed delay
        // time.
        if(delay.isEmpty()){
            return 0;
        }
        String stamp = delay.attr("stamp");
        return UiManager.parseDelayMessageTime(stamp);
    }

    /**
     * 判断是否是android客户端发送的消息
     * @param message
     * @return
     */
    public static boolean isAndroidSendMessage(String message){
        org.jsoup.nodes.Document document = Jsoup.parse(message);
        Elements delay = document.select("sendby");
        if(delay.isEmpty()){
            return false;
        }
        // text() joins the text of every matched sendby element, so the result must be exactly
        // "android" to count.
        String stamp = delay.text();
        if(stamp.equals("android")){
            return true;
        }else {
            return false;
        }
    }


    /**
     * 判断用户列表中是否存在
     * @param from
     * @param orderJids
     * @return
     */
    public static boolean isChatListContainsNotEndRoom(String from,JSONArray orderJids){
        try {
            JSONObject object;
            for(int i=0;i<orderJids.length();i++){
                object = orderJids.getJSONObject(i);
                // Only the stored JID is lower-cased, so from must already be lower case and bare
                // (no '@' part) to match.
                if(getFirstJidByStringFullJid(object.getString("jid")).toLowerCase().equals(from)){
                    return true;
                }
            }
        } catch (JSONException e) {
            // A malformed entry, such as one without a "jid" key, ends the scan here and the
            // method returns false, even if a later entry would have matched.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 离线消息时间转换
     * @param stamp
     * @return
     */
    public static long parseJsonMessageTime(String stamp){
        // The stamp is read in the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(stamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the stamp cannot be parsed, the current time is used, so the message is treated as
        // just received.
        return date != null ? date.getTime() : System.currentTimeMillis();
    }
}
