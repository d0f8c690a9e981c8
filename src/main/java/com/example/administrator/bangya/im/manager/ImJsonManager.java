/*
 * Turns server JSON into lists of queued visitors, active chats and quick-reply texts. The two
 * array methods walk a JSONArray in order, copy string fields into a new bean per element, and
 * stop at the first element that cannot be read, returning the items built before it. Queue
 * entries also get a numeric enqueue time from UiManager and a display name from
 * Bw8MessageManager, worked out from the room jid. The quick-reply parser reads a whole response
 * string and returns null, not a partial list, when parsing fails.
 */
package com.example.administrator.bangya.im.manager;

import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.bean.VisitorChatListItem;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImJsonManager {

	/**
	 * 解析接收到的排队访客组成的数组
	 */
	public static ArrayList<VisitorQueueListItem>getQueueListByJsonArray(JSONArray array){
		ArrayList<VisitorQueueListItem> queueList=new ArrayList<VisitorQueueListItem>();
		try {
			for(int i =0;i<array.length();i++){
				VisitorQueueListItem item =new VisitorQueueListItem();
				JSONObject jsonObject=(JSONObject) array.get(i);
				String jidCloud =jsonObject.getString("jid");
				String roomJid =jsonObject.getString("roomJid");
				String chatId = jsonObject.getString("chatID");
				String unreadCloud = jsonObject.getString("unread");
				String ipInfo = jsonObject.getString("ipInfo");
				String groupId = jsonObject.getString("groupID");
				// nickName is the only optional key here; it falls back to an empty string, while
				// any other missing key throws JSONException and ends the loop.
				String chatWithNickName = "";
				if(jsonObject.has("nickName")){
					chatWithNickName = jsonObject.getString("nickName");
				}
				String enqueueTime =jsonObject.getString("enqueueTime");
				// Queue items store the enqueue time as a long from UiManager.parseEnqueueTime,
				// whereas chat items keep the raw string.
				long realTime =UiManager.parseEnqueueTime(enqueueTime);
				// The first jid taken from roomJid is combined with the visitor nickname to choose
				// the name shown for the queue entry.
				String jidService =Bw8MessageManager.getFirstJidByStringFullJid(roomJid);

				String nickName = Bw8MessageManager.getNickNameByQueueInfo(chatWithNickName, jidService);
				// Keeps only the part before the first '@', e.g. "abc@host/res" becomes "abc"; a
				// jid without '@' is kept whole.
				item.setJid(jidCloud.split("@")[0]);
				item.setRoomJid(roomJid);
				item.setChatId(chatId);
				item.setUnreadCloud(unreadCloud);
				item.setEnqueueTime(realTime);
				item.setIpInfo(ipInfo);
				item.setGroupId(groupId);
				item.setChatWithNickName(nickName);
				queueList.add(item);
			}
		} catch (JSONException e) {
			// The loop ends at the bad element, so the returned list holds only the elements
			// before it.
			e.printStackTrace();
		}

		return queueList;
	}

	public static ArrayList<VisitorChatListItem> getChatListByJsonArray(JSONArray array){
		ArrayList<VisitorChatListItem> chatList=new ArrayList<VisitorChatListItem>();
		try {
			for(int i =0;i<array.length();i++){
				VisitorChatListItem item =new VisitorChatListItem();
				JSONObject jsonObject=(JSONObject) array.get(i);
				String jidCloud =jsonObject.getString("jid");
				String roomJid =jsonObject.getString("roomJid");
				// Chat entries use the key "chatId", unlike "chatID" in queue entries, and here
				// nickName and participants are required.
				String chatId = jsonObject.getString("chatId");
				String unreadCloud = jsonObject.getString("unread");
				String ipInfo = jsonObject.getString("ipInfo");
				String chatWithNickName = jsonObject.getString("nickName");
				String enqueueTime =jsonObject.getString("enqueueTime");
				String participants =jsonObject.getString("participants");

				item.setJid(jidCloud.split("@")[0]);
				item.setRoomJid(roomJid);
				item.setChatId(chatId);
				item.setUnreadCloud(unreadCloud);
				item.setEnqueueTime(enqueueTime);
				item.setIpInfo(ipInfo);
				item.setChatWithNickName(chatWithNickName);
				item.setParticipants(participants);
				chatList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chatList;
	}

	/**
	 * android接收到服务器发过来的json数据，解析成QuickReplyItem列表
	 */
	public static ArrayList<QuickReplyItem> parseJsonToQuickReplyList(String json){

		ArrayList<QuickReplyItem> quickReplyItems=new ArrayList<QuickReplyItem>();
		try {
			// Expects a shape like {"data":{"chatReplyInfo":[{"replyContent":"..."}]}}; an empty
			// chatReplyInfo array yields an empty list.
			JSONObject jsonObject =new JSONObject(json);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray array = dataObject.getJSONArray("chatReplyInfo");
			for(int i=0;i<array.length();i++){
				JSONObject object = (JSONObject) array.get(i);
				String replyContent = object.getString("replyContent");
				QuickReplyItem replyItem =new QuickReplyItem(replyContent);
				quickReplyItems.add(replyItem);
			}
			return quickReplyItems;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers must check for null.
		return null;
	}
}
