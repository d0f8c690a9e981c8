/*
 * Shows the outcome of a sign-in from values the caller put in the intent: time, place name,
 * remarks, a list of tags and an optional photo with a count label. The activity joins both
 * ActivityColleror lists in onCreate and leaves them in onDestroy. Both the back key and the
 * go_back button call ActivityColleror.finishlist. When the tag list is empty, the tag label, the
 * tag container and the bianjitit view are hidden.
 */
package com.example.administrator.bangya.SignIn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.util.ArrayList;
import java.util.List;

public class Check_in_results extends BaseActivity {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.go_back)
    LinearLayout goBack;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.tishi)
    ConstraintLayout tishi;
    @BindView(R.id.timelay)
    TextView timelay;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.positionlay)
    TextView positionlay;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.remarkslay)
    TextView remarkslay;
    @BindView(R.id.remarks)
    TextView remarks;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.photo_image)
    ImageView photoImage;
    @BindView(R.id.imagecount)
    TextView imagecount;
    /**
     * These views are looked up with findViewById in onCreate instead of being bound by
     * ButterKnife.
     */
    private TagContainerLayout tagContainer;
    private TextView tags_;
    private List<String> list = new ArrayList<>();
    private View bianjitit;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_results);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);

        String timelaystr = getIntent().getStringExtra("time");
        time.setText(timelaystr);
        String positionstr = getIntent().getStringExtra("name");
        position.setText(positionstr);
        String remarksstr = getIntent().getStringExtra("edit");
        remarks.setText(remarksstr);
        // The "tags" extra replaces the empty default list, and setTags below receives it before
        // its size is checked.
        list = getIntent().getStringArrayListExtra("tags");
        Bundle bundle = getIntent().getExtras();
        // The photo and its count label are shown only when the extras hold a Workorder_Fileinfo
        // under "image"; otherwise imagecount keeps the visibility set in its layout.
        if (bundle != null) {
            Workorder_Fileinfo workorder_fileinfo = (Workorder_Fileinfo) bundle.getSerializable("image");
            if (workorder_fileinfo != null) {
                Glide.with(this).load(workorder_fileinfo.path).into(photoImage);
                imagecount.setText(getIntent().getStringExtra("count"));
                imagecount.setVisibility(View.VISIBLE);
            }
        }
        tagContainer = (TagContainerLayout) findViewById(R.id.tag_container);
        tagContainer.setTags(list);
        tags_ = (TextView) findViewById(R.id.tags_);
        // An empty tag list hides the label, the container and bianjitit together, so no empty tag
        // section is left on screen.
        if (list.size() == 0) {
            tags_.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
            bianjitit = findViewById(R.id.bianjitit);
            bianjitit.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.go_back)
    public void onViewClicked() {
        ActivityColleror.finishlist();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check runs finishlist only on the first event of a key press, not on
        // auto-repeats, and super.onKeyDown still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityColleror.finishlist();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // The activity leaves both lists it joined in onCreate, in reverse order.
        ActivityColleror.removeactivityList(this);
    }
}
