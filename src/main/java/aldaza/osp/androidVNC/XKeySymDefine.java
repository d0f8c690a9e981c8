/*
 * Named X11 keysym values sent in RFB key events for special keys, the left modifiers and a few
 * letters; the class holds constants only.
 */
package aldaza.osp.androidVNC;

/**
 * RFB按键事件使用的X11 keysym
 */
public class XKeySymDefine {
	public static final int XK_BackSpace = 0xff08;
	public static final int XK_Tab = 0xff09;
	public static final int XK_Return = 0xff0d;
	public static final int XK_Escape = 0xff1b;
	public static final int XK_Delete = 0xffff;
	public static final int XK_F4 = 0xffc1;
	public static final int XK_Shift_L = 0xffe1;
	public static final int XK_Control_L = 0xffe3;
	public static final int XK_Alt_L = 0xffe9;
	/**
	 * Latin letter keysyms equal the lowercase ASCII code, so XK_a is 0x61 and XK_z is 0x7a.
	 */
	public static final int XK_a = 0x61;
	public static final int XK_c = 0x63;
	public static final int XK_s = 0x73;
	public static final int XK_v = 0x76;
	public static final int XK_x = 0x78;
	public static final int XK_z = 0x7a;
}
