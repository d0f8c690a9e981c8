/*
 * Robolectric tests of two ticket flows driven through AppHost and TicketJobsTest's helpers. In
 * the first, a typed customer code that matches several tickets opens ZxingWorkorderTwo, and
 * picking one opens its detail with the right tid. In the second, a ticket's attachments screen is
 * used in several ways. An image left from a failed upload is listed and ticked, and a picture and
 * a clip are fed back through the file picker's result and uploaded. The test also views and plays
 * the clip and opens the file tab's selection bar. Last, the ticket is saved with a macro, and the
 * test checks through the server's ticket info that the picture's OSS address was stored and that
 * the object can be read.
 */
package com.example.administrator.bangya.workorder;

import static com.example.administrator.bangya.workorder.TicketJobsTest.shown;
import static com.example.administrator.bangya.workorder.TicketJobsTest.showsSoon;
import static com.example.administrator.bangya.workorder.TicketJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.work.Activity.Choose_a_picture;
import com.example.administrator.bangya.work.Activity.PlayVideo;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.administrator.bangya.work.Activity.TicketUploadFailedImageList;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Tickets found by a typed code that names several of them; a picture added to a ticket's attachments (OSS upload). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CodeListAndAttachmentsTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards; the picked files are written
     * there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typedCodeOfSeveralTicketsListsThem() throws Exception {
        try (AppHost host = new AppHost("CodeList")) {
            TicketJobsTest.typeCode(host, "北京示例商贸");          // the customer of tickets 1001 and 1003
            host.await(ZxingWorkorderTwo.class);
            showsSoon(host, "#1001", "#1003");
            host.shoot("list");
            // The text of the row that shown finds is tapped, so the tap lands on the list entry
            // itself.
            tap(host, shown("#1003", false).getText().toString());
            // The default of 0 makes a missing tid extra fail the assertion rather than pass.
            assertEquals(1003, host.await(WorkOrderInfo_company.class).getIntent().getIntExtra("tid", 0));
        }
    }

    @Test
    public void pictureAddedToTicketAttachments() throws Exception {
        try (AppHost host = new AppHost("Attachments", AppHost.TLS_443)) {     // OSS and its file host answer on 443
            // the user has granted all-files access and the storage permission
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                    android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            TicketJobsTest.detail(host);
            host.scrollTo(R.id.enclosure_pager);                  // the attachments field lies below the fold of the detail form
            host.click(R.id.enclosure_pager);
            WorkOrderEnclosure e = host.await(WorkOrderEnclosure.class);
            // The failed image is saved under ticket 1001 before the add menu is opened, so the
            // kept list shows exactly this one picture.
            ImageUtil.saveTicketShibaiImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "kept.jpg", 100, "1001");  // an earlier upload failed
            host.click(R.id.addimage);
            host.shoot("add");
            // The save entry opens TicketUploadFailedImageList.
            tap(host, e.getString(R.string.label_save));                // the pictures kept on the phone, one ticked
            RecyclerView kept = host.await(TicketUploadFailedImageList.class).findViewById(R.id.recyclerView);
            host.await("the kept picture", () -> kept.getChildCount() == 1);
            // The wait above guarantees that child 0 exists.
            kept.getChildAt(0).findViewById(R.id.quxiao).performClick();
            host.look(300);
            host.shoot("kept");
            host.click(R.id.go_back);
            host.await(WorkOrderEnclosure.class);
            host.click(R.id.addimage);
            tap(host, e.getString(R.string.select_the_file));
            File png = tmp.newFile("pic.png");                   // what the device's file picker hands back
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The intent must equal the one the activity started, so that Robolectric can find its
            // request code and deliver the result to the activity's result handler.
            shadowOf(e).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE),
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            RecyclerView images = e.findViewById(R.id.recyclerView);
            host.await("the uploaded picture", () -> images.getChildCount() == 1);
            // The empty-state note hides once a picture is listed.
            assertEquals(View.GONE, e.findViewById(R.id.tishi).getVisibility());
            // The upload's success dialog must close before the screenshot, or it would cover the
            // list.
            host.await("the success note to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            host.shoot("uploaded");
            // A long press opens Choose_a_picture rather than the viewer.
            images.getChildAt(0).findViewById(R.id.masonry_item_img).performLongClick();   // a long press: the pictures to select
            host.await(Choose_a_picture.class);
            host.click(R.id.check);
            host.shoot("pictures");
            host.click(R.id.go_back);
            host.await(WorkOrderEnclosure.class);
            File mp4 = tmp.newFile("clip.mp4");                  // a clip picked the same way, opened and played
            // Sixty-four zero bytes are enough for a non-empty file to upload; the player never
            // decodes them.
            java.nio.file.Files.write(mp4.toPath(), new byte[64]);
            host.click(R.id.addimage);
            tap(host, e.getString(R.string.select_the_file));
            shadowOf(e).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE),
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
            // A second child means the clip was added after the picture, so it sits at index 1.
            host.await("the uploaded clip", () -> images.getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
            images.getChildAt(1).findViewById(R.id.masonry_item_img).performClick();
            android.view.ViewGroup pages = host.await(Workorder_fujian_image.class).findViewById(R.id.view_page);
            // The pager builds its pages after the activity starts, so the wait covers both the
            // page existing and its play icon showing.
            host.await("the play icon", () -> pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.image4).isShown());
            host.shoot("clip");
            pages.getChildAt(0).findViewById(R.id.image4).performClick();
            host.await(PlayVideo.class);
            host.shoot("video");
            host.click(R.id.goback);
            host.await(Workorder_fujian_image.class);
            host.click(R.id.goback);
            host.await(WorkOrderEnclosure.class);
            tap(host, "文件");                                          // the files tab: its selection bar only on a long press
            // Before any long press, the batch bar stays gone.
            assertEquals(View.GONE, e.findViewById(R.id.piliangxiugai).getVisibility());
            host.look(500);                                             // the page slides in
            host.shoot("files");
            TicketJobsTest.longPress(host, "打印机维修记录.pdf");          // a long press on the ticket's file row
            // The bar is looked up from the file list's parent, so the check hits the files page's
            // bar and not the first view with that id elsewhere in the activity.
            assertTrue(((View) e.findViewById(R.id.qitalistview).getParent()).findViewById(R.id.piliangxiugai).isShown());
            host.shoot("files selected");
            host.click(R.id.fanhui);
            host.await(WorkOrderInfo_company.class);
            TicketJobsTest.macro(host, "开始处理");                               // template 11's macro saves the ticket
            String uri = "https://oss.files.example/10001/pic.png";
            // The server's ticket info is polled until the saved ticket lists the uploaded
            // picture's address.
            host.await("the saved attachment", () -> host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id=1001").contains(uri));
            // The object is fetched from the same address the app stored, and it must be
            // non-empty.
            try (InputStream in = new URL(uri).openStream()) {     // the stored object, read where the app reads it
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }
}
