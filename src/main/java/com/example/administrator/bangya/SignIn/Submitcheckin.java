/*
 * Collects a check-in: shows the place and time passed in by the starting screen, lets the user
 * add up to nine photos and a remark, and lets them pick tags fetched from the server. The same
 * screen submits the whole record. Each photo is scaled, stamped and saved locally, its path is
 * queued in pathList, and it is uploaded one at a time through AliyunManager. Upload callbacks
 * post numbered messages to one Handler, which drives the progress dialog, the retry chain and the
 * final submission. Tag settings load first, and a second request then fetches the tag list. A
 * successful submit posts a SiginEvent and opens Check_in_results with a summary.
 */
package com.example.administrator.bangya.SignIn;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SignIn.signin_adapter.Submit_Adapter;
import com.example.administrator.bangya.SignIn.signin_adapter.SubmitcheckinAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.imagepicker.data.ImageBean;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.GobackImagePath;
import com.example.administrator.bangya.tintdialog_box_class.PhotoAndAlbums;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.AliyunManager;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.yuyh.library.imgsel.ui.ImageUtil;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the image-path, upload, grid-click and delete-confirm callback for its
 * helpers, so all four flows end in methods of this class.
 */
public class Submitcheckin extends BaseActivity implements GobackImagePath, UpdataImageGoback, onRecyclerViewItemClickListener, FujiandeleteCall {


    @BindView(R.id.button)
    Button button;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.photo_image)
    ImageView photoImage;
    @BindView(R.id.place)
    TextView place;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.textsize)
    TextView textsize;
    @BindView(R.id.placetext)
    TextView placetext;
    @BindView(R.id.detail_back_image)
    ImageView detailBackImage;
    @BindView(R.id.go_back)
    LinearLayout goBack;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.imagetime)
    ImageView imagetime;
    @BindView(R.id.texttime)
    TextView texttime;
    @BindView(R.id.timelayout)
    ConstraintLayout timelayout;
    @BindView(R.id.placeimage)
    ImageView placeimage;
    @BindView(R.id.title2)
    ConstraintLayout title2;
    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;

    /**
     * Photo/album chooser tied to the go-back view; it reports camera paths through back() and is
     * started from the photo button.
     */
    private PhotoAndAlbums andAlbums;
    private Submit_Adapter submit_adapter;
    /**
     * Uploaded file infos shown in the photo grid, kept parallel to lists by index so queding()
     * can remove the same position from both.
     */
    private List<Workorder_Fileinfo> list = new ArrayList<>();
    /**
     * One map per uploaded file (name, uri, create_time), sent as "files" when submitting.
     */
    private List<Map<String, String>> lists = new ArrayList<>();
    private AliyunManager aliyunManager;
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * Local files still waiting to be uploaded, in upload order; cleared when a batch finishes or
     * fails.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * 1-based index of the file in pathList being uploaded; reset to 1 after every batch.
     */
    private int count = 1;
    /**
     * Path of the last camera shot, set by back() and read when request 8 returns.
     */
    private String filePath;
    private Map<String, String> current;
    private Map<String, String> adjust;
    /**
     * "1" picks the current location's landmark for the results screen; any other value picks the
     * adjusted one.
     */
    private String used;
    private TintDialog tintDialog;
    private Map<String, Object> map = new HashMap<>();
    private String time;
    private String landmark;
    private RecyclerView tagrecycler;
    private List<Map<String, String>> tagslist = new ArrayList<>();
    private SubmitcheckinAdapter submitcheckinAdapter;
    private int position;
    /**
     * Server tag settings: "1" means at least one tag must be chosen before submitting; set by
     * getsignInConfigs().
     */
    private String required = "0";
    /**
     * "0" puts the tag adapter in single-choice mode, any other value in multi-choice mode.
     */
    private String multi_select = "0";
    /**
     * Names of the tags the user has checked, rebuilt on every check change and sent as "tags".
     */
    private List<String> taglist = new ArrayList<>();
    private AlertDialog dialog;
    private ImageView seting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitcheckin);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(Submitcheckin.this);
        StatusBarUtil.StatusBarLightMode(Submitcheckin.this);
        ActivityColleror.addactivityList(Submitcheckin.this);
        ActivityColleror2.addActivitymain(Submitcheckin.this);
        SetActivityHeight.setbarHeight3(Submitcheckin.this, userinfoStatusBarView);

        Intent intent = getIntent();
        current = (Map<String, String>) intent.getSerializableExtra("current");
        adjust = (Map<String, String>) intent.getSerializableExtra("adjust");
        used = intent.getStringExtra("used");
        time = intent.getStringExtra("sign_time");
        landmark = intent.getStringExtra("landmark");
        place.setText(landmark);
        text.setText(time);

        // The tag-settings button stays in its layout state unless one of the three role flags
        // equals "1"; failures while reading those flags, such as a null flag, are swallowed.
        seting = (ImageView) findView(R.id.setting);//标签设置
        try {
            if (Role_authority.getInstance().admin.equals("1") ||
                    Role_authority.getInstance().role.equals("1") ||
                    LoginMessage.getInstance().administrators.equals("1")) {
                seting.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Submitcheckin.this, Setlabel.class);
                // Request code 11 makes onActivityResult clear the selection and reload the tag
                // settings when the user comes back.
                startActivityForResult(intent, 11);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(Submitcheckin.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        andAlbums = new PhotoAndAlbums(Submitcheckin.this, goBack);
        // The adapter receives the same list instance, so later set(list) calls only refresh it.
        submit_adapter = new Submit_Adapter(list, Submitcheckin.this, goBack, andAlbums);
        submit_adapter.setItemClickListener(Submitcheckin.this);
        andAlbums.setGobackImagePath(Submitcheckin.this);
        recyclerView.setAdapter(submit_adapter);
        aliyunManager = new AliyunManager(Submitcheckin.this);
        aliyunManager.setUpdataImageGoback(Submitcheckin.this);
        tintDialog2 = new TintDialog2(Submitcheckin.this);

        // beforeTextChanged shows the previous length, onTextChanged records the new one, and
        // afterTextChanged shows it, so the counter ends on the current length, e.g. "12/140".
        edit.addTextChangedListener(new TextWatcher() {
            private int current_Length = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textsize.setText(current_Length + "/140");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                current_Length = edit.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                textsize.setText(current_Length + "/140");
            }
        });


        tintDialog = new TintDialog(Submitcheckin.this);
        tintDialog.setFujiandeleteCall(Submitcheckin.this);


        tagrecycler = findViewById(R.id.tagrecycler);
        // Eight-column grid in which longer tag names take more columns.
        GridLayoutManager tagrecyclermanager = new GridLayoutManager(Submitcheckin.this, 8);
        tagrecyclermanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Map<String, String> map = tagslist.get(position);
                String amendHistory = map.get("tag_name");
                // Name length picks the width: 5–7 characters take 3 spans, 8–9 take 4, 10–12 take
                // 5, and any other length takes 2. For example, a 9-character name gets 4 of the 8
                // columns.
                int length = amendHistory.length();
                if (length == 5 || length == 6 || length == 7) {
                    return 3;
                } else if (length == 8 || length == 9) {
                    return 4;
                } else if (length == 10 || length == 11 || length == 12) {
                    return 5;
                }
                return 2;
            }
        });
        tagrecycler.setLayoutManager(tagrecyclermanager);
        submitcheckinAdapter = new SubmitcheckinAdapter(Submitcheckin.this);
        tagrecycler.setAdapter(submitcheckinAdapter);
        submitcheckinAdapter.setOnclickCheck(new SubmitcheckinAdapter.OnclickCheck() {
            @Override
            public void onChekc(Map<Integer, Boolean> mapList) {
                taglist.clear();
                tagrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                for (Map.Entry<Integer, Boolean> entry : mapList.entrySet()) {
                    if (entry.getValue()) {
                        String tag_name = tagslist.get(entry.getKey()).get("tag_name");
                        taglist.add(tag_name);
                    }
                }
            }
        });
        //签到标签查询
        getsignInConfigs();
    }

    /**
     * Runs on a worker thread. An empty reply is ignored; otherwise data.tags may override
     * required and multi_select. Message 12 then starts query(), so the tag list always loads
     * after its settings.
     */
    public void getsignInConfigs() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String s = RequestManager.getInstance().getsignInConfigs("query");
                if (!s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.get("code").toString();
                        if (code.equals("0")) {
                            String data = jsonObject.get("data").toString();
                            JSONObject obj = new JSONObject(data);
                            String tags = obj.get("tags").toString();
                            JSONObject obj2 = new JSONObject(tags);
                            if (obj2.has("required")) {
                                required = obj2.get("required").toString();
                            }
                            if (obj2.has("multi_select")) {
                                multi_select = obj2.get("multi_select").toString();
                            }
                            handler.sendEmptyMessage(12);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the tag list on a worker thread and replaces tagslist with the parsed list, or an
     * empty list if parsing yields null. Message 11 then fills the adapter on the main thread. A
     * JSON error sends 13, which dismisses the warning dialog if one is open.
     */
    public void query() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String s = RequestManager.getInstance().postSingIntagsquery();
                if (!s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.get("code").toString();
                        if (code.equals("0")) {
                            String data = jsonObject.get("data").toString();
                            tagslist = JsonUtil.parser(data, tagslist.getClass());
                            if (tagslist == null) tagslist = new ArrayList<>();
                            handler.sendEmptyMessage(11);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(13);
                    }
                }
            }
        });
    }

    /**
     * Request code 10 returns album picks, 8 a camera shot and 11 the return from tag settings.
     * Both photo paths end by sending message 1, which starts uploading pathList from index
     * count-1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (data != null) {
                List<ImageBean> resultList = data.getExtras().getParcelableArrayList("ImageBeans");

                // Compression runs off the main thread. Each pick is scaled to fit 1200×1200,
                // stamped at the bottom right and written as <millis>.jpe under SDPATH. Picks that
                // fail to decode or write are skipped, so pathList can end up shorter than the
                // picks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageBean imageBean : resultList) {
                            long timemill = System.currentTimeMillis();
                            String time = timemill + ".jpe";
                            Bitmap bitmap = ImageUtil.ratio(imageBean.getImagePath(), 1200, 1200);
                            if (bitmap == null) {
                                continue;
                            }
                            Bitmap water = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                            File f = new File(SDPATH);
                            if (!f.exists()) {
                                f.mkdir();
                            }
                            try {
                                FileOutputStream out = new FileOutputStream(new File(SDPATH, time));
                                water.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                pathList.add(SDPATH + "/" + time);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            water.recycle();
                        }
                        handler.sendEmptyMessage(1);
                    }
                }).start();
                // The progress dialog is shown on the main thread while the worker is still
                // compressing; message 1 later changes its text.
                tintDialog2.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian));
                submit_adapter.set(list);
            }

        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                tintDialog2.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian));
                // The camera shot is processed on the main thread. It is stamped twice, first with
                // the current date-time and then with the landmark, using different offsets. It is
                // saved under the original file name at quality 90.
                Bitmap bitmap = ImageUtil.ratio(filePath, 1200, 1200);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                String date = sdf.format(new Date(System.currentTimeMillis()));//获取当前时间
                Bitmap water2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, date, 15, Color.WHITE, 5, 15);
                Bitmap water = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), water2, landmark, 15, Color.WHITE, 5, 5);
                String[] s = filePath.split("/");
                String newPath = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(water, s[s.length - 1], 90);
                // Media scanning makes the saved copy visible to other apps' galleries.
                MediaScannerConnection.scanFile(Submitcheckin.this, new String[]{newPath}, null, null);
                water.recycle();
                pathList.add(newPath);
                handler.sendEmptyMessage(1);
            }
        } else if (requestCode == 11) {
            taglist.clear();
            getsignInConfigs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9) {
            // Request 9 needs the first two requested permissions granted before the camera opens;
            // otherwise a toast is shown.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                andAlbums.takeCamera();
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }
        }
    }

    @Override
    protected void initView() {

    }


    /**
     * Uploads the pending file at index i under its own file name, e.g. "/x/Photo_LJ/171.jpe" goes
     * up as "171.jpe".
     */
    private void updataImage(int i) {
        String s = pathList.get(i);
        File file = new File(s);
        String[] split = s.split("\\/");
        String s2 = split[split.length - 1];
        aliyunManager.sendFileHereToOss(file, s2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from both activity collectors it joined in onCreate and drops the
        // shared toast reference.
        ActivityColleror.removeactivityList(this);
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    public void back(String path) {
        filePath = path;
    }

    @Override
    public void goImageUpdata(Workorder_Fileinfo message) {
        if (count == pathList.size()) {
            handler.sendEmptyMessage(2);
            message.type = 1;
            list.add(message);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String date = sdf.format(new Date(System.currentTimeMillis()));
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("name", message.name);
            stringMap.put("uri", message.name);
            stringMap.put("create_time", date);
            lists.add(stringMap);
        } else {
            count++;
            message.type = 1;
            list.add(message);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String date = sdf.format(new Date(System.currentTimeMillis()));
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("name", message.name);
            stringMap.put("uri", message.name);
            stringMap.put("create_time", date);
            lists.add(stringMap);
            handler.sendEmptyMessage(1);
        }

    }

    @Override
    public void anImageUpdata() {
        if (count == pathList.size()) {
            handler.sendEmptyMessage(4);
        } else {
            count++;
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * All UI work runs here on the main thread; workers and upload callbacks only post message
     * codes. Returning false lets the handler's default handling run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (pathList.size() > 0) {
                    // count is 1-based, so count-1 is the pathList index of the file to upload
                    // now.
                    updataImage(count - 1);
                }
                tintDialog2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + count + "/" + pathList.size());
                submit_adapter.set(list);
            } else if (msg.what == 2) {
                tintDialog2.setInfoSuccess(MyApplication.getContext().getString(R.string.tupianshangchuanok));
                submit_adapter.set(list);
                pathList.clear();
                count = 1;
                // Nine attachments is the cap, so the add-photo button is hidden until queding()
                // removes one.
                if (list.size() == 9) {
                    photoImage.setVisibility(View.GONE);
                }
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 3) {
                tintDialog2.setText(count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                handler.sendEmptyMessageDelayed(1, 700);
            } else if (msg.what == 4) {
                tintDialog2.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                submit_adapter.set(list);
                pathList.clear();
                count = 1;
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {
                tintDialog2.diss();
            } else if (msg.what == 6) {
                // Submit succeeded: listeners get a SiginEvent, the dialog closes at 1 s and the
                // results screen opens at 1.2 s.
                SiginEvent siginEvent = new SiginEvent();
                EventBus.getDefault().post(siginEvent);
                handler.sendEmptyMessageDelayed(7, 1000);
                handler.sendEmptyMessageDelayed(10, 1200);
            } else if (msg.what == 7) {
                tintDialog2.diss();
            } else if (msg.what == 8) {
                tintDialog2.setShibai(MyApplication.getContext().getString(R.string.server_error));
                handler.sendEmptyMessageDelayed(7, 1000);
            } else if (msg.what == 9) {
                tintDialog2.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(7, 1000);
            } else if (msg.what == 10) {
                // Passes the chosen landmark, remark, time and selected tags to the results
                // screen, plus the first image and the image count when any photo was attached.
                Intent intent = new Intent();
                if (used.equals("1")) {
                    intent.putExtra("name", current.get("landmark"));
                } else {
                    intent.putExtra("name", adjust.get("landmark"));
                }
                intent.putExtra("edit", edit.getText().toString());
                intent.putExtra("time", time);
                intent.putStringArrayListExtra("tags", (ArrayList<String>) taglist);
                if (list.size() > 0) {
                    Workorder_Fileinfo workorder_fileinfo = list.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", workorder_fileinfo);
                    intent.putExtras(bundle);
                    intent.putExtra("count", list.size() + "");
                }
                intent.setClass(Submitcheckin.this, Check_in_results.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (msg.what == 11) {//展示标签信息
                // multi_select "0" means single choice; anything else allows multiple tags.
                if (multi_select.equals("0")) {//不能多选
                    submitcheckinAdapter.res(tagslist, false);
                } else {//能多选
                    submitcheckinAdapter.res(tagslist, true);
                }
            } else if (msg.what == 12) {
                query();
            } else if (msg.what == 13) {//标签为空警告框提示
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            return false;
        }

    });

    @OnClick({R.id.button, R.id.go_back, R.id.photo_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button:
                // With required tags and none chosen, a non-cancellable warning appears, the tag
                // area is tinted translucent red, and message 13 closes the warning after 2 s. The
                // red stays until the next check change resets it.
                if (required.equals("1") && taglist.size() == 0) {
                    //弹窗警告
                    tintDialog();
                    tagrecycler.setBackgroundColor(Color.parseColor("#1AFA0303"));
                    handler.sendEmptyMessageDelayed(13, 2000);
                    return;
                }
                tintDialog2.tintDialog(MyApplication.getContext().getString(R.string.qindaoweizhishangchuan));
                // The body is built and posted on a worker thread. A reply of "01" means success
                // (6), "100" a server error (8), and an empty reply a network problem (9). Other
                // replies send no message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        map.put("current", current);
                        map.put("adjust", adjust);
                        map.put("used", used);
                        map.put("remark", edit.getText().toString());
                        map.put("sign_time", time);
                        map.put("files", lists);
                        map.put("tags", taglist);
                        String s = JsonUtil.objectToString(map);
                        String s1 = new GetNetWork().signIn(s);
                        if (s1.equals("01")) {
                            handler.sendEmptyMessage(6);
                        } else if (s1.equals("100")) {
                            handler.sendEmptyMessage(8);
                        } else if (s1.equals("")) {
                            handler.sendEmptyMessage(9);
                        }
                    }
                }).start();
                break;
            case R.id.go_back:
                Submitcheckin.this.finish();
                break;
            case R.id.photo_image:
                // From Android 11, the user is first sent to the all-files-access settings screen
                // if that access is missing; the picker opens only once access exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        Intent intent1 = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent1.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent1, 1000);

                    } else {
                        if (list.size() <= 9) {
                            // The picker is limited to the free slots, e.g. with 4 photos attached
                            // it allows 5 more.
                            PhotoAndAlbums.PHOTONUMNER = 9 - list.size();
                            andAlbums.start();
                        }
                    }
                } else {
                    if (list.size() <= 9) {
                        PhotoAndAlbums.PHOTONUMNER = 9 - list.size();
                        andAlbums.start();
                    }
                }

                break;
        }
    }

    /**
     * Warning dialog sized to 45% of the screen width that can't be closed by touching outside or
     * by Back; it is kept in dialog so message 13 can dismiss it.
     */
    private void tintDialog() {
        LayoutInflater factory = LayoutInflater.from(Submitcheckin.this);//提示框
        final View view = factory.inflate(R.layout.singtagtia, null);
        dialog = new AlertDialog.Builder(Submitcheckin.this).setView(view).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参值
        p.width = (int) (d.getWidth() * 0.45); //宽度设置为屏幕的0.45
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);//不给点击灰色区域取消框
        dialog.setCancelable(false);//不能用取消键取消框
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.diglogbakcgory2);

    }

    @Override
    public void onItemClick(View v, int postion) {
        position = postion;
        tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingsahnchu));
    }

    @Override
    public void queding() {
        list.remove(position);
        submit_adapter.set(list);
        lists.remove(position);
        photoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Single progress/result dialog shared by photo compression, uploads and submission; it is
     * created in onCreate before any of them can run.
     */
    private TintDialog2 tintDialog2;
}
