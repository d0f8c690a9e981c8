package aldaza.osp.androidVNC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 远程桌面画面：在后台线程中运行RFB协议，把Raw和CopyRect更新画到位图上，按缩放和平移显示。
 * 坐标：absX/absY为视图左上角对应的远程桌面坐标；画面小于视图时居中显示。
 */
public class VncCanvas extends View {
	/** 连接建立(what=MSG_CONNECTED)或断开(what=MSG_CLOSED, obj为原因)时发给initializeVncCanvas的Handler */
	public static final int MSG_CONNECTED = 1, MSG_CLOSED = 2;

	public RfbProto rfb;
	public int mouseX, mouseY;
	public final Scaling scaling = new Scaling();
	private volatile Bitmap bitmap;
	private volatile float scale = 1f;
	private volatile float absX, absY;
	private int bottomInset;	//底部被按键面板遮住的高度
	private volatile boolean running;

	public VncCanvas(Context context) {
		super(context);
	}

	public VncCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在后台线程中通过给定的输入输出流连接VNC服务并接收画面
	 */
	void initializeVncCanvas(final InputStream in, final OutputStream out, final String password, final COLORMODEL cm, final Handler handler) {
		running = true;
		new Thread("VncCanvas") {
			@Override
			public void run() {
				String reason = null;
				try {
					RfbProto proto = new RfbProto(in, out);
					proto.handshake(password);
					bitmap = Bitmap.createBitmap(proto.framebufferWidth, proto.framebufferHeight, Bitmap.Config.ARGB_8888);
					proto.writeSetPixelFormat(cm);
					proto.writeSetEncodings();
					proto.writeFramebufferUpdateRequest(0, 0, proto.framebufferWidth, proto.framebufferHeight, false);
					rfb = proto;
					handler.sendEmptyMessage(MSG_CONNECTED);
					processMessages(proto, cm);
				} catch (Exception e) {
					reason = e.getMessage();
				}
				if (running)
					handler.obtainMessage(MSG_CLOSED, reason).sendToTarget();
			}
		}.start();
	}

	private void processMessages(RfbProto proto, COLORMODEL cm) throws IOException {
		while (running) {
			int type = proto.is.readUnsignedByte();
			if (type == 0) {	//FramebufferUpdate
				proto.is.readByte();
				int n = proto.is.readUnsignedShort();
				for (int i = 0; i < n; i++) {
					int x = proto.is.readUnsignedShort(), y = proto.is.readUnsignedShort();
					int w = proto.is.readUnsignedShort(), h = proto.is.readUnsignedShort();
					int encoding = proto.is.readInt();
					if (encoding == 0)
						readRawRect(proto, cm, x, y, w, h);
					else if (encoding == 1)
						copyRect(proto.is.readUnsignedShort(), proto.is.readUnsignedShort(), x, y, w, h);
					else
						throw new IOException("不支持的编码:" + encoding);
				}
				postInvalidate();
				proto.writeFramebufferUpdateRequest(0, 0, bitmap.getWidth(), bitmap.getHeight(), true);
			} else if (type == 1) {	//SetColourMapEntries，真彩色下忽略
				proto.is.readByte();
				proto.is.readUnsignedShort();
				proto.is.readFully(new byte[proto.is.readUnsignedShort() * 6]);
			} else if (type == 3) {	//ServerCutText，忽略
				proto.is.readFully(new byte[3]);
				proto.is.readFully(new byte[proto.is.readInt()]);
			} else if (type != 2) {	//2为Bell
				throw new IOException("未知的服务端消息:" + type);
			}
		}
	}

	private void readRawRect(RfbProto proto, COLORMODEL cm, int x, int y, int w, int h) throws IOException {
		byte[] buf = new byte[w * cm.bpp];
		int[] row = new int[w];
		for (int j = 0; j < h; j++) {
			proto.is.readFully(buf);
			for (int i = 0; i < w; i++)
				row[i] = cm.toArgb(buf, i * cm.bpp);
			bitmap.setPixels(row, 0, w, x, y + j, w, 1);
		}
	}

	private void copyRect(int srcX, int srcY, int x, int y, int w, int h) {
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, srcX, srcY, w, h);
		bitmap.setPixels(pixels, 0, w, x, y, w, h);
	}

	/** 停止接收并关闭连接 */
	void closeConnection() {
		running = false;
		if (rfb != null)
			rfb.close();
	}

	public int getImageWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getImageHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public float getScale() {
		return scale;
	}

	private float offset(int viewSize, int imageSize, float s) {
		return Math.max(0, (viewSize - imageSize * s) / 2);
	}

	/** 调整缩放为整幅画面可见 */
	void fitScreen() {
		if (bitmap == null || getWidth() == 0)
			return;
		scale = Math.min(getWidth() / (float) getImageWidth(), getHeight() / (float) getImageHeight());
		absX = absY = 0;
		invalidate();
	}

	/** 按键面板遮住底部的高度，平移时让被遮住的部分可以移到面板之上 */
	void setBottomInset(int height) {
		bottomInset = height;
		pan2(0, 0);
	}

	/** 平移画面(远程桌面像素) */
	public void pan2(int dx, int dy) {
		float maxX = Math.max(0, getImageWidth() - getWidth() / scale);
		float maxY = Math.max(0, getImageHeight() - (getHeight() - bottomInset) / scale);
		absX = Math.min(maxX, Math.max(0, absX + dx));
		absY = Math.min(maxY, Math.max(0, absY + dy));
		postInvalidate();
	}

	/** 视图坐标(已减去居中偏移)转为远程桌面坐标 */
	public void changeTouchCoordinatesToFullFrame(int[] coords) {
		coords[0] = (int) (coords[0] / scale + absX);
		coords[1] = (int) (coords[1] / scale + absY);
	}

	/**
	 * 在远程桌面坐标(x,y)处发送鼠标事件：按下或按下后移动时为左键(useRightButton为右键)，抬起时松开
	 */
	public boolean processPointerEvent(int x, int y, int action, int modifiers, boolean mouseIsDown, boolean useRightButton) {
		if (rfb == null)
			return false;
		int mask = 0;
		if (action == MotionEvent.ACTION_DOWN || (mouseIsDown && action == MotionEvent.ACTION_MOVE))
			mask = useRightButton ? 4 : 1;
		mouseX = Math.max(0, Math.min(x, getImageWidth() - 1));
		mouseY = Math.max(0, Math.min(y, getImageHeight() - 1));
		try {
			rfb.writePointerEvent(mouseX, mouseY, modifiers, mask);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitScreen();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bmp = bitmap;
		if (bmp == null)
			return;
		canvas.save();
		canvas.translate(offset(getWidth(), bmp.getWidth(), scale) - absX * scale, offset(getHeight(), bmp.getHeight(), scale) - absY * scale);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bmp, 0, 0, null);
		canvas.restore();
	}

	/**
	 * 双指缩放：缩放后焦点下的远程桌面位置不变，最小为整屏可见，最大4倍
	 */
	public class Scaling {
		public void adjust(VncCanvasActivity activity, float scaleFactor, float focusX, float focusY) {
			if (bitmap == null)
				return;
			float min = Math.min(getWidth() / (float) getImageWidth(), getHeight() / (float) getImageHeight());
			float newScale = Math.max(min, Math.min(4f, scale * scaleFactor));
			float fx = (focusX - offset(getWidth(), getImageWidth(), scale)) / scale + absX;
			float fy = (focusY - activity.height - offset(getHeight(), getImageHeight(), scale)) / scale + absY;
			scale = newScale;
			absX = fx - (focusX - offset(getWidth(), getImageWidth(), newScale)) / newScale;
			absY = fy - (focusY - activity.height - offset(getHeight(), getImageHeight(), newScale)) / newScale;
			pan2(0, 0);
		}
	}
}
