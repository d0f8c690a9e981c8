/*
 * Adds a byte-progress callback (bytes so far, total size) to the HTTP result callbacks.
 */
package aldaza.com.util;

/**
 * 带上传/下载进度的结果接收者
 */
public interface GNBinaryAsyncHttpResponseReceiver extends GNAsyncHttpResponseReceiver {
	void onProgress(long bytesWritten, long totalSize);
}
