/*
 * Builds one labelled text-input row from the wenbenlayout layout and appends it to a
 * LinearLayout. It can mask phone numbers, lets the user expand or collapse the label and input,
 * and reports each edit through the Returninter callback. On a focus change the field writes its
 * tag and type into static fields of MainActivity. When focus leaves with a value that differs
 * from the initial text, it posts a Noticenworkorder on EventBus. After construction,
 * setWaiBuMuBiao can bind the input to open an external target screen or a web view. The launched
 * address is built by seturl, which fills {{...}} placeholders from the company id, the contact id
 * and the ticket values set through setWaiBuMuBiao or setCompanyID, with getType resolving each
 * value against the field configuration.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.External_targets;
import com.example.administrator.bangya.work.Activity.External_webview;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.xujiaji.happybubble.Auto;
import com.xujiaji.happybubble.BubbleDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*文本自定义视图样式*/
public class Text_custom
{
    /**
     * Root row view; it is added to the container, hidden() toggles its visibility, and its
     * elevation is cleared once text is entered.
     */
    private ConstraintLayout layout;

    /**
     * Takephoto and bitiantext are the required-field highlight views: setVis shows bitiantext,
     * typing non-empty text resets both, and getTop passes both to Fieldsrequired.
     */
    private View Takephoto;

    private View bitiantext;

    /**
     * True while the label and input are expanded (multi-line, no ellipsis); false while both are
     * limited to two lines ending in an ellipsis.
     */
    private boolean isopen;

    Activity context;

    //标题
    private String title;

    //识别字段
    private String tag;


    public EditText editText;

    TextView mustfill;

    /**
     * Receives the tag and the new text after every change; no call is made while it is null.
     */
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    LinearLayout linearLayout;
    TextView textView;
    Fragment fragmentActivity;

    private  ImageView wenhao;

    /**
     * Copied into MainActivity.Tcctype on each focus change; it keeps the default 0 unless setType
     * is called.
     */
    private int type;

    /**
     * url is the address template stored by setWaiBuMuBiao; reurl is the filled result that seturl
     * builds and the launch intents send as "outsideexurl".
     */
    private String url,reurl;

    /**
     * Initial text used as the baseline: the focus-loss check compares the current text against
     * it, and numeric zero values are restored from it.
     */
    private String st;

    int x=0;

    private String conid,comid;

    /**
     * Ticket values keyed by field name; seturl and getType read placeholder values from here.
     */
    Map<String,Object> mmm=new HashMap<>();

    /**
     * Field configuration rows read by getType through their "columnName", "columnType" and
     * "options" keys.
     */
    List<Map<String,String>> list=new ArrayList<>();

    /**
     * Numeric mode; it is also forced on by isdecimal and drives the keyboard type, the zero
     * clearing on focus and the check in setEditText.
     */
    public boolean isdigtal;

    private boolean isdiyici;



    public Text_custom(Activity context, LinearLayout linearlayout, String title, String text, int type, boolean isdigtal, boolean isdecimal, final String tag, boolean isState, boolean istext, boolean isbit, String colorstr){


        this.isdigtal=isdigtal;

        this.context=context;

        this.linearLayout=linearlayout;

        this.tag=tag;

        this.st=text;

        this.title=title;

        createView(title,isdecimal,tag,isState,isbit,colorstr);

    }

    public void setType(int type){

        this.type=type;
    }

    //创建视图
    public void createView(String title, boolean isdecimal, final String tag, final boolean isState, boolean isbit, String colorstr){

        // A decimal field is always treated as numeric, so it gets the same number keyboard.
        if (isdecimal){

            isdigtal=true;
        }

        if (title==null){

            title="";

        }

        if (st==null){

            st="";
        }

        if (!st.equals("")){

            isdiyici=true;
        }

        // Inflated without a parent; it is attached to linearLayout further down, after all
        // listeners are in place.
        layout = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.wenbenlayout, null);

        wenhao= (ImageView) layout.findViewById(R.id.wenhao);

        textView = (TextView) layout.findViewById(R.id.textview);

        mustfill= (TextView) layout.findViewById(R.id.mustfill);

        bitiantext=layout.findViewById(R.id.bitiantext);

        Takephoto =layout.findViewById(R.id.Takephoto);

        // Empty or "#333333" keeps the color from the layout; any other value must be a string
        // Color.parseColor accepts, or that call throws IllegalArgumentException.
        if (!colorstr.equals("") && !colorstr.equals("#333333")){

            textView.setTextColor(Color.parseColor(colorstr));
        }


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Collapse path: focus is cleared and both views drop back to two lines with an
                // end ellipsis; the cursor is first moved to index 1 when there is text.
                if (isopen){

                    if (editText.getText().length()>0){
                        editText.setSelection(1);
                    }

                    editText.clearFocus();

                    textView.setMaxLines(2);


                    textView.setEllipsize(TextUtils.TruncateAt.END);


                    editText.setMaxLines(2);

                    editText.setEllipsize(TextUtils.TruncateAt.END);

                    isopen=false;

                }
                else {

                    // Expand path: ellipsis is removed and both views are allowed to wrap over
                    // several lines.
                    textView.setEllipsize(null);

                    textView.setSingleLine(false);

                    editText.setEllipsize(null);

                    editText.setSingleLine(false);

                    isopen=true;
                }
            }
        });



        textView.setText(title);

        //文本控件的最大宽度
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());

        textView.setMaxWidth(getmaxwidth);



        editText = (EditText) layout.findViewById(R.id.edit);

        editText.setTag(tag);

        // Number class with the decimal flag gives a keypad for digits and a decimal point.
        if (isdigtal){

            //只能输入数字和小数点
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        }
        if (st.equals("")){

            editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));

        }else {

            // Masking applies only when the tag is "mobile" or "phone" and LoginMessage reports
            // secretStatus "1"; st keeps the unmasked value.
            boolean miflag = tag.equals("mobile") && (LoginMessage.getInstance().secretStatus.equals("1"));

            boolean tslfalg = tag.equals("phone") && (LoginMessage.getInstance().secretStatus.equals("1"));

            //手机号码设置范围 * *
            if (miflag){

                // Characters at indexes 3 to 6 become '*', so "13812345678" is shown as
                // "138****5678"; values of 6 characters or fewer are shown as they are.
                if (st.length()>6){

                    char c;

                    StringBuilder builder=new StringBuilder();

                    for ( int d = 0; d < st.length(); d++) {

                        c=st.charAt(d);

                        if(d<3||d>6){

                            builder.append(c);

                        }else {

                            builder.append('*');
                        }
                    }

                    editText.setText(builder.toString());

                }
                else {

                    editText.setText(st);
                }

            }else if(tslfalg){//固定电话

                // Keeps every character before the last four and masks the last four, so the
                // 11-character "01012345678" becomes "0101234****"; values of 4 characters or
                // fewer are shown unmasked.
                if (st.length()>4){

                    char c;

                    StringBuilder builder=new StringBuilder();

                    for ( int d = 0; d < st.length(); d++) {

                        c=st.charAt(d);

                        if(d>st.length()||d<st.length()-4){

                            builder.append(c);

                        }else {

                            builder.append('*');
                        }

                    }

                    editText.setText(builder.toString());

                }
                else {

                    editText.setText(st);
                }
            }
            else
                {

                editText.setText(st);
            }
        }

        if (isbit){//必填样式

            mustfill.setVisibility(View.VISIBLE);

        }else {//不是必填就隐藏

            mustfill.setVisibility(View.GONE);
        }


        // A read-only field cannot take focus; the click listener below shows a "cannot edit"
        // toast for it instead.
        if (!isState){

            //不能获取焦点
            editText.setFocusable(false);
        }
        //设置焦点改变的监听器
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                // currentText is read before any clearing. A numeric "0" or "0.00" is emptied when
                // focus arrives so typing starts fresh. When focus leaves an empty numeric field
                // whose initial value was zero, that zero is put back.
                String currentText= editText.getText().toString();

                if (isdigtal){

                    if (currentText.equals("0.00") || currentText.equals("0")){

                        if (hasFocus){

                            editText.setText("");
                        }
                    }
                 }
                if (!hasFocus){

                    if (isdigtal){

                        if (currentText.equals("")){

                           if (st.equals("0.00") || st.equals("0")){

                               editText.setText(st);
                           }
                        }
                    }
                }

                // Both focus gain and focus loss overwrite these static fields, so MainActivity
                // holds whichever field changed focus last.
                MainActivity.field_name=tag;//传送到主页面

                MainActivity.Tcctype=type;//传送到主页面

                // On gaining focus the soft keyboard is requested and the field expands, with the
                // cursor placed after the last character.
                if (hasFocus){

                    InputMethodManager im = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != im) {
                        im.showSoftInput(v, 0);
                    }

                    if (!isopen){

                        textView.setEllipsize(null);

                        textView.setSingleLine(false);

                        editText.setEllipsize(null);

                        editText.setSingleLine(false);

                        editText.setSelection(editText.getText().length());

                        isopen=true;
                    }

                }
                else {

                    // st is not updated here, so once the text differs from the initial value,
                    // every later focus loss posts the notice again until the text matches st.
                    if (!editText.getText().toString().equals(st)){

                        Noticenworkorder noticenworkorder = new Noticenworkorder();

                        noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);

                        noticenworkorder.setAdvancedname(tag);

                        EventBus.getDefault().post(noticenworkorder);
                    }
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if (!isopen){
                    textView.setEllipsize(null);

                    textView.setSingleLine(false);

                    editText.setEllipsize(null);

                    editText.setSingleLine(false);

                    isopen=true;
                }

                if (!isState){

                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });

        // Copies the whole input to the clipboard and consumes the long click; setWaiBuMuBiao may
        // replace this listener.
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String str= editText.getText().toString();

                Utils.copyToClipboard(context,str);
                return true;
            }
        });


        // isopen is still false on first build, so a new row starts collapsed.
        if (isopen){

            textView.setEllipsize(null);

            textView.setSingleLine(false);

            editText.setEllipsize(null);

            editText.setSingleLine(false);

        }else {

            textView.setMaxLines(2);

            textView.setEllipsize(TextUtils.TruncateAt.END);

            editText.setMaxLines(2);

            editText.setEllipsize(TextUtils.TruncateAt.END);
        }

        linearLayout.addView(layout);

        // The watcher is attached after the initial text is set, so the starting value is never
        // reported through returninter.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty text removes the required highlight: elevation and translationZ go to
                // zero on API 21 and up, bitiantext is hidden and Takephoto becomes transparent.
                // Clearing the text again does not bring the highlight back.
                if (returninter!=null){

                    returninter.ret(editText.getTag().toString(),s.toString());

                    if (!s.toString().equals("")){

                        //输入内容后去掉必填提示样式
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            layout.setElevation(0);
                            layout.setTranslationZ(0);
                        }


                        bitiantext.setVisibility(View.GONE);

                        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }

            }
        });

    }





    //问号
    public void setWenhao(final String erm){


        // Makes the hint icon visible. A tap switches it to the pressed image and shows a bubble
        // dialog with erm anchored to the icon; dismissing the dialog restores the grey image.
        wenhao.setVisibility(View.VISIBLE);

        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wenhao.setImageResource(R.mipmap.tishiwenhaodown);


                RelativeLayout view3 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_view3, null);

                //带箭头的气泡框
                TextView title= (TextView) view3.findViewById(R.id.title);

                title.setText(erm);

                BubbleDialog bubbleDialog=new BubbleDialog(context);

                bubbleDialog.addContentView(view3);

                bubbleDialog.setClickedView(wenhao);

                bubbleDialog.setTransParentBackground();


                // Auto.UP_AND_DOWN lets the bubble open above or below the icon, depending on the
                // space available.
                bubbleDialog.autoPosition(Auto.UP_AND_DOWN);

                bubbleDialog.show();

                bubbleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        wenhao.setImageResource(R.mipmap.tishiwenhaohui);
                    }
                });
            }
        });
    }


    //得到字段名
    public String gettitle(){

        // Returns the shown label, which includes any "*" or text set by setTextStyle.
        return textView.getText().toString();
    }


    //设置粗体字
    public void setTextBold(){

        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    //设置hint
    public void setTexhintt2(String text){

        // Also clears the current text, which the watcher reports to returninter as an empty
        // string.
        editText.setHint(text);

        editText.setText("");
    }


    public String getName(){

        return tag;
    }

    //隐藏和显示
    public void hidden(boolean hiden_show){

        // true hides the row with GONE, so it takes no space; false shows it.
        if (hiden_show){

            layout.setVisibility(View.GONE);

        }else {

            layout.setVisibility(View.VISIBLE);
        }
    }


    //设置文字样式
    public void setTextStyle(String styke){


        textView.setText(styke);

        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    public void setWaiBuMuBiao(String isopenoutsideex, String outsideexurl, Fragment fragment, final String name, String companyID, Map<String, Object> map, List<Map<String, String>> list2, String conid1, final String dianjishuangji,  String kebukeyibianji,final String isclicktoedit){

        if (outsideexurl==null){

            outsideexurl="";
        }
        // The address may arrive HTML-escaped, so "&amp;" is turned back into "&" before any
        // matching.
        String url = outsideexurl.replaceAll("&amp;", "&");


        // For the asset-table address only the query part is kept. For example,
        // ".../osp2016/SDK/Tables/ticketAssetTable.php?a=1&b=2" becomes "a=1&b=2", which contains
        // no "http" and so takes the non-web branch below.
        if (url.contains("/osp2016/SDK/Tables/ticketAssetTable.php")){

                String[] urlParts=url.split("\\?");

                if (urlParts.length>1){

                    url=urlParts[1];

                    System.out.println("截取的地址=="+urlParts[1]);
            }
        }
        // Stores what seturl needs later; setCompanyID can replace the company id, map, list and
        // contact id afterwards.
        this.url = url;
        this.fragmentActivity=fragment;
        this.comid=companyID;
        this.conid=conid1;
        this.mmm=map;
        this.list=list2;

        // For an address without "http", the input stops taking focus and dianjishuangji picks the
        // gesture: "dblclick" opens External_targets on long click, and "click" opens it on tap.
        // The other gesture makes the field editable and shows the keyboard, but only when its
        // flag (kebukeyibianji or isclicktoedit) is "yes".
        if (isopenoutsideex!=null && isopenoutsideex.equals("yes")){
            if (!url.equals("") && !url.contains("http")){
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (dianjishuangji.equals("dblclick")){
                            seturl(false);
                            Intent intent=new Intent();
                            intent.setClass(context,External_targets.class);
                            intent.putExtra("outsideexurl", reurl);
                            intent.putExtra("title", name);
                            if (fragmentActivity!=null){
                                // With a fragment the result (request code 300) goes to the
                                // fragment's onActivityResult; otherwise it goes to the activity.
                                fragmentActivity.startActivityForResult(intent,300);
                            }else {
                                context.startActivityForResult(intent,300);
                            }
                        }else if (dianjishuangji.equals("click") && kebukeyibianji.equals("yes")){

                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dianjishuangji.equals("click")){
                            seturl(false);
                            Intent intent=new Intent();
                            intent.setClass(context,External_targets.class);
                            intent.putExtra("outsideexurl", reurl);
                            intent.putExtra("title", name);
                            if (fragmentActivity!=null){
                                fragmentActivity.startActivityForResult(intent,300);
                            }else {
                                context.startActivityForResult(intent,300);
                            }
                        }else if (dianjishuangji.equals("dblclick") && isclicktoedit.equals("yes")){

                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }else if (!url.equals("") && url.contains("http")){
                editText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        seturl(true);
                        Intent intent=new Intent();
                        intent.setClass(context,External_webview.class);
                        intent.putExtra("outsideexurl", reurl);
                        intent.putExtra("title", name);
                        if (fragmentActivity!=null){
                            fragmentActivity.startActivityForResult(intent,300);
                        }else {
                            context.startActivityForResult(intent,300);
                        }
                        return false;
                    }
                });
            }
        }
    }

    //设置companyId和conid
    public void setCompanyID(String companyID, Map<String, Object> map, List<Map<String, String>> list2, String conid1){
        // Only replaces stored values; the new values take effect the next time seturl runs.
        this.comid=companyID;
        this.conid=conid1;
        this.mmm=map;
        this.list=list2;
    }

    /**
     * Fills placeholders in this order: company id, contact id, servicer group, servicer user,
     * then every remaining {{...}} through getType. It reads servicerRealUserIdandegroup when a
     * fragment is set and servicerUserId otherwise. A value of "12/34" gives group "12" and user
     * "34"; a value with no "/" is used whole for both.
     */
    public void seturl(boolean iswebview){

        if (comid==null){
            comid="";
        }

        if (conid==null){
            conid="";
        }

        reurl=url.replace("{{company.companyId}}",comid);

        if (reurl.contains("{{user.cId}}")){

            reurl=reurl.replace("{{user.cId}}",conid);
        }

        if (reurl.contains("{{ticket.servicerGroupId}}")){

            String servicer=null;
            if (fragmentActivity!=null){
                servicer=Utils.valueOf1(mmm.get("servicerRealUserIdandegroup"));
            }else {
                servicer=Utils.valueOf1(mmm.get("servicerUserId"));
            }

            if (!servicer.equals("")){

                int i1=servicer.indexOf("/");

                String tit=i1>=0?servicer.substring(0,i1):servicer;

                reurl=reurl.replace("{{ticket.servicerGroupId}}",tit);
            }else {

                reurl=reurl.replace("{{ticket.servicerGroupId}}","");
            }

        }

        if (reurl.contains("{{ticket.servicerUserId}}")){

            String servicer=null;
            if (fragmentActivity!=null){
                servicer=Utils.valueOf1(mmm.get("servicerRealUserIdandegroup"));
            }else {
                servicer=Utils.valueOf1(mmm.get("servicerUserId"));
            }

            if (!servicer.equals("")){

                String tit=servicer.substring(servicer.indexOf("/")+1,servicer.length());

                reurl=reurl.replace("{{ticket.servicerUserId}}",tit);
            }else {

                reurl=reurl.replace("{{ticket.servicerUserId}}","");
            }

        }

        // The scan runs over the original url, not reurl, so placeholders already filled are
        // matched again and their replace is a no-op. "{{ticket.level}}" looks up field "level",
        // while "{{foo}}" looks up "foo".
        String regex= "\\{\\{([^}]*)\\}\\}";//注意{}为正则关键字
        Matcher matcher = Pattern.compile(regex).matcher(url);
        while (matcher.find()) {
            String matchtext = matcher.group();
            if (matchtext.contains("{{")){

                if (matchtext.contains("ticket.")){

                    String field=matchtext.substring(matchtext.indexOf(".")+1,matchtext.indexOf("}"));
                    String type=getType(list,field,mmm);
                    reurl=reurl.replace(matchtext,type);
                }else {

                    String field=matchtext.substring(matchtext.indexOf("{{")+2,matchtext.indexOf("}"));
                    String type=getType(list,field,mmm);
                    reurl=reurl.replace(matchtext,type);
                }
            }
        }
        System.out.println("替换完的数据="+reurl);

        // For the non-web screen the whole address is URL-encoded as UTF-8, so it travels as a
        // single value; the web view receives it raw.
        if (!iswebview) {

            try {
                reurl = URLEncoder.encode(reurl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the first configuration row whose columnName equals field. For a drop-down column,
     * options is parsed as JSON and the stored key is mapped to its label: with options
     * {"1":"High","2":"Low"} and value "2" the result is "Low". An empty value, an unknown key or
     * unparsable options give "". A checkbox column returns "0" for "" or "0" and "1" for "1"; any
     * other checkbox value falls through to the raw value at the end. Other columns, or a field
     * with no row, return the raw map value.
     */
    public String getType(List<Map<String,String>> list,String field,Map<String,Object> map){

        for (int j = 0; j < list.size(); j++) {//配置文件整套内容

            Map<String, String> Factor = list.get(j);
            if (Factor.get("columnName").equals(field)) {

                Map<String, String> col = new LinkedHashMap<>();

                String typecol = Factor.get("columnType");//得到类型
                if (typecol.equals("下拉列表")) {

                    String options = Factor.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObject.get(key).toString();
                            col.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String spinnertext = Utils.valueOf1(map.get(field));

                    if (spinnertext.isEmpty()){
                        return "";
                    }

                    String text = col.get(spinnertext);
                    if (text == null) {

                        return "";
                    }
                    return text;

                } else if (typecol.equals("复选框")) {


                    String hindstr = Utils.valueOf1(map.get(field));

                    if (hindstr.equals("")) {

                        hindstr = "0";
                    }

                    if (hindstr.equals("0")) {

                        return "0";

                    } else if (hindstr.equals("1")) {

                        return "1";
                    }


                } else {

                    return Utils.valueOf1(map.get(field));
                }
            }
        }

        return Utils.valueOf1(map.get(field));
    }

    public interface Returninter{

        void ret(String tag, String text);
    }

    public void setText(String text){

        editText.setText(text);

    }

    /**
     * In numeric mode only text that BigDecimal parses is written: "12.5" is accepted, while "12a"
     * leaves the field unchanged and shows a toast.
     */
    public void setEditText(String text) {


        if (isdigtal){

            if (isNumeric(text)){

                editText.setText(text);

            }else {

                Utils.showShortToast(MyApplication.getContext(),"扫码结果不匹配此字段");
            }
        }else {

            editText.setText(text);
        }
    }

    public void setTexhintt(String text){

        editText.setHint(text);

    }


    public int getTop(){

        // Delegates to a new Fieldsrequired, passing the row, the stored title and both
        // required-highlight views.
        int top=new Fieldsrequired().getTop(layout, title, Takephoto,bitiantext);

        return top;
    }

    //设置必填样式的显示
    public void setVis(){


        bitiantext.setVisibility(View.VISIBLE);
    }

    //是不是数字
    public static boolean isNumeric(String str){
        // BigDecimal accepts forms such as "-0.5", "+2" and "1e3"; it rejects "", " 1" and null,
        // and every exception is caught here and answered with false.
        try{
            new BigDecimal(str).toString();
        }
        catch(Exception ex)
        {
            return false;
        }

        return true;
    }
}
