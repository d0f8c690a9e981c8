/*
 * Runs a pull-based file transfer over text messages whose fields are "name:value" pairs joined by
 * SPLIT_STRING. The sender announces a file with trans_file? and keeps it in mSendMap under a
 * numeric id. The receiver records it in mRecvMap and, once the user accepts, asks for chunks by
 * position with receive_file_data; the sender answers each request with up to 8 KB from that
 * offset in send_file_data. The receiver writes each chunk and then asks for the next position, or
 * sends receive_file_ok once the declared size is reached. Cancel, refuse and fail messages remove
 * the id from the matching map and set a final state, and changes post a refresh to mMsgHandler,
 * so setmMsgHandler must run before any sending or message handling.
 */
package aldaza.com.util;

import android.os.Handler;
import android.util.Log;

import aldaza.com.GNChatView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

//包括接收文件和发送文件
public class GNTransFile implements GNTransFileMonitor{

    /**
     * Separator between the fields of every protocol message; the last field of a message is
     * written without one.
     */
    public static final String SPLIT_STRING = "\0";

    public static GNTransFile gnTransFile = null;

    /**
     * Lazily creates the shared instance; sFileDir only takes effect on the first call, and later
     * calls return the existing object unchanged.
     */
    public static GNTransFile getGnTransFile(String sFileDir) {
        if (null == gnTransFile) {
            gnTransFile = new GNTransFile(sFileDir);
        }
        return gnTransFile;
    }

    /**
     * Id for the next outgoing file, starting at 100; it is the id field of the announcement and,
     * as a decimal string, the key in mSendMap.
     */
    private int mNextFileID = 100;
    private GNChatView mChatView;
    private Handler mMsgHandler;
    /**
     * Outgoing transfers by id string; an entry leaves on finish, refusal, cancel or failure.
     */
    private Map<String, GNChatInfo> mSendMap = new HashMap<String, GNChatInfo>(5);
    /**
     * Incoming transfers keyed by the id string the peer sent; each constructor call replaces this
     * static map with a new empty one.
     */
    public static Map<String, GNChatInfo> mRecvMap;
    private String mLocalDir;//保存接收文件的本地存储路径
    /**
     * Shared read buffer, so each send_file_data reply carries at most 8192 bytes.
     */
    private byte[] mBuff = new byte[8*1024];

    public GNTransFile(String sFileDir) {//设置接收到的文件存储路径
        mRecvMap = new HashMap<String, GNChatInfo>(5);
        mLocalDir = sFileDir;
        // Adds a trailing slash so received file names can be appended directly, e.g.
        // "/sdcard/recv" becomes "/sdcard/recv/"; an empty sFileDir makes charAt(-1) throw.
        if (mLocalDir.charAt(mLocalDir.length() - 1) != '/') mLocalDir += '/';
    }

    public void setmMsgHandler(Handler handler, GNChatView chatView) {
        mMsgHandler = handler;
        this.mChatView = chatView;
    }

    //发送新文件
    public void sendNewFile(String sFileName) {
        // Only an existing, readable regular file is announced; otherwise the call returns with no
        // chat record and no message.
        if (!canSendFile(sFileName)) {
            return;
        }
        File fFile = new File(sFileName);
        long lFileSize = fFile.length();
        String sShortName = sFileName;
        int nSlashPos = sFileName.lastIndexOf('/');
        // "/sdcard/a/b.txt" gives "b.txt"; a path like "/b.txt" has its slash at index 0 and is
        // kept whole.
        if (nSlashPos > 0) {
            sShortName = sFileName.substring(nSlashPos + 1);
        }

        GNChatInfo chatInfo = this.mChatView.RecordChat(GNChatInfo.GNChatType.OutputFile, sShortName);
        chatInfo.setFilePath(sFileName);
        chatInfo.setFileSize(lFileSize);
        // Stays Send_Wait_Accept until the peer's first receive_file_data switches it to
        // Send_Running.
        chatInfo.setState(GNChatInfo.GNTransState.Send_Wait_Accept);
        chatInfo.setTransID(mNextFileID);
        // The entry must exist before the announcement goes out, because the peer's chunk requests
        // are looked up by this id.
        mSendMap.put(Integer.toString(mNextFileID), chatInfo);

        String sMsg = "header:" + "trans_file?" + SPLIT_STRING;
        sMsg += "id:" + mNextFileID + SPLIT_STRING;
        sMsg += "file_name:" + sShortName + SPLIT_STRING;
        sMsg += "source_file:" + sFileName + SPLIT_STRING;
        sMsg += "file_size:" + lFileSize;
        GNSocket.SendMsgByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sMsg, sMsg.length());
        // Incremented only after sending, so the id in the message matches the map key just added.
        mNextFileID ++;
    }

    //接收数据
    public boolean OnRecvData(String sUserName, int nUserID, String sHeader, HashMap<String, String> map, byte[] data) {
        boolean bResult = false;
        String sID = map.get("id");
        if (sHeader.equals("receive_file_data")) {
            GNChatInfo chatInfo = mSendMap.get(sID);
            // Unknown id on the sending side: the peer is told send_file_fail.
            if (null == chatInfo) {
                transFileFail(true, sID);
            }
            else {
                chatInfo.setState(GNChatInfo.GNTransState.Send_Running);
                RandomAccessFile randFile = null;
                try {
                    String sPos = map.get("position");
                    long lPos = Long.parseLong(sPos);

                    randFile = new RandomAccessFile(chatInfo.getFilePath(), "r");
                    randFile.seek(lPos);
                    // Reads up to 8192 bytes from the requested offset; at or past end of file
                    // read returns -1, which is clamped so an empty chunk is sent.
                    int nReadLength = randFile.read(mBuff);
                    if (nReadLength < 0) nReadLength = 0;
                    randFile.close();

                    String sSend = "header:" + "send_file_data" + SPLIT_STRING;
                    sSend += "id:" + sID + SPLIT_STRING;
                    // The requested position is echoed back so the receiver knows where to write
                    // the bytes.
                    sSend += "position:" + sPos + SPLIT_STRING;
                    sSend += "data_length:" + nReadLength + SPLIT_STRING;
                    sSend += "data:";
                    // Sends the header text followed by the first nReadLength bytes of mBuff.
                    GNSocket.SendFileDataByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sSend, sSend.length(), mBuff, nReadLength);

                    chatInfo.addTransLen(nReadLength);
                }
                catch (Exception e) {
                    if(randFile != null) {
                        try {
                            randFile.close();
                        }catch (IOException ee) {
                        }
                    }
                    chatInfo.setState(GNChatInfo.GNTransState.Send_Fail);
                    transFileFail(true, sID);
                }
                // Refresh is posted on both success and failure so the UI shows the new state.
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }

        } else if (sHeader.equals("send_file_data")) {
            GNChatInfo chatInfo = mRecvMap.get(sID);
            if (null == chatInfo) {
                transFileFail(false, sID);
                return true;
            }

            // A send_file_data without payload ends the incoming transfer as failed.
            if (null == data) {
                chatInfo.setState(GNChatInfo.GNTransState.Recv_Fail);
                transFileFail(false, sID);
                return true;
            }
            chatInfo.setState(GNChatInfo.GNTransState.Recv_Running);
            RandomAccessFile randFile = null;
            try {
                String sPosition = map.get("position");
                String sDataLen = map.get("data_length");
                long nPos = Long.parseLong(sPosition);
                long nLen = Long.parseLong(sDataLen);
                long nFileSize = chatInfo.getFileSize();
                // E.g. position 16384 with data_length 3616 and file size 20000 gives end 20000,
                // which passes and completes the file; data_length 8192 would give 24576 and fail.
                long nEndPos = nPos + nLen;
                if (nEndPos > nFileSize) {
                    Log.e("test", "nLen > nFileSize");
                    chatInfo.setState(GNChatInfo.GNTransState.Recv_Fail);
                    transFileFail(false, sID);
                    return true;
                }
                // Mode "rw" creates the file if needed and writes at the given offset, leaving
                // other bytes of an existing file in place.
                randFile = new RandomAccessFile(chatInfo.getFilePath(), "rw");
                randFile.seek(nPos);
                randFile.write(data);
                randFile.close();
                System.out.println("sssss="+data.length);
                // The bytes written and counted are data.length, while data_length only sets
                // nEndPos.
                chatInfo.addTransLen(data.length);
                String sSend = "";
                // For a 20000-byte file the receiver asks for positions 0, 8192 and 16384; the
                // third chunk reaches the size, so receive_file_ok is sent instead of another
                // request.
                if (nEndPos == nFileSize) {
                    chatInfo.setState(GNChatInfo.GNTransState.Recv_Finish);
                    syncRemove(mRecvMap, sID);
                    sSend = "header:" + "receive_file_ok" + SPLIT_STRING;
                    sSend += "id:" + sID;
                }
                else {
                    sSend = "header:" + "receive_file_data" + SPLIT_STRING;
                    sSend += "id:" + sID + SPLIT_STRING;
                    sSend += "position:" + nEndPos;
                }
                GNSocket.SendMsgByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sSend, sSend.length());
            }
            catch (Exception e) {
                if(randFile != null) {
                    try {
                        randFile.close();
                    }catch (IOException ee) {
                    }
                }
                chatInfo.setState(GNChatInfo.GNTransState.Recv_Fail);
                transFileFail(false, sID);
            }
            mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);

        }else if (sHeader.equals("trans_folder?")) {
            // Folder transfers are always refused with the same id.
            String sSend = "header:" + "refuse_trans" + SPLIT_STRING;
            sSend += "id:" + sID;
            GNSocket.SendMsgByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sSend, sSend.length());

        }else if (sHeader.equals("trans_file?")) {
            //收到发送文件的请求,记录消息并显示相关控件，供用户选择是否接收
            String sFileName = map.get("file_name");
            // The peer-supplied name is resolved under mLocalDir; a name such as "../x" falls
            // outside it and is answered with receive_file_fail before anything is recorded.
            if (!isInsideDir(mLocalDir, new File(mLocalDir + sFileName))) {
                transFileFail(false, sID);
                return true;
            }
            GNChatInfo chatInfo = this.mChatView.RecordChat(GNChatInfo.GNChatType.InputFile, sFileName);
            chatInfo.setFilePath(mLocalDir + sFileName);
            chatInfo.setFileSize(Long.parseLong(map.get("file_size")));
            chatInfo.setRemotePath(map.get("source_file"));
            chatInfo.setState(GNChatInfo.GNTransState.Recv_Wait_Accept);
            chatInfo.setTransID(Integer.parseInt(sID));
            // The entry waits in Recv_Wait_Accept until OnAcceptTrans asks for position 0.
            mRecvMap.put(sID, chatInfo);
            mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);

        }else if (sHeader.equals("refuse_trans") ||
                sHeader.equals("refuse_trans_file")) {
            // This and the branches below only end a transfer: each removes the id from the map of
            // its side and, if an entry was there, sets its final state; unknown ids get no reply.
            GNChatInfo chatInfo = syncRemove(mSendMap, sID);
            if (null != chatInfo) {
                chatInfo.setState(GNChatInfo.GNTransState.Send_Remote_Cancel);
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }

        }else if (sHeader.equals("cancel_send_file")) {
            GNChatInfo chatInfo = syncRemove(mRecvMap, sID);
            if (null != chatInfo) {
                chatInfo.setState(GNChatInfo.GNTransState.Recv_Remote_Cancel);
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }

        }else if (sHeader.equals("send_file_fail")) {
            GNChatInfo chatInfo = syncRemove(mRecvMap, sID);
            if (null != chatInfo) {
                chatInfo.setState(GNChatInfo.GNTransState.Recv_Fail);
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }

        }else if (sHeader.equals("cancel_receive_file")) {
            GNChatInfo chatInfo = syncRemove(mSendMap, sID);
            if (null != chatInfo) {
                chatInfo.setState(GNChatInfo.GNTransState.Send_Remote_Cancel);
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }

        }else if (sHeader.equals("receive_file_fail")) {
            GNChatInfo chatInfo = syncRemove(mSendMap, sID);
            if (null != chatInfo) {
                chatInfo.setState(GNChatInfo.GNTransState.Send_Fail);
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }

        }else if (sHeader.equals("receive_file_ok")) {
            GNChatInfo chatInfo = syncRemove(mSendMap, sID);
            if (null != chatInfo) {
                chatInfo.setState(GNChatInfo.GNTransState.Send_Finish);
                mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
            }
        }else {
            // Unrecognised header: bResult is still false.
            return bResult;
        }
        return true;
    }

    //发送者取消传输文件，或者接收者停止接收文件
    @Override
    public void OnCancelTrans(GNChatInfo chatInfo) {
        // Removes the entry from mRecvMap for incoming files or mSendMap for outgoing ones, so
        // later messages for this id find nothing.
        syncRemove(GNChatInfo.GNChatType.InputFile == chatInfo.getType() ? mRecvMap : mSendMap, Integer.toString(chatInfo.getTransID()));
        String sHeader = "header:";
        if (GNChatInfo.GNChatType.InputFile == chatInfo.getType()) {
            chatInfo.setState(GNChatInfo.GNTransState.Recv_User_Cancel);
            // The peer handles cancel_receive_file and cancel_send_file as remote cancels in
            // OnRecvData.
            sHeader += "cancel_receive_file" + SPLIT_STRING;
        }
        else {
            chatInfo.setState(GNChatInfo.GNTransState.Send_User_Cancel);
            sHeader += "cancel_send_file" + SPLIT_STRING;
        }
        sHeader += "id:" + chatInfo.getTransID();
        GNSocket.SendMsgByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sHeader, sHeader.length());
        mMsgHandler.sendEmptyMessage(GNChatView.CHAT_MSG_TYPE_REFRESH);
    }

    //接收者同意接收文件
    @Override
    public void OnAcceptTrans(GNChatInfo chatInfo) {
        // Starts the pull by asking for position 0; the state becomes Recv_Running only when the
        // first chunk arrives.
        String sMsg = "header:" + "receive_file_data" + SPLIT_STRING;
        sMsg += "id:" + chatInfo.getTransID() + SPLIT_STRING;
        sMsg += "position:" + "0";
        System.out.println("发送的消息="+sMsg);
        GNSocket.SendMsgByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sMsg, sMsg.length());
    }

    /**
     * Removal is serialised on this instance; puts and gets on the maps are not.
     */
    private synchronized GNChatInfo syncRemove(Map<String, GNChatInfo> chatMap, String sKey) {
        return chatMap.remove(sKey);
    }

    /**
     * bSend true means the local side is the sender; the peer receives send_file_fail or
     * receive_file_fail and ends its own entry with that id.
     */
    private void transFileFail(boolean bSend, String sID) {
        String sMsg = "header:";
        if (bSend) {
            syncRemove(mSendMap, sID);
            sMsg += "send_file_fail" + SPLIT_STRING;
        }
        else {
            syncRemove(mRecvMap, sID);
            sMsg += "receive_file_fail" + SPLIT_STRING;
        }
        sMsg += "id:" + sID;
        GNSocket.SendMsgByStun(this.mChatView.mClientID, this.mChatView.mChatIndex, sMsg, sMsg.length());
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the separator appended to the base keeps
     * "/data/recv2/x" from matching base "/data/recv", and any IOException counts as outside.
     */
    private boolean isInsideDir(String sDir, File file) {
        try {
            String sBase = new File(sDir).getCanonicalPath();
            if (!sBase.endsWith(File.separator)) sBase += File.separator;
            return file.getCanonicalPath().startsWith(sBase);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean canSendFile(String sFileName) {
        boolean bResult = false;
        File fFile = new File(sFileName);
        if (fFile.exists() && fFile.isFile() && fFile.canRead()) {
            bResult =true;
        }
        return bResult;
    }
}
