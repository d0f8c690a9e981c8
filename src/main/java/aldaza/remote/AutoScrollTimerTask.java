package aldaza.remote;

import aldaza.osp.androidVNC.VncCanvas;

import java.util.TimerTask;

public class AutoScrollTimerTask extends TimerTask {

    private int dx = 0;
    private int dy = 0;
    private VncCanvas vncCanvas;

    public AutoScrollTimerTask(VncCanvas vncCanvas, int edgeOrientationX, int edgeOrientationY) {
        this.vncCanvas = vncCanvas;

        switch (edgeOrientationX) {
            case 0:
                dx = 0;
                break;
            case 1:
                dx = -10;
                break;
            case 2:
                dx = 10;
                break;
        }

        switch (edgeOrientationY) {
            case 0:
                dy = 0;
                break;
            case 3:
                dy = -10;
                break;
            case 4:
                dy = 10;
                break;
        }
    }

    public void run() {
        this.vncCanvas.pan2(this.dx, this.dy);
    }
}
