/*
 * A Timer task that pans the VNC canvas by a fixed step every time it runs. The step is chosen
 * once, in the constructor, from the edge orientations passed in.
 */
package aldaza.remote;

import aldaza.osp.androidVNC.MouseView;
import aldaza.osp.androidVNC.VncCanvas;

import java.util.TimerTask;

public class AutoScrollTimerTask extends TimerTask {

    private int dx = 0;
    private int dy = 0;
    private VncCanvas vncCanvas;

    public AutoScrollTimerTask(VncCanvas vncCanvas, int edgeOrientationX, int edgeOrientationY) {
        this.vncCanvas = vncCanvas;

        // Each axis maps to -10, 0 or +10. An orientation matching no case leaves that axis at its
        // initial 0. For example, (SCREEN_RIGHT, SCREEN_CENTER) gives dx=10 and dy=0, so each run
        // pans only horizontally.
        switch (edgeOrientationX) {
            case MouseView.SCREEN_CENTER:
                dx = 0;
                break;
            case MouseView.SCREEN_LEFT:
                dx = -10;
                break;
            case MouseView.SCREEN_RIGHT:
                dx = 10;
                break;
        }

        switch (edgeOrientationY) {
            case MouseView.SCREEN_CENTER:
                dy = 0;
                break;
            case MouseView.SCREEN_TOP:
                dy = -10;
                break;
            case MouseView.SCREEN_BOTTOM:
                dy = 10;
                break;
        }
    }

    public void run() {
        this.vncCanvas.pan2(this.dx, this.dy);
    }
}
