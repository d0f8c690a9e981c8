/*
 * Builds one attachment field of a form: it inflates a card with a title, a five-column grid for
 * images and videos and a list for other files, then appends the card to the given container.
 * Files are sorted into the two views by the text after their last dot. The field list holds every
 * file, while image and qita hold the split that the two adapters show. The add button posts an
 * EventBus notice naming this column and opens the photo/album picker. Tapping the card opens
 * WorkOrderEnclosure with the serialized file list, once storage access is in place. Deleting a
 * non-image file asks for confirmation and then posts a delete notice instead of removing the file
 * here.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.QITaAdapter;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.tintdialog_box_class.WorkPhotoAndlbums;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.work.Adapter.WorkFujianImageAdapter;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.xujiaji.happybubble.Auto;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with its TintDialog as the FujiandeleteCall, so the confirm step of the delete
 * prompt comes back through queding.
 */
public class EnclosureLayout implements View.OnClickListener, FujiandeleteCall {
    private LinearLayout linearLayout;//总布局
    private RecyclerView LinrecyclerView;//照片
    private MyListView qitarecycler;//非照片
    private LayoutInflater layoutInflater;
    private String data;
    private String title;
    private String columnName;//标识
    /**
     * Requested together with request code 1, only below Android 11, when write access is missing.
     */
    private String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private Activity activity;
    private WorkPhotoAndlbums andAlbums;
    private WorkFujianImageAdapter workFujianImageAdapter;
    private View Takephoto;
    private QITaAdapter qiTaAdapter;
    private TextView textView;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Full file list of this field. The constructor replaces it with a non-null fileList,
     * refRecycle replaces it with the given list, and add appends to it and then rebuilds data
     * from it.
     */
    private List<WorkFIle> list = new ArrayList<>();
    private boolean isopen;
    private int tid;
    private boolean isreadOnly;
    private ConstraintLayout layout;
    private TextView mustfill;
    private ImageView wenhao;
    /**
     * Split of list into grid items (image) and list rows (qita); the adapters are built on these
     * very lists, and queding indexes qita by positions.
     */
    private List<WorkFIle> image = new ArrayList<>();
    private List<WorkFIle> qita = new ArrayList<>();

    /**
     * fragment中调用是传递
     */
    private Fragment fragment;

    /**
     * 附件权限，默认显示所以权限
     */
    private boolean photograph = true;
    private boolean album = true;
    private boolean file = true;
    private boolean watermark = true;
    private TintDialog tintDialog;
    /**
     * Row index saved by the list adapter's delete callback and read later in queding, after the
     * user confirms.
     */
    private int positions;
    private boolean system;
    private boolean isWork;//是否是工单标识

    /**
     * The file list must be assigned before createView runs, because createView splits it;
     * createView also adds the card to linearLayout, so each instance adds exactly one card.
     */
    public EnclosureLayout(Activity activity, LinearLayout linearLayout, LayoutInflater layoutInflater, boolean isreadOnly, String data, String title, String columnName, Fragment fragment, List<WorkFIle> fileList, boolean isWork) {
        if (fileList != null) {
            this.list = fileList;
        }
        this.fragment = fragment;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.isreadOnly = isreadOnly;
        this.data = data;
        this.title = title;
        this.columnName = columnName;
        this.isWork = isWork;
        tintDialog = new TintDialog(activity);
        tintDialog.setFujiandeleteCall(this);
        createView();
    }

    /**
     * andAlbums is created in createView, which the constructor has already run, so this can be
     * called at any point after construction.
     */
    public void settid(int tid) {
        this.tid = tid;
        andAlbums.setTid(tid);
    }

    /**
     * These flags are only read later, when the picker starts or the attachment screen opens;
     * watermark has its own setter.
     */
    public void setQuanxian(boolean photograph, boolean album, boolean file) {
        this.photograph = photograph;
        this.album = album;
        this.file = file;
    }

    /**
     * An empty string keeps the default colour; any other value goes to Color.parseColor, which
     * throws IllegalArgumentException for a format it does not accept, such as "red1".
     */
    public void setcolor(String color) {//设置字体颜色
        if (!color.equals("")) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    public void setwatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * 初始化
     */
    private void createView() {
        // Inflated without a parent; the card joins linearLayout only at the end of this method.
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.enclosure_item, null);
        textView = layout.findViewById(R.id.textview);
        mustfill = layout.findViewById(R.id.mustfill);
        wenhao = layout.findViewById(R.id.wenhao);
        Takephoto = layout.findViewById(R.id.Takephoto);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        bitiantext = layout.findViewById(R.id.bitiantext);

        textView.setMaxWidth(getmaxwidth);
        // isopen starts false, so the first tap removes the ellipsis and allows any number of
        // lines, and the next tap clamps the title back to two lines ending in an ellipsis.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        View view = layout.findViewById(R.id.enclosure_pager);
        textView.setText(title);
        View addfujian = layout.findViewById(R.id.addfujian);
        // The add button is shown only when isreadOnly is true; onClick checks the same flag again
        // and shows a toast when it is false.
        if (isreadOnly) {
            addfujian.setVisibility(View.VISIBLE);
        } else {
            addfujian.setVisibility(View.GONE);
        }
        addfujian.setOnClickListener(this);
        //添加View 点击事件
        view.setOnClickListener(this);
        //图片列表
        LinrecyclerView = layout.findViewById(R.id.imagerecycler);
        //其他类型文件列表
        qitarecycler = layout.findViewById(R.id.qitarecycler);
        qitarecycler.setDivider(null);
        //照片墙
        andAlbums = new WorkPhotoAndlbums(activity, textView, layoutInflater, fragment);
        GridLayoutManager manager = new GridLayoutManager(activity, 5);
        LinrecyclerView.setLayoutManager(manager);
        // Example: "dir/photo.JPG" splits to the last part "JPG", which matches ignoring case, so
        // it goes to image; "report.pdf" goes to qita; a uri without a dot yields the whole uri as
        // the type and goes to qita. A null uri throws, is caught, and that file is left out of
        // both views but stays in list.
        for (int i = 0; i < list.size(); i++) {
            try {
                String uri = list.get(i).uri;
                String[] split = uri.split("\\.");
                String type = split[split.length - 1];//文件所有图片后缀
                if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("gif") ||
                        type.equalsIgnoreCase("bmp") || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("mp4")) {
                    image.add(list.get(i));
                } else {
                    qita.add(list.get(i));
                }
            } catch (Exception e) {
            }
        }
        workFujianImageAdapter = new WorkFujianImageAdapter(layoutInflater, activity, image, columnName, isreadOnly);
        LinrecyclerView.setAdapter(workFujianImageAdapter);
        //会出现两种情况，1.从Fragment进来 2.Activity进来附件布局不一样
        if (fragment == null) {
            qiTaAdapter = new QITaAdapter(layoutInflater, qita, activity, true, 2);
        } else {
            qiTaAdapter = new QITaAdapter(layoutInflater, qita, activity, true, 1);
        }
        qitarecycler.setAdapter(qiTaAdapter);
        // delete only stores the index and shows the confirmation prompt; back is left empty.
        qiTaAdapter.setOnClickChecke(new QITaAdapter.OnClickChecke() {
            @Override
            public void delete(int post) {
                positions = post;
                tintDialog.tint15("确定删除所选附件吗?", MyApplication.getContext().getString(R.string.shanchubukehuifu));
            }

            @Override
            public void back(int post, boolean isSelected) {

            }
        });
        linearLayout.addView(layout);
    }

    /**
     * Shows the help icon; a tap opens a bubble above or below it with str, and the icon keeps its
     * pressed image until the bubble is dismissed.
     */
    public void setWenhao(String str) {
        wenhao.setVisibility(View.VISIBLE);
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wenhao.setImageResource(R.mipmap.tishiwenhaodown);
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_view3, null);
                TextView title = layout.findViewById(R.id.title);
                title.setText(str);
                BubbleDialog dialog = new BubbleDialog(activity);
                dialog.addContentView(layout);
                dialog.setClickedView(wenhao);
                dialog.setTransParentBackground();
                dialog.autoPosition(Auto.UP_AND_DOWN);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        wenhao.setImageResource(R.mipmap.tishiwenhaohui);
                    }
                });
            }
        });
    }

    private View bitiantext;

    /**
     * Toggles the required-field marker; the no-argument setVis instead shows the empty-attachment
     * hint.
     */
    public void setVis(boolean isbitfujian) {
        if (isbitfujian) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
    }

    public void ref() {
        qiTaAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the file from the grid adapter, then the first entry of list with an equal uri, so
     * with duplicate uris only one entry goes. Returns the same list object; data is not rebuilt
     * here.
     */
    public List<WorkFIle> remvoe(WorkFIle workFIle) {
        workFujianImageAdapter.remove(workFIle);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uri.equals(workFIle.uri)) {
                list.remove(i);
                return list;
            }
        }
        return list;
    }

    /**
     * Same as remvoe, but for the other-file list adapter.
     */
    public List<WorkFIle> remvoefile(WorkFIle workFIle) {
        qiTaAdapter.remove(workFIle);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uri.equals(workFIle.uri)) {
                list.remove(i);
                return list;
            }
        }
        return list;
    }

    /**
     * Replaces the JSON that verifyStoragePermissions hands to the attachment screen as "info".
     */
    public void setformlayout(String data) {
        this.data = data;
    }

    //刷新
    public void refRecycle(List<WorkFIle> list) {
        this.list = list;
        image.clear();
        qita.clear();
        for (int i = 0; i < list.size(); i++) {
            String uri = list.get(i).uri;
            String[] split = uri.split("\\.");
            String type = split[split.length - 1];//文件所有图片后缀
            if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("gif") ||
                    type.equalsIgnoreCase("bmp") || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("mp4")) {
                image.add(list.get(i));
            } else {
                qita.add(list.get(i));
            }
        }
        workFujianImageAdapter.ref(image);
        qiTaAdapter.ref(qita);
        if (image.size() > 0) {
            // setElevation and setTranslationZ exist from Lollipop on, so on older devices the
            // hint and the Takephoto background stay unchanged too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);
                layout.setTranslationZ(0);
                bitiantext.setVisibility(View.GONE);
                Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * isFile picks which view gets the new files; either way they are appended to list and data is
     * re-serialized. Example: two photos with isFile false grow image by 2 and list by 2, and the
     * next card tap passes all files as JSON.
     */
    public List<WorkFIle> add(List<WorkFIle> workFile, boolean isFile) {
        if (isFile) {
            qita.addAll(workFile);
            qiTaAdapter.ref(qita);
        } else {
            image.addAll(workFile);
            workFujianImageAdapter.ref(image);
        }
        if (image.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);
                layout.setTranslationZ(0);
                bitiantext.setVisibility(View.GONE);
                Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        list.addAll(workFile);
        data = JsonUtil.objectToString(list);
        return list;
    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addfujian) {
            if (isreadOnly) {
                // On Android 11 and up, without all-files access, the user is sent to the settings
                // page with request code 100 from a fragment or 310 from an activity; the picker
                // does not open on this tap.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 100);
                        } else {
                            activity.startActivityForResult(intent, 310);
                        }
                    } else {
                        // The notice carrying columnName and isWork is posted before the picker
                        // starts, so its receivers know which field the picked files belong to.
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.WORKCOMNAME);
                        noticenworkorder.setColumnName(columnName);
                        noticenworkorder.setWrok(isWork);
                        EventBus.getDefault().post(noticenworkorder);
                        andAlbums.start(photograph, album, file, watermark);
                    }
                } else {
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.WORKCOMNAME);
                    noticenworkorder.setColumnName(columnName);
                    noticenworkorder.setWrok(isWork);
                    EventBus.getDefault().post(noticenworkorder);
                    andAlbums.start(photograph, album, file, watermark);
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        } else if (id == R.id.enclosure_pager) {
            // Opening the attachment screen requires the external storage to be available;
            // otherwise only a toast is shown.
            if (Utils.existSDCard()) {
                verifyStoragePermissions(activity, columnName);
            } else {
                Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
            }
        }
    }


    /**
     * Has three outcomes: send the user to the all-files access settings, request storage
     * permissions, or open WorkOrderEnclosure with code 190 from a fragment or 200 from an
     * activity. With an activity, the settings page also uses code 200.
     */
    public void verifyStoragePermissions(Activity activity, String COLUMNNAME) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    intent.setData(uri);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 100);
                    } else {
                        activity.startActivityForResult(intent, 200);
                    }
                } else {
                    // Passes the serialized files, read-only state, attachment options and tid, so
                    // the screen shows and edits the same field.
                    Intent intent = new Intent();
                    intent.putExtra("columnName", COLUMNNAME);
                    intent.putExtra("info", data);
                    intent.putExtra("isread", isreadOnly);
                    intent.putExtra("system", system);
                    intent.putExtra("photograph", photograph);
                    intent.putExtra("album", album);
                    intent.putExtra("file", file);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("tid", tid);
                    intent.setClass(activity, WorkOrderEnclosure.class);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 190);
                    } else {
                        activity.startActivityForResult(intent, 200);
                    }
                    // The slide transition is applied on the activity even when a fragment started
                    // the screen.
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            } else {
                // Below Android 11, missing write permission triggers the request for both
                // permissions and the screen stays closed on this tap.
                int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("columnName", COLUMNNAME);
                    intent.putExtra("info", data);
                    intent.putExtra("isread", isreadOnly);
                    intent.putExtra("system", system);
                    intent.putExtra("photograph", photograph);
                    intent.putExtra("album", album);
                    intent.putExtra("file", file);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("tid", tid);
                    intent.setClass(activity, WorkOrderEnclosure.class);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 190);
                    } else {
                        activity.startActivityForResult(intent, 200);
                    }
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the tap does nothing more.
            e.printStackTrace();
        }
    }

    /**
     * Returns the column name that identifies this field in the notices it posts.
     */
    public String getTag() {
        return columnName;
    }

    public void hidden(boolean ishidden) {
        if (ishidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position of this field as computed by Fieldsrequired from the card, its title, the Takephoto
     * area and the hint view.
     */
    public int getTop() {
        Fieldsrequired fieldsrequired = new Fieldsrequired();
        int top = fieldsrequired.getTop(layout, title, Takephoto, bitiantext);
        return top;
    }

    //附件为空进行提示
    public void setVis() {
        // Hint for an empty attachment field; refRecycle and add hide it again once the grid holds
        // an image.
        bitiantext.setVisibility(View.VISIBLE);
    }

    @Override
    public void queding() {
        // Takes the row saved by the delete callback and only announces its deletion; the row
        // stays until remvoefile or refRecycle is called.
        WorkFIle workFile = qita.get(positions);
        Noticenworkorder noticenworkorder = new Noticenworkorder();
        noticenworkorder.setType(Noticenworkorder.FUJIANDELETE);
        noticenworkorder.setWorkFIle(workFile);
        noticenworkorder.setColumnName(columnName);
        EventBus.getDefault().post(noticenworkorder);
    }

    public void setTextBold() {
        // Keeps the default font and switches its style to bold.
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);//加粗
    }
}
