package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.huawei.hms.ml.scan.HmsScan;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.xzh.imagepicker.bean.MediaFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a work order. Field values are collected in mm, companymap and contactermap,
 * keyed by column name, and each widget map is keyed the same way so that results can be routed
 * back to their widget.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {

    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    public List<Map<String, String>> list = new ArrayList<>();
    private RequserValue requserValue;
    private Activity activity;
    private EditText biaoti;
    private EditText miaoshu;
    private TextView worktemname;

    private TextView customtempname;
    private TextView corporatename;
    private TextView contatcsname;
    private TextView kefuname;
    private TextView chaosong;
    private ProgressBar progressBar;
    private PutObjectRequest put;

    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();                                                                           //下拉列表
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();                                                                    //下拉列表
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();                                                                     //下拉列表
    private Map<String, Text_custom> comwenbenmap = new HashMap<>();
    private Map<String, Text_custom> conwenbenmap = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, LocationMap> companylocationMapMap = new HashMap<>();
    private Map<String, GeograPost> geograPostMap = new HashMap<>();
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();                                                                //表单数据界面
    private Map<String, CommForm> commFormmap = new HashMap<>();                                                                              //表单数据界面
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    private TintDialog tintDialog;
    private Map<String, Object> mm = new LinkedHashMap<>();
    private int m_count = 1;
    List<String> pathList = new ArrayList<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();                                                                            //级联选择框
    private Map<String, SpareForm> spareFormMap = new HashMap<>();                                                                           //备件控件信息
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();                                                              //高级框信息
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();                                                               //公司高级列表信息
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();                                                                //联系人高级列表信息
    private Map<String, Phone_Call> phone_callHashMap = new HashMap<>();                                                                      //手机电话信息
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, Boolean> enclocurewatermark = new HashMap<>();
    private Map<String, Text_custom> Calculations = new HashMap<>();                                                                          //计算
    private Map<String, Expression> tipsmap = new HashMap<>();                                                                               //提示
    private boolean ischangeMacro = false;
    public List<Bean> beens = new ArrayList<>();
    Map<String, String> company = new HashMap<>();
    Map<String, String> companyon = new HashMap<>();
    Map<String, String> contacter = new HashMap<>();
    Map<String, String> contacteron = new HashMap<>();
    private String companyPost = "";
    private boolean customer_edit = true;
    private Map<String, Boolean> locationmap = new HashMap<>();
    private String FuJianColumnName;
    private String id;
    private String customerId;
    private String companyid;
    private String companyname;
    private String contactsname;
    private String contatcsid;

    private WorkImagLog workImagLog;


    /**
     * Dispatches on requestCode and resultCode, and the order of the branches matters. The
     * branches for resultCode 11 and 12 with requestCode 403 must stay above the bare resultCode
     * 11 and 12 branches, or attachment photos and videos would take the generic path. Requests 2,
     * 6, 200 and 1 do not check resultCode, so they run on cancel as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25 && resultCode == RESULT_OK) {
            if (com.example.administrator.bangya.workorder.Workservice.isser) {
                // A missing previous value is treated as "", so split and the prefix tests below
                // have a non-null string.
                String serviceid = valueOf(mm.get("servicerUserId"));
                if (serviceid == null) {
                    serviceid = "";
                }
                // The new id is stored before the comparison. The old value survives only in
                // serviceid, so the checks below must use serviceid and not mm.
                mm.put("servicerUserId", com.example.administrator.bangya.workorder.Workservice.serid);
                if (!com.example.administrator.bangya.workorder.Workservice.serid.equals(serviceid)) {
                    // Notices of type 13 name one field each. This single object is renamed and
                    // posted again when both the user and the group changed.
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(13);
                    // Ids are read as "group/user": gro[0] is the group part and the last element
                    // is the user part. Java's split drops trailing empty strings, so "12/34"
                    // gives ["12","34"], "/34" gives ["","34"], "12/" gives ["12"] and "" gives
                    // [""].
                    String[] gro = com.example.administrator.bangya.workorder.Workservice.serid.split("\\/");
                    String[] gro1 = serviceid.split("\\/");

                    // The new id has only a user part and no group.
                    if (com.example.administrator.bangya.workorder.Workservice.serid.startsWith("/")) {

                        // The old id had no complete pair, so the user changed. If the old id was
                        // group-only such as "12/", its group is now cleared as well.
                        if (serviceid.equals("") || serviceid.startsWith("/") || serviceid.endsWith("/")) {
                            noticenworkorder.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (serviceid.endsWith("/")) {
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        } else {
                            // The old id had both parts, so the group is cleared. The user notice
                            // is skipped when the old id contains the new one: old "12/34" and new
                            // "/34" post only servicerGroupId.
                            noticenworkorder.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (!serviceid.contains(com.example.administrator.bangya.workorder.Workservice.serid)) {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        }
                    } else if (com.example.administrator.bangya.workorder.Workservice.serid.endsWith("/")) {
                        if (serviceid.equals("") || serviceid.startsWith("/") || serviceid.endsWith("/")) {
                            noticenworkorder.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (serviceid.startsWith("/")) {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        } else {
                            noticenworkorder.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (!serviceid.contains(com.example.administrator.bangya.workorder.Workservice.serid)) {
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        }
                    } else {
                        // The new id has both parts. More than one element in gro1 means the old
                        // id had a user part ("12/34" or "/34"), so each part is compared on its
                        // own.
                        if (gro1.length > 1) {

                            if (!gro[gro.length - 1].equals(gro1[gro1.length - 1])) {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                            if (!gro[0].equals(gro1[0])) {
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        } else {
                            // The old id split into at most one element. If that was empty or had
                            // no slash, both notices are posted.
                            if (serviceid.startsWith("/")) {
                                if (!com.example.administrator.bangya.workorder.Workservice.serid.contains(serviceid)) {
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                }
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            } else if (serviceid.endsWith("/")) {
                                if (!com.example.administrator.bangya.workorder.Workservice.serid.contains(serviceid)) {
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                }
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            } else {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);

                            }
                        }
                    }
                }
                // An empty name clears the text so that the hint shows.
                if (com.example.administrator.bangya.workorder.Workservice.sername.isEmpty()) {
                    kefuname.setText(Workservice.sername);
                    kefuname.setHint("请选择");
                } else {
                    kefuname.setText(Workservice.sername);
                }
            }
        } else if (requestCode == 2) {
            // resultCode is not checked here, so a cancelled pick is skipped only through the null
            // check on data.
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtil.getImagePathFromUriAfter19(this, uri);
                // pname is the last path segment and the suffix is whatever follows the last dot:
                // "/a/b.jpg" gives "b.jpg" and "jpg". A path without a dot yields the whole path
                // as the suffix, so the file is uploaded as a plain file.
                String pnames[] = path.split("\\/");
                String pname = pnames[pnames.length - 1];
                String nameSuffix[] = path.split("\\.");
                String pimpsuffix = nameSuffix[nameSuffix.length - 1];
                if (pimpsuffix.equalsIgnoreCase("png") || pimpsuffix.equalsIgnoreCase("jpeg")
                        || pimpsuffix.equalsIgnoreCase("jpg")
                        || pimpsuffix.equalsIgnoreCase("bmp") || pimpsuffix.equalsIgnoreCase("gif")) {
                    String pnamess[] = path.split("\\/");
                    String pnamepng = pnamess[pnamess.length - 1];
                    // Images are scaled, watermarked at the bottom right and saved. path then
                    // points to that copy, while pname keeps the picked file's name.
                    Bitmap bitmap = ImageUtil.ratio(path, 1200f, 1200f);
                    Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                    path = ImageUtil.saveBitmap2file(bitmap1, pnamepng);
                    File file = new File(path);
                    FileUtil.FormetFileSize(file.length());

                    tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, pname, false);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bitmap1);
                    takePhoto.setImagePath(path);
                    // The uploaded image is also recorded in Bimp.tempSelectBitmap.
                    Bimp.tempSelectBitmap.add(takePhoto);
                } else {
                    File file = new File(path);
                    FileUtil.FormetFileSize(file.length());
                    tintDialog(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong), file, pname, false);
                }
            }
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            String contatcsid1 = data.getStringExtra("contatcsid");
            // Permission is recomputed only when no company is chosen. Otherwise the value set by
            // the company pick (request 40) stays.
            if (companyid == null) {
                String is_tag = data.getStringExtra("is_tag");
                String is_group = data.getStringExtra("is_group");
                String is_service = data.getStringExtra("is_service");
                String is_subgroup = data.getStringExtra("is_subgroup");
                customer_edit = true;
                // Role "1" or editWholeInfo "1" keeps editing on. Otherwise one scope flag must
                // match its is_* extra. The picker must send every is_* extra, because equals is
                // called on each of them.
                if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")) {
                    if (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) {
                        customer_edit = true;
                    }else if(Role_authority.getInstance().editGroup.equals("1") &&is_group.equals("1")){
                        customer_edit = true;
                    } else if (Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1")) {
                        customer_edit = true;
                    } else if(Role_authority.getInstance().subordinate_group.equals("1") &&is_subgroup.equals("1")){
                        customer_edit = true;
                    } else {
                        customer_edit = false;
                    }
                }
            }

            // Dependent data is reloaded only when the contact really changed. setCompanyID gets
            // the current companyid with the new contact.
            if (contatcsid == null || !contatcsid.equals(contatcsid1)) {
                contatcsid = contatcsid1;
                for (Text_custom textCustom : wenbenmap.values()) {
                    textCustom.setCompanyID(companyid, mm, list, contatcsid1);
                }
                setZichan();
                contactsname = data.getStringExtra("contatcsname");
                contatcsname.setText(contactsname);
                getComppromoren(contatcsid, "ccUserId");
                getComStatementofassets();
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
            }
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            String companyid1 = data.getStringExtra("companyid");
            String is_tag = data.getStringExtra("is_tag");
            String is_group = data.getStringExtra("is_group");
            String is_service = data.getStringExtra("is_service");
            String is_subgroup = data.getStringExtra("is_subgroup");
            customer_edit = true;
            if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")) {
                if (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) {
                    customer_edit = true;
                }else if(Role_authority.getInstance().editGroup.equals("1") &&is_group.equals("1")){
                    customer_edit = true;
                } else if (Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1")) {
                    customer_edit = true;
                } else if(Role_authority.getInstance().subordinate_group.equals("1") &&is_subgroup.equals("1")){
                    customer_edit = true;
                } else {
                    customer_edit = false;
                }
            }
            // A new company resets the contact. Setting contatcsid to "" instead of null means any
            // non-empty pick through request 30 counts as a change.
            if (companyid == null || !companyid.equals(companyid1)) {
                companyid = companyid1;
                for (Text_custom textCustom : wenbenmap.values()) {
                    textCustom.setCompanyID(companyid1, mm, list, contatcsid);
                }
                setZichan();
                companyname = data.getStringExtra("companyname");
                corporatename.setText(companyname);
                getconlist();
                getComppromoren(companyid, "company");
                getComStatementofassets();
                contactermap.clear();
                contatcsname.setText("");
                contatcsid = "";
                h.sendEmptyMessage(12);
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = Utils.getFilePathForN(MyApplication.getContext(), uri);
            // A Uri that gives no file path ends with a toast and nothing is uploaded.
            if (path == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(path)) {
                if (Utils.imgLocation(path)) {
                    workImagLog.pushVideo(path);
                } else {
                    workImagLog.pushImage(path, false);
                }
            } else if (Utils.isfile(path)) {
                workImagLog.pushfile(path);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            List<Bean> bean;
            List<String> chaosong1 = new ArrayList<>();
            List<String> others = new ArrayList<>();
            List<String> chaosong2 = new ArrayList<>();
            List<String> others2 = new ArrayList<>();
            Bundle bundle = data.getExtras();
            bean = (List<Bean>) bundle.get("beens");
            if (bean == null) {
                return;
            }

            // The previous selection (beens) is compared with the new one before beens is
            // replaced. Ids with cont "1" are reported as ccGroupIdList changes, all others as
            // ccUserIdList changes.
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    chaosong1.add(beens.get(i).id);
                } else {
                    others.add(beens.get(i).id);
                }
            }
            for (int i = 0; i < bean.size(); i++) {
                if (bean.get(i).cont.equals("1")) {
                    chaosong2.add(bean.get(i).id);
                } else {
                    others2.add(bean.get(i).id);
                }
            }
            boolean chaosongkong = Utils.isListEqual(chaosong1, chaosong2);
            boolean kong = Utils.isListEqual(others, others2);
            beens = bean;
            if (!chaosongkong) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("ccGroupIdList");
                EventBus.getDefault().post(noticenworkorder);
            }
            if (!kong) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("ccUserIdList");
                EventBus.getDefault().post(noticenworkorder);
            }
            if (beens.size() == 0) {
                chaosong.setText("");
            } else {
                // Names are joined with " 、" and nothing trails the last one: A, B, C gives "A 、B
                // 、C".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < beens.size(); i++) {
                    if (i < beens.size() - 1) {
                        stringBuffer.append(beens.get(i).name);
                        stringBuffer.append(" 、");
                    } else {
                        stringBuffer.append(beens.get(i).name);
                    }
                }
                chaosong.setText(stringBuffer.toString());
            }

        } else if (requestCode == 6) {
            tintDialog(MyApplication.getContext().getString(R.string.shangchuantupian) + (m_count) + "/" + Bimp.tempSelectBitmaps.size(), null, null, true);
        } else if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // pathList is cleared on the main thread and filled on a worker thread. Nothing should
            // read it until message 9 arrives.
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean isOrig = data.getBooleanExtra("original", false);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < pathLists.size(); i++) {
                        // Paths for which Utils.imgLocation is true are passed through as they
                        // are. The same test sends a picked file to pushVideo at request 8.
                        if (Utils.imgLocation(pathLists.get(i).getPath())) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            String savePicName = System.currentTimeMillis() +
                                    ".jpg";
                            Bitmap bitmap = null;
                            // The "original" choice decodes at full size. Otherwise the image is
                            // scaled within 1200 by 1200.
                            if (isOrig) {
                                bitmap = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                bitmap = com.yuyh.library.imgsel.ui.ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                            }

                            // An image that does not decode is skipped, so pathList can end up
                            // shorter than the selection.
                            if (bitmap != null) {
                                Bitmap bitmap1 = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                File f = new File(SDPATH);
                                // mkdir creates only the last directory level of SDPATH.
                                if (!f.exists()) {
                                    f.mkdir();
                                }
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(new File(SDPATH, savePicName));
                                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                pathList.add(SDPATH + "/" + savePicName);
                                // The watermarked bitmap is freed once written. Only its file path
                                // is kept.
                                bitmap1.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(9);
                }
            }).start();
            // The compression dialog shows while the worker thread runs.
            tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false);
        } else if (requestCode == 402 && resultCode == RESULT_OK && data != null) {
            // Same flow as request 0 for the attachment field FuJianColumnName, ending with
            // message 100. The watermark is applied only when the field's flag is set. The field
            // must have an entry in enclocurewatermark, because a missing Boolean throws when
            // unboxed.
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean isOrig = data.getBooleanExtra("original", false);
            // This dialog opens before the thread starts, unlike request 0.
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {
                        if (Utils.imgLocation(pathLists.get(i).getPath())) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            String savePicName = System.currentTimeMillis() +
                                    ".jpg";
                            Bitmap bitmap = null;
                            if (isOrig) {
                                bitmap = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                bitmap = com.yuyh.library.imgsel.ui.ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                            }
                            if (bitmap != null) {
                                Boolean aBoolean = enclocurewatermark.get(FuJianColumnName);
                                if (aBoolean) {
                                    bitmap = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                }
                                File f = new File(SDPATH);
                                if (!f.exists()) {
                                    f.mkdir();
                                }
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(new File(SDPATH, savePicName));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                pathList.add(SDPATH + "/" + savePicName);
                                bitmap.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(100);
                }
            }).start();
        } else if (resultCode == 11 && requestCode == 403) {
            String path = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(path);


            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(new Date(System.currentTimeMillis()));

            if (enclocurewatermark.get(FuJianColumnName)) {
                Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, "创建人:" + LoginMessage.getInstance().real_name, 15, Color.WHITE, 5, 35);//增加创建人
                Bitmap bitmap2 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, dateStr, 15, Color.WHITE, 5, 25);//水印 时间
                Bitmap bitmap3 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap2, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);//地理位置
                bitmap = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap3, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);//经纬度
            }
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            String copathath = ImageUtil.saveBitmap2file(bitmap, name, 90);
            final File file = new File(copathath);
            String fileSize = FileUtil.FormetFileSize(file.length());

            System.out.println("fileSize:" + fileSize);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bitmap);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, name, false, null);
        } else if (resultCode == 12 && requestCode == 403) {
            String path = data.getStringExtra("videoPath");
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            File file = new File(path);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, name, false, null);
        } else if (resultCode == 11) {
            String path = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(new Date(System.currentTimeMillis()));

            Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, dateStr, 15, Color.WHITE, 5, 25);//水印 时间
            Bitmap bitmap2 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);//地理位置
            Bitmap bitmap3 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap2, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);//经纬度
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            String copathath = ImageUtil.saveBitmap2file(bitmap3, name, 90);
            MediaScannerConnection.scanFile(CreateWorkorder.this, new String[]{copathath}, null, null);
            bitmap3.recycle();
            File file = new File(copathath);
            String fileSize = FileUtil.FormetFileSize(file.length());

            System.out.println("fileSize:" + fileSize);
            tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, name, false);
        } else if (resultCode == 12) {
            String path = data.getStringExtra("videoPath");
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            File file = new File(path);
            tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, name, false);
        } else if (requestCode == 60 && resultCode == RESULT_OK) {
            // "tetuen" false clears the location and flags it in locationmap. locationname must be
            // a registered location field.
            boolean lub = data.getBooleanExtra("tetuen", false);
            if (lub) {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = locationMapMap.get(locationname);
                text.setText(data.getStringExtra("LatLng"));
                text.setName(data.getStringExtra("name"));

                mm.put(locationname, data.getStringExtra("LatLng"));
                System.out.println(data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = locationMapMap.get(locationname);
                text.setText("");
                mm.put(locationname, "");
                locationmap.put(locationname, true);
            }
        } else if (requestCode == 61 && resultCode == RESULT_OK) {
            boolean lub = data.getBooleanExtra("tetuen", false);
            if (lub) {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = companylocationMapMap.get(locationname);
                text.setText(data.getStringExtra("LatLng"));
                text.setName(data.getStringExtra("name"));

                // Company fields are written to both companymap and companymaps.
                companymap.put(locationname, data.getStringExtra("LatLng"));
                companymaps.put(locationname, data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = companylocationMapMap.get(locationname);
                text.setText("");
                companymap.put(locationname, "");
                companymaps.put(locationname, "");
            }
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String name = data.getStringExtra("advancedname");
            String lai = data.getStringExtra("laiyuan");
            // "laiyuan" routes the value to company, contact or work order fields. Only work order
            // fields can start a macro refresh.
            if (lai.equals("company")) {         //公司资料
                companymap.put(name, value);
                companymaps.put(name, value);
                AdvancedCheckbox advancedCheckbox1 = companyCheckboxMap.get(name);
                advancedCheckbox1.setTextname(string, value);
            } else if (lai.equals("contac")) {         //联系人
                contactermap.put(name, value);
                contactermaps.put(name, value);
                AdvancedCheckbox advancedCheckbox1 = contacCheckboxMap.get(name);
                advancedCheckbox1.setTextname(string, value);
            } else {
                boolean unchanged = false;
                // With no prior value, unchanged stays false, so the first pick triggers the
                // refresh. A prior value is cast to List<String>.
                if (!valueOf(mm.get(name)).equals("")) {
                    unchanged = Utils.isListEqual(value, (List<String>) mm.get(name));
                }
                if (ischangeMacro) {
                    if (!unchanged) {
                        // This refresh request is built before mm receives the new value.
                        requserValue.get(name, getpost());
                    }
                }


                mm.put(name, value);
                AdvancedCheckbox advancedCheckbox1 = advancedCheckboxMap.get(name);
                advancedCheckbox1.setTextname(string, value);

            }
        } else if (requestCode == 80 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name1 = data.getStringExtra("name");
            String name = data.getStringExtra("Unique");
            String lai = data.getStringExtra("laiyuan");
            String advancedCheckbox = "";
            String oldValue = valueOf(mm.get(name));
            // A previous value of "0" counts as none, so any pick then differs and triggers the
            // refresh.
            if (oldValue != null && !oldValue.equals("0")) {
                advancedCheckbox = oldValue;
            }
            if (lai.equals("company")) {         //公司资料
                companymap.put(name, id);
                companymaps.put(name, id);
                Work_xiala work_xiala = companyxialaliebiao.get(name);
                work_xiala.setText(name1);
            } else if (lai.equals("contac")) {         //联系人
                contactermap.put(name, id);
                contactermaps.put(name, id);
                Work_xiala work_xiala = contacxialaliebiao.get(name);
                work_xiala.setText(name1);
            } else {
                // Unlike request 70, mm is updated before the refresh request is built.
                mm.put(name, id);

                Work_xiala work_xiala = xialaliebiao.get(name);
                work_xiala.setText(name1);

                if (ischangeMacro) {
                    if (!advancedCheckbox.equals(id)) {
                        requserValue.get(name, getpost());
                    }
                }


            }
        } else if (requestCode == 90 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            SpareForm spareForm = spareFormMap.get(name);
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            SpareForm spareForm = spareFormMap.get(name);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");

        } else if (requestCode == 140 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("savedFile");
            String Bpath = data.getStringExtra("imageurl");
            String qianmingname = data.getStringExtra("qianmingname");

            // mm keeps the "imageurl" value, while the layout shows the local "savedFile".
            mm.put(qianmingname, Bpath);

            Autograph_layout autograph_layout = qianminglibao.get(qianmingname);
            autograph_layout.setUrl(filePath);
        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String textname = data.getStringExtra("string");
            String lai = data.getStringExtra("laiyuan");
            if (lai.equals("contac")) {
                Cascade cascadeNew = contaccascadeMap.get(name);
                cascadeNew.setTextView(textname);
                String s = JsonUtil.objectToString(info.getMap());
                cascadeNew.setString(s);
                contactermap.put(name, info.getMap());
                contactermaps.put(name, info.getMap());
            } else if (lai.equals("company")) {   //公司资料

                Cascade cascadeNew = companycascadeMap.get(name);
                cascadeNew.setTextView(textname);
                String s = JsonUtil.objectToString(info.getMap());
                cascadeNew.setString(s);
                companymap.put(name, info.getMap());
                companymaps.put(name, info.getMap());

            } else {
                CascadeNew cascadeNew = cascadeMap.get(name);
                cascadeNew.setTextView(textname);
                String s = JsonUtil.objectToString(info.getMap());
                cascadeNew.setString(s);
                if (ischangeMacro) {
                    List<String> stringList = new ArrayList<>();
                    String json = "";
                    // The stored value may be a JSON string or a list, so both are turned into
                    // JSON text. Backslashes are removed before parsing. If parsing fails, the old
                    // list stays empty and the refresh fires.
                    if (mm.get(name) instanceof String) {
                        json = valueOf(mm.get(name));
                    } else {
                        json = JsonUtil.objectToString(mm.get(name));
                    }
                    json = json.replace("\\", "");
                    if (json != null && !json.equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                String s1 = jsonObject.get("gid").toString();
                                stringList.add(s1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    List<String> stringList1 = new ArrayList<>();
                    for (CsacadeReturn c : info.getMap()) {
                        stringList1.add(c.gid);
                    }

                    boolean b = Utils.isListEqual(stringList1, stringList);
                    // The new value is stored before getpost() is called for the refresh.
                    mm.put(name, info.getMap());
                    if (!b) {
                        requserValue.get(name, getpost());
                    }
                }else {
                    mm.put(name, info.getMap());
                }
            }
        } else if (requestCode == 160 && resultCode == RESULT_OK) {
            String oldid = id;
            id = data.getStringExtra("id");
            String new1 = data.getStringExtra("name");
            // Id "0" means no template, so the hint is shown instead of a name.
            if (id.equals("0")) {
                worktemname.setText("");
                worktemname.setHint("请选择");
            } else {
                worktemname.setText(new1);
            }
            progressBar.setVisibility(View.VISIBLE);
            company.clear();
            companyon.clear();
            contacter.clear();
            contacteron.clear();
            // companyPost is kept so that a later customer template pick (request 170) reuses it.
            companyPost = getTicketPost();
            getCustomTemp(companyPost);
            getworkfile(getTicketPost(), false);
            getworkhong(id);
            if (!oldid.equals(id)) {
                // The template macro refresh is sent only when the template id changed.
                requserValue.get("ticketTemplateId", getpost());
            }
        } else if (requestCode == 170 && resultCode == RESULT_OK) {
            customerId = data.getStringExtra("id");
            String customname = data.getStringExtra("name");

            customtempname.setText(customname);
            getCustomTemp(companyPost);


        } else if (requestCode == 180 && resultCode == RESULT_OK) {
            List<Map<String, Object>> info = (List<Map<String, Object>>) data.getSerializableExtra("list");
            String name = data.getStringExtra("name");
            normalFormNewHashMap.get(name).setlist(info);
            mm.put(name, info);
        } else if (requestCode == 190 && resultCode == RESULT_OK) {
            List<Map<String, Object>> info = (List<Map<String, Object>>) data.getSerializableExtra("list");
            String name = data.getStringExtra("name");
            commFormmap.get(name).setlist(info);
            mm.put(name, info);
        } else if (requestCode == 200) {
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            if (info.size() > 0) {
                // "filePaths" is stored as a list of filename/fileurl pairs with the host prefix
                // stripped. Other attachment fields are stored as {total, files}. An empty
                // selection stores "".
                if (name.equals("filePaths")) {
                    List<Map<String, Object>> fulujson = new ArrayList<>();
                    for (int i = 0; i < info.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("filename", info.get(i).name);
                        map.put("fileurl", info.get(i).uri.replace("https://oss.files.example/", ""));
                        fulujson.add(map);
                    }
                    mm.put(name, fulujson);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("total", info.size());
                    map.put("files", info);
                    mm.put(name, map);
                }
            } else {
                mm.put(name, "");
            }
            enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(info));
            enclosureLayoutHashMap.get(name).refRecycle(info);
        } else if (requestCode == 210 && resultCode == RESULT_OK) {
            Map<String, Object> info = (Map<String, Object>) data.getSerializableExtra("map");
            // Replaces the row at position, which defaults to 0 when the extra is missing. Request
            // 220 appends a row instead.
            int position = data.getIntExtra("position", 0);
            String name = data.getStringExtra("columnName");
            List<Map<String, Object>> list = normalFormNewHashMap.get(name).modify(info, position);
            mm.put(name, list);

        } else if (requestCode == 220 && resultCode == RESULT_OK) {
            Map<String, Object> info = (Map<String, Object>) data.getSerializableExtra("map");
            String name = data.getStringExtra("columnName");
            List<Map<String, Object>> list = normalFormNewHashMap.get(name).add(info);
            mm.put(name, list);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // Applies a map of column values at once. "uId" is handled before "cId" because the
            // company step clears the contact, so a map holding both ends with the new contact. No
            // permission check runs here.
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("columnName");

            if (map.containsKey("uId")) {
                String id = Utils.valueOf1(map.get("uId"));
                String name = Utils.valueOf1(map.get("uIdname"));
                {
                    corporatename.setText(name);
                    getComppromoren(id, "company");
                    getComStatementofassets();
                    companyid = id;
                    for (Text_custom textCustom : wenbenmap.values()) {
                        textCustom.setCompanyID(companyid, mm, list, contatcsid);
                    }
                    setZichan();
                    companyname = name;
                    contactermap.clear();
                    contatcsname.setText("");
                    contatcsid = "";
                    h.sendEmptyMessage(12);
                }
            }
            if (map.containsKey("cId")) {
                String name = Utils.valueOf1(map.get("cIdname"));
                String id = Utils.valueOf1(map.get("cId"));
                {
                    contactsname = name;
                    contatcsname.setText(contactsname);
                    getComppromoren(id, "ccUserId");
                    getComStatementofassets();
                    contatcsid = id;
                    for (Text_custom textCustom : wenbenmap.values()) {
                        textCustom.setCompanyID(companyid, mm, list, contatcsid);
                    }
                    setZichan();
                }
            }
            // Every entry, uId and cId included, is also copied into mm. Widget keys are cast to
            // String, so their values must be strings.
            for (Map.Entry<String, Object> entry : map.entrySet()) {

                Text_custom com = wenbenmap.get(entry.getKey());
                if (com != null) {
                    com.setText((String) entry.getValue());
                }
                DateSelected date = dates1.get(entry.getKey());
                if (date != null) {
                    date.setText((String) entry.getValue());
                }
                DateSelected date1 = dates.get(entry.getKey());
                if (date1 != null) {
                    date1.setText((String) entry.getValue());
                }
                LocationMap locationMap = locationMapMap.get(entry.getKey());
                if (locationMap != null) {
                    locationMap.setText((String) entry.getValue());
                }
                Text_custom com1 = Calculations.get(entry.getKey());
                if (com1 != null) {
                    com1.setText((String) entry.getValue());
                }
                mm.put(entry.getKey(), entry.getValue());
            }

        } else if (requestCode == 1 && data != null) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                String result = obj.originalValue;

                // MainActivity.Tcctype picks the form that receives the scan: 1 for work order
                // fields, 2 for company fields, 3 for contact fields. "worktitle" and
                // "workmiaoshu" map to the title and description boxes.
                if (MainActivity.Tcctype == 1) {
                    if (MainActivity.field_name.equals("worktitle")) {
                        biaoti.setText(result);
                    } else if (MainActivity.field_name.equals("workmiaoshu")) {
                        miaoshu.setText(result);
                    } else{
                        Text_custom customs = wenbenmap.get(MainActivity.field_name);
                        if (customs != null){
                            customs.setEditText(result);
                        }
                        Phone_Call phone_call = phone_callHashMap.get(MainActivity.field_name);
                        if (phone_call != null){
                            phone_call.setEdit(result);
                        }
                        Expression expression = tipsmap.get(MainActivity.field_name);
                        if (expression != null){
                            expression.setEdit(result);
                        }
                    }

                } else if (MainActivity.Tcctype == 2) {
                    Text_custom customs = comwenbenmap.get(MainActivity.field_name);
                    if (customs != null){
                        customs.setEditText(result);
                    }
                    GeograPost geograPost = geograPostMap.get(MainActivity.field_name);
                    if (geograPost != null){
                        geograPost.setText(result);
                    }
                } else if (MainActivity.Tcctype == 3) {
                    Text_custom customs = conwenbenmap.get(MainActivity.field_name);
                    if (customs != null){
                        customs.setEditText(result);
                    }
                    Phone_Call phone_call = phone_callHashMap.get(MainActivity.field_name);
                    if (phone_call != null){
                        phone_call.setEdit(result);
                    }
                }

            }

        }
    }
}
