/*
 * Drives the viewer's RFB client through a scripted server over two in-memory pipes. The test
 * writes each server message, then uses read to check the client's exact reply bytes, so the steps
 * must follow the protocol order. Connection state reaches the test only through the handler's
 * message code, which is polled on the main looper. The same byte-level checks then cover a drawn
 * Raw update and key events from a direct call and from the function-key panel.
 */
package aldaza.osp.androidVNC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

/** The viewer's RFB client against a small RFB 3.8 server over pipes: handshake, one Raw update drawn, keys sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class VncCanvasTest {
    @Test
    public void handshakeRawUpdateAndKeyEvent() throws Exception {
        // Each pipe holds 64 KiB, enough for every message here, so neither side's writes block
        // while the other has not read yet.
        PipedInputStream clientIn = new PipedInputStream(1 << 16), serverIn = new PipedInputStream(1 << 16);
        DataOutputStream server = new DataOutputStream(new PipedOutputStream(clientIn));
        PipedOutputStream clientOut = new PipedOutputStream(serverIn);
        VncCanvas canvas = new VncCanvas(RuntimeEnvironment.getApplication());
        // A one-element array lets the handler lambda record the last message code; the lambda
        // returns true only for codes above zero.
        int[] what = {0};
        canvas.initializeVncCanvas(clientIn, clientOut, null, COLORMODEL.C24bit, new Handler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0));

        server.writeBytes("RFB 003.008\n");
        assertEquals("RFB 003.008\n", new String(read(serverIn, 12), "US-ASCII"));
        server.write(new byte[]{1, 1});                               // one security type: None
        assertArrayEquals(new byte[]{1}, read(serverIn, 1));
        server.writeInt(0);                                           // SecurityResult OK
        assertArrayEquals(new byte[]{1}, read(serverIn, 1));          // ClientInit: shared
        // ServerInit: a 4x2 framebuffer, a 16-byte pixel format of zeros, and the two-byte name
        // "pc".
        server.writeShort(4);
        server.writeShort(2);
        server.write(new byte[16]);
        server.writeInt(2);
        server.writeBytes("pc");
        byte[] format = read(serverIn, 20);
        // Byte 0 is the message type; the pixel format begins after three padding bytes, so byte 4
        // is bits per pixel.
        assertEquals(0, format[0]);                                   // SetPixelFormat, 32 bpp true colour
        assertEquals(32, format[4]);
        // SetEncodings with a count of 1 and encoding 0, Raw.
        assertArrayEquals(new byte[]{2, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 0}, read(serverIn, 12));
        // A non-incremental FramebufferUpdateRequest for x 0, y 0, width 4, height 2.
        assertArrayEquals(new byte[]{3, 0, 0, 0, 0, 0, 0, 4, 0, 2}, read(serverIn, 10));
        long end = System.currentTimeMillis() + 10_000;
        while (what[0] != VncCanvas.MSG_CONNECTED && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VncCanvas.MSG_CONNECTED, what[0]);

        // FramebufferUpdate: one Raw rectangle at (1,1), 2x1: red, green (little-endian 0x00RRGGBB)
        server.write(new byte[]{0, 0, 0, 1, 0, 1, 0, 1, 0, 2, 0, 1, 0, 0, 0, 0, 0, 0, (byte) 255, 0, 0, (byte) 255, 0, 0});
        assertArrayEquals(new byte[]{3, 1, 0, 0, 0, 0, 0, 4, 0, 2}, read(serverIn, 10));   // the next, incremental request
        // Laying out at the framebuffer's 4x2 size lets the draw fill the test bitmap pixel for
        // pixel.
        canvas.layout(0, 0, 4, 2);
        Bitmap shown = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        assertEquals(0xffff0000, shown.getPixel(1, 1));
        assertEquals(0xff00ff00, shown.getPixel(2, 1));
        // Pixel (0,0) lies outside the rectangle and stays 0.
        assertEquals(0, shown.getPixel(0, 0));

        canvas.rfb.writeKeyEvent(0xff0d, 0, true);                   // Return down
        // KeyEvent: type 4, down flag 1, two padding bytes, then the four-byte keysym 0x0000ff0d.
        assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xff, 0x0d}, read(serverIn, 8));
        for (int type = 2; type <= 3; type++) {      // the function panel's Pause and PrtSc keys tapped, portrait and landscape
            RecyclerView keys = new RecyclerView(RuntimeEnvironment.getApplication());
            keys.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
            keys.setAdapter(new FunctionKeyAdapter(Arrays.asList("Pause", "PrtSc"), LayoutInflater.from(RuntimeEnvironment.getApplication()), type, canvas));
            // Measuring and laying out the list makes it create the item views, so getChildAt can
            // return them.
            keys.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            keys.layout(0, 0, 400, 100);
            keys.getChildAt(0).performClick();
            // A single tap sends a press and a release, eight bytes each.
            assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xff, 0x13, 4, 0, 0, 0, 0, 0, (byte) 0xff, 0x13}, read(serverIn, 16));   // Pause down, up
            keys.getChildAt(1).performClick();
            assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xff, 0x61, 4, 0, 0, 0, 0, 0, (byte) 0xff, 0x61}, read(serverIn, 16));   // Print down, up
        }
        canvas.closeConnection();
    }

    /** n bytes from the client, failing after 10 s. */
    private static byte[] read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        long end = System.currentTimeMillis() + 10_000;
        for (int got = 0; got < n; ) {
            // available() is checked first so read never blocks, and the loop adds up partial
            // reads until n bytes arrive.
            if (in.available() > 0) got += in.read(b, got, n - got);
            else {
                // After ten seconds this fails and reports how many bytes came.
                assertTrue("the client sent " + got + " of " + n + " bytes", System.currentTimeMillis() < end);
                Thread.sleep(5);
            }
        }
        return b;
    }
}
