/*
 * Shows one text message in large type with emoji rendered, and closes with its own exit animation
 * when the root is tapped anywhere. The message arrives in the "message" extra.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.EmojiUtil;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;

import java.io.IOException;

/**
 * 双击文字消息后全屏放大显示，点击底部的关闭返回
 */
public class EnlargeTextActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlarge_text);
        ActivityColleror2.addActivitymain(this);
        TextView content = (TextView) findViewById(R.id.enlarge_text_content);
        String message = getIntent().getStringExtra("message");
        try {
            // A null message becomes empty text, and emoji are drawn at 40 dp. If emoji loading
            // throws, the raw text is shown instead.
            EmojiUtil.handlerEmojiText(content, message == null ? "" : message, this, DImenUtil.dip2px(this, 40));
        } catch (IOException e) {
            content.setText(message);
        }
        findViewById(R.id.enlarge_text_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that calls finish, including the tap, plays this transition.
        overridePendingTransition(R.anim.vertical_enter_old_hide, R.anim.scale_enter_new_show);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
