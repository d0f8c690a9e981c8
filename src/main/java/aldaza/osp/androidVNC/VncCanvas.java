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
 * The remote desktop picture: runs the RFB protocol on a background thread, draws Raw and CopyRect updates into a
 * bitmap and shows it scaled and panned. absX/absY are the desktop coordinates at the view's top left corner; a
 * picture smaller than the view is centred.
 */
public class VncCanvas extends View {
	/** Sent to initializeVncCanvas's Handler when connected (what=MSG_CONNECTED) or closed (what=MSG_CLOSED, obj the reason) */
	public static final int MSG_CONNECTED = 1, MSG_CLOSED = 2;

	public RfbProto rfb;
	public int mouseX, mouseY;
	public final Scaling scaling = new Scaling();
	private volatile Bitmap bitmap;
	private volatile float scale = 1f;
	private volatile float absX, absY;
	private int bottomInset;	//height covered at the bottom by the key panel
	private volatile boolean running;

	public VncCanvas(Context context) {
		super(context);
	}

	public VncCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Connects to the VNC server over the given streams on a background thread and receives the picture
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
			} else if (type == 1) {	//SetColourMapEntries, ignored in true colour
				proto.is.readByte();
				proto.is.readUnsignedShort();
				proto.is.readFully(new byte[proto.is.readUnsignedShort() * 6]);
			} else if (type == 3) {	//ServerCutText, ignored
				proto.is.readFully(new byte[3]);
				proto.is.readFully(new byte[proto.is.readInt()]);
			} else if (type != 2) {	//2 is Bell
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

	/** Stops receiving and closes the connection */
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

	/** Scales so that the whole picture is visible */
	void fitScreen() {
		if (bitmap == null || getWidth() == 0)
			return;
		scale = Math.min(getWidth() / (float) getImageWidth(), getHeight() / (float) getImageHeight());
		absX = absY = 0;
		invalidate();
	}

	/** Height the key panel covers at the bottom; panning can then bring the covered part above the panel */
	void setBottomInset(int height) {
		bottomInset = height;
		pan2(0, 0);
	}

	/** Pans the picture (in desktop pixels) */
	public void pan2(int dx, int dy) {
		float maxX = Math.max(0, getImageWidth() - getWidth() / scale);
		float maxY = Math.max(0, getImageHeight() - (getHeight() - bottomInset) / scale);
		absX = Math.min(maxX, Math.max(0, absX + dx));
		absY = Math.min(maxY, Math.max(0, absY + dy));
		postInvalidate();
	}

	/** View coordinates (less the centring offset) to desktop coordinates */
	public void changeTouchCoordinatesToFullFrame(int[] coords) {
		coords[0] = (int) (coords[0] / scale + absX);
		coords[1] = (int) (coords[1] / scale + absY);
	}

	/**
	 * Sends a mouse event at desktop coordinates (x,y): a down, or a move while down, presses the left button (the
	 * right one with useRightButton); an up releases it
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
	 * Pinch zoom: the desktop point under the focus stays put; from the whole picture visible up to 4 times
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
