package aldaza.osp.androidVNC;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFB 3.3/3.7/3.8客户端协议：握手(无认证或VNC口令认证)、客户端消息和服务端消息的读取
 */
public class RfbProto {
	final DataInputStream is;
	private final OutputStream os;
	int framebufferWidth, framebufferHeight;
	String desktopName;

	RfbProto(InputStream in, OutputStream out) {
		is = new DataInputStream(in);
		os = out;
	}

	/** 版本协商、安全认证、ClientInit和ServerInit */
	void handshake(String password) throws IOException {
		byte[] v = new byte[12];
		is.readFully(v);
		String sVersion = new String(v, "US-ASCII");
		if (!sVersion.startsWith("RFB 003."))
			throw new IOException("不是VNC服务:" + sVersion.trim());
		int minor = Integer.parseInt(sVersion.substring(8, 11));
		minor = minor >= 8 ? 8 : minor == 7 ? 7 : 3;
		write(("RFB 003.00" + minor + "\n").getBytes("US-ASCII"));
		int security = 0;
		if (minor == 3) {
			security = is.readInt();
			if (security == 0)
				throw new IOException("VNC连接被拒绝:" + readString());
		} else {
			byte[] types = new byte[is.readUnsignedByte()];
			if (types.length == 0)
				throw new IOException("VNC连接被拒绝:" + readString());
			is.readFully(types);
			for (byte t : types) {
				if (t == 1 || (t == 2 && security == 0))
					security = t;
			}
			write(new byte[]{(byte) security});
		}
		if (security != 1 && security != 2)
			throw new IOException("不支持的安全类型:" + security);
		if (security == 2) {
			byte[] challenge = new byte[16];
			is.readFully(challenge);
			write(encrypt(challenge, password == null ? "" : password));
		}
		if ((security == 2 || minor == 8) && is.readInt() != 0)
			throw new IOException("VNC认证失败" + (minor == 8 ? ":" + readString() : ""));
		write(new byte[]{1});	//共享桌面
		framebufferWidth = is.readUnsignedShort();
		framebufferHeight = is.readUnsignedShort();
		is.readFully(new byte[16]);	//服务端像素格式，随后由SetPixelFormat指定
		desktopName = readString();
	}

	/** VNC认证：口令(最多8字节，每字节位序反转)作DES密钥加密16字节随机串 */
	private static byte[] encrypt(byte[] challenge, String password) throws IOException {
		byte[] key = new byte[8];
		byte[] pw = password.getBytes();
		for (int i = 0; i < 8 && i < pw.length; i++)
			key[i] = (byte) (Integer.reverse(pw[i] & 0xff) >>> 24);
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			return des.doFinal(challenge);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	String readString() throws IOException {
		byte[] s = new byte[is.readInt()];
		is.readFully(s);
		return new String(s, "UTF-8");
	}

	void writeSetPixelFormat(COLORMODEL cm) throws IOException {
		byte[] msg = new byte[20];
		System.arraycopy(cm.pixelFormat(), 0, msg, 4, 16);
		write(msg);
	}

	/** 只使用CopyRect(1)和Raw(0)编码 */
	void writeSetEncodings() throws IOException {
		write(new byte[]{2, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 0});
	}

	void writeFramebufferUpdateRequest(int x, int y, int w, int h, boolean incremental) throws IOException {
		write(new byte[]{3, (byte) (incremental ? 1 : 0), (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y,
				(byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h});
	}

	/** 鼠标事件，pointerMask：1左键 2中键 4右键 8滚轮上 16滚轮下；modifiers为按下的修饰键keysym(0为无) */
	public void writePointerEvent(int x, int y, int modifiers, int pointerMask) throws IOException {
		if (modifiers != 0)
			writeKeyEvent(modifiers, 0, true);
		write(new byte[]{5, (byte) pointerMask, (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y});
		if (modifiers != 0)
			writeKeyEvent(modifiers, 0, false);
	}

	/** 按键事件；metaState为同时按下的修饰键keysym(0为无) */
	public void writeKeyEvent(int keySym, int metaState, boolean down) throws IOException {
		if (metaState != 0 && down)
			writeKeyEvent(metaState, 0, true);
		write(new byte[]{4, (byte) (down ? 1 : 0), 0, 0, (byte) (keySym >> 24), (byte) (keySym >> 16), (byte) (keySym >> 8), (byte) keySym});
		if (metaState != 0 && !down)
			writeKeyEvent(metaState, 0, false);
	}

	private synchronized void write(byte[] b) throws IOException {
		os.write(b, 0, b.length);
		os.flush();
	}

	void close() {
		try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
