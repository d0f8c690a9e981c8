/*
 * Builds one form row inside a caller-supplied LinearLayout, with a label on the left and a
 * right-aligned value on the right, and attaches it as soon as the object is constructed. Tapping
 * the label switches both texts between a two-line ellipsized view and full wrapping, using the
 * shared isopen flag. Tapping the value either passes the row's tag to the Returninter callback or
 * shows a toast, depending on the close flag fixed at construction. setText, getId and getTag all
 * act on the right-hand value view.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Drop_down_custom {
    Context context;
    LinearLayout linearLayout;
    TextView textView1;
    TextView textView;
    /**
     * Starts false, which matches the label's initial two-line ellipsized state, so the first tap
     * on the label expands it.
     */
    private boolean isopen;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * Read only when the value is tapped, so it may be set after the constructor has already built
     * the row; while it is null, taps on an editable row do nothing.
     */
    public Returninter returninter;
    public interface Returninter{
       void ret(String value);
    }

    /**
     * The color must be a string Color.parseColor accepts, otherwise building the row throws
     * IllegalArgumentException before the row is added to the parent.
     */
    public Drop_down_custom(Context context, LinearLayout linearLayout, String strt, String end, String num, boolean close, boolean permission, boolean kong, String color){
        this.context=context;
        this.linearLayout=linearLayout;
        createView(strt,end,num,close,permission,kong,color);
    }
    public void createView(String strt,String end,String num,final boolean close,boolean permission,boolean kong,String color){
        // Null texts become empty so that appending the star gives just "*" and end.equals("")
        // cannot throw.
        if(strt==null){
            strt="";
        }
        if(end==null){
            end="";
        }
        //线性布局
        LinearLayout linearLayout1=new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        int padding=Utils.dipToPixel(context,12);
        linearLayout1.setPadding(padding,0,padding,0);
        linearLayout1.setMinimumHeight(Utils.dipToPixel(context,45));

        //第一个，设置他的属性，左边的文字
        textView = new TextView(context);
        // Width 0 with weight 1 on both text views splits the row's free width evenly between
        // label and value.
        LinearLayout.LayoutParams layoutParamsTwo = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTwo.weight = 1;
        int space=Utils.dipToPixel(context,14);
        layoutParamsTwo.topMargin=space;
        layoutParamsTwo.bottomMargin=space;
        textView.setLayoutParams(layoutParamsTwo);
        textView.setText(strt);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(15);


        //第二个，设置他的属性,右边的文字
        textView1 = new TextView(context);
        LinearLayout.LayoutParams layoutParamsTwo_t = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTwo_t.weight = 1;
        layoutParamsTwo_t.topMargin=space;
        layoutParamsTwo_t.bottomMargin=space;
        textView1.setLayoutParams(layoutParamsTwo_t);
        //设置字体颜色
        textView1.setHintTextColor(Color.parseColor("#b1b1b1"));
        //设置tag
        textView1.setTag(num);
        //获取手机屏幕大小
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density; //当前设备密度（间接反映当前设备分辨率）
        int width = dm.widthPixels; //当前设备屏幕的宽度，像素单位
        // For example, a 1080 px wide screen gives a maxwidth of 216 px, which is applied to both
        // views, so each wraps there even when its half of the row is wider.
        int maxwidth=(int)(width*0.20d);
        textView1.setMaxWidth(maxwidth);
        textView.setMaxWidth(maxwidth);
        //修改textView1的颜色
        textView1.setTextColor(Color.parseColor("#000000"));
        textView1.setHint(end);//显示内容
        textView1.setTextSize(15);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        //两行以上后面内容用省略号表示，
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Collapsing restores two lines with an end ellipsis; the value view also gets this
               // cap, although it had no line limit before the first expand.
               if(isopen){
                   textView.setMaxLines(2);//最多显示两行
                   textView.setEllipsize(TextUtils.TruncateAt.END);
                   textView1.setMaxLines(2);
                   textView1.setEllipsize(TextUtils.TruncateAt.END);
                   isopen=false;
               }else {
                   // setSingleLine(false) lifts the max-line limit, so both texts wrap to their
                   // full length.
                   textView.setEllipsize(null);
                   textView.setSingleLine(false);
                   textView1.setEllipsize(null);
                   textView1.setSingleLine(false);
                   isopen=true;
               }

            }
        });

        linearLayout1.addView(textView);
        linearLayout1.addView(textView1);
        //添加一个*****
        if (kong){
            textView.setText(strt+(char)42);
            Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED,textView);
        }
        // Without permission, end is shown as real text; otherwise it is only the gray hint, which
        // disappears once setText puts in a value.
        if (!permission){
            textView1.setText(end);
        }
        // An empty end hint is replaced by the qingxuanze string resource.
        if(end.equals("")){
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));//显示内容
        }

        textView1.setGravity(Gravity.RIGHT);

        linearLayout.addView(linearLayout1);

        //点击这个选项执行的事情
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // close is captured as final, so whether the row is editable cannot change after
               // creation.
               if(close){
                   if(returninter!=null){
                       returninter.ret(getTag());
                   }
               }else{
                   Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
               }
            }
        });
    }
    public void setText(String end){
        textView1.setText(end);
    }

    /**
     * No id is assigned here, so this returns View.NO_ID unless some other code sets one on the
     * view.
     */
    public int getId(){
       return textView1.getId();
    }

    /**
     * Returns the num passed at construction, which was stored as the view's tag; it is the same
     * value sent to Returninter.ret.
     */
    public String getTag(){
        return (String) textView1.getTag();
    }
}
