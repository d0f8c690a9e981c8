/*
 * Shows one notice. newInstance packs title, time, text, url and serviceName into the arguments,
 * onViewCreated reads them back into fields and fills the views, and makeTextViewResizable cuts
 * the body to four lines once the TextView has a width, showing the details link only when text
 * was cut. Three views (the details text, the info area and the arrow icon) open NoticInfo with
 * the url, and the first two also play a push-left transition. The click handlers read the url
 * field only when tapped, so they depend on onViewCreated having already set it.
 */
package com.example.administrator.bangya.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.R;

public class Dialog_frag extends Fragment {
    private TextView  textView, textTitle, textTime, service,xiangqingtext;
    private String title, time, text, url,serviceName;
    private View view,infolay;
    private ImageView goinfo;

    /**
     * Passes the values as arguments instead of constructor parameters so they survive the
     * fragment being recreated by the system.
     */
    public static Dialog_frag newInstance(String title, String time, String text, String url
            ,String serviceName) {
        Bundle bundle= new Bundle();
        bundle.putString("title", title);
        bundle.putString("time", time);
        bundle.putString("text", text);
        bundle.putString("url", url);
        bundle.putString("serviceName", serviceName);
        Dialog_frag fragment =new Dialog_frag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dialog_frag, container, false);
        textView = (TextView) view.findViewById(R.id.info);
        xiangqingtext=(TextView) view.findViewById(R.id.xiangqingtext);
        // This link's visibility is decided later in makeTextViewResizable; it reads url at tap
        // time, after onViewCreated has filled it.
        xiangqingtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(getActivity(), NoticInfo.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        textTitle = (TextView) view.findViewById(R.id.title);
        textTime = (TextView) view.findViewById(R.id.time);
        goinfo = (ImageView) view.findViewById(R.id.goinfo);
        service = (TextView) view.findViewById(R.id.service);
        infolay = view.findViewById(R.id.infolay);

        infolay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(getActivity(), NoticInfo.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Unlike the other two handlers, this one starts NoticInfo without
        // overridePendingTransition, so the default animation plays.
        goinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(getActivity(), NoticInfo.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance; a
        // fragment created with the bare constructor has no arguments, and these calls would
        // throw.
        title=getArguments().getString("title");
        time=getArguments().getString("time");
        text=getArguments().getString("text");
        url=getArguments().getString("url");
        serviceName=getArguments().getString("serviceName");
        // The body text is set only inside the posted runnable, so until it runs the info view
        // shows whatever the layout gave it.
        makeTextViewResizable(textView, text, 4, url, getActivity());
        textTitle.setText(title);
        textTime.setText(time);
        // Prefixes the service name with a fixed label; a null serviceName is printed as "null" by
        // string concatenation.
        service.setText("来自 : "+serviceName);
        // Both prints log the same full text length, and both need text to be non-null.
        System.out.println("view的字数="+text.length());

        System.out.println("原来的字数="+text.length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Measures text with the view's own paint and width in a StaticLayout (line spacing multiplier
     * 1.0, no extra). If that needs more than maxLine lines, it shows the prefix that fits and
     * reveals the details link; otherwise it shows the full text and hides the link.
     */
    public void makeTextViewResizable(final TextView textView, final String text, final int maxLine, final String url, final Activity activity) {
        // Posted so the TextView has been measured and its width is known
        textView.post(new Runnable() {
            @Override
            public void run() {


                TextPaint paint=textView.getPaint();
                int width=textView.getWidth();
                StaticLayout layout =new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F,0.0f, false);

                int  viewLineCount= layout.getLineCount();
                if(viewLineCount>maxLine) {
                    // getLineStart(maxLine) is the offset where the line after the last allowed
                    // one begins, and minus one points at the last character of the last allowed
                    // line. Example: if line five starts at offset 120, index is 119 and the view
                    // shows text.substring(0, 116) followed by "...".
                    int index=layout.getLineStart(maxLine)-1;
                    System.out.println("index="+index);

                    String html=text.substring(0,index-3)+"...";

                    textView.setText(html);
                    // xiangqingtext is this fragment's field, not a parameter, so this method
                    // always toggles this fragment's details link whatever TextView is passed in.
                    xiangqingtext.setVisibility(View.VISIBLE);

                }else{
                    textView.setText(text);
                    xiangqingtext.setVisibility(View.GONE);
                }

            }
        });





    }

}
