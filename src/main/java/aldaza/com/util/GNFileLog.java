/*
 * Keeps one append-mode log file open between InitLog and close. InitLog opens or reopens the
 * file, trims it to a size limit, writes a dated banner, then switches the timestamp format to
 * time-only for later lines. Log(String) and Log(Throwable) both write through the same
 * FileWriter, the latter through a PrintWriter wrapped around it. The volatile mbCanLog flag gates
 * every file write, and close() clears it first so writes stop before the writers are released.
 */
package aldaza.com.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to <external storage>/aldaza_osp/<name>. Each Log(String) also goes to logcat,
 * whether or not the file is open.
 */
public class GNFileLog
{
	private String mLogPath;
	private FileWriter mFileLog;
	private SimpleDateFormat mDateFormat;
	private String mLogFile;
	private PrintWriter mThrowableLog; 
	private boolean mbTimestamp;
	/**
	 * Both Log methods read this flag without locking, while close() changes it under the object
	 * lock.
	 */
	private volatile boolean mbCanLog = false;
	
	public GNFileLog(String sLogName)
	{
		mbTimestamp = true;
		mLogFile = sLogName;
	}
	
	public GNFileLog(String sLogName, boolean bTimestamp)
	{
		mbTimestamp = bTimestamp;
		mLogFile = sLogName;
	}
	
	/**
	 * nTruncSize is in KB. If external storage is not mounted or an exception occurs, mbCanLog
	 * stays false and later Log calls reach only logcat.
	 */
	public void InitLog(int nTruncSize)
	{
		if (mbCanLog == true)
		{
			close();
		}
		String sState = Environment.getExternalStorageState();  
		if(sState.equals(Environment.MEDIA_MOUNTED))  
		{  
			String sSdDrive = Environment.getExternalStorageDirectory().getPath();
			try 
			{   
				String sLogDir = sSdDrive + "/aldaza_osp/";
				File logdir = new File(sLogDir);
				if (logdir.exists() == false)
				{
					logdir.mkdir();
				}
				sLogDir += mLogFile;
				File logfile = new File(sLogDir);
				if (logfile.exists() == false)
				{
					logfile.createNewFile();
				}
				if (logfile.exists() == true)
				{
					mLogPath = sLogDir;
					long nLength = logfile.length();
					// With nTruncSize 32 the limit is 32768 bytes, so a 40000-byte file is cut
					// down to its tail.
					if (nLength > nTruncSize * 1024)
					{
						TruncationLog(nTruncSize * 1024);//截取指定大小的日志文件
					}
					mDateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]",Locale.getDefault());
					mFileLog = new FileWriter(mLogPath,true);
					mThrowableLog = new PrintWriter(mFileLog);
					StringBuilder build = new StringBuilder(64);
					build.append("\n\n").append(mDateFormat.format(new Date())).append("\n********** Begin New *************\n\n");
					mFileLog.append(build.toString());
					mFileLog.flush();
					// The banner used the full date; entries from here on carry only the time.
					mDateFormat = new SimpleDateFormat("[HH:mm:ss] ", Locale.getDefault());
					mbCanLog = true;
				}
			} 
			catch(Exception e)
			{  
				e.printStackTrace();
			}  
		}  
	}
	
	public void Log(String sLog)
	{
		if (mbCanLog == true)
		{
			try
			{
				StringBuilder build = new StringBuilder(64);
				if (mbTimestamp)
				{
					build.append(mDateFormat.format(new Date()));
				}
				build.append(sLog).append('\n');
				mFileLog.append(build.toString());
				mFileLog.flush();
			}
			catch (Exception e)
			{
			}
		}
		Log.e(mLogFile,sLog);
	}
	
	public void Log(Throwable sLog)
	{
		if (mbCanLog == true)
		{
			// The field is copied to a local so that a concurrent close(), which nulls it, cannot
			// act between the null check and the use.
			PrintWriter throwableLog = mThrowableLog;
			if (throwableLog != null)
			{
				sLog.printStackTrace(throwableLog);
				throwableLog.append("\n");
				throwableLog.flush();
			}
		}
		sLog.printStackTrace();
	}
	
	public synchronized void close()//终止日志 
	{
		mbCanLog = false;
		if (mThrowableLog != null)
		{
			try
			{
				mThrowableLog.close();
			}
			catch (Exception e)
			{
				
			}
			mThrowableLog = null;
		}
		if (mFileLog != null)
		{
			try
			{
				mFileLog.close();
			}
			catch (Exception e)
			{
				
			}
			mFileLog = null;
		}
		mDateFormat = null;
	}
	
	/**
	 * Renames the log to .tmp, recreates it empty, copies the last nTruncSize - 1 bytes of the
	 * .tmp into it, then deletes the .tmp. If the rename fails, the log is left as it was.
	 */
	private void TruncationLog(int nTruncSize) 
	{
		String tmpFileName = mLogPath + ".tmp";
		File oldLogFile = new File(mLogPath);
		File tmpLogFile = new File(tmpFileName);
		if (oldLogFile.renameTo(tmpLogFile) == false)
		{
			return;
		}
		try 
		{
			oldLogFile.createNewFile();
			byte[] buffer = new byte[1024];
			FileOutputStream outFile=new FileOutputStream(oldLogFile);  
			RandomAccessFile inFile=new RandomAccessFile(tmpFileName,"r");  
			long nSeek = tmpLogFile.length();
			inFile.seek(nSeek - nTruncSize + 1);
			int nLen = 0;
			while((nLen = inFile.read(buffer)) > 0) //循环读取 
			{
				outFile.write(buffer, 0, nLen);
			}
			outFile.close();
			inFile.close();
			tmpLogFile.delete();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
