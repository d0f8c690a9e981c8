/*
 * Describes one file-list entry through public fields and provides static helpers: one turns a
 * byte count into a short size label, one takes a file's extension, and one reads a permission
 * string by running ls. The helpers depend neither on each other nor on the fields.
 */
package aldaza.com.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.text.DecimalFormat;

public class GNFileInfo
{
	public static final int MARK_UPLEVEL = -1;
	public static final int MARK_CURRENT = 0;
	public static final int MARK_TAILLEVEL = 1;// means current level is path's tail level
	public static final int RETURN_TYPE_FILE = 1;
	public static final int RETURN_TYPE_PATH = 0;

	public String permissions;
	public String filesize;
	public String absolutePath;
	public File file = null;
	public String filename;
	public String timestamp;
	public int icon;
	public boolean isFile;
	public boolean isEnd;
	public boolean isChoose;
	public boolean isDel;
	public int mark = MARK_TAILLEVEL;

	/**
	 * Picks the largest unit below the next threshold and shows up to two decimals, e.g. 1536
	 * gives "1.5KB" and 5242880 gives "5MB". From 1 TB up, the plain byte count is returned with
	 * no unit.
	 */
	public static String formatFileSize(long filesize_bytes)
	{
		DecimalFormat df = new DecimalFormat("####.##");
		StringBuffer buffer = new StringBuffer();
		if (filesize_bytes < 1024)
			return buffer.append(df.format(filesize_bytes)).append("B")
					.toString();
		if (filesize_bytes < 1048576)
			return buffer.append(df.format(filesize_bytes / 1024.00)).append("KB")
					.toString();
		if (filesize_bytes < 1073741824)
			return buffer.append(df.format(filesize_bytes / 1048576.00)).append("MB")
					.toString();
		if (filesize_bytes < 1099511627776L)
			return buffer.append(df.format(filesize_bytes / 1073741824.00))
					.append("GB").toString();
		return filesize_bytes + "";
	}

	public static String getFileExtensions(File file)
	{
		final String filename = file.getName();
		if (filename.lastIndexOf(".") == -1)
		{
			if (file.isDirectory())
				return "folder";
			return "";
		}
		// The extension keeps its leading dot, so "a.tar.gz" gives ".gz".
		return filename.substring(filename.lastIndexOf("."), filename.length());
	}

	public static String getFilePermissions(File file)
	{
		String permissions_info = "";
		String cmds = file.getAbsolutePath();
		Process process = null;
		DataOutputStream os = null;
		DataInputStream is = null;
		String returnString = null;
		try
		{
			if (file.isFile())
			{
				// Directories need -ld so that ls describes the directory itself rather than
				// listing its contents.
				process = Runtime.getRuntime().exec(new String[] { "ls", "-l", cmds });
			}
			else
			{
				process = Runtime.getRuntime().exec(new String[] { "ls", "-ld", cmds });
			}
			os = new DataOutputStream(process.getOutputStream());
			is = new DataInputStream(process.getInputStream());
			os.flush();
			if (process.waitFor() == 0)
			{
				returnString = is.readLine();
				// Takes the text from the second character (skipping the file-type character) up
				// to the first space, so "-rw-r--r-- 1 ..." gives "rw-r--r--". An empty string is
				// returned on an exception or a nonzero exit.
				permissions_info = returnString.substring(1,
						returnString.indexOf(" "));
			}
		}
		catch (Exception e)
		{
			return permissions_info;
		}
		finally
		{
			try
			{
				is.close();
				os.close();
			}
			catch (Exception e)
			{
			}
			if (process != null)
				process.destroy();
		}
		return permissions_info;
	}
}
