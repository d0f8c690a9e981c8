/*
 * Two true-colour pixel layouts. pixelFormat builds the format description sent to the server, and
 * toArgb decodes one pixel in that layout. Both read the same bpp, max and shift values, so the
 * requested format and the decoder stay in agreement.
 */
package aldaza.osp.androidVNC;

/**
 * 向VNC服务请求的像素格式(真彩色，小端)，并把收到的像素转换为ARGB
 */
public enum COLORMODEL {
	C24bit(4, 24, 255, 255, 255, 16, 8, 0),
	C16bit(2, 16, 31, 63, 31, 11, 5, 0);

	final int bpp;	//每像素字节数
	private final int depth, rMax, gMax, bMax, rShift, gShift, bShift;

	COLORMODEL(int bpp, int depth, int rMax, int gMax, int bMax, int rShift, int gShift, int bShift) {
		this.bpp = bpp;
		this.depth = depth;
		this.rMax = rMax;
		this.gMax = gMax;
		this.bMax = bMax;
		this.rShift = rShift;
		this.gShift = gShift;
		this.bShift = bShift;
	}

	/** 保存到连接配置中的名称，可用valueOf还原 */
	public String nameString() {
		return name();
	}

	/** SetPixelFormat消息中的16字节PIXEL_FORMAT */
	byte[] pixelFormat() {
		// The bytes are bits per pixel, depth, big-endian flag 0 (little-endian), true-colour flag
		// 1, then each 16-bit maximum high byte first, then the three shifts and three padding
		// bytes.
		return new byte[]{(byte) (bpp * 8), (byte) depth, 0, 1,
				(byte) (rMax >> 8), (byte) rMax, (byte) (gMax >> 8), (byte) gMax, (byte) (bMax >> 8), (byte) bMax,
				(byte) rShift, (byte) gShift, (byte) bShift, 0, 0, 0};
	}

	/** buf中off处的一个像素转为ARGB */
	int toArgb(byte[] buf, int off) {
		int v = 0;
		// Bytes are assembled little-endian. For C16bit, the bytes 0x1F, 0xF8 give 0xF81F.
		for (int i = bpp - 1; i >= 0; i--)
			v = (v << 8) | (buf[off + i] & 0xff);
		// Each channel is scaled to 0..255. For 0xF81F: red (0xF81F>>11)&31 = 31 becomes 255,
		// green (0xF81F>>5)&63 = 0 becomes 0, and blue 31 becomes 255, giving 0xFFFF00FF.
		int r = ((v >> rShift) & rMax) * 255 / rMax;
		int g = ((v >> gShift) & gMax) * 255 / gMax;
		int b = ((v >> bShift) & bMax) * 255 / bMax;
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}
}
