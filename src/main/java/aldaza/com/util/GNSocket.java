/*
 * Bridges a native networking library to Java listeners: the constructor loads the library and
 * creates the shared static observer lists, and static callback methods receive connection, TCP,
 * UDP, login and state events. Incoming text messages are parsed by StringToValueMap into
 * key/value maps, and each map with its "header" entry is offered to the registered listeners in
 * order until one returns true. Login and state results go to a single state listener, and
 * channel-open events are posted on EventBus. All observer state is static, so a GNSocket must be
 * constructed before registration, and release and OnCloseSocket tear that state down in different
 * ways.
 */
package aldaza.com.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GNSocket {

    /**
     * NUL character that separates the key:value pairs inside an incoming message string.
     */
    public final static String SPLIT_STRING = "\0";

    /**
     * Creates the static lists that every add/remove method checks; until this runs they are null
     * and registrations are silently ignored, and running it again replaces the lists and drops
     * all earlier observers.
     */
    public GNSocket() {
        System.loadLibrary("aldaza-osp");
        mTcpObserverList = new ArrayList<GNTcpDataListener>();
        mUdpObserverList = new ArrayList<GNUdpDataListener>();
    }


    // 接收到远端连接请求消息回调函数
    public static synchronized void OnRemoteConnected(String sUniqueId, int iIndex) {
        if (mTcpObserverList == null)
            return;

        // Unlike data dispatch, every non-null TCP listener is told about the connection; none can
        // stop the loop.
        int size = mTcpObserverList.size();
        for (int i = 0; i < size; i++) {
            GNTcpDataListener listener = mTcpObserverList.get(i);
            if (listener != null)
                listener.OnRemoteConnected(sUniqueId, iIndex);
            else
                continue;
        }
    }
    
    // VNC通道打开后的回调，通过EventBus发送通知
    public static  synchronized void OnVncChannelOpend() {
        System.out.println( "OnVncChannelOpend");
        // The only payload set is the type field; subscribers of RemtoeNotification on the default
        // EventBus receive it.
        RemtoeNotification event = new RemtoeNotification();
        event.type = 1111;
        EventBus.getDefault().post(event);
    }


    // 接收到TCP数据消息回调函数
    public static int link_status_count = 0;
    /**
     * Only the heartbeat branch below writes this here, and it only ever sets true.
     */
    public static boolean link_status = true;
    public static synchronized void OnRecvTcpData(String sUniqueId, int iIndex, String sData, byte[] transData) {
        HashMap<String, String> map = StringToValueMap(sData);
        String sHeader = map.get("header");
        if (sHeader != null) {
            // A heartbeat still goes on to the listeners below; it is not consumed here.
            if (sHeader.equals("heartbeat2")) {
                link_status = true;
            }
        }

        if (sHeader == null || mTcpObserverList == null)
            return;

        // 依次分发给观察者，直到有观察者处理该数据
        int size = mTcpObserverList.size();
        // The first listener returning true ends dispatch, so registration order decides which
        // listener gets a header first.
        for (int i = 0; i < size; i++) {
            if (mTcpObserverList.get(i).OnRecvData(sUniqueId, iIndex, sHeader, map, transData))
                break;
        }
    }

    // 接收到UDP数据消息回调函数
    synchronized public static void OnRecvUdpData(String sClientID, String sData) {
        HashMap<String, String> map = StringToValueMap(sData);
        String sHeader = map.get("header");
        if (sHeader == null)
            return;

        if (mUdpObserverList == null)
            return;

        // Same first-claims-wins dispatch as TCP, keyed on the parsed header.
        int size = mUdpObserverList.size();
        for (int i = 0; i < size; i++) {
            if (mUdpObserverList.get(i).OnRecvData(sClientID, sHeader, map))
                break;
        }
    }

    // 状态通知回调函数
    public static void OnStateChanged(int nOld, int nNew) {
        // Not synchronized, so it reads whatever listener is current without taking the class
        // lock.
        if (mStateListener != null) {
            mStateListener.OnStateChanged(GNStunStateListener.GNSTUN_TYPE, nOld, nNew);
        }
    }

    public interface GNStunStateListener {
        public static final int GNSTUN_TYPE = 0xFF0202;
        public static final int UnKnown = -1;
        public static final int Initialize = 0;
        public static final int Logining = 1;
        public static final int Logined = 2;
        public static final int LoginFail = 3;
        public static final int ServerQuit = 4;
        public static final int NICError = 5;
        public static final int KickOut = 6;
        public static final int ContactIndex = 7;

        /**
         * Both static callbacks pass GNSTUN_TYPE as nType, followed by the previous and new state
         * codes.
         */
        void OnStateChanged(int nType, int nOld, int nNew);

        void OnLogin_new(int nType, int iErrCode, String errMsg);
    }

    // 登录结果回调函数
    public static void OnLogin_new(int iErrCode, String errMsg) {
        System.out.println("");
        if (mStateListener != null) {
            System.out.println("");
            mStateListener.OnLogin_new(GNStunStateListener.GNSTUN_TYPE, iErrCode, errMsg);
        }
    }

    static public interface GNTcpDataListener {
        void OnRemoteConnected(String sUniqueId, int iIndex);

        boolean OnRecvData(String sClientID, int iIndex, String sHeader, HashMap<String, String> mapValue, byte[] transData);
    }

    static public interface GNUdpDataListener {
        boolean OnRecvData(String sClientID, String sHeader, HashMap<String, String> mapValue);
    }

    /**
     * Although an instance method, it nulls the shared static state, so later add calls do nothing
     * until a new GNSocket is constructed.
     */
    synchronized public void release() {
        mTcpObserverList = null;
        mUdpObserverList = null;
        mStateListener = null;
    }

    // 读取TCP数据观察者管理
    synchronized public static void addTcpDataObserver(GNTcpDataListener observer) {
        if (mTcpObserverList == null || observer == null)
            return;

        mTcpObserverList.add(observer);
    }

    synchronized public static void removeTcpDataObserver(GNTcpDataListener observer) {
        if (observer != null && mTcpObserverList != null)
            mTcpObserverList.remove(observer);
    }

    // 读取UDP数据观察者管理
    synchronized public static void addUdpDataObserver(GNUdpDataListener observer) {
        if (mUdpObserverList == null)
            return;

        mUdpObserverList.add(observer);
    }

    synchronized public static void removeUdpDataObserver(GNUdpDataListener observer) {
        if (observer == null || mUdpObserverList == null)
            return;

        mUdpObserverList.remove(observer);
    }

    // 状态通知管理
    synchronized public static void setStateObserver(GNStunStateListener observer) {
        // Only one state listener exists; setting a new one replaces the old.
        mStateListener = observer;
    }

    /**
     * Clears only on the same reference, so a listener that was already replaced cannot remove its
     * successor.
     */
    synchronized public static void removeStateObserver(GNStunStateListener observer) {
        if (mStateListener == observer)
            mStateListener = null;
    }

    /**
     * Empties the lists but keeps them, so observers can register again afterwards, unlike
     * release.
     */
    synchronized public static void OnCloseSocket() {
        mStateListener = null;

        if (mTcpObserverList != null)
            mTcpObserverList.clear();

        if (mUdpObserverList != null)
            mUdpObserverList.clear();
    }

    /**
     * Splits a NUL-separated "key:value" string into a map. Example "header:check\0index:3": key
     * "header" (0..6), value up to the NUL at 12 gives "check", bpos becomes 13; then "index" with
     * no further NUL takes the rest, "3", and parsing stops. An empty string yields an empty map.
     */
    public static HashMap<String, String> StringToValueMap(String sData) {
        HashMap<String, String> map = new HashMap<String, String>();

        String sptr = sData;
        int bpos = 0;
        try {
            // 解析数据包，构造数据map

            while (true) {
                // Leading or repeated NULs are skipped one at a time.
                if (sptr.startsWith(SPLIT_STRING, bpos)) {
                    bpos++;
                    continue;
                }

                // A "data:" key ends parsing; it and everything after it stay out of the map.
                if (sptr.startsWith("data:", bpos))
                    break;

                int epos = sptr.indexOf(':', bpos);
                // No colon left, or a colon at index 0, ends parsing with the pairs found so far.
                if (epos <= 0)
                    break;

                int vpos = epos + 1;
                int npos = sptr.indexOf(0, vpos);
                // Last pair: its value runs to the end of the string.
                if (npos <= 0) {
                    String sKey = sptr.substring(bpos, epos);
                    String sValue = sptr.substring(vpos);
                    map.put(sKey, sValue);
                    break;
                }

                String sKey = sptr.substring(bpos, epos);
                String sValue = sptr.substring(vpos, npos);
                // A repeated key keeps the later value.
                map.put(sKey, sValue);
                bpos = npos + 1;
            }

        } catch (StringIndexOutOfBoundsException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * These native bodies come from the library loaded in the constructor; calling one before that
     * load throws UnsatisfiedLinkError.
     */
    public native void InitSocket(String szIP, String szPort, String szMobile);

    public native static int GetTeamlinkState();

    static public native void CloseSocket(String sUniqueId, int index);

    static public native void WriteByStun(String sUniqueId, int index, byte[] bData);

    static public native void WriteByStun(String sUniqueId, int index, byte[] bData, int iOffset, int iLength);

    static public native void connectedRemote(String sUniqueId, int index);

    static public native void connectedClient(String sUniqueId, int index);

    static public native int getStatus();

    static public native int ReadByStun(String sUniqueId, int index);

    static public native int ReadByStun(String sUniqueId, int index, byte[] bData, int iOffset, int iLength);

    static public native int ValidByStun(String sUniqueId, int index);

    static public native void UnInitSocket();

    static public native void SendConnectMsgByStun(String sUniqueId, int index, String szMsg, int iMsgLen, String szHexKey, int iKeyLen);

    static public native void SendMsgByStun(String sUniqueId, int index, String szMsg, int iMsgLen);

    static public native void SendFileDataByStun(String sUniqueId, int index, String filePath, int iLocalID, byte[] bData, int iLength);

    static public native void WriteByStun(String sUniqueId, int index, byte bData);


    /**
     * Static, hence shared by every GNSocket instance and by the static callbacks.
     */
    private static GNStunStateListener mStateListener;
    private static List<GNTcpDataListener> mTcpObserverList;
    private static List<GNUdpDataListener> mUdpObserverList;
}
