/*
 * Builds one labelled selection row from the workxiala_item layout and appends it to the given
 * LinearLayout as soon as it is constructed. The constructor stores the context, container and
 * title, then calls createView. After that, setText, getId and getTag all work on the value
 * TextView that createView stored.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/*下拉列表选择布局*/
public class Spinner
{


    /**
     * Value TextView (text2) that carries the field tag and the hint or value; it stays null until
     * createView has run.
     */
    TextView  textView1;

    LinearLayout linearLayout;

    private String title;

    Context context;

    public Spinner(Context context, LinearLayout linearLayout,String title, String text, String tag, boolean isState, boolean isEnabled, boolean isbit, String color, LayoutInflater inflater) {

        this.context=context;

        this.linearLayout=linearLayout;

        this.title = title;

        createView(text,tag,isState,isEnabled,isbit,color,inflater);
    }


    /**
     * Each call inflates and appends a new row and repoints textView1 at it, so calling it again
     * leaves the earlier row in the container. A null title or text is turned into an empty string
     * first.
     */
    public void createView(String text, String tag, boolean isState, boolean isEnabled, boolean isbit, String color, LayoutInflater inflater){

        if (title ==null){

            title ="";

        }
        if (text==null){

            text="";
        }

        RelativeLayout relativeLayout1= (RelativeLayout) inflater.inflate(R.layout.workxiala_item,null);

        // Utils.dipToPixel turns 50dp into pixels so the row keeps the same minimum height across
        // screen densities.
        relativeLayout1.setMinimumHeight(Utils.dipToPixel(context,50));

        final TextView textView= (TextView) relativeLayout1.findViewById(R.id.text1);

        textView.setText(title);

        textView1= (TextView) relativeLayout1.findViewById(R.id.text2);

        textView1.setTag(tag);

        textView1.setHint(text);


        // A required field gets a trailing "*" that Utils.setTVColor paints red. For example,
        // title "Level" is shown as "Level*".
        if (isbit){

            textView.setText(title +"*");

            Utils.setTVColor(textView.getText().toString(),'*','*', Color.RED,textView);
        }

        // A disabled row shows text as its actual value, not only as the grey hint set just above.
        if (!isEnabled){

            textView1.setText(text);

        }

        // An empty text replaces the hint with a prompt string resource followed by the title.
        if (text.equals("")){

            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze)+ title);
        }

        linearLayout.addView(relativeLayout1);

        if (isState){


            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    public void setText(String text){

        textView1.setText(text);
    }

    //得到id
    public int getId(){

        return textView1.getId();
    }

    //得到tag
    public String getTag(){

        // The cast holds because createView only ever stores a String tag on textView1.
        return (String) textView1.getTag();
    }

    public interface Returninter{

        void ret(String text);
    }

}
