/*
 * Downloads files over HTTP or HTTPS with one shared OkHttpClient and writes them into a local
 * file starting at a given offset, so a partial download can be resumed. Each download saves its
 * Call in Variable.downloadThreadMap under an identity, which lets cancelFileDownload stop it from
 * another thread. Progress and completion go to the single listener set through
 * setFileDownloadProgressListener, which must be set before a download starts. Every request runs
 * with execute(), so each method blocks the thread that calls it.
 */
package com.example.administrator.bangya.im.manager;

import com.example.administrator.bangya.im.callback.FileDownloadProgressListener;
import com.example.administrator.bangya.im.global.Variable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressOkManager {
	private OkHttpClient okHttpClient;
	private FileDownloadProgressListener progressListener;
	private static ProgressOkManager progressManager;

	private ProgressOkManager() {
        // Connection failures are not retried automatically; a failed request surfaces as an
        // IOException in the download loop.
        okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(false).
                build();
	}

	public static ProgressOkManager getInstance() {
		if (progressManager == null) {
			progressManager = new ProgressOkManager();
		}
		return progressManager;
	}

	public void setFileDownloadProgressListener(FileDownloadProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 通过Get请求下载文件
	 *
	 * @param url            文件的下载地址
	 * @param path           文件的保存路径
	 * @param contentLength  文件的总长度，也是请求头范围的结束位置
	 * @param downloadLength 文件已下载的长度，也是请求头范围的开始位置，便于断点续传
	 * @param identity       下载任务的标识
	 */
	public void downloadFileByUrl(String url, String path, long contentLength, long downloadLength, long identity) {
		// Any other URL scheme is ignored without a callback or an entry in the map.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// Asks for the remaining range, e.g. downloadLength 1000 and contentLength 5000 give
			// "bytes=1000-5000".
			Request.Builder builder = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength);
			Request request = builder.url(url).build();
			Call call = okHttpClient.newCall(request);
			// The call is registered before execute() so it can be cancelled while this thread is
			// blocked on it.
			Variable.downloadThreadMap.put(identity, call);
			Response response = null;
			RandomAccessFile savedFile = null;
			try {
				response = call.execute();
				if (!response.isSuccessful()) {
					// A non-success status returns with no callback; the finally block still
					// closes the response.
					return;
				}
				InputStream is = response.body().byteStream();
				int len = 0;
				//用于保存下载过程中的每一次读取的文件数据
				byte[] buffer = new byte[2048];

				File saveFile = new File(path);
				savedFile = new RandomAccessFile(saveFile, "rw");
				// Mode "rw" creates the file if it is missing, and the seek places new bytes right
				// after the part saved earlier.
				savedFile.seek(downloadLength);
				while ((len = is.read(buffer)) != -1) {
					downloadLength += len;
					savedFile.write(buffer, 0, len);
					// Computed as a float so integer division does not truncate early, e.g. 2500
					// of 5000 bytes gives 50.
					int percent = (int) ((downloadLength / (float) contentLength) * 100);
					progressListener.fileDownloadProgress(identity, downloadLength, percent);
					//如果下载彻底成功，那么就通知回去
					if (percent == 100) {
						progressListener.fileDownloadSuccess(identity, path);
					}
				}
			} catch (IOException e) {
				// Cancelling the Call makes the blocked read throw IOException, which ends up here
				// with no listener callback.
				e.printStackTrace();
			} finally {
				closeQuietly(savedFile);
				if (response != null) {
					response.close();
				}
			}
		}

	}

	public void downloadFileByUrl2(String url, String path, long contentLength, long downloadLength, long identity) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			Request.Builder builder = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength);
			Request request = builder.url(url).build();
			Call call = okHttpClient.newCall(request);
			Variable.downloadThreadMap.put(identity, call);
			Response response = null;
			RandomAccessFile savedFile = null;
			try {
				response = call.execute();
				if (!response.isSuccessful()) {
					return;
				}
				InputStream is = response.body().byteStream();
				int len = 0;
				//用于保存下载过程中的每一次读取的文件数据
				byte[] buffer = new byte[2048];

				File saveFile = new File(path);
				savedFile = new RandomAccessFile(saveFile, "rw");
				savedFile.seek(downloadLength);
				while ((len = is.read(buffer)) != -1) {
					downloadLength += len;
					savedFile.write(buffer, 0, len);
					int percent = (int) ((downloadLength / (float) contentLength) * 100);
					// Unlike downloadFileByUrl, this reports -102 in place of the byte count and
					// signals completion through fileDownloadSuccess2.
					progressListener.fileDownloadProgress(identity, -102, percent);
					//如果下载彻底成功，那么就通知回去
					if (percent == 100) {
						progressListener.fileDownloadSuccess2(identity, path);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(savedFile);
				if (response != null) {
					response.close();
				}
			}
		}
	}

	/**
	 * 获取文件的字节总数
	 */
	public long getContentLength(String url) {
		// Sends a full GET and reads the length from the response body, which OkHttp gives as -1
		// when the server sends no length; I/O errors return 0.
		Request request = new Request.Builder().url(url).build();
		Call call = okHttpClient.newCall(request);
		Response response = null;
		try {
			response = call.execute();
			if (response != null && response.body() != null) {
				return response.body().contentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return 0;
	}

	private static void closeQuietly(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelFileDownload(long identity) {
		// The identity must have been registered by one of the download methods, since the Call is
		// looked up in the shared map.
		Variable.downloadThreadMap.get(identity).cancel();
	}
}
