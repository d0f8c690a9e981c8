/*
 * Keeps the runtime chat state that several screens share as mutable statics: online status,
 * reception counts, visibility flags and a set of keyed lookup maps.
 */
package com.example.administrator.bangya.im.global;

import com.example.administrator.bangya.im.bean.VisitorInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * 运行期共享的聊天状态
 */
public class Variable {
    public static int onlineStatus;            //im 在线状态
    public static int chatLimit;               //最大接待数
    public static int chat;                    //当前接待数
    public static String currentChatUser = ""; //正在聊天的房间
    public static boolean isChatActivityVisible;
    public static boolean isQueueActivityTop;
    public static boolean isConflict;          //被挤下线
    /**
     * These are concurrent maps, so callbacks and UI code can read and write them without outside
     * locking. ConcurrentHashMap rejects null keys and null values.
     */
    public static Map<String, VisitorInfo> visitorInfoMap = new ConcurrentHashMap<>();
    public static Map<String, String> canSayHiMap = new ConcurrentHashMap<>();
    public static Map<String, String> robotChatIdMap = new ConcurrentHashMap<>();
    public static Map<String, String> roomInvtaionmap = new ConcurrentHashMap<>();
    public static Map<String, String> isJoinedRoomMap = new ConcurrentHashMap<>();
    public static Map<String, Integer> roomTransferMap = new ConcurrentHashMap<>();
    public static Map<String, String> transferTimeoutMap = new ConcurrentHashMap<>();
    /**
     * Holds each running OkHttp Call under a numeric key, so a holder can find it later and cancel
     * it.
     */
    public static Map<Long, Call> downloadThreadMap = new ConcurrentHashMap<>();
}
