/*
 * Builds a dropdown-style field row, with a title, a value label and an optional required marker,
 * and adds it to the given LinearLayout. When the field is editable, tapping the value opens
 * either a TicketXialaPop popup or the WorkSpinner screen for a result, and popup selections are
 * passed on through XialaBack. The other methods update the value, clear or restore the
 * required-field highlight, show a help bubble and hide the row. They all work on views bound in
 * createView, so those views exist only after construction.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.tintdialog_box_class.TicketXialaPop;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkSpinner;
import com.xujiaji.happybubble.Auto;
import com.xujiaji.happybubble.BubbleDialog;

public class Work_xiala  {
    /**
     * Receives the item id, name and coding from the popup. It is read at selection time, so it
     * may be set after construction.
     */
    public XialaBack xialaBack;
    private boolean workState = false;//绑定从设备编辑是否进入
    /**
     * b becomes isState, which decides whether tapping the value opens a chooser. options and
     * laiyuan are passed on to the chooser, and fragmentActivity decides which component starts
     * it. textcolor must not be null.
     */
    public Work_xiala(Activity context, LinearLayout cili, String formtitle, String formdata, String columnName, boolean b, boolean hiddentext, boolean isbit, String textcolor, String options, Fragment fragmentActivity, String laiyuan){
        this.context=context;
        this.linearLayout=cili;
        this.title=formtitle;
        this.options=options;
        this.fragmentActivity=fragmentActivity;
        this.laiyuan=laiyuan;
        createView(formdata, columnName,b, hiddentext,isbit,textcolor);
    }
    /**
     * True while the title and value are fully wrapped; the title and value click handlers share
     * it.
     */
    boolean isopen;
    public void setXialaBack(XialaBack xialaBack) {
        this.xialaBack = xialaBack;
    }
    public  interface  XialaBack{
        void  back(String itemid,String itemname,String itemcoding);
    }
    Fragment fragmentActivity = null;
    Activity context;
    LinearLayout linearLayout;
    String title;
    String options;
    /**
     * Passed to the popup and sent as the id extra; it stays empty until setId is called.
     */
    private String id = "";
    private View Takephoto,bitiantext;
    private TextView mustfill;

    /**
     * When true, the in-place popup is used instead of the WorkSpinner screen.
     */
    private boolean istan;
    public void setTanchuan(boolean istan) {
        this.istan = istan;
    }
    public void setId(String id) {
        this.id=id;
    }
    String laiyuan;
    TextView  textView1;
    private ConstraintLayout layout;
    private TicketXialaPop ticketXialaPop ;
    private TextView textView;
    private ImageView wenhao;
    public void setWorkState() {
        this.workState = true;
    }
    public void createView(String formdata, final String columnName, final boolean isState, boolean hiddentext, boolean isbit, String textcolor){
        // A null title or null data is turned into an empty string, so the later equals and
        // setText calls work.
        if(title==null){
            title="";
        }
        if(formdata==null){
            formdata="";
        }
        ticketXialaPop=new TicketXialaPop(context,context.getLayoutInflater(),title,options,columnName);
        // Forwards popup selections to xialaBack, whose value is read when the selection happens
        // rather than now.
        ticketXialaPop.setGoback(new TicketXialaPop.Goback() {
            @Override
            public void back(String itemid, String itemname, String itemcoding) {
                if(xialaBack!=null){
                    xialaBack.back(itemid, itemname,itemcoding);
                }
            }
        });

        layout=(ConstraintLayout) this.context.getLayoutInflater().inflate(R.layout.xiala_item, null);
        wenhao=(ImageView)layout.findViewById(R.id.wenhao);
        textView=(TextView)layout.findViewById(R.id.textview);
        mustfill=(TextView) layout.findViewById(R.id.mustfill);
        bitiantext=layout.findViewById(R.id.bitiantext);
        Takephoto=layout.findViewById(R.id.Takephoto);
        textView.setText(title);
        // An empty color keeps the layout's color; otherwise it must be a string Color.parseColor
        // accepts, such as #333333.
        if(!textcolor.equals("")){
            textView.setTextColor(Color.parseColor(textcolor));
        }
        //限定TextView的最大宽度
        int  getmaxwidth= Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        // Toggles both title and value between two ellipsized lines and full wrapping. textView1
        // is bound further down, before any click can run.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView1.setMaxLines(2);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    textView1.setEllipsize(null);
                    textView1.setSingleLine(false);
                    isopen=true;
                }
            }
        });


        textView1=(TextView)layout.findViewById(R.id.textview1);
        // The column name tag identifies this field: getTag returns it, and it is sent as the
        // Unique extra.
        textView1.setTag(columnName);

        if(isbit){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        // With hiddentext true the initial data is not shown. The hint appears only when the data
        // itself is empty, so hidden non-empty data leaves the label blank.
        if(!hiddentext){    //true不显示默认值
            textView1.setText(formdata);
        }
        if(formdata.equals("")){
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }
        // isopen is still false on the first build, so both labels start clamped to two lines.
        if(isopen){
            textView.setEllipsize(null);
            textView.setSingleLine(false);
            textView1.setEllipsize(null);
            textView1.setSingleLine(false);
        }else {
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView1.setMaxLines(2);
            textView1.setEllipsize(TextUtils.TruncateAt.END);
        }
        linearLayout.addView(layout);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap expands both labels before choosing what to open.
                textView.setEllipsize(null);
                textView.setSingleLine(false);
                textView1.setEllipsize(null);
                textView1.setSingleLine(false);
                isopen=true;
                // When isState is false the field cannot be edited, and only a toast is shown.
                if(isState){
                    if(istan) {
                        ticketXialaPop.start(id);
                    }else {
                        Intent intent = new Intent(context, WorkSpinner.class);
                        intent.putExtra("Unique",getTag());
                        intent.putExtra("title",title);
                        intent.putExtra("options",options);
                        intent.putExtra("laiyuan",laiyuan);
                        intent.putExtra("workState",workState);
                        intent.putExtra("id", id );
                        // Request code 80 returns the result to the Activity and 130 to the
                        // Fragment, so which host handles it depends on whether a Fragment was
                        // given.
                        if(fragmentActivity==null){
                            context.startActivityForResult(intent, 80);
                        }else {
                            fragmentActivity.startActivityForResult(intent, 130);
                        }

                    }
                }else {
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
    }
    //问号提示
    public void setWenhao(final String title){
        // The help text passed in here shadows the title field and is shown in a bubble anchored
        // to the icon. The icon switches to its pressed image while the bubble is open and back on
        // dismiss.
        wenhao.setVisibility(View.VISIBLE);
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wenhao.setImageResource(R.mipmap.tishiwenhaodown);
                RelativeLayout relativeLayout =(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_view3, null);
                TextView textView=(TextView)relativeLayout.findViewById(R.id.title);
                textView.setText(title);
                BubbleDialog dialog=new BubbleDialog(context);
                dialog.addContentView(relativeLayout);
                dialog.setClickedView(wenhao);   //点击的view
                dialog.setTransParentBackground();  //透明背景
                dialog.autoPosition(Auto.UP_AND_DOWN);  //自动选择合适的位置上下左右
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        wenhao.setImageResource(R.mipmap.tishiwenhaohui);
                    }
                });
            }
        });
    }
    public  void setText(String text){
        textView1.setText(text);
        // A non-empty value removes the required-field highlight: the prompt is hidden, the
        // background made transparent and, on API 21 and later, elevation removed. An empty value
        // leaves the highlight as it was, and text must not be null.
        if(!text.equals("")){
            bitiantext.setVisibility(View.GONE);
            Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0f);
                layout.setTranslationZ(0f);
            }
        }
    }
    /**
     * Returns the value label's view id, not the id stored by setId.
     */
    public  int getId(){

        return textView1.getId();
    }
    public  String getTag(){
        return (String) textView1.getTag();
    }
    public  void setTextBold(){
        // Style 1 is Typeface.BOLD.
        textView.setTypeface(Typeface.DEFAULT,1);
    }
    public  void hidden(boolean n){
        if(n){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Delegates to a new Fieldsrequired with the row, its title and the two highlight views.
     */
    public int  getTop(){
        Fieldsrequired fieldsrequired=new Fieldsrequired();
        return  fieldsrequired.getTop(layout,title,Takephoto,bitiantext);
    }
    /**
     * Shows the required-field prompt again, undoing what a non-empty setText hides.
     */
    public  void  setVis(){
        bitiantext.setVisibility(View.VISIBLE);
    }

}
