/*
 * Shows one on-site visit task and moves it through its states, or collects a new task, with the
 * mode taken from the "cont" extra: 1 is an editable existing task, 2 a read-only one, and
 * anything else a blank form. Task data, field definitions, lookup trees and staff lists come from
 * static fields of CompanyService, while the chosen company, servicer and photos sit in other
 * classes' static fields, which onDestroy resets. reflset binds views and pickers, then fills or
 * builds the form. Each submission serializes a NewprojectItemInfo, appends custom-field pairs and
 * posts it through submitwork with an action code, whose result rebuilds or closes the screen.
 */
package com.example.administrator.bangya.visittask;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Recat;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.Initialize_custom_selector;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.Issue_info;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.Three_leve_issue;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.Two_leve_issue;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Images;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.NewProjectInfo;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.NewprojectItemInfo;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Vistittask_infos;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Zidingyi;
import com.king.photo.util.Bimp;
import com.king.photo.util.FileUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheDoorDatalis extends AppCompatActivity{

    /**对象或变量*/
    private TextView taskstate;
    private TextView chuangjianren;
    private TextView paidanren;
    /**
     * Static, so it outlives this screen; onCreate decodes it again from a drawable on every
     * create because onDestroy sets it back to null.
     */
    public static Bitmap bimap;//点击添加的图片
    private TextView t2;
    private TextView title1;
    private TextView title2;
    private TextView textView;//选择的公司
    private TextView textView2;//选择服务人员
    private TextView siteSelect;//站点选择
    private EditText problemDescription;//问题描述
    private String selectTime;//选择的拜访时间
    private TextView timeSelect;//拜访时间
    private TextView issueSelect1;//问题选择
    private TextView issueSelect2;//问题选择
    private TextView issueSelect3;//问题选择
    private String problemId1;//选择的问题Id
    private String problemId2;//选择的问题Id
    private String problemId3;//选择的问题Id
    private TextView paytast;//是否付款
    private String issue;
    private EditText editLocation;
    private String serviceProject = "";//选择的服务项目
    private String serviceProjectId;
    /**
     * Starts empty so the required-address check for a new task compares it with "" until the
     * province picker writes the joined province and city text into it.
     */
    private String location = "";//选择的地址
    private String decimaltags;
    private ImageView digimage;
    private ProgressBar digpro;
    private TextView go_renwu_jilu;
    private ImageView phonecall;
    private TextView submitworkOrder;
    private TextView cancel_Reason;
    private View cancelReason;
    private TextView qufukang;
    private TextView right;
    private TextView center;
    private TextView left;
    private View select_serevce;
    private ImageView photo;
    private ImageView imageView;
    private ImageView imageView2;
    private View returndoor;
    private View status_bar;
    private ImageView navigation;
    private RecyclerView listView;
    /**
     * Routes the shared time picker: true only between a tap on the visit-time row and the next
     * selection, false sends the picked time to the custom time row named by timetags.
     */
    private boolean isTime;
    private EditText editNmae;
    private EditText editPhone;
    private View companylist;
    private View select_service_shangmen;
    private View prosstast;
    private String cName;
    private List<ProvinceInfo> provinces;
    private ProvinceAndCity parser;
    private String provinceId;
    private String cityId;
    private String companyid;
    private AlertDialog dialog;
    /**
     * Assigned in setdata from CompanyService.processed; changer, tianjia(), submitwork and most
     * click branches read it, so they only work once an existing task has been loaded.
     */
    private Vistittask_infos processed;//请求到的任务数据
    /**
     * Only built in mode 1; the pickers and onActivityResult write their choices into it when it
     * is non-null, and the completion path serializes it.
     */
    private NewprojectItemInfo tianjia;//最后请求后台指定的类
    private OptionsPickerView pvOptions;//站点选择
    /**
     * Tells the shared option picker which problem level is open, 1, 2 or 3; getinfo starts it at
     * 1.
     */
    private int accordingTo;//问题选择依据
    private int servicesOptions;//服务项目选择的位置
    private int issueOneOptions;//选择问题的第一级位置
    private int issueTwoOneOptisns;
    private int issueThreeOptisns;//选择问题的第三级位置
    private TextView services;//服务项目选择
    private ArrayList<CardBean> cardItem;
    private TimePickerView pvTime;//时间选择
    private OptionsPickerView pvCustomOptions;//问题  服务项目  选择
    /**
     * Read from the intent in onCreate; besides choosing the screen mode it picks which static
     * custom-value list addprocessedCustome reads.
     */
    private int cont;//类型
    /**
     * Index into CompanyService.zidingyi or yipaifazidingyi, parsed from the string extra postio
     * in reflset; it stays 0 when the extra is missing.
     */
    private int postion;//传过来的位置
    private String postio;
    private  AsyncTask asyncTask;
    /**
     * setdata saves each downloaded task picture here under the last segment of its path, skipping
     * a file that already exists.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    private static final int TAKE_PICTURE = 2;
    private  Recat recat;
    private PopupWindow pop = null;
    private PopupWindow map=null;
    private LinearLayout ll_popup;
    private LinearLayout ll_map;
    private LayoutInflater m_inFlater;//layout装换类
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Custom widgets keyed by column name: dropdowns here, text inputs in textType, time rows in
     * timeType and checkboxes in checkbox; the picker callbacks find the widget to update through
     * these maps.
     */
    private Map<String,Drop_down_custom>maps=new HashMap<>();
    private Map<String,Text_custom>textType=new HashMap<>();
    private Map<String,Drop_down_custom>timeType=new HashMap<>();
    /**
     * The current task's custom values by column name; every edit writes into the matching
     * Zidingyi.value, and the existing-task submissions read these values back to build the JSON
     * tail.
     */
    private Map<String, Zidingyi> stringZidingyiMap;//问题自定义
    private Drop_down_custom drop_down_custom;
    private Drop_down_custom drop_down_custom2;
    private Map<String,Checkbox>checkbox=new HashMap<>();
    private String dropdowntags;
    private String checkboxtags;
    private String textFIeldtags;
    private String digitaltexttags;
    private String timetags;
    private String texttags;
    /**
     * True only from a tap on the service row until a service is picked, which routes the shared
     * picker's result into the service branch.
     */
    private boolean isdata;
    /**
     * Gates the problem branches of the shared picker and the second- and third-level rows:
     * opening a custom dropdown or the service list clears it, while a first-level tap or a
     * finished custom selection sets it.
     */
    private boolean isAddData;
    /**
     * Set when the second level is opened and cleared by a first-level tap, so the third level
     * opens only after a second level has been shown in the same round.
     */
    private boolean issan;
    private Map<String,String>dropdowndata=new HashMap<>();
    private Map<String,String>checkoxis=new HashMap<>();
    /**
     * Column name to current value for custom fields; addCustomField seeds every visible column
     * with "", the widget callbacks overwrite it, and addCompanyInfo serializes every entry.
     */
    private Map<String,String>alldata=new HashMap<>();
    /**
     * Names of checkbox-type columns, recorded even when the column is hidden; appendJsonField
     * writes these as one-element arrays instead of strings.
     */
    private List<String>checks=new ArrayList<>();
    /**
     * Passed to each custom widget as it is built; set true for a new task and for a task in the
     * arrived state, false for every other loaded state.
     */
    boolean isState;
    private List<String>image=new ArrayList<>();
    private LinearLayout linearLayout;
    /**
     * Becomes false after the first state change so addprocessedCustome clears the old custom rows
     * before drawing them again.
     */
    boolean buzou=true;
    MyVolley myVolley;
    private int phoptcount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // Restores the vendor and staff ids from stored preferences into the LoginMessage
        // singleton before any request URL is built from them.
        SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        LoginMessage.getInstance().companyid=preferences.getString("agentId","");
        LoginMessage.getInstance().uid=preferences.getString("serviceId","");
        Res.init(this);
         // Decoded on every create because onDestroy clears this static field.
         bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        // Each screen starts with no selected photos; setdata then adds the task's stored pictures
        // back into this shared list.
        Bimp.tempSelectBitmap.clear();
        m_inFlater = LayoutInflater.from(this);
        setContentView(R.layout.activity_visittask_datails);
        linearLayout = findViewById(R.id.LinearLayout_main);
        Intent intent=getIntent();
        cont=intent.getIntExtra("cont",0);
        // The position arrives as a string and is parsed in reflset; without it, mode 1 falls
        // through to the new-task branch there.
        postio=intent.getStringExtra("postion");
        // Must run before changer, which reads processed, and processed is only assigned inside
        // reflset through setdata.
        reflset();
        if(cont==1){
            changer();
        }
        // Registered here and removed again in onDestroy.
        ActivityColleror2.addActivitymain(this);
    }
    /**
     * Lowers a per-user counter when a task is opened in mode 1, using two preference files named
     * from the user name. Both files are committed at the end, with this task id marked "0".
     */
    private void changer() {
        SharedPreferences sharedPreferences = getSharedPreferences(LoginMessage.getInstance().username+"count",MODE_PRIVATE);
        int j=sharedPreferences.getInt("counts",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SharedPreferences sharedPreferences2 = getSharedPreferences(LoginMessage.getInstance().username+"dingdan",MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        editor2.putString(processed.getId().getValue().toString(),"0");
        // The put above is only staged until commit, so this read still sees the stored value, and
        // an absent key reads as "0"; in either case the counter drops by one, so a stored 3
        // becomes 2.
        if(sharedPreferences2.getString(processed.getId().getValue().toString(),"0").equals("0")){
            j--;
            editor.putInt("counts",j);
        }
        editor.commit();
        editor2.commit();
    }
    /**
     * 这一些的判断
     * */
    private void reflset() {
        // Builds the whole screen; getwangluo calls it again after accept and arrive, so every
        // step must tolerate a second run: initView rebinds views, listeners and the adapter, and
        // initOptionData clears its lists first.
        initView();
        getinfo();
        initTimePicker();
        // Mode 1 without a position extra misses the first branch, which needs both, and ends in
        // the new-task branch.
        if(postio!=null){
            postion=Integer.parseInt(postio);
        }
        // Editable task: hide the submit button, show the task id and phone icon, fill the form
        // from the task and keep an editable NewprojectItemInfo copy in tianjia.
        if(cont==1&&postio!=null) {
        title1.setVisibility(View.VISIBLE);
        // The id comes from the static CompanyService.processed, the same object setdata loads the
        // form from.
        String id=CompanyService.processed.getId().getValue();
        title1.setText(id);
        submitworkOrder.setVisibility(View.GONE);
        phonecall.setVisibility(View.VISIBLE);
        setdata();
          addprocessedCustome();
            submitworkOrder.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        // Built after setdata because tianjia() reads processed, which setdata assigns.
        tianjia=tianjia();
        //自定义域的保存地方
        stringZidingyiMap = CompanyService.zidingyi.get(postion);
    }
     else if(cont==2){
            String id=CompanyService.processed.getId().getValue();
            title1.setText(id);
            title1.setVisibility(View.VISIBLE);
            setdata();
             addprocessedCustome();
            imageView.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            prosstast.setVisibility(View.GONE);
            submitworkOrder.setVisibility(View.GONE);
            phonecall.setVisibility(View.VISIBLE);
            // Called after setdata so this lock wins over the unlocking that setdata performs for
            // a task in the arrived state.
            setCankClick(false);
            qufukang.setVisibility(View.GONE);
        }
     else {
         // New task: isState is set true before addCustomField passes it to every widget, and the
         // creator and assigner rows keep the login name set in initView.
         title2.setVisibility(View.VISIBLE);
         go_renwu_jilu.setVisibility(View.GONE);
         isState=true;
         prosstast.setVisibility(View.GONE);
         navigation.setVisibility(View.GONE);
         addCustomField();
     }
    }
    /**
     * 根据任务的自定义字段值加载全部自定义字段
     * */
    private void addprocessedCustome() {
        // On a rebuild after a state change the old custom rows are removed first so each field is
        // not drawn twice.
        if(buzou==false){
            linearLayout.removeAllViews();
        }
        // Mode 1 reads the per-task list zidingyi, mode 2 reads yipaifazidingyi, both at index
        // postion.
        if(cont==1) {
        stringZidingyiMap=CompanyService.zidingyi.get(postion);
        }else{
            stringZidingyiMap=CompanyService.yipaifazidingyi.get(postion);
        }
        // Walks FreeColumn only up to the number of the task's custom values, in FreeColumn order,
        // and draws column i when its name is a key of the task's map and its visibleState is not
        // "3". With 3 task values and 5 columns, only columns 0 to 2 are examined.
        for (int i=0;i<stringZidingyiMap.size();i++){
            for (String id : stringZidingyiMap.keySet()) {
                if(CompanyService.allInfo.FreeColumn.get(i).columnName.equals(id)&&!CompanyService.allInfo.FreeColumn.get(i).visibleState.equals("3")){
                        // Each type adds a divider and then a widget, registers the widget by
                        // column name in the matching map and hooks a callback, so edits end up in
                        // alldata and in the task's Zidingyi value.
                        switch (CompanyService.allInfo.FreeColumn.get(i).columnType) {
                        case "1":
                            Zidingyi zidingyi;
                            Map<String, String> stringStringMap;
                            if (cont == 1) {
                                zidingyi = CompanyService.zidingyi.get(postion).get(id);
                                 // Both modes take the option map from the same customfields
                                 // table, keyed by column name, mapping option text to stored
                                 // value.
                                 stringStringMap = CompanyService.customfields.get(id);
                            } else {
                                zidingyi = CompanyService.yipaifazidingyi.get(postion).get(id);
                                stringStringMap = CompanyService.customfields.get(id);
                            }
                            // With {"Red":"1","Blue":"2"} and a stored "2", s becomes "Blue"; with
                            // no matching value the row shows an empty string.
                            String s = "";
                            //取最后一个与当前值对应的选项
                            for (String temp : stringStringMap.keySet()) {
                                if (stringStringMap.get(temp).equals(zidingyi.value)) {
                                    s = temp;
                                }
                            }
                            // A divider row is added before every custom widget, so dividers and
                            // widgets alternate in linearLayout.
                            new Divder(TheDoorDatalis.this,linearLayout);
                            drop_down_custom = new Drop_down_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle, s,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,false,false,"#6e6e6e");
                            maps.put(CompanyService.allInfo.FreeColumn.get(i).columnName, drop_down_custom);
                            // Opening the dropdown rebuilds the shared picker from this column's
                            // options; isAddData false keeps the result out of the problem
                            // branches so it lands in the custom branch.
                            drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                                @Override
                                public void ret(String tags) {
                                    dropdowntags = tags;
                                    isAddData = false;
                                    getCarDataCustom(CompanyService.customfields.get(tags));
                                    initCustomOptionPicker(cardItem);
                                    pvCustomOptions.show();
                                }
                            });
                            break;
                            case "2":
                                Zidingyi zidingyi2;
                                if (cont == 1) {
                                    zidingyi2 = CompanyService.zidingyi.get(postion).get(id);
                                } else {
                                    zidingyi2 = CompanyService.yipaifazidingyi.get(postion).get(id);
                                }
                                new Divder(TheDoorDatalis.this,linearLayout);
                                // Types 2, 3, 4 and 5 differ only in the arguments passed to
                                // Text_custom, and each records its column in its own tag field.
                                Text_custom text_custom = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle,zidingyi2.value,-1,false,false,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,true,false,"#6e6e6e");
                                textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName,text_custom);
                                text_custom.setReturninter(new Text_custom.Returninter() {
                                    @Override
                                    public void ret( String tag,String te) {
                                        texttags=tag;
                                        addalldata(tag,te);
                                        // Copies the typed text into the task's Zidingyi entry,
                                        // which getJson, quxiao, reassign and the completion path
                                        // serialize.
                                        for (String id : stringZidingyiMap.keySet()) {
                                            if(id.equals(tag)){
                                                stringZidingyiMap.get(id).value=te;
                                            }
                                        }
                                    }
                                });
                                break;
                            case "4":
                                    Zidingyi zidingyi4;
                                    if (cont == 1) {
                                        zidingyi4 = CompanyService.zidingyi.get(postion).get(id);
                                    } else {
                                        zidingyi4 = CompanyService.yipaifazidingyi.get(postion).get(id);
                                    }
                                    new Divder(TheDoorDatalis.this,linearLayout);
                                Text_custom text_custom2 = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle,zidingyi4.value,-1,true,false,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,true,false,"#6e6e6e");
                                textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName,text_custom2);
                                text_custom2.setReturninter(new Text_custom.Returninter() {
                                    @Override
                                    public void ret( String tag,String te) {
                                        digitaltexttags=tag;
                                        addalldata(tag,te);
                                        for (String id : stringZidingyiMap.keySet()) {
                                            if(id.equals(tag)){
                                                stringZidingyiMap.get(id).value=te;
                                            }
                                        }
                                    }
                                });
                                break;
                                case "5":
                                    Zidingyi zidingyi5;
                                    if (cont == 1) {
                                        zidingyi5 = CompanyService.zidingyi.get(postion).get(id);
                                    } else {
                                        zidingyi5 = CompanyService.yipaifazidingyi.get(postion).get(id);
                                    }
                                    new Divder(TheDoorDatalis.this,linearLayout);
                                Text_custom text_custom3 = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle,zidingyi5.value,-1,false,true,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,true,false,"#6e6e6e");
                                textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName,text_custom3);
                                text_custom3.setReturninter(new Text_custom.Returninter() {
                                    @Override
                                    public void ret( String tag,String te) {
                                        decimaltags=tag;
                                        addalldata(tag,te);
                                        for (String id : stringZidingyiMap.keySet()) {
                                            if(id.equals(tag)){
                                                stringZidingyiMap.get(id).value=te;
                                            }
                                        }
                                    }
                                });
                                break;
                            case "3":
                                Zidingyi zidingyi3;
                                if (cont == 1) {
                                    zidingyi3 = CompanyService.zidingyi.get(postion).get(id);
                                } else {
                                    zidingyi3 = CompanyService.yipaifazidingyi.get(postion).get(id);
                                }
                                new Divder(TheDoorDatalis.this,linearLayout);
                                Text_custom text_custom4 = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle,zidingyi3.value,1,false,false,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,true,false,"#6e6e6e");
                                textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName,text_custom4);
                                text_custom4.setReturninter(new Text_custom.Returninter() {
                                    @Override
                                    public void ret( String tag,String te) {
                                        textFIeldtags=tag;
                                        addalldata(tag,te);
                                        for (String id : stringZidingyiMap.keySet()) {
                                            if(id.equals(tag)){
                                                stringZidingyiMap.get(id).value=te;
                                            }
                                        }
                                    }
                                });
                                    break;
                            case "8":
                                    Zidingyi zidingyi8;
                                    if (cont == 1) {
                                        zidingyi8 = CompanyService.zidingyi.get(postion).get(id);
                                    } else {
                                        zidingyi8 = CompanyService.yipaifazidingyi.get(postion).get(id);
                                    }
                                    new Divder(TheDoorDatalis.this,linearLayout);
                                    // Type 8 is drawn as a dropdown row but opens the shared time
                                    // picker; isTime stays false, so the picked time goes to the
                                    // row named by timetags.
                                    drop_down_custom2 = new Drop_down_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle, zidingyi8.value,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,false,false,"#6e6e6e");
                                timeType.put(CompanyService.allInfo.FreeColumn.get(i).columnName, drop_down_custom2);
                                drop_down_custom2.setReturninter(new Drop_down_custom.Returninter() {
                                    @Override
                                    public void ret(String tags) {
                                        timetags = tags;
                                        pvTime.show();
                                    }
                                });
                                        break;
                            case "6":
                                Zidingyi zidingyi6;
                                if (cont == 1) {
                                    zidingyi6 = CompanyService.zidingyi.get(postion).get(id);
                                } else {
                                    zidingyi6 = CompanyService.yipaifazidingyi.get(postion).get(id);
                                }
                                new Divder(TheDoorDatalis.this,linearLayout);
                                // Checkbox rows start from the task's stored value, and the
                                // callback records the data in checkoxis as well as alldata and
                                // the Zidingyi entry.
                                Checkbox checkbox4 = new Checkbox(TheDoorDatalis.this, linearLayout,CompanyService.allInfo.FreeColumn.get(i).columnTitle,CompanyService.allInfo.FreeColumn.get(i).columnName, zidingyi6.value,isState,false,getLayoutInflater(),"#6e6e6e");
                                checkbox.put(CompanyService.allInfo.FreeColumn.get(i).columnName, checkbox4);
                                checkbox4.setReturninter(new Checkbox.Returninter() {
                                    @Override
                                    public void ret(String data, String tag) {
                                        checkboxtags = tag;
                                        checkoxis.put(tag, data);
                                        addalldata(tag, data);
                                        for (String id : stringZidingyiMap.keySet()) {
                                            if(id.equals(tag)){
                                                stringZidingyiMap.get(id).value=data;
                                            }
                                        }
                                    }
                                });
                                            break;
                                        }
                }
            }
        }
    }
    /**
     * Draws every visible custom column empty for a new task. Checkbox columns go into checks even
     * when hidden, and each visible column gets an "" entry in alldata, so the required check at
     * submit finds a value and an untouched field fails it. Dropdown and time rows start with
     * "请选择", text rows with "请输入" and checkboxes with "0".
     */
    private void addCustomField() {
        for (int i=0;i<CompanyService.allInfo.FreeColumn.size();i++){
            if(CompanyService.allInfo.FreeColumn.get(i).columnType.equals("6")){
                checks.add(CompanyService.allInfo.FreeColumn.get(i).columnName);
            }
            if(!CompanyService.allInfo.FreeColumn.get(i).visibleState.equals("3")){
                addalldata(CompanyService.allInfo.FreeColumn.get(i).columnName,"");
                switch (CompanyService.allInfo.FreeColumn.get(i).columnType) {
                    case "1":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        drop_down_custom = new Drop_down_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle, "请选择",CompanyService.allInfo.FreeColumn.get(i).columnName,isState,true,false,"#6e6e6e");
                        maps.put(CompanyService.allInfo.FreeColumn.get(i).columnName, drop_down_custom);
                        drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                            @Override
                            public void ret(String tags) {
                                dropdowntags = tags;
                                isAddData = false;
                                getCarDataCustom(CompanyService.customfields.get(tags));
                                initCustomOptionPicker(cardItem);
                                pvCustomOptions.show();
                            }
                        });
                        break;
                    case "2":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        Text_custom text_custom = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle,"请输入", -1,false,false,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,false,false,"#6e6e6e");
                        textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName, text_custom);
                        // No task map exists for a new task, so text callbacks here only record
                        // into alldata.
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String te) {
                                texttags = tag;
                                addalldata(tag, te);
                            }
                        });
                        break;
                    case "4":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        Text_custom text_custom2 = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle,"请输入", -1, true, false, CompanyService.allInfo.FreeColumn.get(i).columnName,isState,false,false, "#6e6e6e");
                        textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName, text_custom2);
                        text_custom2.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String te) {
                                digitaltexttags = tag;
                                addalldata(tag, te);
                            }
                        });
                        break;
                    case "5":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        Text_custom text_custom3 = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle, "请输入",-1,false,true,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,false,false,"#6e6e6e");
                        textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName, text_custom3);
                        text_custom3.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String te) {
                                decimaltags = tag;
                                addalldata(tag, te);
                            }
                        });
                        break;
                    case "3":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        Text_custom text_custom4 = new Text_custom(TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle, "请输入", 1, false,false,CompanyService.allInfo.FreeColumn.get(i).columnName,isState,false,false, "#6e6e6e");
                        textType.put(CompanyService.allInfo.FreeColumn.get(i).columnName, text_custom4);
                        text_custom4.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String te) {
                                textFIeldtags = tag;
                                addalldata(tag, te);
                            }
                        });
                        break;
                    case "8":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        drop_down_custom2 = new Drop_down_custom( TheDoorDatalis.this,linearLayout, CompanyService.allInfo.FreeColumn.get(i).columnTitle, "请选择",CompanyService.allInfo.FreeColumn.get(i).columnName,isState,true,false,"#6e6e6e");
                        timeType.put(CompanyService.allInfo.FreeColumn.get(i).columnName, drop_down_custom2);
                        drop_down_custom2.setReturninter(new Drop_down_custom.Returninter() {
                            @Override
                            public void ret(String tags) {
                                timetags = tags;
                                pvTime.show();
                            }
                        });
                        break;
                    case "6":
                        new Divder(TheDoorDatalis.this,linearLayout);
                        Checkbox checkbox4 = new Checkbox(TheDoorDatalis.this,linearLayout,CompanyService.allInfo.FreeColumn.get(i).columnTitle,CompanyService.allInfo.FreeColumn.get(i).columnName, "0",isState,false,getLayoutInflater(), "#6e6e6e");
                        checkbox.put(CompanyService.allInfo.FreeColumn.get(i).columnName, checkbox4);
                        checkbox4.setReturninter(new Checkbox.Returninter() {
                            @Override
                            public void ret(String data, String tag) {
                                checkboxtags = tag;
                                checkoxis.put(tag, data);
                                addalldata(tag, data);
                            }
                        });
                        break;
                }
            }
        }
    }
    /**
     * Order matters: parser must be set before initOptionData reads its provinces, and cardItem
     * must be filled before the shared picker is built from it; accordingTo starts at 1 so a first
     * selection is read as a first-level problem.
     */
    private void getinfo() {
         parser=CompanyService.provinceAndCity;
         accordingTo=1;
        initOptionData();
        initOptionPicker();
        getCardData();//问题一级
        initCustomOptionPicker(cardItem);
    }
    /**
     * 初始化控件
     * */
    private void initView() {
        
        // The status-bar spacer is sized first; every control below is routed to the single
        // onClick listener, which dispatches by view id.
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        //准备装图片内容
        initPhoto();
        title1 = (TextView)findViewById(R.id.title1);
        title2 = (TextView)findViewById(R.id.title2);
        editNmae = (EditText)findViewById(R.id.importkehuname);
        editPhone = (EditText)findViewById(R.id.importkehuphone);
        // Phone input type only shapes the keypad; submit still checks that the text is numeric
        // and at least five characters.
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        imageView= (ImageView)findViewById(R.id.xinjian_tianjia);
        textView= (TextView)findViewById(R.id.newcompanyname);
        siteSelect= (TextView)findViewById(R.id.xinjian_xiangxidizhi);
        timeSelect= (TextView)findViewById(R.id.xinjian_visittime);
        issueSelect1= (TextView)findViewById(R.id.xinjian_issue);
        issueSelect2= (TextView)findViewById(R.id.xinjian_issue_two);
        issueSelect3= (TextView)findViewById(R.id.xinjian_issue_three);
        services= (TextView)findViewById(R.id.xinjian_services);
        textView2= (TextView)findViewById(R.id.xinjian_service_text);
        imageView2= (ImageView)findViewById(R.id.xinjian_service_image);
        submitworkOrder = (TextView)findViewById(R.id.generate_the_repair_order);
        editLocation= (EditText) findViewById(R.id.importxinagxidizhi);
        problemDescription= (EditText)findViewById(R.id.xinjian_problem_description);
        listView= (RecyclerView)findViewById(R.id.visittask_listview_photo);
        taskstate= (TextView)findViewById(R.id.xinjian_taskstate);
        chuangjianren= (TextView)findViewById(R.id.xinjian_founder);
        paidanren= (TextView)findViewById(R.id.xinjian_sendorders);
        prosstast=findViewById(R.id.processing_state);
        select_service_shangmen=findViewById(R.id.select_service_shangmen);
        left=(TextView)findViewById(R.id.left);
        center=(TextView)findViewById(R.id.center);
        right=(TextView)findViewById(R.id.right);
        photo=(ImageView)findViewById(R.id.xinjian_phtot);
        companylist =findViewById(R.id.companylist);
        select_serevce=(View) findViewById(R.id.serevce);
        go_renwu_jilu=(TextView)findViewById(R.id.go_renwu_jilu);
        phonecall=(ImageView)findViewById(R.id.phonecall);
        cancelReason=findViewById(R.id.cancelReason);
        cancel_Reason=(TextView) findViewById(R.id.cancel_Reason);
        qufukang=(TextView)findViewById(R.id.qushoukuan);
        returndoor=findViewById(R.id.return_door);
        paytast=(TextView)findViewById(R.id.xinjian_paystate);
        navigation=(ImageView)findViewById(R.id.navigation);
        navigation.setOnClickListener(onClick);
        returndoor.setOnClickListener(onClick);
        qufukang.setOnClickListener(onClick);
        phonecall.setOnClickListener(onClick);
        go_renwu_jilu.setOnClickListener(onClick);
        select_service_shangmen.setOnClickListener(onClick);
        left.setOnClickListener(onClick);
        center.setOnClickListener(onClick);
        right.setOnClickListener(onClick);
        submitworkOrder.setOnClickListener(onClick);
        select_serevce.setOnClickListener(onClick);
        photo.setOnClickListener(onClick);
        services.setOnClickListener(onClick);
        issueSelect3.setOnClickListener(onClick);
        issueSelect2.setOnClickListener(onClick);
        issueSelect1.setOnClickListener(onClick);
        timeSelect.setOnClickListener(onClick);
        siteSelect.setOnClickListener(onClick);
        companylist.setOnClickListener(onClick);
        // Taps on the name and phone boxes switch them to right-aligned text with a visible
        // cursor.
        editNmae.setOnClickListener(onClick);
        editPhone.setOnClickListener(onClick);
        listView.setLayoutManager(new LinearLayoutManager(TheDoorDatalis.this,OrientationHelper.HORIZONTAL,false));//这里用线性显示 类似于listview
        recat=new Recat(m_inFlater);
        listView.setAdapter(recat);
        // Defaults for a new task; setdata overwrites them with the task's creator and assignee
        // names, or blanks them for customer applications.
        chuangjianren.setText(LoginMessage.getInstance().real_name);
        paidanren.setText(LoginMessage.getInstance().real_name);
         recat.update();
        // A tapped photo opens GalleryActivity with position "1" and its index as "ID".
        recat.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int potion) {
                Intent intent = new Intent(TheDoorDatalis.this, GalleryActivity.class);
                intent.putExtra("position", "1");
                intent.putExtra("ID", potion);
                startActivity(intent);
            }
        });
    }
    /**
     * 显示任务信息
     * */
    private void setdata() {
         // The service state sets the right button and edit access: null or "0" means accept next,
         // "1" means arrive next, both locked; "2" means complete next, with fields editable and
         // the pay button shown unless paid.
         processed = CompanyService.processed;
        if(processed.getServiceState()==null||(processed.getServiceState().getValue()==null)||processed.getServiceState().getValue().equals("0")){
            right.setText("接收");
            taskstate.setText("未接收");
            isState=false;
            setCankClick(false);
            select_serevce.setClickable(false);
        }else if(processed.getServiceState().getValue().equals("1")){
            right.setText("到达");
            taskstate.setText("已接收");
            isState=false;
            setCankClick(false);
            select_serevce.setClickable(false);

        }else if(processed.getServiceState().getValue().equals("2")){
            /**到达状态下  收了款就不显示*/
            right.setText("完成");
            taskstate.setText("已到达");
            // In the arrived state the collect-payment button is shown only while payState is not
            // "1".
            if(processed.getPayState().getValue().equals("1")){
                qufukang.setVisibility(View.GONE);
            }else{
                qufukang.setVisibility(View.VISIBLE);
            }
            setEdit();
            setCankClick(true);
            isState=true;
            select_serevce.setClickable(true);
        }
        // Runs after the service-state block, so any task state other than "0" locks the task
        // again whatever its service state: the cancel reason shows, the right button is greyed
        // and disabled, and the left button becomes agree-to-cancel.
        if(processed.getTaskState()==null||(processed.getTaskState().getValue().equals("0"))){
            left.setText("取消此单");
        }else{
            setCankClick(false);
            isState=false;
            cancelReason.setVisibility(View.VISIBLE);
            right.setBackgroundColor(Color.parseColor("#ecebeb"));
            right.setTextColor(Color.parseColor("#b4adad"));
            left.setText("同意取消");
            right.setClickable(false);
        }
            if(processed.getContactor()!=null&&processed.getContactor().getValue()!=null){
                editNmae.setText(processed.getContactor().getValue());
            }
            if(processed.getContactorMethod()!=null&&processed.getContactorMethod().getValue()!=null){
                editPhone.setText(processed.getContactorMethod().getValue());
            }
            if(processed.getCompanyName()!=null&&processed.getCompanyName().getValue()!=null) {
                textView.setText(processed.getCompanyName().getValue());
            }
            if(processed.getCancelReason()!=null&&processed.getCancelReason().getValue()!=null){
                cancel_Reason.setText(processed.getCancelReason().getValue());
            }else{
                cancel_Reason.setText("");
            }
            // Ids in the task are turned into display names by linear search through the parser's
            // trees and the staff list; an id with no match leaves its name empty.
            String zhandian = "";
            String zhandian2 = "";
            String wentiid = "";
            String wentiid2 = "";
            String wentiid3 = "";
            String servicName = "";
            String servicerName = "";
        // Province and city names are joined without a separator for the site row, the same form
        // the province picker writes.
        for (int i=0;i<parser.getProvinces().size();i++){
            //得到省份   对应的province 的id
            if(processed.getProvince()!=null&&processed.getProvince().getValue()!=null){
                if(parser.getProvinces().get(i).getpId().equals(processed.getProvince().getValue())){
                    //遍历省份
                    zhandian=parser.getProvinces().get(i).getpName();
                    //城市的id
                    for(int j=0;j<parser.getProvinces().get(i).getCitys().size();j++)
                    if(processed.getCity()!=null&&processed.getCity().getValue()!=null) {
                        if (parser.getProvinces().get(i).getCitys().get(j).cId.equals(processed.getCity().getValue())) {
                            zhandian2=parser.getProvinces().get(i).getCitys().get(j).cName;
                        }
                    }
                }
            }
        }
            siteSelect.setText(zhandian+zhandian2);
           if(processed.getVisitDateTime()!=null&&processed.getVisitDateTime().getValue()!=null) {
               timeSelect.setText(processed.getVisitDateTime().getValue());
           }
        // Besides the names, the matching first- and second-level indexes are kept in
        // issueOneOptions and issueTwoOneOptisns so the second and third rows open the right
        // sublists.
        for (int i=0;i<parser.getProblemInfo().size();i++){
            if(processed.getPtId()!=null&&processed.getPtId().getValue()!=null){
                if(parser.getProblemInfo().get(i).ptId.equals(processed.getPtId().getValue())){
                    issueOneOptions=i;
                    wentiid=parser.getProblemInfo().get(i).ptName;
                   for(int j=0;j<parser.getProblemInfo().get(i).second.size();j++)
                        if(processed.getPtChild()!=null&&processed.getPtChild().getValue()!=null) {
                            if (parser.getProblemInfo().get(i).second.get(j).ptId.equals(processed.getPtChild().getValue())) {
                                wentiid2 = parser.getProblemInfo().get(i).second.get(j).ptName;
                                issueTwoOneOptisns=j;
                                for(int jk=0;jk<parser.getProblemInfo().get(i).second.get(j).third.size();jk++)
                                        if(processed.getPtThird()!=null&&processed.getPtThird().getValue()!=null){
                                            if(parser.getProblemInfo().get(i).second.get(j).third.get(jk).ptId.equals(processed.getPtThird().getValue())){
                                                wentiid3 = parser.getProblemInfo().get(i).second.get(j).third.get(jk).ptName;
                                            }
                                        }
                            }
                        }
                }
            }
        }
            // A paid task also locks the service row.
            if(processed.getPayState()!=null&&processed.getPayState().getValue()!=null&&processed.getPayState().getValue().equals("1")){
                paytast.setText("已支付");
                services.setClickable(false);}
        issueSelect1.setText(wentiid);
        issueSelect2.setText(wentiid2);
        issueSelect3.setText(wentiid3);
            if(processed.getAddress()!=null&&processed.getAddress().getValue()!=null){
                editLocation.setText(processed.getAddress().getValue());
            }else{
                editLocation.setText("");
            }
            if(processed.getProblemDescription()!=null&&processed.getProblemDescription().getValue()!=null){
                problemDescription.setText(processed.getProblemDescription().getValue());
            }else{
                problemDescription.setText("");
            }
            // serviceProjectId is what pay() sends as cardId, so for existing tasks it must be
            // filled here.
            if(processed.getServiceCardId()!=null&&processed.getServiceCardId().getValue()!=null) {
                for (int j = 0; j < parser.getServiceCardId().size(); j++) {
                    if (parser.getServiceCardId().get(j).Id.equals(processed.getServiceCardId().getValue())) {
                        servicName = parser.getServiceCardId().get(j).Name;
                        serviceProjectId=parser.getServiceCardId().get(j).Id;
                    }
                }
            }
            if(processed.getServicerId()!=null&&processed.getServicerId().getValue()!=null){
                for (int j=0;j<CompanyService.service.size();j++){
                    if(CompanyService.service.get(j).getCompanid().equals(processed.getServicerId().getValue())){
                        servicerName = CompanyService.service.get(j).getName();}}}
            textView2.setText(servicerName);
            services.setText(servicName);
            // Tasks whose use is customer application show no creator or assigner.
            if(processed.getUse().getValue().equals("客户申请")){
                chuangjianren.setText("");
                paidanren.setText("");
            }else {
                    if(processed.getCreaterId()!=null&&processed.getCreaterId().getValue()!=null){
                        for (int j = 0; j < CompanyService.service.size(); j++) {
                            if (CompanyService.service.get(j).getCompanid().equals(processed.getCreaterId().getValue())) {
                                chuangjianren.setText(CompanyService.service.get(j).getName());
                            }
                        }
                    }
                    if(processed.getAssigndId()!=null&&processed.getAssigndId().getValue()!=null){
                        for (int j1=0;j1<CompanyService.service.size();j1++) {
                           if(CompanyService.service.get(j1).getCompanid().equals(processed.getAssigndId().getValue())){
                               paidanren.setText(CompanyService.service.get(j1).getName());
                           }}}}
        // Each stored picture is fetched with Glide; when ready, its bitmap is saved under SDPATH
        // by its last path segment unless that file exists, added to Bimp.tempSelectBitmap and the
        // strip is refreshed. Because these join the shared list, the completion path sees a
        // non-empty list whenever the task has pictures.
        if(processed.getPicture()!=null&&processed.getPicture().getValue()!=null){
            final Images picture = processed.getPicture();
            for (int i=0;i<picture.getValue().size();i++){
                 // A final copy of the index for the asynchronous callback.
                 final int finalX = i;
                picture.getValue().get(i).filePath.split("\\/");
                Glide.with(this).load(picture.getValue().get(i).filePath).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                        String[] split = picture.getValue().get(finalX).filePath.split("\\/");
                        File f = new File(SDPATH);
                        // mkdir creates only the last folder level.
                        if(!f.exists()){
                            f.mkdir();
                        }
                        String filePath=TheDoorDatalis.this.SDPATH + "/" + split[split.length-1];
                        boolean exists = new File(filePath).exists();
                        if(!exists){
                            FileUtils.saveBitmap(bitmap, split[split.length-1]);
                        }
                        ImageItem takePhoto=new ImageItem();
                        takePhoto.setBitmap(bitmap);
                        takePhoto.setImagePath(filePath);
                        Bimp.tempSelectBitmap.add(takePhoto);
                        recat.loading();
                    }
                });

            }
        }
        // Runs last because the map popup takes its start and end text from the site and address
        // rows filled above.
        initMap();//初始化地图
    }
    private View.OnClickListener onClick=new View.OnClickListener() {//点击事件
        @Override
        public void onClick(View view) {
            // Guarded branches that fail their extra conditions, such as a null picker or an empty
            // sublist, fall through and ignore the tap.
            if(view.getId()==navigation.getId()){
                ll_map.startAnimation(AnimationUtils.loadAnimation(TheDoorDatalis.this,R.anim.activity_translate_in));
                map.showAtLocation(listView,Gravity.BOTTOM,0,0);
            }else if(view.getId()==returndoor.getId()){
                Utils.finish(TheDoorDatalis.this);
            }else if(view.getId()==qufukang.getId()){
                pay();
            }
            else if(view.getId()==right.getId()){
                // The next action comes from the service state: "0" or null sends accept as action
                // 1, "1" sends arrive as action 2, "2" validates and sends complete as action 3;
                // the button stays disabled until a result handler or the dialog timeout enables
                // it again.
                if(processed.getServiceState()==null||(processed.getServiceState().getValue().equals("0"))){
                    right.setClickable(false);
                     String john = getJson();
                    tintDialog("提交中...",true);
                    submitwork(john,"1");}
                else if(processed.getServiceState().getValue().equals("1")){

                    //到达
                    right.setClickable(false);
                    String john = getJson();
                    tintDialog("提交中...",true);
                    submitwork(john,"2");
                }else if(processed.getServiceState().getValue().equals("2")){
                    // The dialog opens before validation so wanCheng's failure message has a
                    // dialog to appear in; on success message 3 swaps it for a fresh progress
                    // dialog.
                    tintDialog("提交中...",true);
                    int i2 = wanCheng();
                    //完成
                    right.setClickable(false);
                    if(i2!=1) {
                        handler.sendEmptyMessage(3);
                        // With photos the body is built only after the upload reports 1;
                        // tianjia.picture is then replaced by one entry per uploaded object path,
                        // its file name being the last segment. Any other result shows the network
                        // error.
                        if(Bimp.tempSelectBitmap.size()>0){
                            UploadAliyun aliyun=new UploadAliyun(TheDoorDatalis.this);
                            aliyun.upload();
                            aliyun.setReturntopictureurl(new UploadAliyun.Returntopictureurl() {
                                @Override
                                public void urls(int i){
                                    if(i==1){
                                        tianjia.picture.clear();
                                        for (int i1 = 0; i1 < UploadAliyun.aliyunURL.size(); i1++) {
                                            NewProjectInfo picture=new NewProjectInfo();
                                            picture.filePath="https://storage.example/"+ UploadAliyun.aliyunURL.get(i1);
                                            String[] split = UploadAliyun.aliyunURL.get(i1).split("\\/");
                                            picture.fileName=split[split.length-1];
                                            tianjia.picture.add(picture);
                                        }
                                        // Cleared after copying so a later upload starts from an
                                        // empty list.
                                        UploadAliyun.aliyunURL.clear();
                                            // Dropping the serialized object's last character, its
                                            // closing brace, lets the custom pairs be appended:
                                            // {"a":"1"} plus ,"f":"x" and a final } gives
                                            // {"a":"1","f":"x"}. Null or empty values are written
                                            // as "".
                                            String json = JsonUtil.objectToString(tianjia);
                                            json = json.substring(0, json.length() - 1);
                                            StringBuilder jsonBuilder = new StringBuilder(1000);
                                            Map<String, Zidingyi> stringZidingyiMap = TheDoorDatalis.this.stringZidingyiMap;
                                            for (String id : stringZidingyiMap.keySet()) {
                                                jsonBuilder .append(",");
                                                jsonBuilder  .append("\"" + id + "\"");
                                                jsonBuilder.append(":");
                                                String value = stringZidingyiMap.get(id).value;
                                                if (value != null && !value.equals("")) {
                                                    jsonBuilder.append("\"" + value + "\"");
                                                }else{
                                                    jsonBuilder .append("\"\"");
                                                }
                                            }
                                         String  johnxinjian = json + jsonBuilder +"}";
                                        submitwork(johnxinjian,"3");
                                    }else if(i==2){
                                        handler.sendEmptyMessage(1);
                                    }else{
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        }else{
                            // Same assembly as the upload branch, keeping the picture list tianjia
                            // copied from the task.
                            String json = JsonUtil.objectToString(tianjia);
                            json = json.substring(0, json.length() - 1);
                            StringBuilder jsonBuilder = new StringBuilder(1000);
                            Map<String, Zidingyi> stringZidingyiMap = TheDoorDatalis.this.stringZidingyiMap;
                            for (String id : stringZidingyiMap.keySet()) {
                                jsonBuilder .append(",");
                                jsonBuilder  .append("\"" + id + "\"");
                                jsonBuilder.append(":");
                                String value = stringZidingyiMap.get(id).value;
                                if (value != null && !value.equals("")) {
                                    jsonBuilder.append("\"" + value + "\"");
                                }else{
                                    jsonBuilder .append("\"\"");
                                }
                            }
                            String  johnxinjian = json + jsonBuilder +"}";
                            submitwork(johnxinjian,"3");
                        }
                    }
                }
            }
             else if(view.getId()==center.getId()){
                // Reassign: the colleague picker returns with request code 40, handled in
                // onActivityResult.
                Utils.start_Activity2(TheDoorDatalis.this,Select_service.class,40);
            }
            else if(view.getId()==phonecall.getId()){
                  call();
            }
            else if(view.getId()==go_renwu_jilu.getId()){
                // The task id must be numeric here because it is parsed to int for the record
                // screen.
                int task_id=Integer.parseInt(processed.getId().getValue().toString());
                Utils.start_Activity(TheDoorDatalis.this,TaskRecord.class,task_id);
            }
            else if(view.getId()==left.getId()){
                // Task state "0" first asks for a cancel reason, sent as action 5; any other state
                // means a cancel request is pending, and the left button agrees to it as action 6.
                if(processed.getTaskState().getValue().equals("0")){
                    quxiao();
                }else{
                    //同意取消
                    String john = getJson();
                    tintDialog("提交中...",true);
                    submitwork(john,"6");
                }
            }
            else if(view.getId()==editNmae.getId()){
                editNmae.setGravity(Gravity.RIGHT);
                editNmae.setCursorVisible(true);
            }else if(view.getId()==editPhone.getId()){
                editPhone.setGravity(Gravity.RIGHT);
                editPhone.setCursorVisible(true);
            }
            else if(view.getId()==companylist.getId()){
                // The company picker returns with request code 20.
                Utils.start_Activity2(TheDoorDatalis.this,CompanyName2.class,20);
            }
            else if(view.getId()==siteSelect.getId()&&pvOptions!=null){
                pvOptions.show();
            }
            else if(view.getId()==timeSelect.getId()&&pvTime!=null){
                // Marks the next time selection as the visit time rather than a custom time field.
                isTime = true;
                pvTime.show();
            }
            else if(view.getId()==issueSelect1.getId()&&pvCustomOptions!=null){
                //第一级问题
                getCardData();
                // First level: rebuilds the cards from the problem tree and resets the gates so
                // levels two and three can only be opened in order.
                initCustomOptionPicker(cardItem);
                accordingTo=1;
                isAddData = true;
                issan = false;
                pvCustomOptions.show();
            }
            else if(view.getId()==issueSelect2.getId()&&pvCustomOptions!=null&&parser.getProblemInfo().get(issueOneOptions).second.size()>0&&isAddData){
                //第二级问题
                accordingTo=2;
                // Reached only when the chosen first level has children and isAddData is true; the
                // cards list the children of issueOneOptions.
                isAddData = true;
                issan = true;
                List<Two_leve_issue> two_leve_issues = parser.getProblemInfo().get(issueOneOptions).second;
                getCardData2(two_leve_issues);
                initCustomOptionPicker(cardItem);
                pvCustomOptions.show();
            }
            else if(view.getId()==issueSelect3.getId()&&pvCustomOptions!=null&&isAddData&&issan&&parser.getProblemInfo().get(issueOneOptions).second.get(issueTwoOneOptisns).third.size()>0){
                //第三级问题
                accordingTo=3;
                // Reached only when the second level was opened this round and the entry at
                // issueTwoOneOptisns has a non-empty third list.
                List<Three_leve_issue> three_leve_issues = parser.getProblemInfo().get(issueOneOptions).second.get(issueTwoOneOptisns).third;
                getCardData3(three_leve_issues);
                initCustomOptionPicker(cardItem);
                pvCustomOptions.show();
            }
            else if(view.getId()==services.getId()){
                // isdata routes the next picker result to the service branch, and isAddData false
                // keeps it out of the problem branches.
                isAddData = false;
                isdata = true;
                //服务项目
                getServices();
                initCustomOptionPicker(cardItem);
                pvCustomOptions.show();
            }
            else if(view.getId()==photo.getId()){
                // Eight or fewer photos open the add-photo popup, so at most nine can be held; at
                // nine the limit message is shown instead.
                if(Bimp.tempSelectBitmap.size()<=8){
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(TheDoorDatalis.this,R.anim.activity_translate_in));
                    pop.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                }else{
                    tintDialog("每次最多上传9张",false);
                }
            }  else if(view.getId()==select_serevce.getId()){
                Utils.start_Activity2(TheDoorDatalis.this,Select_service.class,30);
            }
            else if(view.getId()==submitworkOrder.getId()){
                // Disabled at once against double taps; every failed check below returns after a
                // dialog whose one-second timeout in log_handler enables it again.
                submitworkOrder.setClickable(false);
                    // Checks required system columns in systemColumn order and stops at the first
                    // gap; the phone must pass Utils.isNumeric and have at least five characters,
                    // so "1234" always fails.
                    for(int i =0;i<CompanyService.allInfo.systemColumn.size();i++){
                        if(CompanyService.allInfo.systemColumn.get(i).required.equals("1")){
                            if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("companyName")&&CompanyName2.companyname==null&&CompanyName2.companyid==null){
                                tintDialog("请选择公司",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("contactor")&&editNmae.getText().toString().equals("")){
                                tintDialog("请填写客户名称",false);
                                return;
                            }
                          else  if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("contactorMethod")&&editPhone.getText().toString().equals("")){
                                tintDialog("请填写联系方式",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("contactorMethod")&&(!Utils.isNumeric(editPhone.getText().toString())||editPhone.getText().length()<5)){
                                tintDialog("请正确填写联系方式",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("address")&&location.equals("")){
                                tintDialog("请填写详细地址",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("address")&&editLocation.getText().toString().equals("")){
                                tintDialog("请填写详细地址",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("ProblemDescription")&&problemDescription.getText().toString().equals("")){
                                tintDialog("请填写问题描述",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("visitDateTime")&&selectTime==null){
                                tintDialog("请填写上门时间",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("ptId")&&issue==null){
                                tintDialog("请选择问题类型",false);
                                return;
                            }
                            else if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("serviceCardId")&&serviceProjectId==null){
                                tintDialog("请选择服务项目",false);
                                return;
                            }
                        }
                    }
                // Required custom columns must have a non-empty value in alldata, where
                // addCustomField seeded every visible column with "".
                for(int i =0;i<CompanyService.allInfo.FreeColumn.size();i++){
                    if(CompanyService.allInfo.FreeColumn.get(i).required.equals("1")){
                         if(alldata.get(CompanyService.allInfo.FreeColumn.get(i).columnName).equals("")){
                             tintDialog("请填写" + CompanyService.allInfo.FreeColumn.get(i).columnTitle,false);
                                return;
                            }
                    }
                }
                tintDialog("提交中...",true);
                 // Photos are uploaded first; addCompanyInfo pairs each photo with
                 // UploadAliyun.aliyunURL by index, so it is called only after a successful upload
                 // or when there are no photos.
                 if(Bimp.tempSelectBitmap.size()>0) {
                     UploadAliyun uploadAliyun = new UploadAliyun(TheDoorDatalis.this);
                     uploadAliyun.upload();
                     uploadAliyun.setReturntopictureurl(new UploadAliyun.Returntopictureurl() {
                         @Override
                         public void urls(int s) {
                             if (s==1){
                             String johnxinjian = addCompanyInfo();
                             submitwork(johnxinjian,"0");
                         }else if(s==2){
                                 // Any result other than 1 is reported as a failed upload.
                                 handler.sendEmptyMessage(2);
                             }else{
                                 handler.sendEmptyMessage(2);
                             }
                             }
                     });
                 }else{
                     String  johnxinjian = addCompanyInfo();
                     submitwork(johnxinjian,"0");
                 }
            }
        }
    };

    /**
     * Closes the dialog shown by tintDialog, shibai or chenggong when they post message 1 after
     * 1000 ms, and re-enables the buttons disabled on submit; the submit button is re-enabled only
     * when a dialog exists.
     */
    Handler log_handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(dialog!=null&&msg.what==1) {
                submitworkOrder.setClickable(true);
            }
            right.setClickable(true);
            dialog.dismiss();
            return false;
        }
    });
    /**
     * Message 1 only closes the dialog; message 2, sent after a new task is created, closes the
     * screen through getwangluo(0).
     */
    Handler m_handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(dialog!=null&&msg.what==1) {
                dialog.dismiss();
            }else if(msg.what==2){
                getwangluo(0);
            }
            return false;
        }
    });
    /**
     * Message 1 reports a network error and re-enables the right button, 2 reports a failed
     * picture upload, and 3 replaces the current dialog with a new progress dialog.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                shibai("网络异常");
                right.setClickable(true);
            }else if(msg.what==2) {
                shibai("图片上传失败");
            }else if(msg.what==3){
                dialog.dismiss();//先关掉完成前打开的提示框
                tintDialog("提交中...",true);
            }
            return false;
        }
    });
    /**
     * 完成任务前检查必填项并写入编辑后的值，1表示未通过
     * */
    private int wanCheng(){
        // Checks the required system columns against the edit boxes and stops at the first gap
        // with a failure message in the open dialog.
        for(int i =0;i<CompanyService.allInfo.systemColumn.size();i++){
            if(CompanyService.allInfo.systemColumn.get(i).required.equals("1")){
                if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("contactor")&&editNmae.getText().toString().equals("")){
                    shibai("请填写联系人");
                    return 1;
                }
                if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("contactorMethod")&&editPhone.getText().toString().equals("")){
                    shibai("请填写联系方式");
                    return 1;
                }
                if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("contactorMethod")&&(!Utils.isNumeric(editPhone.getText().toString())||editPhone.getText().length()<5)){
                    shibai("请正确填写联系方式");
                    return 1;
                }
                if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("address")&&editLocation.getText().toString().equals("")){
                    shibai("请填写详细地址");
                    return 1;
                }
                if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("address")&&editLocation.getText().toString().equals("")){
                    shibai("请填写详细地址");
                    return 1;
                }
                if(CompanyService.allInfo.systemColumn.get(i).columnName.equals("ProblemDescription")&&problemDescription.getText().toString().equals("")){
                    shibai("请填写任务描述");
                    return 1;
                }
            }
        }
        // Only after every check passes are the edited texts copied into tianjia; creator and
        // assignee are copied back from the task, so processed must carry both.
        tianjia.contactor=editNmae.getText().toString();
        tianjia.contactorMethod=editPhone.getText().toString();
        tianjia.address=editLocation.getText().toString();
        tianjia.problemDescription=problemDescription.getText().toString();
        tianjia.createrId=processed.getCreaterId().getValue();
        tianjia.assigndId=processed.getAssigndId().getValue();
        return 2;
    }
    /**
     * Builds the body for accept, arrive and agree-to-cancel from a fresh tianjia() copy of the
     * task, not the edited tianjia field, then appends every custom value of the task at postion
     * in CompanyService.zidingyi. Null or empty values are sent as "", and the closing brace is
     * restored at the end.
     */
    private String getJson(){
        String json = JsonUtil.objectToString(tianjia()); json = json.substring(0, json.length() - 1);
        Map<String, Zidingyi> stringZidingyiMap = CompanyService.zidingyi.get(postion);
        StringBuilder jsonBuilder = new StringBuilder(1000);
        for (String id : stringZidingyiMap.keySet()) {
            jsonBuilder.append(",");
            jsonBuilder.append("\"" + id + "\"");
            jsonBuilder.append(":");
            String value = stringZidingyiMap.get(id).value;
            if (value != null && !value.equals("")) {
                jsonBuilder.append("\"" + value + "\"");
            }else{
                jsonBuilder.append("\"\"");
            }
        }
        return json + jsonBuilder + "}";
    }
    /**
     * A later call for the same column overwrites the earlier one, so alldata holds only the
     * latest value per column.
     */
    public void addalldata(String str, String st){
        alldata.put(str, st);
    }
    /**
     * 新建提交工单
     * */

    public String addCompanyInfo(){
        // Builds the new-task body from the form, the static company and servicer choices and the
        // chosen problem and service ids; assignee and creator are both the logged-in staff id.
        NewprojectItemInfo tianjia=new NewprojectItemInfo();
        tianjia.companyName=CompanyName2.companyname;
        tianjia.city=cityId;
        tianjia.companyId=CompanyName2.companyid;
        tianjia.contactor=editNmae.getText().toString();
        tianjia.contactorMethod=editPhone.getText().toString();
        tianjia.province=provinceId;
        tianjia.address=editLocation.getText().toString();
        tianjia.visitDateTime=selectTime;
        tianjia.servicerId=Select_service.colleaguesid;
        tianjia.ptId=problemId1;
        tianjia.ptChild=problemId2;
        tianjia.ptThird=problemId3;
        tianjia.problemDescription=problemDescription.getText().toString();
        tianjia.serviceCardId=serviceProjectId;
        LoginMessage loginMessage = LoginMessage.getInstance();
        tianjia.assigndId=loginMessage.uid;
        tianjia.createrId=loginMessage.uid;
        // Picture i takes UploadAliyun.aliyunURL entry i, so that list must hold at least as many
        // entries as tempSelectBitmap; with no photos the loop does nothing.
        for (int i=0;i<Bimp.tempSelectBitmap.size();i++){
            NewProjectInfo newProjectInfo=new NewProjectInfo();
            newProjectInfo.filePath="https://storage.example/"+UploadAliyun.aliyunURL .get(i);
            String[] split = UploadAliyun.aliyunURL.get(i).split("\\/");
            newProjectInfo.fileName=split[split.length-1];
            tianjia.picture.add(newProjectInfo);
        }
        String json = JsonUtil.objectToString(tianjia);
        json = json.substring(0, json.length() - 1);
        // Every alldata column is appended through appendJsonField, checkbox columns as arrays.
        for(String key:alldata.keySet()){
                json+=appendJsonField(key,alldata.get(key));
        }
        return json+"}";
    }
    /**
     * Returns one comma-led fragment for the JSON tail. A key listed in checks becomes a
     * one-element array with an empty value mapped to "0": key c with "" gives ,"c" :["0"]. Any
     * other key gives a quoted string: key n with 5 gives ,"n":"5".
     */
    public String appendJsonField(String key, String value) {
        StringBuilder jsonBuilder = new StringBuilder(1000);
        for(int i =0;i<checks.size();i++){
            if(checks.get(i).equals(key)){
                jsonBuilder.append(",\"");
                jsonBuilder.append(key);
                jsonBuilder.append("\"" + " :");
                jsonBuilder.append("[");
                if(value.equals("")){
                    jsonBuilder.append(  "\"0"+"\"");
                }else {
                    jsonBuilder.append("\"" + value + "\"");
                }
                jsonBuilder.append("]");
                return jsonBuilder.toString();
            }
        }
        jsonBuilder.append(",");
        jsonBuilder .append("\"" + key + "\"");
        jsonBuilder.append(":");
        jsonBuilder.append("\"" + value + "\"");
        return jsonBuilder.toString();
    }
    /**
     * Posts json on an AsyncTask and handles the reply in onPostExecute. Action codes: 0 new task,
     * 1 accept, 2 arrive, 3 complete, 4 reassign, 5 request cancel, 6 agree cancel. A new task
     * always sends typeState=2; others send typeState=3 for customer applications, 4 for reassign,
     * otherwise no typeState, plus the action and task id.
     */
    public void submitwork(final String json,final  String action){
        Log.d("BANG", json);
        //用户账号信息
        final String url;
        if(action.equals("0")){
            url= APIddress.APIBASEURL+ APIddress.POSTNEWVISITTASK+"VendorID="+ LoginMessage.getInstance().companyid+"&SupportID="+LoginMessage.getInstance().uid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+"&typeState=2";
        }else{
            String typestate="";
            if(processed.getUse().getValue().equals("客户申请")){
                typestate="&typeState=3";
            }  if(action.equals("4")){
                // The test above has no else, so reassign replaces the customer-application value.
                typestate="&typeState=4";
            }
            url= APIddress.APIBASEURL+ APIddress.POSTNEWVISITTASK+"VendorID="+ LoginMessage.getInstance().companyid+"&SupportID="+ LoginMessage.getInstance().uid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+typestate+"&ActionState="+action+"&CustServeID="+processed.getId().getValue();
        }
         asyncTask = new AsyncTask<String, Void, String>(){
            @Override
            protected String doInBackground(String... voids) {
                System.out.println("shangmenjson +="+json );
                // onPostExecute treats an empty result as a network failure.
                String result = InternetHelper.requestDataByPost(url,json);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // On failure tianjia's picture list is cleared and the right button enabled again.
                if(s.equals("")){
                    shibai("网络异常");
                    if(tianjia!=null){
                        tianjia.picture.clear();
                    }
                    right.setClickable(true);
                }else if(s!=null){
                    // The status code is the field after the last "APIResult;": a reply ending in
                    // "APIResult;00;done" is split on ";" into APIResult, 00, done, so split2[1]
                    // is "00". "00" means success; actions 4, 5 and 6 also report "02" as no
                    // permission.
                    String regex="APIResult;";
                    String[] split = s.split(regex);
                    String s2 = "APIResult;" + split[split.length - 1];
                    String regex2="\\;";
                    String[] split2 = s2.split(regex2);
                    switch(action) {
                        case "0":
                            // Success shows a message, then message 2 on m_handler closes the
                            // screen.
                            if (split2[1].equals("00")) {
                                chenggong("新建任务成功");
                                m_handler.sendEmptyMessage(2);

                            } else {
                                shibai("新建失败");
                            }
                            break;
                        case "1":
                            if (split2[1].equals("00")) {
                                chenggong("提交成功");
                                // Accept and arrive rebuild the screen in the next state instead
                                // of closing it.
                                getwangluo(1);
                            } else {
                                shibai("提交失败");
                            }
                            break;

                        case "2":
                            if (split2[1].equals("00")) {
                                chenggong("提交成功");
                                getwangluo(2);
                            } else {
                                shibai("请重新提交");
                            }
                            break;
                        case "3":
                            if (split2[1].equals("00")) {
                                chenggong("提交成功");
                                getwangluo(0);
                            }else {
                                // A failed completion drops the uploaded pictures from tianjia;
                                // the next attempt uploads and refills them.
                                tianjia.picture.clear();
                                shibai("提交失败");
                            }
                            break;
                        case "5":
                            if (split2[1].equals("00")) {
                               // Cancel request, agree-to-cancel and reassign close the screen on
                               // success.
                               getwangluo(0);
                            } else if(split2[1].equals("02")){
                                shibai("您无权修改此订单");
                            }
                            break;
                            case "6":
                            if (split2[1].equals("00")) {
                                getwangluo(0);
                            } else if(split2[1].equals("02")){
                                shibai("您无权修改此订单");
                            }
                            break;
                            case "4":
                            if (split2[1].equals("00")) {
                                getwangluo(0);
                            } else if(split2[1].equals("02")){
                                shibai("您无权修改此订单");
                            }
                            break;
                    }
                }

            }
        }.execute();
    }
    /**
     * 初始化省市选择器
     * */
    private void initOptionPicker() {//条件选择器初始化
        // Province and city picker; a city index below 0 means the province has no cities and
        // leaves cityId null. The choice sets provinceId, cityId and the joined location text, and
        // is copied into tianjia when editing an existing task.
        this.pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String opt1tx = options1Items.get(options1).getPickerViewText();
                String opt2tx = option2 >= 0 ?
                        options2Items.get(options1).get(option2) : "";
                String location = opt1tx + opt2tx;
                 // The id is read from provinces by the same index because options1Items was built
                 // from it in order.
                 provinceId=provinces.get(options1).getpId();
                if(tianjia!=null){
                    tianjia.province=provinces.get(options1).getpId();
                    if(option2>=0) {
                        tianjia.city = provinces.get(options1).getCitys().get(option2).cId;
                    }else{
                        tianjia.city =null;
                    }
                }
                if(option2>=0){
                    cityId=provinces.get(options1).getCitys().get(option2).cId;
                }else{
                    cityId=null;
                }
                TheDoorDatalis.this.location=location;
                siteSelect.setText(location);
            }
        }).setTitleText("选择地址")
                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .build();
        // Two linked columns: options2Items holds one city list per province, in province order.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
    }

    /**
     * Turns the parser's provinces into the two picker lists; with no provinces both stay empty.
     */
    private void initOptionData() {
        provinces = parser.getProvinces();
        options1Items.clear();//接收、到达后会再次初始化
        options2Items.clear();
        if (provinces != null) {
            for (int i=0;i<provinces.size();i++){
                //遍历省份
                options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
            }
            for (int i = 0; i < provinces.size(); i++) {//遍历省份
                ArrayList<String> cities_AreaList = new ArrayList<>();//该省的城市列表（第二级）
                for (int c=0;c<provinces.get(i).getCitys().size();c++){
                    // cName keeps the last city name added, as a side effect of this assignment.
                    cities_AreaList.add(cName=provinces.get(i).getCitys().get(c).cName);
                }
                options2Items.add(cities_AreaList);
            }
        }
    }

    /**
     * 问题、服务项目及自定义下拉选择器的初始化
     * */

    private void initCustomOptionPicker(ArrayList<CardBean> cardItem) {//条件选择器初始化，自定义布局
         // Rebuilds the one shared option picker with the given cards on each open; the selection
         // branch is chosen by accordingTo with isAddData, then isdata, and anything else is
         // treated as a custom dropdown choice.
         pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (accordingTo == 1&&isAddData){
                    // First level: stores index, id and name, and clears the lower rows because
                    // their lists depend on this choice.
                    issueOneOptions=options1;
                     problemId1=parser.getProblemInfo().get(options1).ptId;
                     String name = parser.getProblemInfo().get(options1).ptName;
                    issue =name ;
                    issueSelect1.setText(name);
                    issueSelect2.setText("");
                    issueSelect3.setText("");
                    if(tianjia!=null) {
                        tianjia.ptId=parser.getProblemInfo().get( options1).ptId;
                    }

                }else if (accordingTo==2&&isAddData){
                    // Second level reads from the first-level index stored earlier and clears the
                    // third row.
                    problemId2=parser.getProblemInfo().get(issueOneOptions).second.get(options1).ptId;
                    issueTwoOneOptisns=options1;
                    issueSelect2.setText(parser.getProblemInfo().get(issueOneOptions).second.get(options1).ptName);
                    issueSelect3.setText("");
                    if(tianjia!=null){
                        tianjia.ptChild=parser.getProblemInfo().get(issueOneOptions).second.get(options1).ptId;
                    }
                }else if(accordingTo==3&&isAddData){
                    problemId3=parser.getProblemInfo().get(issueOneOptions).second.get(issueTwoOneOptisns).third.get(options1).ptId;
                    issueThreeOptisns=options1;
                    issueSelect3.setText(parser.getProblemInfo().get(issueOneOptions).second.get(issueTwoOneOptisns).third.get(options1).ptName);

                    if(tianjia!=null) {
                        tianjia.ptThird=parser.getProblemInfo().get(issueOneOptions).second.get(issueTwoOneOptisns).third.get(options1).ptId;
                    }
                }else if(isdata){
                    // Reset so the next picker result is not read as a service choice.
                    isdata=false;
                   serviceProjectId=parser.getServiceCardId().get(options1).Id;
                    servicesOptions=options1;
                    services.setText(parser.getServiceCardId().get(options1).Name);
                    if(tianjia!=null){
                        serviceProjectId=parser.getServiceCardId().get(options1).Id;
                        tianjia.serviceCardId=parser.getServiceCardId().get(options1).Id;}
                }else {
                    // Custom dropdown: walks the column's option map counting positions until it
                    // reaches options1, the same iteration order getCarDataCustom used for the
                    // cards; with options A, B, C and options1 = 1 the walk stops at B. The row
                    // shows the option's name, while alldata and the task's Zidingyi entry get its
                    // id.
                    int i=0;
                    String name = "";
                    String id = "";
                    for (String s : maps.keySet()) {
                        if (s==dropdowntags){
                            Map<String, String> stringStringMap = CompanyService.customfields.get(dropdowntags);
                            for (String dstring : stringStringMap.keySet()) {
                                name=dstring;
                                id=stringStringMap.get(dstring);
                                if(i==options1){
                                    break;
                                }
                                i++;
                            }
                            // This name entry is overwritten by the id in addalldata below, since
                            // s names the same column.
                            alldata.put(dropdowntags,name);
                            dropdowndata.put(dropdowntags,name+":"+id);
                            maps.get(s).setText(name);
                        addalldata(s,id);}
                        if(stringZidingyiMap!=null) {
                            for (String id2 : stringZidingyiMap.keySet()) {
                                if(id2.equals(dropdowntags)){
                                    stringZidingyiMap.get(id2).value=id;
                                }
                            }
                        }
                    }
                    // Re-opens the problem gates after a custom selection.
                    isAddData=true;
                }
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The finish button calls returnData, which fires the listener above, then
                        // closes the picker; cancel only closes it.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .build();
        pvCustomOptions.setPicker(cardItem);
    }
    /**
     * Builds the shared date-time picker whose earliest date is today. The current time is
     * formatted as yyyy-MM-dd HH:mm:ss and split on "-"; the third piece "dd HH:mm:ss" gives the
     * day from its first two characters and hour and minute after trimming, but only year, month
     * and day are applied.
     */
    private void initTimePicker() {

        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        String[] split = getTime(new Date(System.currentTimeMillis())).split("\\-");
        int years=Integer.parseInt(split[0]);
        int month =Integer.parseInt(split[1]);
        String strindexOf= split[2].substring(0,2);
        String substring = split[2].substring(2,split[2].length());
        String[] split2 = substring.split("\\:");
        int hourOfDay = Integer.parseInt(split2[0].trim());
        int minute= Integer.parseInt(split2[1]);
        int day=Integer.parseInt(strindexOf);
        // endDate is the lower bound despite its name; the month is shifted by one because
        // Calendar counts months from 0, and set(y, m, d) keeps the current time of day.
        endDate.set(years,month-1,day);
        Calendar selectedDate = Calendar.getInstance();
        // selectedDate is the fixed upper bound; month index 11 is the twelfth month.
        selectedDate.set(2100,11,28);

        //时间选择器
        pvTime = new TimePickerView.Builder(TheDoorDatalis.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // isTime picks the target: the visit-time row and tianjia, or the custom time row
                // whose column is timetags together with alldata and the task's Zidingyi entry.
                if(isTime){
                selectTime=getTime(date);
                timeSelect.setText(selectTime);
                if(tianjia!=null){
                    tianjia.visitDateTime=getTime(date);
                }
                isTime = false;}else{
                    for (String id : timeType.keySet()) {
                        if(id==timetags){
                            timeType.get(id).setText(getTime(date));
                            addalldata(id,getTime(date));
                        }
                    }
                    if(stringZidingyiMap!=null) {
                        for (String id : stringZidingyiMap.keySet()) {
                            if(id.equals(timetags)){
                                stringZidingyiMap.get(id).value=getTime(date);
                            }
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)//默认全部显示
                .setLabel("年","月","日","时","分","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(startDate)
                .setRangDate(endDate,selectedDate)
                .build();
    }

    /**
     * 选择问题的数据初始化
     * */

    private void getCardData() {//获取数据生成卡片数据
         // One card per first-level problem, numbered by index, so a picker position equals a
         // problem index.
         cardItem = new ArrayList<>();
        for (int i=0;i<parser.getProblemInfo().size();i++){
            Issue_info liIssue_info=parser.getProblemInfo().get(i);
            cardItem.add(new CardBean(i,liIssue_info.ptName,""));
        }
    }
    private void getCardData2(List<Two_leve_issue> issue_infos) {//获取数据生成卡片数据
        cardItem = new ArrayList<>();
        for (int i=0;i<issue_infos.size();i++){
            Two_leve_issue liIssue_info=issue_infos.get(i);
            cardItem.add(new CardBean(i,liIssue_info.ptName,""));
        }
    }
    private void getCardData3(List<Three_leve_issue> issue_infos) {//获取数据生成卡片数据
        cardItem = new ArrayList<>();
        for (int i=0;i<issue_infos.size();i++){
            Three_leve_issue liIssue_info=issue_infos.get(i);
            cardItem.add(new CardBean(i,liIssue_info.ptName,""));
        }
    }
    /**
     * Cards come from the option texts in the map's key order; their numbers start at 1, but the
     * selection code uses the picker position, not this number.
     */
    private void getCarDataCustom(Map<String,String>data) {//获取数据生成卡片数据
        cardItem = new ArrayList<>();
       int i=0;
        for (String id : data.keySet()) {
            i++;
            cardItem.add(new CardBean(i,id,""));
        }
    }
    private void getServices() {//服务项目集合
         cardItem = new ArrayList<>();
        for (int i=0;i<parser.getServiceCardId().size();i++){
            String servicesstings=parser.getServiceCardId().get(i).Name;
            cardItem.add(new CardBean(i,servicesstings,""));
        }
    }
    /**
     * Both the visit time and the custom time fields use this pattern, which initTimePicker also
     * parses.
     */
    private String getTime(Date date) {//年月日
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 takes the company chosen in CompanyName2's static fields, hides the add icon
        // and, with tianjia present, copies the choice into it.
        if(requestCode==20){//选择公司的取值
            if(CompanyName2.companyid!=null) {
                textView.setText(CompanyName2.companyname);
                companyid=CompanyName2.companyid;
                if(tianjia!=null){
                    tianjia.companyName=CompanyName2.companyname;
                    tianjia.companyId=CompanyName2.companyid;
                    textView.setText(CompanyName2.companyname);
                }

            }  if(CompanyName2.companyname!=null){
                this.imageView.setVisibility(View.GONE);

            }
        }else if(requestCode==30){//选择服务人员的取值
            // Code 30 does the same for the servicer chosen in Select_service.
            if(Select_service.colleaguesid!=null){
                textView2.setText(Select_service.colleagues);
                if(tianjia!=null){
                    tianjia.servicerId=Select_service.colleaguesid;

                }
            } if(Select_service.colleagues!=null){
                this.imageView2.setVisibility(View.GONE);
            }
        }else if(requestCode==40) {//转派
            // Code 40 reassigns when Select_service.is is true: a fresh copy of the task gets the
            // chosen servicer and is sent as action 4 with the task's custom values appended.
            if (Select_service.is == true) {
                NewprojectItemInfo tianjia = tianjia();
                tianjia.servicerId = Select_service.colleaguesid;
                String json = JsonUtil.objectToString(tianjia);
                json = json.substring(0, json.length() - 1);
                Map<String, Zidingyi> stringZidingyiMap = CompanyService.zidingyi.get(postion);
                StringBuilder jsonBuilder = new StringBuilder(1000);
                for (String id : stringZidingyiMap.keySet()) {
                    jsonBuilder.append(",");
                    jsonBuilder.append("\"" + id + "\"");
                    jsonBuilder.append(":");
                    String value = stringZidingyiMap.get(id).value;
                    if (value != null && !value.equals("")) {
                        jsonBuilder.append("\"" + value + "\"");
                    }else{
                        jsonBuilder .append("\"\"");
                    }
                }
                String  johnxinjian = json + jsonBuilder +"}";
                tintDialog("转派中...",true);
                submitwork(johnxinjian,"4");
            }
        }else if(requestCode==50){
            // Code 50: a PayActivity.count of 3 marks the task paid and locks the service row.
            if(PayActivity.count==3){
                qufukang.setVisibility(View.GONE);
                paytast.setText("已支付");
                services.setClickable(false);
            }
        }
        // Not chained to the codes above, so it is checked on its own: a photo from the custom
        // selector is scaled, stamped with the current time and MyApplication.ADDRESS at the
        // bottom right, saved and added to the selected photos. A missing or empty file stops
        // here.
        if(requestCode==8){//拍照返回
            if(Initialize_custom_selector.takePhotoFile==null||Initialize_custom_selector.takePhotoFile.length()==0){
                return;
            }
            Bitmap booster = ImageUtil.ratio(Initialize_custom_selector.filePath,1200,1200);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date(System.currentTimeMillis()));
            booster = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),booster,time,15, Color.WHITE,5,20);
            booster = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),booster,MyApplication.ADDRESS,15, Color.WHITE,5,5);
             String[] split = Initialize_custom_selector.filePath.split("/");
            String s2 = ImageUtil.saveBitmap2file(booster,split[split.length-1]);
            String a = FileUtil.FormetFileSize(new File(s2).length());
            ImageItem takePhoto=new ImageItem();
            takePhoto.setBitmap(booster);
            takePhoto.setImagePath(s2);
            Bimp.tempSelectBitmap.add(takePhoto);
        }
    }
    /**
     *  由任务数据生成提交用的对象
     * */
    private NewprojectItemInfo tianjia(){
        // Copies each field the task carries into a new NewprojectItemInfo; a field whose wrapper
        // is null keeps the new object's default. The picture list is taken from the task as is.
        NewprojectItemInfo tianjia= new NewprojectItemInfo();
        if(processed.getCompanyName()!=null){
            tianjia.companyName=processed.getCompanyName().getValue();
        }
        if(processed.getCity()!=null){
            tianjia.city=processed.getCity().getValue(); }
        if(processed.getCompanyId()!=null){
            tianjia.companyId=processed.getCompanyId().getValue();
        }
        if(processed.getContactor()!=null){
            tianjia.contactor=processed.getContactor().getValue();
        }
        if(processed.getContactorMethod()!=null){
            tianjia.contactorMethod=processed.getContactorMethod().getValue();
        }
        if(processed.getProvince()!=null) {
            tianjia.province=processed.getProvince().getValue();
        }
        if(processed.getAddress()!=null){
            tianjia.address=processed.getAddress().getValue();
        }
        if(processed.getVisitDateTime()!=null) {
            tianjia.visitDateTime=processed.getVisitDateTime().getValue();
        }
        if(processed.getServicerId()!=null) {
            tianjia.servicerId=processed.getServicerId().getValue();
        }
        if(processed.getPtId()!=null) {
            tianjia.ptId=processed.getPtId().getValue();
        }
        if(processed.getPtChild()!=null) {
            tianjia.ptChild=processed.getPtChild().getValue();
        }
        if(processed.getPtThird()!=null) {
            tianjia.ptThird=processed.getPtThird().getValue();
        }
        if(processed.getProblemDescription()!=null) {
            tianjia.problemDescription=processed.getProblemDescription().getValue();
        }
        if(processed.getServiceCardId()!=null) {
            tianjia.serviceCardId=processed.getServiceCardId().getValue();
        }
        LoginMessage loginMessage = LoginMessage.getInstance();
        if(processed.getAssigndId()!=null){
            tianjia.assigndId=processed.getAssigndId().getValue();
        }
        if(processed.getPicture()!=null){
            tianjia.picture=processed.getPicture().getValue();

        }  if(processed.getCreaterId()!=null){
            tianjia.createrId=processed.getCreaterId().getValue();
        }
        if(processed.getPayState()!=null){
            tianjia.payState=processed.getPayState().getValue();
        }
        if(processed.getCancelReason()!=null){
            tianjia.CancelReason=processed.getCancelReason().getValue();
        }
        return tianjia;
    }
    /**
     * Shows a new modal dialog 57% of the screen wide and stores it in dialog, replacing the
     * earlier reference. With heightToTree true a spinner shows until shibai, chenggong or a
     * handler closes it; with false a static icon shows and log_handler closes it after 1000 ms.
     * t2, digimage and digpro point into the newest dialog.
     */
    private void tintDialog( String text,boolean heightToTree){//弹窗
        LayoutInflater inflater=LayoutInflater.from(this);
       AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
        View view =inflater .inflate(R.layout.login_dialog,null);
        dialog=dialog1.setView(view).show();
        Window dialogWindow = dialog.getWindow();
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d .getWidth() * 0.57);
        dialogWindow.setAttributes(p);

        dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        dialog.setCancelable(false); //设置点击返回键至不消失
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage=(ImageView)view.findViewById(R.id.imageto);
        digpro=(ProgressBar)view.findViewById(R.id.reg_req_code_gif_view);
            if(!heightToTree){
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                log_handler.sendEmptyMessageDelayed(1,1000);
            }
        t2.setText(text);
    }
    /**
     * 失败提示
     * */
    private void shibai(String s){
        // Turns the newest dialog into a failure notice and closes it after one second; tintDialog
        // must have run first so these views exist.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);
        log_handler.sendEmptyMessageDelayed(1,1000);
    }
    /**
     * Same as shibai but with the success image.
     */
    private void chenggong(String s){
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText(s);
        log_handler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    protected void onRestart() {
            // Refreshes the photo strip on return, for example from the gallery or album screens.
            recat.update();
        super.onRestart();
    }

    /**
     * Prepares the add-photo popup that a tap on the photo icon shows.
     */
    private void initPhoto() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        Initialize_custom_selector initialize_custom_selector=new Initialize_custom_selector(pop,ll_popup,view,this);
        initialize_custom_selector.initPhoto();
    }

    /**
     * Starts the system camera with request code TAKE_PICTURE.
     */
    public void photo() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,TAKE_PICTURE);
    }
    @Override
    protected void onDestroy() {
        // Clears the static selections and upload list so the next screen starts empty, deletes
        // the files listed in image, unregisters the activity and cancels a running request;
        // handler is set to null after its queue is cleared.
        super.onDestroy();
        if(dialog!=null){
            dialog.dismiss();
        } UploadAliyun.aliyunURL.clear();
        CompanyName2.companyid=null;
        CompanyName.companyname=null;
        Select_service.colleagues=null;
        Select_service.colleaguesid=null;
        bimap=null;
        for (int i=0;i<image.size();i++){
            File file=new File(image.get(i));
            file.delete();
        }
        GalleryActivity galleryActivity=new GalleryActivity();
        ActivityColleror2.removeActivitymain(this);
        galleryActivity.remove();
        handler.removeCallbacksAndMessages(null);
        handler=null;
        if(asyncTask!=null&&asyncTask.getStatus()== AsyncTask.Status.RUNNING){
            asyncTask.cancel(true);
        }
    }
    /**
     * 是否支付
     * */
    public void pay(){
        // Needs a service card id; without one PayActivity opens with a no-item message.
        if (serviceProjectId != null) {
        // Must be a numeric string, as Integer.parseInt requires; it is sent as cardId with the
        // task id as orderId.
        int id = Integer.parseInt(serviceProjectId);
        String inter=processed.getId().getValue();
        final String url= APIddress.APIBASEURL+ APIddress.PAYWEIXINWEBINTEFACE+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+LoginMessage.getInstance().username+"&orderId="+inter+"&cardId="+id;
        myVolley=new MyVolley(url);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {
                // Parsed like submitwork's reply, after the prefixed string is compared with fixed
                // messages: "00" opens PayActivity for the order, "01" re-applies the pass phrase
                // and calls pay() again once it returns, and any other code opens PayActivity with
                // request code 50.
                String regex="APIResult;";
                String[] split = shuju.split(regex);
                String substring ="APIResult;"+split[split.length-1];
                String regex2="\\;";
                String[] split2 = substring.split(regex2);
                if(substring.equals("已支付")){
                    paytast.setText("已支付");
                    qufukang.setVisibility(View.GONE);
                    services.setClickable(false);
                }else if(substring.equals("免费服务，无需支付")){
                    Utils.start_Activity(TheDoorDatalis.this,PayActivity.class,"免费服务，无须支付",-1,50);
                }
                else if(substring.equals("暂未开通微信支付功能")){
                    Utils.start_Activity(TheDoorDatalis.this,PayActivity.class,"暂未开通微信支付功能",-1,50);
                }
                else if(substring.equals("100")){
                    TintDialog tintDialog=new TintDialog(TheDoorDatalis.this);
                    tintDialog.tint("网络异常","请检查网络连接");
                }else if (split2[1].equals("00")){
                    Utils.start_Activity(TheDoorDatalis.this,PayActivity.class,inter,id);
                }else if (split2[1].equals("01")){
                    ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                    applyPassphrasema.apply(TheDoorDatalis.this);
                    applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                        @Override
                        public void request(String msg) {
                            pay();
                        }
                    });
                }else{
                    Utils.start_Activity(TheDoorDatalis.this,PayActivity.class,inter,id,50);
                }}
        });
    }else{
            Utils.start_Activity(TheDoorDatalis.this,PayActivity.class,"没有需要支付的项目",-1,50);
        }
    }
    /**
     * 点击取消此单
     * */
    private void quxiao() {
        // Asks for a cancel reason in a dialog 80% of the screen wide; confirming sends a fresh
        // copy of the task with CancelReason set and the custom values appended, as action 5.
        View quxiaoView=LayoutInflater.from(this).inflate(R.layout.newcompanydialog,null);
        Dialog quxiaodecompany = new AlertDialog.Builder(this).setView(quxiaoView).show();
        Window quxiaodialogWindow = quxiaodecompany .getWindow();
        Display d =  this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = quxiaodialogWindow.getAttributes();
        p.width = (int) (d .getWidth() * 0.8);
        quxiaodialogWindow.setAttributes(p);
        quxiaodecompany.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        quxiaodecompany.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView quxiao = (TextView) quxiaoView.findViewById(R.id.quxiao);
        TextView queding = (TextView) quxiaoView.findViewById(R.id.queding);
        final EditText et=quxiaoView.findViewById(R.id.edittext);
        queding.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                   quxiaodecompany.dismiss();
                NewprojectItemInfo tianjia=tianjia();
                tianjia.CancelReason=et.getText().toString();
                String json = JsonUtil.objectToString(tianjia);
                json = json.substring(0, json.length() - 1);
                Map<String, Zidingyi> stringZidingyiMap = CompanyService.zidingyi.get(postion);
                StringBuilder jsonBuilder = new StringBuilder(1000);
                for (String id : stringZidingyiMap.keySet()) {
                    jsonBuilder .append(",");
                    jsonBuilder  .append("\"" + id + "\"");
                    jsonBuilder.append(":");
                    String value = stringZidingyiMap.get(id).value;
                    if (value != null && !value.equals("")) {
                        jsonBuilder.append("\"" + value + "\"");
                    }else{
                        jsonBuilder .append("\"\"");
                    }
                }
                String  johnxinjian = json + jsonBuilder +"}";
                tintDialog("申请中...",true);
                submitwork(johnxinjian,"5");
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiaodecompany.dismiss();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back goes through Utils.finish, the same exit as the return button.
        if(keyCode==KeyEvent.KEYCODE_BACK){
           Utils.finish(TheDoorDatalis.this);
           return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    /**
     * Applies a successful action: 1 and 2 set the task's service state to "1" or "2", clear the
     * gallery and upload lists and rebuild through reflset with buzou false; any other value
     * closes the dialog and the screen.
     */
    public void getwangluo(int i){
        if(i==1){
            GalleryActivity galleryActivity=new GalleryActivity();
            galleryActivity.remove();
            image.clear();
            UploadAliyun.aliyunURL.clear();
            CompanyService.processed.getServiceState().setValue("1");
            buzou=false;
            reflset();
            right.setClickable(true);
        }else if(i==2) {

            GalleryActivity galleryActivity=new GalleryActivity();
            galleryActivity.remove();
            image.clear();
            UploadAliyun.aliyunURL.clear();
            CompanyService.processed.getServiceState().setValue("2");
            buzou=false;
            reflset();
            right.setClickable(true);
        }else{
            if(dialog!=null){
                dialog.dismiss();}
            Utils.finish(TheDoorDatalis.this);
        }
    }
    /**
     * Makes the four text boxes focusable; each requestFocus moves the focus, so
     * problemDescription ends up holding it.
     */
    private void setEdit(){
        editNmae.setFocusable(true);
        editNmae.setFocusableInTouchMode(true);
        editNmae.requestFocus();
        editPhone.setFocusable(true);
        editPhone.setFocusableInTouchMode(true);
        editPhone.requestFocus();
        editLocation.setFocusable(true);
        editLocation.setFocusableInTouchMode(true);
        editLocation.requestFocus();
        problemDescription.setFocusable(true);
        problemDescription.setFocusableInTouchMode(true);
        problemDescription.requestFocus();
    }

    /**
     * Locks or unlocks every input in one call; false is used for locked states and true only for
     * the arrived state.
     */
    private void setCankClick(boolean b){
        editNmae.setFocusable(b);
        editPhone.setFocusable(b);
        editLocation.setFocusable(b);
        problemDescription.setFocusable(b);
        companylist.setClickable(b);
        siteSelect.setClickable(b);
        timeSelect.setClickable(b);
        issueSelect1.setClickable(b);
        issueSelect2.setClickable(b);
        issueSelect3.setClickable(b);
        services.setClickable(b);
        photo.setClickable(b);
    }
    /**
     * Without CALL_PHONE, opens the app settings when a rationale should be shown, otherwise
     * requests the permission with code 1, which onRequestPermissionsResult has no branch for, so
     * the user taps again. With it, the dialer opens with the phone box's text.
     */
    private void call() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
           Intent cintent = new Intent(Intent.ACTION_DIAL);
            cintent.setData(Uri.parse("tel:"+editPhone.getText().toString()));
            startActivity(cintent);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code TAKE_PICTURE needs both requested grants before the camera starts.
        if (requestCode == TAKE_PICTURE) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            }else{
                Utils.showShortToast(MyApplication.getContext(),"请开启权限");
            }

        }
        // Code 6 empties Bimp.tempSelectBitmaps from the end and opens the album screen with a
        // slide animation.
        if (requestCode == 6) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (int i = Bimp.tempSelectBitmaps.size(); i > 0; i--) {
                    Bimp.tempSelectBitmaps.remove(i - 1);
                }
                startActivity(new Intent(TheDoorDatalis.this, AlbumActivity.class));
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the navigation popup with the site text as start and the address as end; setdata
     * calls it after both rows are filled.
     */
    private void initMap() {
        map = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) view.findViewById(R.id.ll_map);
        String from = siteSelect.getText().toString();
        String to= editLocation.getText().toString();
        Initiallize_map initiallize_map=new Initiallize_map(map,ll_map,view,this,to,from);
        initiallize_map.initMap();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Page timing for the analytics agent: onResume starts the page and onPause ends it.
        MobclickAgent.onPageEnd("上门任务详情页面");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("上门任务详情页面");
        MobclickAgent.onResume(this);
    }
}
