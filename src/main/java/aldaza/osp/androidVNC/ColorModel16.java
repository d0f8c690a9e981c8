/*
 * Builds two static lookup tables at class load. colors is a 32-entry table indexed by a 5-bit
 * value. colors16 turns each 16-bit index into a packed int by sending bits 14-10, 9-5 and 4-0
 * through colors into bits 23-16, 15-8 and 7-0. Bit 15 is masked off, so indexes i and i + 0x8000
 * give the same value. Example: 0x7fff gives 0xffffff, and 0x0401 gives 0x080008.
 */
package aldaza.osp.androidVNC;

public class ColorModel16 {
	public static final int[] colors;
	public static final int[] colors16;
	static {
		colors = new int[32];

		colors[0] = 0;
		colors[1] = 0x08;
		colors[2] = 0x10;
		colors[3] = 0x28;
		colors[4] = 0x30;
		colors[5] = 0x38;
		colors[6] = 0x40;
		colors[7] = 0x48;
		colors[8] = 0x50;
		colors[9] = 0x58;
		colors[10] = 0x60;
		colors[11] = 0x68;
		colors[12] = 0x70;
		colors[13] = 0x78;
		colors[14] = 0x80;
		colors[15] = 0x88;
		colors[16] = 0x88;
		colors[17] = 0x90;
		colors[18] = 0x98;
		colors[19] = 0xa0;
		colors[20] = 0xa8;
		colors[21] = 0xb0;
		colors[22] = 0xb8;
		colors[23] = 0xc0;
		colors[24] = 0xc8;
		colors[25] = 0xd0;
		colors[26] = 0xd8;
		colors[27] = 0xe0;
		colors[28] = 0xe8;
		colors[29] = 0xf0;
		colors[30] = 0xf8;
		colors[31] = 0xff;
		
		
		colors16 = new int[0x1000 * 0x10];
		
		for (int i = 0; i < 0x1000 * 0x10; i++)
			colors16[i] = (colors[(i & 0x7c00) >> 10] << 16)
						| (colors[(i & 0x03e0) >> 5 ] << 8)
						| (colors[(i & 0x001f) >> 0 ]);

	}
}
