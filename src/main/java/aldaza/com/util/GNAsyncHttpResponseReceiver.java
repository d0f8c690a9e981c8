/*
 * Callback interface for HTTP results, split into success, invalid session key and failure, each
 * tagged with the key given with the request; it also exposes a Context.
 */
package aldaza.com.util;

import android.content.Context;

/**
 * GNAsyncHttpResponseHandler的结果接收者。sKey为请求时给出的标识
 */
public interface GNAsyncHttpResponseReceiver {
	/** 返回APIResult;00;后的内容 */
	void onWebSuccess(String sKey, String sResult);

	/** 会话密钥无效(APIResult;01) */
	void onWebKeyError(String sKey);

	void onWebFail(String sKey, String sFail);

	Context getContext();
}
