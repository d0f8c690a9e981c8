/*
 * Receives every stanza from the XMPP connection and turns it into stored chat records, system
 * notifications and EventBus events for the chat, message-list, search and transfer screens.
 * processStanza routes by packet kind: one-to-one chat from a sender whose bare id starts with
 * bw8adminwork, and live room messages without a body, go to handleBw8Message, which URL-decodes
 * the GNCustField1 payload and acts on its JSON operation. Room messages with a body go to
 * handleChatMessage or, when isAndroidSendMessage flags a live one as sent from this device, to
 * handleMultiChatMessageMe. Both message handlers classify the body by its first matching tag,
 * download or probe any media, then post events and save the message and its list item through
 * ImDbManager. Presence without a delay element updates online state. Per-room latest message
 * times and cached vCard nicknames live in this instance, while visitor info, joined-room and
 * invitation flags are read and written in the shared Variable maps.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Xiaoxi_Fragment;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.SearchActivityEvent;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.Bw8MessageManager;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.QueueManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.utils.UserSpUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jxmpp.jid.Jid;

/**
 * 所有私聊消息和所有群消息都走的这个方法
 */
public class XmppMessageListener implements StanzaListener {
    private Context context;
    /**
     * Latest message time per room bare id, in milliseconds. Live messages overwrite the entry
     * with the current clock, history messages only raise it. After each stored message the entry
     * for that room is written to SpHelper under the key room id + "time", so the message list can
     * sort by it.
     */
    private HashMap<String, Long> roomLastMessageTimeMap = new HashMap<>();
    /**
     * Cache of vCard nicknames keyed by jid. An empty string is stored before the lookup, so a jid
     * whose vCard has no nickname is not looked up again on later calls.
     */
    private HashMap<String, String> nickNameMap = new HashMap<>();

    /**
     * The context is kept for notifications, database and preference access, image decoding and
     * file-size lookups in every handler below.
     */
    public XmppMessageListener(Context context) {

        this.context = context;

    }

    /**
     * Runs for each stanza the connection delivers and splits the work by packet class: Message by
     * its type, Presence by whether it carries a delay element, IQ is only printed.
     */
    @Override
    public void processStanza(Stanza packet) {
        if (packet instanceof Message) {
            Message message = (Message) packet;
            Message.Type type = message.getType();
            Jid fromJid = message.getFrom();

            String body = message.getBody();
            // The full serialized stanza is needed, not just the body, because the delay, archived
            // and GNCustField1 elements read later sit outside the body.
            String xmlMessage = message.toXML("jabber:client").toString();
            System.out.println("CHAT-"+xmlMessage);

            // Bare room or user part of the sender, used both to recognise the system sender and
            // as the key into Variable.visitorInfoMap and the per-room time map.
            String fromFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
            // A result of 0 is treated as a live message; any other value is treated as history
            // and passed on as the message time.
            long messageDelayTime = Bw8MessageManager.isHistoryMessage(xmlMessage);

            if (type == Message.Type.chat) {
                //系统消息由 bw8adminwork 发出
                if (fromFirstJid.startsWith("bw8adminwork")) {
                    handleBw8AdminMessage(xmlMessage, fromJid);
                }
            } else if (type == Message.Type.groupchat) {
                // A room message with no body carries only its GNCustField1 payload. Delayed
                // copies are ignored, so replayed room history does not run an end or transfer
                // operation again.
                if (body == null || body.equals("")) {//没有正文的房间事件，比如结束会话
                    if (messageDelayTime == 0) {
                        handleBw8RoomEndMessage(xmlMessage, fromJid);
                    }
                } else {
                    if (messageDelayTime == 0) {//实时收到的消息
                        // Live messages typed on another client are handled like anyone else's
                        // message, including the system notification check inside
                        // handleChatMessage.
                        if (!Bw8MessageManager.isAndroidSendMessage(xmlMessage)) {//手机以外的客户端发来的消息
                            handleMultiChatMessage(fromJid, body, messageDelayTime, xmlMessage);
                        } else {//自己发出去的消息
                            // Own live messages take the separate path that skips notifications
                            // and drops duplicates by archived id.
                            handleMultiChatMessageMe(fromJid, body, messageDelayTime, xmlMessage);
                            // The event below needs the visitor's chat id; when the room has no
                            // VisitorInfo the message has still been stored by the call above, but
                            // no event 34 is posted.
                            VisitorInfo visitorInfo = Variable.visitorInfoMap.get(fromFirstJid);
                            if (visitorInfo == null) return;
                            String chatId = visitorInfo.getChatId();
                            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                            messageFragmentEvent.setEventType(34);
                            messageFragmentEvent.setFromFirstJid(fromFirstJid);
                            messageFragmentEvent.setAction("create");
                            messageFragmentEvent.setChatId(chatId);
                            messageFragmentEvent.setBody(body);
                            EventBus.getDefault().post(messageFragmentEvent);
                        }

                    } else {//历史消息
                        // History is always stored through handleChatMessage, even when this
                        // device sent it; the nonzero delay time keeps that path from raising a
                        // notification.
                        handleMultiChatMessage(fromJid, body, messageDelayTime, xmlMessage);
                    }
                }
            } else if (type == Message.Type.error) {
                // Error messages are only printed and otherwise ignored.
                System.out.println("Message.Type.error");
            }


        } else if (packet instanceof Presence) {
            Presence presence = (Presence) packet;
            String xmlPresence = presence.toXML("jabber:client").toString();
            System.out.println("Presence=" + xmlPresence);
            // A presence with a delay element is a replay, so the online state is left as it is.
            if (Jsoup.parse(xmlPresence).select("delay").isEmpty()) {//历史消息不处理上下线
                updateOnlineState(presence);
            }

        } else if (packet instanceof IQ) {
            IQ iq = (IQ) packet;
            String xmlPresence = iq.toXML("jabber:client").toString();
            System.out.println("xmppPresene=" + xmlPresence);
            // IQ stanzas are only printed; nothing is dispatched from them.
            Jsoup.parse(xmlPresence).select("delay").isEmpty();
        }


    }


    /**
     * Handles only available and unavailable presence; every other presence type is ignored. The
     * room resource of the sender is what the chat screen uses to decide whose online state
     * changed.
     */
    private void updateOnlineState(Presence presence) {
        Presence.Type type = presence.getType();
        if (type == Presence.Type.available) {
            Jid fromJid = presence.getFrom();
            String userStatus = presence.getStatus();

            String fromFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
            String roomNickName = Bw8MessageManager.getRoomResourceByFromJid(fromJid);
            // Only the user's own available presence with a status string is parsed; presence from
            // anyone else in the room becomes an online event instead.
            if (fromFirstJid.equals(Constant.USER_NAME) && userStatus != null) {//是自己
                String userStatusDecode = null;
                try {
                    // The status is URL-encoded JSON. For example the status
                    // %7B%22status%22%3A%7B%22im%22%3A1%7D%7D decodes to {"status":{"im":1}},
                    // giving im = 1.
                    userStatusDecode = URLDecoder.decode(userStatus, "UTF-8");
                    System.out.println("Presence " + userStatusDecode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A missing status object or im field throws JSONException, which is printed; in
                // that case neither Variable.onlineStatus nor event 25 is updated.
                try {
                    JSONObject jsonObject = new JSONObject(userStatusDecode);
                    JSONObject jsonObjectStatus = (JSONObject) jsonObject.get("status");
                    int im = jsonObjectStatus.getInt("im");

                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(25);
                    // The global online status is set before the event is posted so subscribers
                    // reading Variable.onlineStatus see the new value.
                    Variable.onlineStatus = im;
                    messageFragmentEvent.setOnlineState(im);
                    EventBus.getDefault().post(messageFragmentEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // Another participant came online; the chat screen is told through CUSTOMER_ONLINE
                // with the room resource as the participant id.
                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                chatActivityEvent.setEventType(ChatActivityEvent.CUSTOMER_ONLINE);
                chatActivityEvent.setConlne(true);
                chatActivityEvent.setChatWithJid(roomNickName);
                EventBus.getDefault().post(chatActivityEvent);
            }
        } else if (type == Presence.Type.unavailable) {
            Jid fromJid = presence.getFrom();
            String userStatus = presence.getStatus();
            String fromFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
            String roomNickName = Bw8MessageManager.getRoomResourceByFromJid(fromJid);
            // The user's own unavailable presence is ignored; only other participants going
            // offline are reported.
            if (!fromFirstJid.equals(Constant.USER_NAME)) {
                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                chatActivityEvent.setEventType(ChatActivityEvent.CUSTOMER_ONLINE);
                chatActivityEvent.setConlne(false);
                chatActivityEvent.setChatWithJid(roomNickName);
                EventBus.getDefault().post(chatActivityEvent);
            }
        }
    }


    /**
     * Entry point for room messages from other clients and for history; fixes the chat type at 23
     * and otherwise delegates unchanged.
     */
    private void handleMultiChatMessage(Jid fromJid, String messageBodyXml, long messageTime, String xmlMessage) {
        handleChatMessage(fromJid, messageBodyXml, 23, messageTime, xmlMessage);
    }

    /**
     * 处理自己发出去的群消息
     *
     * @param fromJid
     * @param messageBodyXml 发到聊天界面的消息
     * @param messageTime    消息时间
     * @param xmlMessage     监听到的整个xml消息体
     */
    private void handleMultiChatMessageMe(Jid fromJid, String messageBodyXml, long messageTime, String xmlMessage) {
        // Mirrors handleChatMessage for the user's own live room messages, with three differences:
        // a message whose archived id is already in the database is dropped, no system
        // notification is raised, and the chat screen gets MODIFYMESSAGE, plus CHAT_MESSAGE_COME
        // only for the welcome text.
        String fromFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
        String roomNickName = Bw8MessageManager.getRoomResourceByFromJid(fromJid);
        long currentTime = System.currentTimeMillis();
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(fromFirstJid);
        // The list shows the visitor's nickname when the room has VisitorInfo, otherwise the bare
        // room id itself.
        String showName = null;
        if (visitorInfo == null) {
            showName = fromFirstJid;
        } else {
            showName = visitorInfo.getNickName();
        }

        System.out.println("getNickName " + showName);
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setChatType(23);
        chatListItem.setListItemJid(fromFirstJid);
        chatListItem.setListItemName(showName);

        chatListItem.setIsFinish(19);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(fromFirstJid);

        chatMessage.setFileLoadState(9);//默认的下载状态，其他状态在各类消息里设置
        Elements archivedElements = Jsoup.parse(xmlMessage).select("archived");
        // The archived id is the server's message id. When the database already holds it the
        // method returns before any event or save, so a message echoed twice is stored once. A
        // non-numeric id makes Long.parseLong throw NumberFormatException out of the listener.
        if (!archivedElements.isEmpty()) {//服务器归档的消息ID
            long messageIdSend = Long.parseLong(archivedElements.attr("id"));
            boolean isExsit = ImDbManager.getInstance(MyApplication.getContext()).whether_exists(messageIdSend);
            if (isExsit) {//消息已存在
                return;
            } else {
                chatMessage.setMessageId(messageIdSend);
            }
        }
        // Unread counting is turned off only for the room open in the chat screen, so a message
        // there does not raise its badge.
        if (fromFirstJid.equals(Variable.currentChatUser)) {
            chatListItem.setCountUnread(false);
        } else {
            chatListItem.setCountUnread(true);
        }

        // When the room resource equals the bare room id the sender fields are filled as visitor,
        // otherwise the resource is used as both service id and service name.
        if (roomNickName.equals(fromFirstJid)) {//访客消息
            chatMessage.setChatVisitorJid(roomNickName);
            chatMessage.setChatVisitorName(showName);
        } else {//客服消息
            chatMessage.setChatServiceJid(roomNickName);
            chatMessage.setChatServiceName(roomNickName);
        }

        // History never lowers the room time: if the map holds 1000 for a room, a history message
        // at 900 leaves 1000 and one at 1200 raises it to 1200. A live message always overwrites
        // it with the current clock.
        if (messageTime != 0) {//历史消息
            Long roomTime = roomLastMessageTimeMap.get(fromFirstJid);
            if (roomTime == null || messageTime > roomTime) {
                roomLastMessageTimeMap.put(fromFirstJid, messageTime);
            }
            chatListItem.setMessageTime(messageTime);
            chatListItem.setHistoryMessage(true);
            chatMessage.setMessageTime(messageTime);
            chatMessage.setHistoryMessage(true);
        } else {//实时消息
            roomLastMessageTimeMap.put(fromFirstJid, currentTime);
            chatListItem.setMessageTime(currentTime);
            chatListItem.setHistoryMessage(false);
            chatMessage.setMessageTime(currentTime);
            chatMessage.setHistoryMessage(false);
        }

        // The body is parsed as HTML and the first element of each tag is looked up. The if-else
        // chain below takes the first non-null one in this order: audio, wxvoice, img, a, video,
        // wxvideo, file, wximg, else plain text; a body holding both img and a is treated as an
        // image.
        Document document = Jsoup.parse(messageBodyXml);
        Element download_audio = document.select("audio").first();
        Element download_img = document.select("img").first();
        Element linkElement = document.select("file").first();//可能是文件
        Element wximg = document.select("wximg").first();
        Element wxvoice = document.select("wxvoice").first();
        Element wxvideo = document.select("wxvideo").first();
        Element video = document.select("video").first();
        Element a = document.select("a").first();
        // Voice clips are downloaded first because the duration is read from the local file. A
        // null file name or a failed download returns before any event or save, so the message is
        // not stored.
        if (download_audio != null) {
            //先把文件下载到本地sd卡
            String attach = download_audio.attr("src");
            // localFileName keeps only the last path segment, so the remote path cannot place the
            // file outside the audio directory.
            String fileName = localFileName(UiManager.splitFileNameByFilePath(attach));
            if (fileName == null) {
                return;
            }
            String filepath = RequestManager.getInstance().downloadFileByUrl(attach, "/bangya/im/audio", fileName);
            if (filepath == null) {
                return;
            }

            int audioSecond = (int) UiManager.getVoiceTime(filepath);
            chatMessage.setAudioDuration(audioSecond);
            chatMessage.setFilepath(filepath);
            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(53);
            } else {
                chatMessage.setMessageType(56);
            }
            chatMessage.setAudioReadState(15);
            // The list item gets a marker string in place of text; the localized voice text in the
            // message is kept for notifications.
            chatListItem.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));//这条消息不显示在消息界面上，只是将来发通知用
        } else if (wxvoice != null) {

            // For a wxvoice tag the URL is the element's text. The local name comes from the
            // clock, so currentTime 1000 gives wx1000.amr.
            String attach = wxvoice.text();
            String fileName = "wx" + currentTime + ".amr";
            String filepath = RequestManager.getInstance().downloadFileByUrl(attach, "/bangya/im/audio", fileName);
            if (filepath == null) {
                return;
            }

            int audioSecond = (int) UiManager.getVoiceTime(filepath);
            chatMessage.setAudioDuration(audioSecond);
            chatMessage.setFilepath(filepath);
            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(53);
            } else {//微信语音
                chatMessage.setMessageType(56);
            }
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));//这条消息不显示在消息界面上，只是将来发通知用

        } else if (download_img != null) {
            // The image is downloaded only to decode its size into the message; the stored path is
            // the remote URL. A non-gif download is deleted again, while a gif download stays on
            // disk.
            String imgUrl = download_img.attr("src");

            //先把文件下载到本地sd卡
            String fileName = localFileName(UiManager.splitFileNameByFilePath(imgUrl));
            if (fileName == null) {
                return;
            }

            String filepath = RequestManager.getInstance().downloadFileByUrl(imgUrl, "/bangya/im/image", fileName);
            if (filepath == null) {
                return;
            }
            UiManager.decodeImageByPath(context, filepath, chatMessage);
            if (fileName.endsWith(".gif")) {
                chatMessage.setFilepath(imgUrl);
            } else {
                chatMessage.setFilepath(imgUrl);
                // 删除下载过来的文件
                UiManager.deleteFile(filepath);
            }


            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }

            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));//这条消息不显示在消息界面上，只是将来发通知用


        } else if (a != null) {
            // An anchor is a video when its href contains one of the listed extensions anywhere,
            // since find() does not need a match at the end; .../clip.mp4?x=1 matches.
            String downloadUrl = a.attr("href");
            String filePath = a.attr("filepath");
            Pattern pattern = Pattern.compile("(mp4|flv|avi|rm|rmvb|wmv)");
            if (pattern.matcher(downloadUrl).find()) {//网络视频地址
                // The thumbnail is the video's first frame saved under the current time in
                // milliseconds as a jpg, and decodeImageByPath reads its size into the message.
                String videoFileImgName = System.currentTimeMillis() + ".jpg";
                //生成视频第一帧的图片并保存到sd卡
                Bitmap AndroidIconMap = UiManager.getFirstFrameForInternetVideo(downloadUrl);
                String filepath = ImageUtil.saveBitmap2file(AndroidIconMap, videoFileImgName);

                UiManager.decodeImageByPath(context, filepath, chatMessage);
                chatMessage.setMessage("");
                chatMessage.setFileSize("0");
                chatMessage.setFileName("0");
                // With a filepath attribute on the anchor the stored path is thumbnail + "=" +
                // that attribute with load state 9; thumbnail /sd/1.jpg and attribute /v.mp4 give
                // /sd/1.jpg=/v.mp4. Without it the path is the thumbnail alone with load state
                // 150.
                if (filePath != null && !filePath.equals("")) {
                    chatMessage.setFileLoadState(9);
                    chatMessage.setFilepath(filepath + "=" + filePath);
                } else {
                    chatMessage.setFileLoadState(150);
                    chatMessage.setFilepath(filepath);
                }


                chatMessage.setDownloadurl(downloadUrl);

                if (roomNickName.equals(fromFirstJid)) {
                    chatMessage.setMessageType(101);
                } else {
                    chatMessage.setMessageType(100);
                }
                chatListItem.setChatMessage("bw8_视频_gw");
            } else {
                // Other anchors keep the raw body as message text. A visitor-side body starting
                // with <a becomes a file entry of type 142, any other visitor body plain text of
                // type 55.
                chatMessage.setMessage(messageBodyXml);
                if (roomNickName.equals(fromFirstJid)) {
                    if (messageBodyXml.startsWith("<a")) {
                        chatListItem.setChatMessage("bw8_文件_gw");
                        chatMessage.setMessageType(142);
                    } else {
                        chatListItem.setChatMessage(messageBodyXml);
                        chatMessage.setMessageType(55);
                    }
                } else {
                    if (messageBodyXml.startsWith("<a")) {
                        // On the service side an anchor mentioning 视频房间 only changes the list
                        // label; other anchors become a file message whose name, size, URL and
                        // local path come from the anchor's href, file-size and filePath
                        // attributes.
                        if (messageBodyXml.contains("视频房间")) {
                            chatListItem.setChatMessage("bw8_视频客服_gw");
                        } else {
                            String fileUrl = a.attr("href");
                            String fileName = UiManager.splitFileNameByFilePath(fileUrl);
                            String filesize = a.attr("file-size");
                            String filepath = a.attr("filePath");
                            if (filesize == null) {
                                return;
                            }
                            chatMessage.setFileName(fileName);
                            chatMessage.setFileSize(filesize);
                            chatMessage.setDownloadurl(fileUrl);
                            chatMessage.setFilepath(filepath);
                            if (roomNickName.equals(fromFirstJid)) {
                                chatMessage.setMessageType(81);
                            } else {
                                chatMessage.setMessageType(82);
                            }
                            chatListItem.setChatMessage("bw8_文件_gw");
                            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));
                        }
                    } else {
                        chatListItem.setChatMessage(messageBodyXml);
                        chatMessage.setMessageType(58);

                    }
                }
            }
        } else if (video != null) {
            // A video tag is handled like an anchor video, with src as the URL and load state 150;
            // the thumbnail is made from the remote video's first frame.
            String downloadUrl = video.attr("src");
            String videoFileImgName = System.currentTimeMillis() + ".jpg";
            Bitmap AndroidIconMap = UiManager.getFirstFrameForInternetVideo(downloadUrl);
            String filepath = ImageUtil.saveBitmap2file(AndroidIconMap, videoFileImgName);
            UiManager.decodeImageByPath(context, filepath, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(filepath);
            chatMessage.setDownloadurl(downloadUrl);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");

        } else if (wxvideo != null) {
            // For wxvideo the video URL is the element's text, and the same first-frame thumbnail
            // is built from it.
            String attach = wxvideo.text();
            String videoFileImgName = System.currentTimeMillis() + ".jpg";
            //生成视频第一帧的图片并保存到sd卡
            Bitmap AndroidIconMap = UiManager.getFirstFrameForInternetVideo(attach);
            String filepath = ImageUtil.saveBitmap2file(AndroidIconMap, videoFileImgName);

            UiManager.decodeImageByPath(context, filepath, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(filepath);
            chatMessage.setDownloadurl(attach);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");
        } else if (linkElement != null) {
            // A file tag is not downloaded; its size is fetched with getFileInfoFromOss by file
            // name, and a null size returns without storing the message. Load state 11 is set for
            // this case only.
            String fileUrl = linkElement.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileUrl);
            String filesize = RequestManager.getInstance().getFileInfoFromOss(context, fileName);
            if (filesize == null) {
                return;
            }
            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(filesize);
            chatMessage.setDownloadurl(fileUrl);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(81);
            } else {
                chatMessage.setMessageType(82);
            }
            chatMessage.setFileLoadState(11);
            chatListItem.setChatMessage("bw8_文件_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));

        } else if (wximg != null) {
            // A wximg image is downloaded under a clock-based name, a compressed copy named
            // "large" + that name is written to the compress directory, and the downloaded
            // original is deleted; the message keeps the compressed local path.
            String attach = wximg.text();
            String fileName = "wx" + currentTime + ".jpg";
            String threeIMGPath = RequestManager.getInstance().downloadFileByUrl(attach, FilePath.IMAGE_FILE_PATH, fileName);
            if (threeIMGPath == null) {
                return;
            }

            //1.生成压缩图  2.删除下载过来的文件
            String compressDirPath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String compressedImagePath = UiManager.compressImage(context, threeIMGPath, compressDirPath,"large" + fileName,816,612,60);
            UiManager.decodeImageByPath(context, compressedImagePath, chatMessage);
            chatMessage.setFilepath(compressedImagePath);
            //删除下载过来的路径
            UiManager.deleteFile(threeIMGPath);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }

            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));//这条消息不显示在消息界面上，只是将来发通知用

        } else { //不是上面这些类型的话

            // Any body without the tags above is text. A body starting with <a is labelled as a
            // file, type 142 on the visitor side and 141 otherwise; anything else keeps the body
            // as list text, type 55 or 58.
            System.out.println("woziji收到文本消息了 " + messageBodyXml);

            if (roomNickName.equals(fromFirstJid)) {
                if (messageBodyXml.startsWith("<a")) {
                    chatListItem.setChatMessage("bw8_文件_gw");
                    chatMessage.setMessageType(142);
                } else {
                    chatListItem.setChatMessage(messageBodyXml);
                    chatMessage.setMessageType(55);
                }
            } else {
                if (messageBodyXml.startsWith("<a")) {
                    chatListItem.setChatMessage("bw8_文件_gw");
                    chatMessage.setMessageType(141);
                } else {
                    chatListItem.setChatMessage(messageBodyXml);
                    chatMessage.setMessageType(58);
                }
            }
            chatMessage.setMessage(messageBodyXml);
        }

        //更新消息页面显示
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);
        //欢迎语
        if (messageBodyXml.contains("很高兴为您服务!")||messageBodyXml.contains("Happy to help you")){
            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
            chatActivityEvent.setEventType(ChatActivityEvent.CHAT_MESSAGE_COME);
            chatActivityEvent.setChatMessage(chatMessage);
            EventBus.getDefault().post(chatActivityEvent);
        }


        //更新messageFragment的时间戳
        SpHelper.getInstance(context).putLastMessageToSp(fromFirstJid + "time", roomLastMessageTimeMap.get(fromFirstJid));
        //保存会话和消息到数据库
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

        //刷新当前的聊天界面
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        // The chat screen gets MODIFYMESSAGE with the finished message, including any archived id
        // and media fields set above.
        chatActivityEvent.setEventType(ChatActivityEvent.MODIFYMESSAGE);
        chatActivityEvent.setChatMessage(chatMessage);
        EventBus.getDefault().post(chatActivityEvent);
    }


    /**
     * 处理其他端发来的群消息
     *
     * @param fromJid
     * @param messageBodyXml
     * @param chatType       会话类型
     * @param messageTime    消息时间戳
     */

    private void handleChatMessage(Jid fromJid, String messageBodyXml, int chatType, long messageTime, String xmlMessage) {
        // Builds and stores a room message from another client or from history. Each body branch
        // sets the message fields, the list label and a notification type; the method then posts
        // list and chat events, raises a system notification for live messages when the chat
        // screen is hidden, and saves both records. Any return inside a branch skips all of that.
        String fromFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
        String roomNickName = Bw8MessageManager.getRoomResourceByFromJid(fromJid);
        long currentTime = System.currentTimeMillis();
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(fromFirstJid);
        String showName = null;
        if (visitorInfo == null) {
            showName = fromFirstJid;
        } else {
            showName = visitorInfo.getNickName();
        }

        System.out.println("getNickName " + showName);
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        // chatType comes from the caller; handleMultiChatMessage always passes 23.
        chatListItem.setChatType(chatType);
        chatListItem.setListItemJid(fromFirstJid);
        chatListItem.setListItemName(showName);

        chatListItem.setIsFinish(19);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(fromFirstJid);

        chatMessage.setFileLoadState(9);//默认的下载状态，其他状态在各类消息里设置
        // Unlike the own-message path, the archived id is only copied onto the message; it is not
        // checked against the database here.
        Elements archivedElements = Jsoup.parse(xmlMessage).select("archived");
        if (!archivedElements.isEmpty()) {//服务器归档的消息ID
            long messageIdSend = Long.parseLong(archivedElements.attr("id"));

            chatMessage.setMessageId(messageIdSend);

        }
        // Unread counting is off only for the room currently shown in the chat screen.
        if (fromFirstJid.equals(Variable.currentChatUser)) {
            chatListItem.setCountUnread(false);
        } else {
            chatListItem.setCountUnread(true);
        }

        if (roomNickName.equals(fromFirstJid)) {//访客消息
            chatMessage.setChatVisitorJid(roomNickName);
            chatMessage.setChatVisitorName(showName);
        } else {//客服消息
            chatMessage.setChatServiceJid(roomNickName);
            chatMessage.setChatServiceName(roomNickName);
        }

        // Same rule as the own-message path: history can only raise the room time, live messages
        // set it to the clock.
        if (messageTime != 0) {//历史消息
            Long roomTime = roomLastMessageTimeMap.get(fromFirstJid);
            if (roomTime == null || messageTime > roomTime) {
                roomLastMessageTimeMap.put(fromFirstJid, messageTime);
            }
            chatListItem.setMessageTime(messageTime);
            chatListItem.setHistoryMessage(true);
            chatMessage.setMessageTime(messageTime);
            chatMessage.setHistoryMessage(true);
        } else {//实时消息
            roomLastMessageTimeMap.put(fromFirstJid, currentTime);
            chatListItem.setMessageTime(currentTime);
            chatListItem.setHistoryMessage(false);
            chatMessage.setMessageTime(currentTime);
            chatMessage.setHistoryMessage(false);
        }

        // Tag lookup and branch order match the own-message handler: audio, wxvoice, img, a,
        // video, wxvideo, file, wximg, then text.
        Document document = Jsoup.parse(messageBodyXml);
        Element download_audio = document.select("audio").first();
        Element download_img = document.select("img").first();
        Element linkElement = document.select("file").first();//可能是文件
        Element wximg = document.select("wximg").first();
        Element wxvoice = document.select("wxvoice").first();
        Element wxvideo = document.select("wxvideo").first();
        Element video = document.select("video").first();
        Element a = document.select("a").first();

        //通知里显示的消息类型
        int notificationType;
        // A failed file name or download returns before any event, notification or save, so that
        // audio message is neither shown nor stored.
        if (download_audio != null) {
            //先把文件下载到本地sd卡
            String attach = download_audio.attr("src");
            String fileName = localFileName(UiManager.splitFileNameByFilePath(attach));
            if (fileName == null) {
                return;
            }
            String filepath = RequestManager.getInstance().downloadFileByUrl(attach, "/bangya/im/audio", fileName);
            if (filepath == null) {
                return;
            }

            int audioSecond = (int) UiManager.getVoiceTime(filepath);
            chatMessage.setAudioDuration(audioSecond);
            chatMessage.setFilepath(filepath);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(53);
            } else {
                chatMessage.setMessageType(56);
            }
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));//这条消息不显示在消息界面上，只是将来发通知用
            notificationType = 53;
        } else if (wxvoice != null) {

            // wxvoice takes the URL from the element text and stores the file under a clock-based
            // .amr name.
            String attach = wxvoice.text();
            String fileName = "wx" + currentTime + ".amr";
            String filepath = RequestManager.getInstance().downloadFileByUrl(attach, "/bangya/im/audio", fileName);
            if (filepath == null) {
                return;
            }

            int audioSecond = (int) UiManager.getVoiceTime(filepath);
            chatMessage.setAudioDuration(audioSecond);
            chatMessage.setFilepath(filepath);
            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(53);
            } else {//微信语音
                chatMessage.setMessageType(56);
            }
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));//这条消息不显示在消息界面上，只是将来发通知用
            notificationType = 53;

        } else if (download_img != null) {
            // As in the own-message path, the image is downloaded to read its size and the remote
            // URL is stored; a non-gif download is deleted afterwards.
            String imgUrl = download_img.attr("src");

            //先把文件下载到本地sd卡
            String fileName = localFileName(UiManager.splitFileNameByFilePath(imgUrl));
            if (fileName == null) {
                return;
            }
            String filepath = RequestManager.getInstance().downloadFileByUrl(imgUrl, "/bangya/im/image", fileName);
            if (filepath == null) {
                return;
            }
            UiManager.decodeImageByPath(context, filepath, chatMessage);

            if (fileName.endsWith(".gif")) {
                chatMessage.setFilepath(imgUrl);
            } else {
                chatMessage.setFilepath(imgUrl);
                UiManager.deleteFile(filepath);
            }

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }

            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));//这条消息不显示在消息界面上，只是将来发通知用
            notificationType = 54;
        } else if (a != null) {
            // Anchors whose href contains a listed video extension become video messages with a
            // first-frame thumbnail; here load state is always 150 and no filepath attribute is
            // read.
            String downloadUrl = a.attr("href");
            Pattern pattern = Pattern.compile("(mp4|flv|avi|rm|rmvb|wmv)");
            if (pattern.matcher(downloadUrl).find()) {//网络视频地址

                String videoFileImgName = System.currentTimeMillis() + ".jpg";
                //生成视频第一帧的图片并保存到sd卡
                Bitmap AndroidIconMap = UiManager.getFirstFrameForInternetVideo(downloadUrl);
                String filepath = ImageUtil.saveBitmap2file(AndroidIconMap, videoFileImgName);

                UiManager.decodeImageByPath(context, filepath, chatMessage);
                chatMessage.setMessage("");
                chatMessage.setFileSize("0");
                chatMessage.setFileName("0");
                chatMessage.setFileLoadState(150);
                chatMessage.setFilepath(filepath);

                chatMessage.setDownloadurl(downloadUrl);

                if (roomNickName.equals(fromFirstJid)) {
                    chatMessage.setMessageType(101);
                } else {
                    chatMessage.setMessageType(100);
                }
                chatListItem.setChatMessage("bw8_视频_gw");
                notificationType = 101;
            } else {
                chatMessage.setMessage(messageBodyXml);
                if (roomNickName.equals(fromFirstJid)) {
                    // On the visitor side a body not starting with <a is plain text of type 55.
                    if (!messageBodyXml.startsWith("<a")) {
                        chatListItem.setChatMessage(messageBodyXml);
                        chatMessage.setMessageType(55);
                        notificationType = 55;
                    } else {//离线文件
                        chatListItem.setChatMessage("bw8_文件_gw");
                        chatMessage.setMessageType(142);
                        chatListItem.setChatMessage("bw8_文件_gw");
                        // A visitor-side body starting with <a is an offline file: URL, size and
                        // local path come from the anchor attributes. The type is first set to 142
                        // and then to 81, because the inner check repeats the outer condition.
                        String fileUrl = a.attr("href");
                        String filesize = a.attr("file-size");
                        String filepath = a.attr("filePath");
                        if (filesize == null) {
                            return;
                        }
                        // The file name is the first child node of the anchor; for <a
                        // href="...">report.pdf</a> that is report.pdf, and an anchor with no
                        // children gives an empty name.
                        String fileName = a.childNodes().size() > 0 ? a.childNodes().get(0).toString() : "";

                        chatMessage.setFileLoadState(150);
                        chatMessage.setFileSize(filesize);
                        chatMessage.setDownloadurl(fileUrl);
                        chatMessage.setFilepath(filepath);
                        chatMessage.setFileName(fileName);

                        if (roomNickName.equals(fromFirstJid)) {
                            chatMessage.setMessageType(81);
                        } else {
                            chatMessage.setMessageType(82);
                        }
                        chatListItem.setChatMessage("bw8_文件_gw");
                        chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));
                        notificationType = 81;
                    }
                } else {
                    // On the service side an anchor mentioning 视频房间 changes only the list label;
                    // other anchors become file messages from their href, file-size and filePath
                    // attributes with load state 150.
                    if (messageBodyXml.startsWith("<a")) {
                        if (messageBodyXml.contains("视频房间")) {
                            chatListItem.setChatMessage("bw8_视频客服_gw");
                        } else {
                            chatListItem.setChatMessage("bw8_文件_gw");
                            String fileUrl = a.attr("href");
                            String filesize = a.attr("file-size");
                            String filepath = a.attr("filePath");
                            if (filesize == null) {
                                return;
                            }
                            String fileName = a.childNodes().size() > 0 ? a.childNodes().get(0).toString() : "";

                            chatMessage.setFileLoadState(150);
                            chatMessage.setFileSize(filesize);
                            chatMessage.setDownloadurl(fileUrl);
                            chatMessage.setFilepath(filepath);
                            chatMessage.setFileName(fileName);

                            if (roomNickName.equals(fromFirstJid)) {
                                chatMessage.setMessageType(81);
                            } else {
                                chatMessage.setMessageType(82);
                            }
                            chatListItem.setChatMessage("bw8_文件_gw");
                            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));

                        }
                    } else {
                        chatListItem.setChatMessage(messageBodyXml);
                        chatMessage.setMessageType(58);
                    }
                    // Every service-side anchor, including the 视频房间 case, is notified as a file
                    // (81); other service-side text is notified as plain text (55).
                    notificationType = messageBodyXml.startsWith("<a") ? 81 : 55;


                }
            }
        } else if (video != null) {
            // The video URL comes from src, and the thumbnail from the remote video's first frame,
            // with load state 150.
            String downloadUrl = video.attr("src");

            String videoFileImgName = System.currentTimeMillis() + ".jpg";
            //生成视频第一帧的图片并保存到sd卡
            Bitmap AndroidIconMap = UiManager.getFirstFrameForInternetVideo(downloadUrl);
            String filepath = ImageUtil.saveBitmap2file(AndroidIconMap, videoFileImgName);

            UiManager.decodeImageByPath(context, filepath, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(filepath);
            chatMessage.setDownloadurl(downloadUrl);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");
            notificationType = 101;

        } else if (wxvideo != null) {
            // wxvideo takes the video URL from the element text and builds the same first-frame
            // thumbnail.
            String attach = wxvideo.text();

            String videoFileImgName = System.currentTimeMillis() + ".jpg";
            //生成视频第一帧的图片并保存到sd卡
            Bitmap AndroidIconMap = UiManager.getFirstFrameForInternetVideo(attach);
            String filepath = ImageUtil.saveBitmap2file(AndroidIconMap, videoFileImgName);

            UiManager.decodeImageByPath(context, filepath, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(filepath);
            chatMessage.setDownloadurl(attach);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");
            notificationType = 101;
        } else if (linkElement != null) {

            // The file size is looked up by file name through getFileInfoFromOss; a null result
            // returns without storing the message.
            String fileUrl = linkElement.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileUrl);
            String filesize = RequestManager.getInstance().getFileInfoFromOss(context, fileName);
            if (filesize == null) {
                return;
            }
            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(filesize);
            chatMessage.setDownloadurl(fileUrl);

            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(81);
            } else {
                chatMessage.setMessageType(82);
            }
            chatMessage.setFileLoadState(11);
            chatListItem.setChatMessage("bw8_文件_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));
            notificationType = 81;

        } else if (wximg != null) {

            // The downloaded wximg image is replaced by a compressed copy prefixed with "large",
            // and the stored path points at that copy.
            String attach = wximg.text();
            String fileName = "wx" + currentTime + ".jpg";
            String threeIMGPath = RequestManager.getInstance().downloadFileByUrl(attach, FilePath.IMAGE_FILE_PATH, fileName);
            if (threeIMGPath == null) {
                return;
            }

            //1.生成压缩图  2.删除下载过来的文件
            String compressDirPath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String compressedImagePath = UiManager.compressImage(context, threeIMGPath, compressDirPath,"large" + fileName,816,612,60);
            UiManager.decodeImageByPath(context, compressedImagePath, chatMessage);
            chatMessage.setFilepath(compressedImagePath);
            //删除下载过来的路径
            UiManager.deleteFile(threeIMGPath);
            if (roomNickName.equals(fromFirstJid)) {
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));//这条消息不显示在消息界面上，只是将来发通知用
            notificationType = 54;

        } else { //不是上面这些类型的话

            // Text fallback. A visitor-side body starting with <a is notified as a file (81);
            // every other case here is notified as text (55), even service-side bodies starting
            // with <a.
            System.out.println("收到文本消息了 " + messageBodyXml);

            if (roomNickName.equals(fromFirstJid)) {
                if (messageBodyXml.startsWith("<a")) {
                    chatListItem.setChatMessage("bw8_文件_gw");
                    chatMessage.setMessageType(142);
                    notificationType = 81;
                } else {
                    chatListItem.setChatMessage(messageBodyXml);
                    chatMessage.setMessageType(55);
                    notificationType = 55;
                }
            } else {
                if (messageBodyXml.startsWith("<a")) {
                    chatListItem.setChatMessage("bw8_文件_gw");
                    chatMessage.setMessageType(141);
                } else {
                    chatListItem.setChatMessage(messageBodyXml);
                    chatMessage.setMessageType(58);
                }
                notificationType = 55;
            }
            chatMessage.setMessage(messageBodyXml);
        }
        //更新消息页面显示
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // The message list gets the new list item as event 10 before the chat screen is told.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);

        //更新当前的聊天界面
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        // Every stored message, live or history, reaches the chat screen as CHAT_MESSAGE_COME.
        chatActivityEvent.setEventType(ChatActivityEvent.CHAT_MESSAGE_COME);
        chatActivityEvent.setChatMessage(chatMessage);
        EventBus.getDefault().post(chatActivityEvent);

        // A notification needs all three: a live message, a room resource other than the user's
        // own name, and a hidden chat screen. A live text message that arrives while the chat
        // screen is visible only updates the screens.
        if (messageTime == 0) {
            //更新推送和提示界面
            if (!roomNickName.equals(Constant.USER_NAME) ){//如果是自己发的或者历史消息就不提示
                if (!Variable.isChatActivityVisible) {//聊天界面是不是可见的
                    updateMessageNotification(context, fromFirstJid, showName, notificationType, chatType, messageBodyXml);
                }
            }
        }

        //更新messageFragment的时间戳
        SpHelper.getInstance(context).putLastMessageToSp(fromFirstJid + "time", roomLastMessageTimeMap.get(fromFirstJid));
        //保存会话和消息到数据库
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

    }

    //只保留文件名本身，不带目录部分
    private static String localFileName(String fileName) {
        // Returns null for a null input and for a path whose last segment is empty, . or ..;
        // callers treat null as a reason to drop the message. dir/voice.amr gives voice.amr, and
        // x/.. gives null.
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        return name;
    }

    //播放提示音

    private void playMusic() {
        // Plays the system's default notification sound through RingtoneManager, using the stored
        // context.
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, notificationUri);
        ringtone.play();
    }

    /**
     * Only names starting with u are replaced by their vCard nickname, and only when that nickname
     * is not empty. With a vCard nickname "nick", u123 becomes nick, while visitor1 is returned
     * unchanged.
     */
    private String getShowName(String jidName) {
        //如果是u开头的，则获取昵称

        if (jidName.startsWith("u")) {
            String nickName = getNickName(jidName);
            if (!nickName.equals("")) {
                jidName = nickName;
            }
        }

        return jidName;
    }

    /**
     * 获取用户昵称
     *
     * @param jid
     * @return
     */
    private String getNickName(String jid) {
        // A missing entry means the jid was never looked up. The empty string is stored before the
        // vCard query and replaced only by a non-null nickname, so a jid without one is queried
        // once and then returns "" from the cache.
        String nickName = nickNameMap.get(jid);
        if (nickName == null) {
            nickName = "";
            nickNameMap.put(jid, "");
            //从VCard获取
            VCardInfo vCardInfo = ChatXmppManager.getInstance().getVCardInfoByJid(jid);

            if (vCardInfo != null) {
                String userNickName = vCardInfo.getNickName();
                if (userNickName != null) {
                    nickName = userNickName;
                    nickNameMap.put(jid, userNickName);
                }
            }
        }
        return nickName;
    }


    /**
     * 新消息通知
     *
     * @param notificationType 消息类型，决定通知显示的内容
     */
    private void updateMessageNotification(Context context, String interfaceJid, String groupName, int notificationType, int chatType, String messageBodyXml) {
        // Builds a tap intent for ChatActivity carrying the room id, chat type, show name,
        // notification type and raw body, then picks title and content. With the detail setting
        // off for this user both are replaced by the app name and a generic new-message text.
        String notifactionContent = "";
        String notifactionTitle = "";
        groupName = getShowName(groupName);
        Intent i2 = new Intent(context, ChatActivity.class);
        i2.putExtra("chatWithJid", interfaceJid);
        i2.putExtra("chatType", chatType);
        i2.putExtra("isFinish", 19);
        i2.putExtra("sendWelCome", "2");
        i2.putExtra("chatWithNickName", groupName);
        i2.putExtra("isFromTransfer", false);
        i2.putExtra("messageType", notificationType);
        i2.putExtra("message", messageBodyXml);
        i2.putExtra("transferState", 134);
        // The invitation flag is "1" once notifyInvtationSesssion has marked this room; without an
        // entry an empty string is sent.
        String hasInvtation = Variable.roomInvtaionmap.get(interfaceJid);
        if (hasInvtation == null) {
            hasInvtation = "";
        }
        i2.putExtra("invtation", hasInvtation);
        // FLAG_ACTIVITY_CLEAR_TOP makes a running ChatActivity come to the top with the activities
        // above it cleared, instead of stacking another one.
        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Type 55 shows the raw body as content. Types 54, 53 and 101 show the localized image,
        // voice and video text, and any other type, such as 81 for files, shows empty content
        // under the sender's name.
        if (notificationType != 55) {
            if (notificationType == 54) {
                notifactionContent = MyApplication.getContext().getString(R.string.tupianim);
            } else if (notificationType == 53) {
                notifactionContent = MyApplication.getContext().getString(R.string.yuyin);
            } else if (notificationType == 101) {
                notifactionContent = MyApplication.getContext().getString(R.string.shipin);
            } else {
                notifactionContent = "";
            }
            notifactionTitle = groupName;
        } else {
            notifactionTitle = groupName;
            notifactionContent = messageBodyXml;
        }


        //不显示详情时只提示收到新消息
        if (!SpHelper.getInstance(context).getNotificationShowDetail(Constant.USER_NAME)) {
            notifactionTitle = MyApplication.getContext().getString(R.string.app_name);
            notifactionContent = MyApplication.getContext().getString(R.string.shoudaoxinxiaoxi);
        }

        // The notification is handed to ByNotificationManager with id-like value 8 and the
        // ordinary-notification channel labels, for the current user.
        ByNotificationManager.getInstance(context).updateNotification2(i2, notifactionTitle, notifactionContent, 8, "普通通知", "普通消息", Constant.USER_NAME);

    }


    /**
     * 转接
     */

    private void updateTransferNotification(Context context, String messageBodyXml, String serviceName, String visitorNickName, String transferMessage, String transferCompany, String notificationType) {
        // Packs the transfer fields into a TransferInfo and posts it as message-list event 19. The
        // first string parameter is stored as the transfer service id; callers pass the
        // from_servicer value there, or an empty string for a transfer sync.
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceJid(messageBodyXml);
        transferInfo.setTransferServiceName(serviceName);
        transferInfo.setTransferUserName(visitorNickName);
        transferInfo.setTransferRemarks(transferMessage);
        transferInfo.setTransferCompany(transferCompany);
        transferInfo.setTransferSynStatus(notificationType);
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(19);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);
    }
    /**
     * 邀请
     */

    private void updateInvtationNotification(Context context, String messageBodyXml, String serviceName, String visitorNickName, String transferMessage, String transferCompany, String notificationType) {
        // Same packing as the transfer notice, posted as message-list event 30 for invitations.
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceJid(messageBodyXml);
        transferInfo.setTransferServiceName(serviceName);
        transferInfo.setTransferUserName(visitorNickName);
        transferInfo.setTransferRemarks(transferMessage);
        transferInfo.setTransferCompany(transferCompany);
        transferInfo.setTransferSynStatus(notificationType);
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(30);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);
    }

    /**
     * 处理 bw8adminwork 发来的系统消息
     *
     * @param messageBodyXml
     * @param fromJid
     */

    private void handleBw8AdminMessage(String messageBodyXml, Jid fromJid) {

        // The system chat message is parsed the same way as a body-less room message; both callers
        // pass the whole stanza XML.
        handleBw8Message(messageBodyXml, fromJid);

    }

    /**
     * 处理没有正文的房间消息
     *
     * @param messageBodyXml
     * @param fromJid
     */

    private void handleBw8RoomEndMessage(String messageBodyXml, Jid fromJid) {

        // Body-less room events such as session end carry the same GNCustField1 payload, so they
        // share the parser.
        handleBw8Message(messageBodyXml, fromJid);

    }

    //解析 GNCustField1 里的操作并分发

    private void handleBw8Message(String messageBodyXml, Jid fromJid) {

        // Reads the GNCustField1 element, URL-decodes its text and, when its type attribute is
        // chat, treats the result as JSON of the form {"type":...,"content":{"operation":...}}.
        // Each operation either posts events, calls the request managers or ends or joins a room.
        Document document = Jsoup.parse(messageBodyXml);
        Elements delayElements = document.select("delay");

        Elements bw8ElementsOne = document.select("GNCustField1");
        if (!bw8ElementsOne.isEmpty()) {
            String messageType = bw8ElementsOne.attr("type");
            String contentXml = bw8ElementsOne.text();
            String contentEncode = null;
            try {
                // The payload is URL-encoded JSON; for example %7B%22a%22%3A1%7D decodes to
                // {"a":1}.
                contentEncode = URLDecoder.decode(contentXml, "UTF-8");
                System.out.println("CHAT-GNCustField1 " + contentEncode);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (messageType.equals("chat")) {//内容是json

                try {
                    // All operations share one try block: any missing key throws JSONException,
                    // which is printed, and the rest of that operation is skipped. A reply payload
                    // without its reply field, for example, posts nothing.
                    JSONObject jsonObject = new JSONObject(contentEncode);
                    jsonObject.getString("type");
                    JSONObject dataJsonObject = jsonObject.getJSONObject("content");
                    String operation = dataJsonObject.getString("operation");
                    // A visitor joined the queue: a notification opens the app's launch screen,
                    // and a new service is requested while capacity remains. With chatLimit 5 and
                    // chat 3 the difference 2 is positive, so it requests; with chat 5 it does
                    // not.
                    if (operation.equals("requestqueue")) {
                        String requestUserName = dataJsonObject.getString("username");

                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
                        ByNotificationManager.getInstance(context).updateNotification2(launchIntent, MyApplication.getContext().getString(R.string.duilietongzhi), requestUserName + MyApplication.getContext().getString(R.string.fangkerudui), 9, "普通通知", "排队消息", Constant.USER_NAME);
                        if (Variable.chatLimit - Variable.chat > 0) {
                            //接待上限大于现有数量
                            RequestManager.getInstance().requestStartService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID);
                        }

                    } else if (operation.equals("updateQueueCount")) {

                        // Queue counts are re-fetched from the server rather than read from the
                        // payload; a null list ends handling silently, otherwise the count goes
                        // out as event 3.
                        GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                        if (groupQueueList == null) return;
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(3);
                        messageFragmentEvent.setGroupQueuCount(groupQueueList.getQueueCount());
                        EventBus.getDefault().post(messageFragmentEvent);

                    } else if (operation.equals("start")) {
                        // A new session starts for the visitor named in the payload. The
                        // lowercased name is marked joinedRoom at once, and the actual join runs
                        // on a new thread after a 500 ms pause, so this listener thread is not
                        // held up by the join.
                        final String interfaceRoomJid = dataJsonObject.getString("username");
                        System.out.println("start");

                        String sCurrentLineContent = interfaceRoomJid.toLowerCase();
                        String isJoinedRoom = Variable.isJoinedRoomMap.get(sCurrentLineContent);

                        System.out.println("joinRoomAfterStartMessage");
                        Variable.isJoinedRoomMap.put(sCurrentLineContent, "joinedRoom");

                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(500);
                                    QueueManager.getInstance().syncJoinRoomWhenStartMessageCome(context, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, interfaceRoomJid);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();

                    } else if (operation.equals("updateQueueList")) {

                        // Handled exactly like updateQueueCount: the queue list is fetched again
                        // and its count posted as event 3.
                        GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                        if (groupQueueList == null) return;
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(3);
                        messageFragmentEvent.setGroupQueuCount(groupQueueList.getQueueCount());
                        EventBus.getDefault().post(messageFragmentEvent);


                    } else if (operation.equals("end") || operation.equals("wechatEnd")) {

                        // The room is taken from the stanza sender, not from the payload. end_type
                        // "2" ends the session locally and on the server; otherwise the session
                        // ended by this agent, matched on SERVICE_ID, ends locally and removes the
                        // list item, and one ended by another agent becomes a system message of
                        // type 132 with event 31 status "4".
                        long messageTime = System.currentTimeMillis();
                        String interfaceRoomJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
                        if (dataJsonObject.getString("end_type").equals("2")) {
                            notifyEndSession(context, interfaceRoomJid, messageTime, false);
                        } else {
                            if (dataJsonObject.getString("servicer_id").equals(Constant.SERVICE_ID)) {
                                notifyEndSession(context, interfaceRoomJid, messageTime);
                            } else {//其他客服结束的会话
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMessageTime(System.currentTimeMillis());
                                chatMessage.setLoginUserJid(Constant.USER_NAME);
                                chatMessage.setChatRoomJid(dataJsonObject.getString("username"));
                                chatMessage.setChatServiceName(dataJsonObject.getString("servicer_realName"));
                                chatMessage.setMessageType(132);
                                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                                chatActivityEvent.setEventType(ChatActivityEvent.INVTATION_CHAT_UI);
                                chatActivityEvent.setChatMessage(chatMessage);
                                EventBus.getDefault().post(chatActivityEvent);

                                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                                messageFragmentEvent.setEventType(31);
                                messageFragmentEvent.setStatusText("4");
                                messageFragmentEvent.setChatWithNickName(dataJsonObject.getString("servicer_realName"));
                                EventBus.getDefault().post(messageFragmentEvent);

                                // When another agent ends the session its list item is deleted
                                // from the database for the user name stored in UserSpUtil.
                                ImDbManager.getInstance(context).deleteChatListItemFromDb(UserSpUtil.getInstance(context).getUserName(), interfaceRoomJid);
                            }


                        }


                    } else if (operation.equals("transfer")) {
                        // An incoming transfer request; the payload fields are passed on with sync
                        // status "4" and shown as event 19.
                        String companyName = dataJsonObject.getString("from_servicer");
                        String serviceName = dataJsonObject.getString("servicer_name");
                        String visitorNickName = dataJsonObject.getString("username");
                        String transferMessage = dataJsonObject.getString("message");
                        String transferCompany = dataJsonObject.getString("company_name");
                        updateTransferNotification(context, companyName, serviceName, visitorNickName, transferMessage, transferCompany, "4");

                    } else if (operation.equals("transferSyn")) {

                        // A transfer sync only forwards the visitor name and the reply value; the
                        // other fields are sent as empty strings.
                        String companyName = dataJsonObject.getString("to_servicer");
                        String visitorNickName = dataJsonObject.getString("username");
                        String transferMessage = dataJsonObject.getString("message");
                        String notificationType = dataJsonObject.getString("reply");
                        System.out.println("收到了转接同步消息");
                        updateTransferNotification(context, "", "", visitorNickName, "", "", notificationType);

                    } else if (operation.equals("reply")) {

                        // A reply of "1" means the transfer was accepted, so the local session is
                        // closed as a transfer without a server end request; the reply is reported
                        // to the screens in every case.
                        long messageTime = System.currentTimeMillis();
                        String fromServicer = dataJsonObject.getString("from_servicer");
                        String visitorNickName = dataJsonObject.getString("username");
                        String transferReply = dataJsonObject.getString("reply");

                        if (transferReply.equals("1")) {
                            //接受了转接，结束本地会话
                            notifyEndSession(context, visitorNickName, messageTime, true);
                        }

                        notifyTransferReply(transferReply, fromServicer, visitorNickName);
                        System.out.println("转接返回==" + transferReply);


                    } else if (operation.equals("editImStatus")) {
                        // Posts event 24 with no payload when the IM status was edited elsewhere.
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(24);
                        EventBus.getDefault().post(messageFragmentEvent);

                    } else if (operation.equals("invitation")) {
                        // An incoming invitation is forwarded like a transfer but as event 30 with
                        // sync status "4".
                        String companyName = dataJsonObject.getString("from_servicer");
                        String serviceName = dataJsonObject.getString("servicer_name");
                        String visitorNickName = dataJsonObject.getString("username");
                        String transferMessage = dataJsonObject.getString("message");
                        String transferCompany = dataJsonObject.getString("company_name");
                        updateInvtationNotification(context, companyName, serviceName, visitorNickName, transferMessage, transferCompany, "4");
                    } else if (operation.equals("invitationSyn")) {

                        // An accepted invitation sync joins the visitor's room at once on this
                        // thread, unlike start, which joins on a delayed background thread.
                        String companyName = dataJsonObject.getString("to_servicer");
                        String visitorNickName = dataJsonObject.getString("username");
                        String transferMessage = dataJsonObject.getString("message");
                        String notificationType = dataJsonObject.getString("reply");
                        if (notificationType.equals("1")) {//邀请同事通过
                            QueueManager.getInstance().syncJoinRoomWhenStartMessageComeInvitation(context, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, visitorNickName);
                        }
                        System.out.println("收到了转接同步消息");
                        updateInvtationNotification(context, "", "", visitorNickName, "", "", notificationType);

                    } else if (operation.equals("invitationReply")) {

                        // An invitation reply first removes the invited agent's name from the
                        // visitor's entry in Xiaoxi_Fragment.invitationTimeMap, then marks the
                        // room as invited on acceptance, and finally posts the reply to the chat
                        // and message screens.
                        long messageTime = System.currentTimeMillis();
                        String fromServicer = dataJsonObject.getString("from_servicer");
                        String visitorNickName = dataJsonObject.getString("username");
                        String invtationReply = dataJsonObject.getString("reply");

                        String topServicerSid = dataJsonObject.getString("to_servicer_sId");
                        String topServicerUsername = dataJsonObject.getString("to_servicer_username");
                        String topServicerName = dataJsonObject.getString("to_servicer_name");

                        Map<String, Long> invtationMap = Xiaoxi_Fragment.invitationTimeMap.get(visitorNickName);
                        if (invtationMap != null) {
                            invtationMap.remove(topServicerName);
                            Xiaoxi_Fragment.invitationTimeMap.put(visitorNickName, invtationMap);
                        }
                        //接受了邀请
                        if (invtationReply.equals("1")) {
                            notifyInvtationSesssion(context, visitorNickName, messageTime, true, topServicerSid, topServicerUsername);
                        }
                        notifyInvtationReply(invtationReply, fromServicer, visitorNickName, messageTime, topServicerUsername, topServicerSid, context);


                    } else if (operation.equals("groupChatMsg")) {
                        // Only msgType "1" is handled, and messages whose from_servicer is this
                        // user are skipped; others become a type 129 system message in the chat
                        // screen and event 31 with status "3".
                        if (dataJsonObject.getString("msgType").equals("1")) {
                            if (!dataJsonObject.getString("from_servicer").equals(Constant.USER_NAME)) {//服务器可能返回自己发的

                                String interfaceRoomJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);

                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMessageTime(System.currentTimeMillis());
                                chatMessage.setLoginUserJid(Constant.USER_NAME);
                                chatMessage.setChatRoomJid(interfaceRoomJid);
                                chatMessage.setChatServiceName(dataJsonObject.getString("servicerUserName"));
                                chatMessage.setMessageType(129);
                                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                                chatActivityEvent.setEventType(ChatActivityEvent.INVTATION_CHAT_UI);
                                chatActivityEvent.setChatMessage(chatMessage);
                                EventBus.getDefault().post(chatActivityEvent);
                                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                                messageFragmentEvent.setEventType(31);
                                messageFragmentEvent.setStatusText("3");
                                messageFragmentEvent.setChatWithNickName(dataJsonObject.getString("servicerUserName"));
                                EventBus.getDefault().post(messageFragmentEvent);


                            }


                        }

                    } else if (operation.equals("revoke")) {

                        // A revoke updates three places: the chat screen through REVOKE_MSG with
                        // the message id, the message list through event 33 with a fixed revoked
                        // text, and the database, where the message state becomes 133 and the list
                        // row text is replaced.
                        String msgId = dataJsonObject.getString("msgId");
                        String userUsername = dataJsonObject.getString("username");
                        String serviceUsername = dataJsonObject.getString("serviceName");

                        //聊天界面更新为撤回了一条消息
                        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                        chatActivityEvent.setEventType(ChatActivityEvent.REVOKE_MSG);
                        chatActivityEvent.setMsgid(msgId);
                        chatActivityEvent.setUsername(userUsername);
                        EventBus.getDefault().post(chatActivityEvent);

                        //消息页面更新会话
                        ChatListItem chatListItem = new ChatListItem();
                        chatListItem.setLoginUserJid(Constant.USER_NAME);
                        chatListItem.setChatType(23);
                        chatListItem.setListItemJid(userUsername);
                        chatListItem.setListItemName(serviceUsername);
                        String latestMessage = "你撤回了一条消息";
                        chatListItem.setChatMessage(latestMessage);
                        chatListItem.setIdReoved(true);
                        chatListItem.setIsFinish(19);
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(33);
                        messageFragmentEvent.setChatListItem(chatListItem);
                        EventBus.getDefault().post(messageFragmentEvent);


                        ImDbManager.getInstance(context).upChatMessageReovdeReadStateToDb(msgId, 133);
                        ImDbManager.getInstance(context).upChatlistReovdeReadStateToDb(userUsername, latestMessage);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (messageType.equals("call")) {
                // Call payloads are only printed.
                System.out.println("call");
            }

        }
    }


    /**
     * Posts the transfer reply twice: to the chat screen keyed by visitor, and to the message list
     * as event 21 with the servicer, visitor and reply.
     */
    private void notifyTransferReply(String transferConfirm, String fromServicer, String visitorNickName) {
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(ChatActivityEvent.TRANSFER_REPLY_BY_OTHER_SERVICE);
        chatActivityEvent.setTransferVisitor(visitorNickName);
        chatActivityEvent.setTransferReply(transferConfirm);
        EventBus.getDefault().post(chatActivityEvent);


        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceName(fromServicer);
        transferInfo.setTransferUserName(visitorNickName);//用户
        transferInfo.setTransferReply(transferConfirm);
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(21);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);

    }
    /**
     * A reply of "1" adds a type 129 system message naming the invited agent and posts event 31
     * with status "1". Any other reply adds a type 131 message, tells the transfer screen with
     * event 7 and the sid, and posts event 31 with status "2".
     */
    private void notifyInvtationReply(String transferConfirm, String fromServicer, String visitorNickName, long messageTime, String to_servicer_username,String sid,Context context) {

        if(transferConfirm.equals("1")) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageTime(messageTime);
            chatMessage.setLoginUserJid(Constant.USER_NAME);
            chatMessage.setChatRoomJid(visitorNickName);
            chatMessage.setChatServiceName(to_servicer_username);
            chatMessage.setMessageType(129);
            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
            chatActivityEvent.setEventType(ChatActivityEvent.INVTATION_CHAT_UI);
            chatActivityEvent.setChatMessage(chatMessage);
            EventBus.getDefault().post(chatActivityEvent);
            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
            messageFragmentEvent.setEventType(31);
            messageFragmentEvent.setStatusText("1");
            messageFragmentEvent.setChatWithNickName(to_servicer_username);
            EventBus.getDefault().post(messageFragmentEvent);
        }else {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageTime(messageTime);
            chatMessage.setLoginUserJid(Constant.USER_NAME);
            chatMessage.setChatRoomJid(visitorNickName);
            chatMessage.setChatServiceName(to_servicer_username);
            chatMessage.setMessageType(131);
            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
            chatActivityEvent.setEventType(ChatActivityEvent.INVTATION_CHAT_UI);
            chatActivityEvent.setChatMessage(chatMessage);
            EventBus.getDefault().post(chatActivityEvent);
            TransferActivityEvent transferActivityEvent=new TransferActivityEvent();
            transferActivityEvent.setEventType(7);
            transferActivityEvent.setsId(sid);
            EventBus.getDefault().post(transferActivityEvent);

            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
            messageFragmentEvent.setEventType(31);
            messageFragmentEvent.setStatusText("2");
            messageFragmentEvent.setChatWithNickName(to_servicer_username);
            EventBus.getDefault().post(messageFragmentEvent);

        }

    }


    /**
     * Closes a session the room's VisitorInfo describes; without it nothing happens. It notifies
     * the message list, chat, search and transfer screens, leaves the room, marks it leavedRoom,
     * and stores an end or transfer message and a finished list item. Only a non-transfer end asks
     * the server to end the service, and on result "0" it restarts service and refreshes both
     * queues.
     */
    private void notifyEndSession(Context context, String interfaceRoomJid, long messageTime, boolean isFromTranser) {
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(interfaceRoomJid);
        if (visitorInfo == null) return;
        String chatId = visitorInfo.getChatId();
        String nickName = visitorInfo.getNickName();
        String visitorJid = visitorInfo.getInterfaceJid();

        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(11);

        if (isFromTranser) {
            // The end type tells the message list whether the session closed by transfer (129) or
            // by a normal end (130).
            messageFragmentEvent.setEndSessionType(129);
        } else {
            messageFragmentEvent.setEndSessionType(130);
        }
        messageFragmentEvent.setChatWithNickName(nickName);
        messageFragmentEvent.setChatWithJid(interfaceRoomJid);
        EventBus.getDefault().post(messageFragmentEvent);

        ChatActivityEvent chatActivityEvent=new ChatActivityEvent();
        chatActivityEvent.setEventType(ChatActivityEvent.CONVERSATION_ALREADY_END);
        chatActivityEvent.setRoomFirstJid(interfaceRoomJid);
        EventBus.getDefault().post(chatActivityEvent);

        SearchActivityEvent searchActivityEvent=new SearchActivityEvent();
        searchActivityEvent.setEventType(39);
        searchActivityEvent.setRoomFirstJid(interfaceRoomJid);
        EventBus.getDefault().post(searchActivityEvent);

        TransferActivityEvent transferActivityEvent=new TransferActivityEvent();
        transferActivityEvent.setEventType(1);
        transferActivityEvent.setRoomFirstJid(interfaceRoomJid);
        EventBus.getDefault().post(transferActivityEvent);

        //退出房间
        ChatXmppManager.getInstance().leaveRoom(interfaceRoomJid);

        Variable.isJoinedRoomMap.put(interfaceRoomJid, "leavedRoom");

        //本地添加一条结束会话的消息
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageTime(messageTime);
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(interfaceRoomJid);

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(interfaceRoomJid);
        chatListItem.setListItemName(nickName);
        chatListItem.setChatType(23);
        chatListItem.setMessageTime(messageTime);
        chatListItem.setCountUnread(false);
        chatListItem.setIsFinish(18);
        // A transfer stores list label bw8_转接_gw with message type 128; a normal end stores
        // bw8_结束会话 with type 66.
        if (isFromTranser) {
            chatListItem.setChatMessage("bw8_转接_gw");
            chatMessage.setMessageType(128);
        } else {
            chatListItem.setChatMessage("bw8_结束会话");
            chatMessage.setMessageType(66);
        }
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

        if (!isFromTranser) {//非转接才走服务端结束会话逻辑
            // The visitor id is passed twice along with the stored chat id; only the string "0"
            // counts as success, so a null or other result skips every refresh below.
            String resultCode = RequestManager.getInstance().requestEndService(visitorJid, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, visitorJid, chatId);
            if (resultCode != null && resultCode.equals("0")) {//结束会话成功

                MessageFragmentEvent DoneMessageFragmentEvent = new MessageFragmentEvent();
                DoneMessageFragmentEvent.setEventType(1);
                EventBus.getDefault().post(DoneMessageFragmentEvent);


                //重新请求开始服务
                RequestManager.getInstance().requestStartService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID);

                //重新更新排队列表
                GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                // A null queue list returns here, so the visitor queue refresh after it is skipped
                // as well.
                if (groupQueueList == null) return;
                MessageFragmentEvent messageFragmentEvent1 = new MessageFragmentEvent();
                messageFragmentEvent1.setEventType(3);
                messageFragmentEvent1.setGroupQueuCount(groupQueueList.getQueueCount());
                EventBus.getDefault().post(messageFragmentEvent1);
                //重新更新访客队列
                RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
            }
        }
    }
    /**
     * Used when this agent ended the session: it posts the same four screen events with end type
     * 130 and leaves the room, but stores only a type 66 message, deletes the room's list item
     * instead of saving one, and makes no server calls.
     */
    private void notifyEndSession(Context context, String interfaceRoomJid, long messageTime) {
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(interfaceRoomJid);
        if (visitorInfo == null) return;
        String chatId = visitorInfo.getChatId();
        String nickName = visitorInfo.getNickName();
        String visitorJid = visitorInfo.getInterfaceJid();

        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(11);
        messageFragmentEvent.setEndSessionType(130);
        messageFragmentEvent.setChatWithNickName(nickName);
        messageFragmentEvent.setChatWithJid(interfaceRoomJid);
        EventBus.getDefault().post(messageFragmentEvent);

        ChatActivityEvent chatActivityEvent=new ChatActivityEvent();
        chatActivityEvent.setEventType(ChatActivityEvent.CONVERSATION_ALREADY_END);
        chatActivityEvent.setRoomFirstJid(interfaceRoomJid);
        EventBus.getDefault().post(chatActivityEvent);

        SearchActivityEvent searchActivityEvent=new SearchActivityEvent();
        searchActivityEvent.setEventType(39);
        searchActivityEvent.setRoomFirstJid(interfaceRoomJid);
        EventBus.getDefault().post(searchActivityEvent);

        TransferActivityEvent transferActivityEvent=new TransferActivityEvent();
        transferActivityEvent.setEventType(1);
        transferActivityEvent.setRoomFirstJid(interfaceRoomJid);
        EventBus.getDefault().post(transferActivityEvent);

        //退出房间
        ChatXmppManager.getInstance().leaveRoom(interfaceRoomJid);

        Variable.isJoinedRoomMap.put(interfaceRoomJid, "leavedRoom");

        //本地添加一条结束会话的消息
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageTime(messageTime);
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(interfaceRoomJid);

        chatMessage.setMessageType(66);
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);

        // The list item is removed for the user name stored in UserSpUtil, so the ended room
        // disappears from the message list.
        ImDbManager.getInstance(context).deleteChatListItemFromDb(UserSpUtil.getInstance(context).getUserName(), interfaceRoomJid);
    }


    /**
     * The room is marked as invited before the VisitorInfo check, so the flag later read by
     * updateMessageNotification is set even for a room without visitor info. With visitor info,
     * the transfer screen receives event 1 carrying the invited agent's sid.
     */
    private void notifyInvtationSesssion(Context context, String visitorJid, long messageTime, boolean isFromTranser,String sid, String to_servicer_username) {
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(visitorJid);
        Variable.roomInvtaionmap.put(visitorJid,"1");
        if (visitorInfo == null) return;
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageTime(messageTime);
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(visitorJid);
        chatMessage.setChatServiceName(to_servicer_username);
        if (isFromTranser)
            chatMessage.setMessageType(129);
        else
            chatMessage.setMessageType(66);
        TransferActivityEvent transferActivityEvent=new TransferActivityEvent();
        transferActivityEvent.setEventType(1);
        transferActivityEvent.setsId(sid);
        EventBus.getDefault().post(transferActivityEvent);

    }
}
