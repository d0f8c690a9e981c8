/*
 * Shows the image paths passed in the "files" extra as a three-column grid and lets the user pick
 * some for deletion or re-upload. Taps add entries to the shared ImageSelecteddelt selection. The
 * delete button asks for confirmation through TintDialog, whose confirmation arrives in queding,
 * where the files and grid entries are removed. The upload button returns the selection to the
 * caller as the "ImageBeans" result. The selection singleton is cleared after deleting and when
 * the screen is destroyed, so picks never carry over to a later visit.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Interface.onRecyclerViewItemLongClickListener;
import com.example.modlue.visittask_modlue.visittask.ImageSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketUploadFailedImageList extends BaseActivity implements FujiandeleteCall, View.OnClickListener {
    private View go_back;
    private RecyclerView recyclerView;
    private WorkOrderMyRectAdapter adapter;
    private TintDialog tintDialog;
    /**
     * Backing list for the grid adapter. It holds the same WorkFIle instances that go into the
     * selection, which lets queding remove them by identity.
     */
    private List<WorkFIle> products = new ArrayList<>();
    private RelativeLayout statusBar;
    private View delete_layout;
    private View update_layout;
    /**
     * Raw paths from the "files" extra. onCreate iterates this list, so the caller must supply
     * that extra.
     */
    private ArrayList<String> allDataFileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_ticket_upload_failed_image_list);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        statusBar = (RelativeLayout) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        allDataFileName = getIntent().getStringArrayListExtra("files");
        go_back = (View) findView(R.id.go_back);
        go_back.setOnClickListener(this);
        delete_layout = (View) findView(R.id.delete_layout);
        update_layout = (View) findView(R.id.update_layout);
        delete_layout.setOnClickListener(this);
        update_layout.setOnClickListener(this);
        // Each path becomes one WorkFIle whose display name is the last segment after '/'. For
        // example, "dir/sub/a.jpg" gives "a.jpg", and a path with no slash keeps the whole string.
        for (int i = 0; i < allDataFileName.size(); i++) {

            String uri = allDataFileName.get(i);

            WorkFIle workFIle = new WorkFIle();

            String[] split = uri.split("/");

            String name = split[split.length - 1];

            workFIle.uri = uri;
            workFIle.name = name;

            products.add(workFIle);
        }
        init();
    }

    @Override
    protected void initView() {

    }

    /**
     * Registering this activity on the dialog is what routes the delete confirmation back to
     * queding.
     */
    private void init() {
        tintDialog = new TintDialog(this);
        tintDialog.setFujiandeleteCall(this);
        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 3));
        adapter = new WorkOrderMyRectAdapter(products, this, true, true, false, true);
        adapter.setOnItemClickListener(new onRecyclerViewItemLongClickListener() {
            @Override
            public void onItemClick(View view, int tag) {
                // The selected object comes from products itself, so later removal from products
                // in queding matches it.
                ImageSelecteddelt.getInstance().addImageToSelectList(products.get(tag));
                // A full refresh redraws every cell, so each one can reflect the changed
                // selection.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int tag) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // The selection is held by a singleton, so it is reset here to keep leftover picks from
        // showing on the next screen that uses it.
        ImageSelecteddelt.getInstance().cler();
    }


    /**
     * Runs after the user confirms deletion. Each selected file is removed on disk via ImageUtil
     * and from the grid list. The selection is then cleared and the grid redrawn. The loop reads
     * the selection size each pass, and it only removes from products, not from the selection, so
     * every entry is visited.
     */
    @Override
    public void queding() {
        for (int i = 0; i < ImageSelecteddelt.getInstance().getmSelectImages().size(); i++) {
            ImageUtil.removeFotoUpdateFile(ImageSelecteddelt.getInstance().getmSelectImages().get(i).uri);

            products.remove(ImageSelecteddelt.getInstance().getmSelectImages().get(i));
        }
        ImageSelecteddelt.getInstance().cler();

        adapter.notifyDataSetChanged();

        Utils.showShortToastcen(this, "删除成功");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back) {
            finish();
        } else if (id == R.id.delete_layout) {
            // An empty selection only shows a toast asking the user to pick images, without
            // opening the dialog.
            if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                tintDialog.tint6("确定要删除么");
            } else {
                Utils.showShortToastcen(this, "请选择要删除的图片");
            }
        } else if (id == R.id.update_layout) {
            List<WorkFIle> list = ImageSelecteddelt.getInstance().getmSelectImages();
            if (list.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The selected list is put into the bundle as one Serializable value. The caller
                // reads the same "ImageBeans" key from the result intent.
                bundle.putSerializable("ImageBeans", (Serializable) list);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Utils.showShortToastcen(this, "请选择要上传的图片");
            }
        }
    }
}
