/*
 * Turns raw responses into calls on a GNAsyncHttpResponseReceiver, tagged with a key chosen by the
 * caller. The body is decoded with the charset named by R.string.char_set and sorted by its
 * APIResult prefix. For the "rand" key any APIResult; reply counts as success. For other keys
 * status 00 is success, 01 is a key error and anything else is a failure. Transport failures and
 * decoding exceptions are reported as failures too.
 */
package aldaza.com.util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import aldaza.osp.android.R;

import org.apache.http.Header;

public class GNAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    protected GNAsyncHttpResponseReceiver _receiver = null;
    protected String _key = "";

    public GNAsyncHttpResponseHandler(GNAsyncHttpResponseReceiver r, String key) {
        _receiver = r;
        _key = key;
    }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {            
            try {
                String sMsg = new String(responseBody, _receiver.getContext().getString(R.string.char_set));
                //解析 返回值
                if(_key == "rand"){
                    if (sMsg.startsWith("APIResult;")) {
                        if(_receiver != null)
                            _receiver.onWebSuccess(_key, sMsg.substring(10, sMsg.length() -1));
                    }
                    else if(_receiver != null)
                        _receiver.onWebFail(_key, sMsg);
                }
                else if (sMsg.startsWith("APIResult;00;")) {
                    if(_receiver != null)
                        _receiver.onWebSuccess(_key, sMsg.substring(13));
                } else if (sMsg.startsWith("APIResult;01")) {
                    if(_receiver != null)
                        _receiver.onWebKeyError(_key);
                } else if (sMsg.startsWith("APIResult;")) {
                    if(_receiver != null)
                        _receiver.onWebFail(_key, sMsg.substring(13));
                }
                else{
                    if(_receiver != null)
                        _receiver.onWebFail(_key, sMsg);
                }
            } catch (Exception e) {
                // A decoding failure, such as an unsupported charset name, is reported as a
                // failure with the exception text.
                if(_receiver != null)
                   _receiver.onWebFail(_key, e.toString());
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
           try {
                if (_receiver != null) {
                    String charSet = _receiver.getContext().getString(R.string.char_set);
                    String msg = "Code=" + statusCode;
                    if (headers != null) msg += ";header=" + java.util.Arrays.toString(headers);
                    if (responseBody != null) msg += ";response=" + new String(responseBody, charSet);
                    if (error != null) msg += ";error=" + error.toString();

                    // The status appears twice, e.g. "Code=404;Code=404;response=…", because msg
                    // already starts with it.
                    _receiver.onWebFail(_key, "Code=" + statusCode + ";" + msg);
                }
            } catch (Exception e) {
                if (_receiver != null)
                    _receiver.onWebFail(_key, e.toString());
            }
        }
}
