/*
 * Welcome pager that builds four inflated pages, three start pages followed by an end page, and
 * fills each page's text1 view with an HTML-formatted string resource. The page list is handed to
 * PageBaseAdapter on the ViewPager. The skip text and the end page's button both just finish the
 * activity.
 */
package com.example.administrator.bangya.my;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.PageBaseAdapter;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Welcome extends BaseActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private TextView skip;
    private List<View> pageItem = new ArrayList<>();
    private LayoutInflater m_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        m_inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        skip = (TextView) findViewById(R.id.skip);

        skip.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.aldaza_start_viewpage);
        // Adds startpage, startpage2 and startpage3 at indices 0, 1 and 2 in that order; the
        // get(0) to get(2) lookups below depend on this order.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                pageItem.add(m_inflater.inflate(R.layout.startpage, null));
            } else if (i == 1) {
                pageItem.add(m_inflater.inflate(R.layout.startpage2, null));

            } else if (i == 2) {
                pageItem.add(m_inflater.inflate(R.layout.startpage3, null));

            }
        }
        // The end page goes last, at index 3, so both pageItem.size() - 1 and get(3) refer to it.
        pageItem.add(m_inflater.inflate(R.layout.endpage, null));
        // Only the end page has its image set in code, to welcome4; the start pages keep whatever
        // their layouts define.
        ImageView imageButton = (ImageView) pageItem.get(pageItem.size() - 1).findViewById(R.id.pnn_imageview);
        imageButton.setImageResource(R.mipmap.welcome4);
        Button button = (Button) pageItem.get(pageItem.size() - 1).findViewById(R.id.pnn_button);

        // Every page layout must contain a text1 TextView, or the setText calls below fail;
        // Html.fromHtml renders the markup held in each string resource.
        TextView textView=(TextView)pageItem.get(0).findViewById(R.id.text1);

        textView.setText(Html.fromHtml(getString(R.string.gongdanrenwu)));

        TextView textView2=(TextView)pageItem.get(1).findViewById(R.id.text1);
        textView2.setText(Html.fromHtml(getString(R.string.zaixianliaotian)));

        TextView text3=(TextView)pageItem.get(2).findViewById(R.id.text1);
        text3.setText(Html.fromHtml(getString(R.string.shangmenrenwu)));

        TextView text4=(TextView)pageItem.get(3).findViewById(R.id.text1);
        text4.setText(Html.fromHtml(getString(R.string.huibodianhuah)));
        // Finishing is the end button's only action, the same as a tap on skip.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setAdapter(new PageBaseAdapter(pageItem));
    }


    @Override
    public void onClick(View v) {
        // Skip handler; this activity is the listener registered on the skip view in initView.
        finish();
    }

}
