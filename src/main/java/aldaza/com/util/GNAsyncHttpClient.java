/*
 * Wraps an AsyncHttpClient and signs API requests with a session passphrase. The passphrase is the
 * MD5 of a random code from the getrand endpoint joined with RemoteGlobal.passworld. get and post
 * send at once while the key is under five minutes old. Otherwise they park the request in
 * m_cHash, and only the first parked request starts a code fetch, using a handler keyed "rand"
 * with this object as receiver. onWebSuccess stores the new key and replays every parked request,
 * onWebFail fails them all, and both clear the queue. putChatMes instead takes a blocking
 * HttpURLConnection path on its own thread.
 */
package aldaza.com.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import aldaza.com.GNApplication;
import aldaza.osp.android.R;
import aldaza.remote.RemoteGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class GNAsyncHttpClient implements GNAsyncHttpResponseReceiver{

    protected GNApplication m_app = null;
    protected HashMap<String,GNHttpHolder> m_cHash = null;
    protected String m_sBaseUrl = "";

    /**
     * 5 × 60 × 1000 = 300000 ms; a key older than this makes the next request fetch a new code.
     */
    protected static long s_lGetRandMillis = 5 * 60 * 1000;

    protected AsyncHttpClient m_cHttp = null;

    protected String m_sWebKey = "";
    protected String m_sUserName = "";
    protected String m_sPassword = "";
    protected String m_sVendorID = "";
    protected String m_sSupportID = "";
    /**
     * Zero makes the first get or post fetch a code, because the elapsed time then far exceeds
     * five minutes.
     */
    protected long m_lKeyTimeMillis = 0;

    protected GNFileLog mWebLog;

    public GNAsyncHttpClient(GNApplication app)
    {
        m_app = app;
        m_sBaseUrl = app.getApplicationContext().getString(R.string.base_url);

        m_cHttp = new AsyncHttpClient();

        // 15000 ms timeout; clearWebKey gives its replacement client the same two settings.
        m_cHttp.setTimeout(15000);

        //设置请求参数是否需要URL编码，默认为true
        m_cHttp.setURLEncodingEnabled(false);



        m_cHash = new HashMap<String, GNAsyncHttpClient.GNHttpHolder>();

        mWebLog = m_app.getWebLog();
    }

    public void setUserInfo(String sUser,String sPass){
        m_sUserName = sUser;
        m_sPassword = sPass;

    }
    public void setClientInfo(String sVendorID,String sSupportID)
    {
        m_sVendorID = sVendorID;
        m_sSupportID = sSupportID;
    }
    public void clearWebKey()
    {
        // Resetting the key time forces the next request to fetch a new code; requests started
        // under the application context are cancelled before a fresh client replaces the old one.
        m_lKeyTimeMillis = 0;

        m_cHttp.cancelRequests(m_app.getApplicationContext(), true);
        m_cHttp = null;
        m_cHttp = new AsyncHttpClient();

        m_cHttp.setTimeout(15000);
        m_cHttp.setURLEncodingEnabled(false);
    }
    @Override
    public Context getContext() {
        return m_app.getApplicationContext();
    }

    @Override
    public void onWebSuccess(String sKey, String sMsg) {
        mWebLog.Log("Get Session code success");
        if((sKey == "rand")){
            try {
                // The time is stamped before the replay, so each replayed get or post sees a fresh
                // key and takes the direct-send branch instead of parking itself again.
                m_lKeyTimeMillis = System.currentTimeMillis();
                m_sWebKey = MD5.getMD5(sMsg+RemoteGlobal.passworld);
                Iterator<Entry<String, GNHttpHolder>> i = m_cHash.entrySet().iterator();
                while(i.hasNext())
                {
                    Entry<String, GNHttpHolder> e = i.next();
                    // post only accepts binary handlers, so every parked post holds one and the
                    // cast back succeeds.
                    if(e.getValue().bPost)
                        post(e.getValue().sUrl, e.getValue().params, (GNBinaryAsyncHttpResponseHandler)e.getValue().handler);
                    else
                        get(e.getValue().context,e.getValue().sUrl, e.getValue().handler);
                }
            }
            catch (NoSuchAlgorithmException e) {
                mWebLog.Log(e);
            }
            finally
            {
                // Clearing in finally also empties the queue when hashing fails, in which case the
                // parked handlers get no callback.
                m_cHash.clear();
            }
        }
    }

    @Override
    public void onWebFail(String sKey, String sMsg) {
        mWebLog.Log("Get Session code Fail:Key="+ sKey + ";Msg=" + sMsg);
        Iterator<Entry<String, GNHttpHolder>> i = m_cHash.entrySet().iterator();
        while(i.hasNext())
        {
            Entry<String, GNHttpHolder> e = i.next();
            // Each parked handler gets onFailure with status -1 and the failure text as body, so
            // every queued request sees exactly one failure.
            e.getValue().handler.onFailure(-1, null, sMsg.getBytes(), null);
        }
        m_cHash.clear();
    }

    @Override
    public void onWebKeyError(String sKey) {
    }

    public boolean get(Context context,String sUrl,GNAsyncHttpResponseHandler handler)
    {
        // Worked case: with the key stamped at 1000000 ms, a call at 1200000 sends directly, while
        // one at 1400001 (elapsed 400001 > 300000) parks.
        if(System.currentTimeMillis() - m_lKeyTimeMillis > s_lGetRandMillis)
        {
            GNHttpHolder h = new GNHttpHolder();
            h.bPost = false;
            h.context = context;
            h.sUrl = sUrl;
            h.handler = handler;
            // bPending is read before the put, so only the call that finds the queue empty starts
            // a fetch. Keys are the queue size at insertion ("0", "1", …), unique because the
            // queue is always cleared as a whole.
            boolean bPending = !m_cHash.isEmpty();
            m_cHash.put(String.valueOf(m_cHash.size()),h);
            if(!bPending)
                m_cHttp.get(m_sBaseUrl + "/gnapi/getrand.php", null, new GNAsyncHttpResponseHandler(this,"rand"));
        }
        else
        {
            String sNewUrl = "";
            // A '?' past position 0 means the path already has a query part, so the auth fields
            // are joined with & instead of ?; "/a.php?x=1" becomes "/a.php?x=1&VendorID=…".
            if(sUrl.indexOf('?')>0)
                sNewUrl = m_sBaseUrl + sUrl + "&";
            else
                sNewUrl = m_sBaseUrl + sUrl + "?";

            String sName = m_sUserName;
            try {
                sName = URLEncoder.encode(m_sUserName , "GB2312");
            }
            catch (Exception e) {                
            }

            // The user sent is RemoteGlobal.loginUserJid, and the passphrase comes last so the
            // logged copy below can leave it out.
            String req = sNewUrl +  "VendorID=" + m_sVendorID +
                    "&SupportID=" + m_sSupportID +
                    "&UserName=" + RemoteGlobal.loginUserJid +
                    "&PassPhrase=" + m_sWebKey;

            m_cHttp.get(req, null, handler);
            // 日志中不记录PassPhrase
            mWebLog.Log(sNewUrl +  "VendorID=" + m_sVendorID +
                    "&SupportID=" + m_sSupportID +
                    "&UserName=" + RemoteGlobal.loginUserJid);
        }

        return true;
    }
    public boolean post(String sUrl,RequestParams params,GNBinaryAsyncHttpResponseHandler handler)
    {
        if(System.currentTimeMillis() - m_lKeyTimeMillis > s_lGetRandMillis)
        {
            GNHttpHolder h = new GNHttpHolder();
            h.bPost = true;
            h.sUrl = sUrl;
            h.params = params;
            h.handler = handler;
            boolean bPending = !m_cHash.isEmpty();
            m_cHash.put(String.valueOf(m_cHash.size()),h);
            if(!bPending)
                m_cHttp.get(m_sBaseUrl + "/gnapi/getrand.php", null, new GNAsyncHttpResponseHandler(this,"rand"));
        }
        else
        {
            String req = m_sBaseUrl + sUrl;

            // The auth fields are written into the caller's RequestParams object, so this call
            // changes that object.
            params.put("UserName", RemoteGlobal.loginUserJid);	// 与 get() 同一用户签名
            params.put("PassPhrase", m_sWebKey);

            m_cHttp.post(req, params, handler);
            mWebLog.Log(req);
        }

        return true;
    }
    /**
     * Posts at once without checking the key's age. It adds the stored user name, the current key,
     * the vendor and support IDs and the app version, and reports to a GNCrashReportHandler built
     * from post. Exceptions are printed, not thrown.
     */
    public  void postChat(String sUrl, RequestParams params, String post){

        try {
            String req = m_sBaseUrl + sUrl;
            params.put("UserName", m_sUserName);
            params.put("PassPhrase", m_sWebKey);
            params.put("VendorID", m_sVendorID);
            params.put("SupportID", m_sSupportID);
            params.put("version", getContext().getString(R.string.version));
            m_cHttp.post(getContext(),req,params,  new GNCrashHandler.GNCrashReportHandler(post));
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    public void cancelRequest(Context context){
        m_cHttp.cancelRequests(context,true);
    }

    /**
     * One parked request: context is set only for gets and params only for posts.
     */
    private class GNHttpHolder
    {
        public Context context;
        public GNAsyncHttpResponseHandler handler;
        public String sUrl;
        public RequestParams params;
        public boolean bPost;
    }

    //前往保存聊天的接口
    public void putChatMes(String fid,String datetime,String mes,int type){

        // Record layout: type, time, message, two empty fields, sender id. Type 1 with time 10:00,
        // message hi and fid 7 gives "1:10:00:hi:::7:"; any type other than 1 is tagged 2.
        final String str = type==1? "1:"+datetime + ":" + mes +":::"+fid+":"
                                  : "2:"+datetime + ":" + mes +":::"+fid+":";
        // Both calls block, so they run on a new thread; their results are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mAllMastor = GNAsyncHttpClient.requestDataByGet("http://api.helpdesk.example/gnapi/getrand.php");
                // 请求失败时没有可用的随机码
                if (mAllMastor.length() <= 10) {
                    return;
                }
                // Drops the first 10 characters and the last one, the same cut the async handler
                // makes on a "rand" reply.
                String mstor = mAllMastor.substring(10,mAllMastor.length()-1);
                System.out.println(mstor+"===="+mAllMastor);
                String mastor = "";
                try {
                     // If hashing fails, mastor stays empty and the upload is still sent.
                     mastor = MD5.getMD5(mstor+RemoteGlobal.passworld);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                String mAllSave = requestDataByPost("http://api.helpdesk.example/osp2016/gnapi/UploadChatRecord.php?",str,"application/x-www-form-urlencoded",mastor);
                System.out.println("返回的==="+mAllSave);
                System.out.println("破石头==="+str);
            }
        }).start();


    }

    // get请求。指明类型为String
    public static String requestDataByGet(String strUrl) {
        // Returns the body on HTTP 200 and an empty string for any other status. After an I/O
        // error it returns whatever was read so far. The reader decodes with the platform default
        // charset.
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("charset", "UTF-8");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                try {
                    char[] data = new char[1024];
                    int len;
                    while ((len = isr.read(data)) != -1) {
                        sb.append(String.valueOf(data, 0, len));

                    }
                } finally {
                    isr.close();
                }
            } else {
                return "";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return sb.toString();
    }



    public  String requestDataByPost(String strUrl1,String requestString,String Content,String mastor){
        // The auth fields go into the query string and requestString is the body; only strUrl1 is
        // printed, so the passphrase stays out of the output.
        String strUrl = strUrl1+"UserName="+RemoteGlobal.loginUserJid+"&PassPhrase="+
                mastor+"&VendorID="+m_sVendorID+"&SupportID="+m_sSupportID+"&version="+getContext().getString(R.string.version);

        // 输出中不包含PassPhrase
        System.out.println("请求链接="+strUrl1);
        String result = "";
        HttpURLConnection conn = null;
        try{
            URL url =new URL(strUrl);
            conn=(HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            // The body is encoded as UTF-8, and its byte length, not its character count, sets
            // Content-length.
            byte[] mydata = requestString.getBytes(Charset.forName("UTF-8"));
            conn.setRequestProperty("Content-length", ""+ mydata.length);
            conn.setRequestProperty("Content-Type",Content);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            OutputStream outStream = conn.getOutputStream();
            try {
                outStream.write(mydata);
            } finally {
                outStream.close();
            }


            // 获得响应状态
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
                // 当正确响应时处理数据
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader;
                // 处理响应流，必须与服务器响应流输出的编码一致
                responseReader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(),Charset.forName("UTF-8")));
                try {
                    // readLine strips line breaks, so a multi-line response comes back joined into
                    // one string.
                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine);
                    }
                } finally {
                    responseReader.close();
                }
                return sb.toString();
            }

        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        // Reached after a non-200 status or an exception, returning an empty string.
        return result;
    }
}
