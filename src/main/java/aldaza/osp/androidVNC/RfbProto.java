package aldaza.osp.androidVNC;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFB 3.3/3.7/3.8 client protocol: handshake (no security or VNC password authentication), client messages and
 * reading the server's messages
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

	/** Version, security, ClientInit and ServerInit */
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
		write(new byte[]{1});	//shared desktop
		framebufferWidth = is.readUnsignedShort();
		framebufferHeight = is.readUnsignedShort();
		is.readFully(new byte[16]);	//the server's pixel format; SetPixelFormat then sets ours
		desktopName = readString();
	}

	/** VNC authentication: the password (up to 8 bytes, each bit-reversed) is the DES key for the 16-byte challenge */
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

	/** Only the CopyRect (1) and Raw (0) encodings */
	void writeSetEncodings() throws IOException {
		write(new byte[]{2, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 0});
	}

	void writeFramebufferUpdateRequest(int x, int y, int w, int h, boolean incremental) throws IOException {
		write(new byte[]{3, (byte) (incremental ? 1 : 0), (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y,
				(byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h});
	}

	/** Mouse event; pointerMask: 1 left, 2 middle, 4 right, 8 wheel up, 16 wheel down; modifiers: the keysym of a held modifier (0 for none) */
	public void writePointerEvent(int x, int y, int modifiers, int pointerMask) throws IOException {
		if (modifiers != 0)
			writeKeyEvent(modifiers, 0, true);
		write(new byte[]{5, (byte) pointerMask, (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y});
		if (modifiers != 0)
			writeKeyEvent(modifiers, 0, false);
	}

	/** Key event; metaState: the keysym of a modifier held with it (0 for none) */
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
