/*
 * A drag handle that acts as a scroll wheel: it follows the finger vertically and, on every fourth
 * move event, sends a press and a zero-mask release at the canvas's current mouse position through
 * the canvas's rfb connection. Dragging above the start sends mask 8, otherwise mask 16. Release
 * returns it to its starting Y. setVnc must be called before dragging.
 */
package aldaza.osp.androidVNC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

public class MouseWheel extends AppCompatImageView {

	private float mOriginalY;
	private float mOriginalRawY;
	private VncCanvas vncCanvas;

	public MouseWheel(Context context) {
		super(context);
	}

	public MouseWheel(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public MouseWheel(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeOriginalTouchParams(event);
			break;
		case MotionEvent.ACTION_UP:
			// Springs back to the Y recorded at touch-down.
			setY(mOriginalY);
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition(event);
			break;
		}
		return true;
	}
	public void setVnc(VncCanvas vnc){
		this.vncCanvas=vnc;
	}
	
	 public void changeOriginalTouchParams(MotionEvent event) {
		 mOriginalY = getY();
		 mOriginalRawY = event.getRawY();
	}
	/**
	 * Counts move events across gestures, never reset, so the every-fourth pattern carries over
	 * from one drag to the next.
	 */
	int x;
	public void updateViewPosition(MotionEvent event) {
		x++;
		// only every fourth move event scrolls
		if(x%4==0){
			float rawY = mOriginalY + event.getRawY() - mOriginalRawY;
			setY(rawY);
			try {
				// Compared with the start position, not the previous step, so direction reflects
				// the whole drag so far.
				if (rawY < mOriginalY) {
					int prevX = vncCanvas.mouseX;
					int prevY = vncCanvas.mouseY;
					vncCanvas.rfb.writePointerEvent(prevX, prevY, 0, 8);
					vncCanvas.rfb.writePointerEvent(prevX, prevY, 0, 0);
				}else{
					int prevX = vncCanvas.mouseX;
					int prevY = vncCanvas.mouseY;
					vncCanvas.rfb.writePointerEvent(prevX, prevY, 0, 16);
					vncCanvas.rfb.writePointerEvent(prevX, prevY, 0, 0);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
