/*
 * Records uncaught exceptions in GNCrash.log and uploads the previous session's log the next time
 * the app starts. The constructor checks the GNCrash flag kept by GNConfigHelper. If the flag is
 * set and the log is non-empty, ReportCrashLog zips the log, empties it and posts the zip; only
 * then is the log reopened through GNFileLog. Init() must be called afterwards to install this
 * object as the default handler, keeping the previous handler. On a crash, uncaughtException
 * writes the thread, stack and device details, closes the log, sets the flag and passes the
 * exception to the saved handler.
 */
package aldaza.com.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import aldaza.osp.android.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;

public class GNCrashHandler implements Thread.UncaughtExceptionHandler
{

	public static final String TAG = "GNCrashHandler";

	/**
	 * Handles the response for one upload and keeps the path of the zip that was sent. On success
	 * and on failure alike it logs the outcome under the CrashReport tag and deletes that zip.
	 */
	public static class GNCrashReportHandler extends AsyncHttpResponseHandler
	{
		private String mDeleteFile;

		public GNCrashReportHandler(String sFile)
		{
			super();
			mDeleteFile = sFile;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			if (responseBody == null)
			{
				Log.i("CrashReport", "onSuccess:" + statusCode);
			}
			else
			{
				Log.i("CrashReport", "onSuccess:" + statusCode + ";" + new String(responseBody));
			}
			File log = new File(mDeleteFile);
			log.delete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			String trace = ";";
			if (responseBody != null)
			{
				trace += new String(responseBody) + ";";
			}
			// The resulting line looks like "onFailure:" + status + ";" + body + ";" + error, and
			// the body part is left out when there is none.
			Log.i("CrashReport", "onFailure:" + statusCode + (error != null ? trace + error.toString() : trace));
			File log = new File(mDeleteFile);
			log.delete();
		}
	}

	public static final String CRASH_REPORT_KEY = "GNCrash";
	// ctx - Application's context
	private Context mContext;// 程序的Context对象
	// log file
	private GNFileLog mCrashLog;// 用于保存错误日志文件
	// Default system Thread Crash Handler
	private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

	// Constructor, must initialize all member
	public GNCrashHandler(Context ctx)
	{
		mContext = ctx;
		GNConfigHelper config = GNConfigHelper.getInstance(ctx);
		boolean bExit = config.loadBool(CRASH_REPORT_KEY);
		String sCrashFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aldaza_osp/GNCrash.log";
		File crashlog = new File(sCrashFile);
		if (bExit && crashlog.length() > 0)
		{
			// This runs before mCrashLog is opened below, because ReportCrashLog rewrites this
			// same file while no writer holds it.
			ReportCrashLog(sCrashFile);
		}
		mCrashLog = new GNFileLog("GNCrash.log");
		// The argument 32 means 32 KB: an existing log longer than 32768 bytes is cut down to its
		// tail before appending resumes.
		mCrashLog.InitLog(32);
	}

	// initialize, must public
	public void Init()
	{
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	// fini, optional
	public void Reset(Context ctx)
	{
		mContext = ctx;
		// Puts back the handler captured by Init(); if Init() was never called, this installs
		// null.
		Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// 记录发生时的App环境信息
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mCrashLog.Log("\nuncaughtException:ThreadID=" + thread.getId() + ",Name=" + thread.getName());
		mCrashLog.Log(ex);
		StringBuffer buf = new StringBuffer(256);
		String crash = buf.append("\nException Device Info:").append("\nSDK Version:").
				append(android.os.Build.VERSION.SDK_INT).append(" ").append(android.os.Build.VERSION.RELEASE)
				.append("\nProduct:").append(android.os.Build.PRODUCT)
				.append("\nMODEL:").append(android.os.Build.MODEL)
				.append("\nCPU_ABI:").append(android.os.Build.CPU_ABI)
				.append("\nDisplay:").append(android.os.Build.DISPLAY)
				.append("\nDevice:").append(android.os.Build.DEVICE)
				.append("\nHardware:").append(android.os.Build.HARDWARE)
				.append("\nManufacturer").append(android.os.Build.MANUFACTURER)
				.append("\nBrand:").append(android.os.Build.BRAND)
				.append("\nTags:").append(android.os.Build.TAGS)
				.append("\nUser:").append(android.os.Build.USER)
				.append("\n").append("\nWidth:").append(dm.widthPixels).append(";Height:").append(dm.heightPixels)
				.append("\nDensity:").append(dm.density).append(";DPI:").append(dm.densityDpi).append("\n\n").toString();
		mCrashLog.Log(crash);
		// Closing before delegating flushes and releases the file, since the default handler
		// normally ends the process on Android.
		mCrashLog.close();
		GNConfigHelper config = GNConfigHelper.getInstance(mContext);
		config.saveBool(CRASH_REPORT_KEY, true);
		// 交给系统默认处理器处理
		mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Copies the whole log into a single-entry zip in 1 KB chunks, truncates the log, then posts
	 * the zip if it exists and is non-empty. Every exception is printed and swallowed, so
	 * reporting never makes the constructor fail.
	 */
	private void ReportCrashLog(String sLogFile)
	{
		// create zip
		SimpleDateFormat fmt = new SimpleDateFormat("_yyyyMMddHHmmss", Locale.getDefault());
		// For a path ending in /GNCrash.log, the zip becomes GNCrash_ plus a 14-digit local
		// timestamp plus .Zip, in the same folder.
		String sZipFile = sLogFile.substring(0, sLogFile.lastIndexOf('.')) + fmt.format(new Date()) + ".Zip";
		ZipOutputStream zip = null;
		FileInputStream in = null;
		String sLog = sLogFile.substring(sLogFile.lastIndexOf('/') + 1);
		try
		{
			byte[] buf = new byte[1024];
			zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(sZipFile)));
			ZipEntry entry = new ZipEntry(sLog);
			zip.putNextEntry(entry);
			in = new FileInputStream(sLogFile);
			int len = 0;
			while ((len = in.read(buf)) > 0)
			{
				zip.write(buf, 0, len);
			}
			
			zip.closeEntry();
			zip.close();
			in.close();
			// Without the append flag, FileWriter replaces the log, so after archiving the file
			// holds only a newline.
			FileWriter file = new FileWriter(sLogFile);
			file.write('\n');
			file.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the ZipOutputStream writes the archive's directory. The zip is complete only
			// once it has been closed.
			try
			{
				if (zip != null)
				{
					zip.close();
				}
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		File logfile = new File(sZipFile);
		if (logfile.exists() == true && logfile.length() > 0)
		{
			try {
				AsyncHttpClient httpclient = new AsyncHttpClient();
				// The timeout is in milliseconds, so this is 10 seconds.
				httpclient.setTimeout(10000);
				String url = mContext.getString(R.string.aldaza_feedback);
				RequestParams params = new RequestParams();
				params.add("version", mContext.getString(R.string.version));
				params.add("productName",mContext.getString(R.string.product_name) );
				params.put("logfileName", new File(sZipFile));
				GNCrashReportHandler handler = new GNCrashReportHandler(sZipFile);
				httpclient.post(mContext, url, params, handler);
				GNConfigHelper config = GNConfigHelper.getInstance(mContext);
				// The flag is cleared as soon as the request is queued, before any response
				// arrives; the response handler deletes the zip in either outcome.
				config.saveBool(CRASH_REPORT_KEY, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
