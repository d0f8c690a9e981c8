/*
 * Computes the MD5 digest of a string's UTF-8 bytes, or of a file's contents read in 8 KB chunks;
 * both results are turned into lowercase hexadecimal by toHex.
 */
package aldaza.com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串；读文件出错时返回空字符串
 */
public class MD5 {
	/**
	 * Unlike the file variant, this throws NoSuchAlgorithmException instead of returning an empty
	 * string, and a null text throws NullPointerException.
	 */
	public static String getMD5(String sText) throws NoSuchAlgorithmException {
		return toHex(MessageDigest.getInstance("MD5").digest(sText.getBytes(StandardCharsets.UTF_8)));
	}

	public static String getMD5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				md.update(buf, 0, n);
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
