/*
 * Displays the signed-in company's profile: name, account, vendor ID, address, business and a
 * round logo. The data comes from the static CompanyService.mySOuyouINfo, read once when initView
 * binds the views and calls setView. If that object or its companyInfo is null, the fields keep
 * what the layout gives them. The logo is loaded with Glide and cropped to a circle. When there is
 * no logo or the load yields no bitmap, setphoto builds a text avatar from the company name
 * instead.
 */
package com.example.administrator.bangya.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.my.CompanyInfo;

public class MyCompanyInfo extends BaseActivity {
private View goback;
    private ImageView imageView;
String companyName;
    private TextView name, zhanghao, vendorid, jydz, zyyw,textimage;
    private View status_bar;
    private View companyjieshao;
    /**
     * Holds the company introduction from the last setView call; being static, it is shared beyond
     * this activity instance.
     */
    public static String bint;
    private String url;
    /**
     * Backgrounds for the text avatar, indexed by a hash in setphoto; with one entry, every name
     * maps to index 0.
     */
    int[] colors={
            R.drawable.servieceimagebacka5d0c5,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(MyCompanyInfo.this);
        StatusBarUtil.StatusBarLightMode(MyCompanyInfo.this);
        // The layout is installed before super.onCreate, so any view lookups made during the base
        // class's creation find these views.
        setContentView(R.layout.activity_my_company_info);
        ActivityColleror2.addActivitymain(MyCompanyInfo.this);
        super.onCreate(savedInstanceState);

    }

    private void setView() {
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        if (CompanyService.mySOuyouINfo != null) {
            if (CompanyService.mySOuyouINfo.companyInfo != null) {
                CompanyInfo companyInfo = CompanyService.mySOuyouINfo.companyInfo;
                name.setText(companyInfo.companyName);
                zhanghao.setText(companyInfo.passportName);
                vendorid.setText(companyInfo.VendorID);
                jydz.setText(companyInfo.address);
                zyyw.setText(companyInfo.business);
                bint=companyInfo.introduction;
                companyName=companyInfo.companyName;
                // A null name becomes an empty string so setphoto can hash and cut it without a
                // null check.
                if (companyName==null){
                    companyName="";
                }

                if (companyInfo.companyLogo == null || companyInfo.companyLogo .equals("")){
                    setphoto();
                    imageView.setVisibility(View.GONE);
                }
                else {

                    String logo = companyInfo.companyLogo;
                    if (companyInfo.companyLogo.indexOf("http://") == -1 && companyInfo.companyLogo.indexOf("https://") == -1) {
                        logo = "http://" + logo;
                    }
                    Glide.with(MyCompanyInfo.this)
                            .asBitmap()
                            .load(logo)
                            .into(new BitmapImageViewTarget(imageView) {
                                @Override
                                protected void setResource(Bitmap res) {
                                    // A null bitmap falls back to the text avatar. Otherwise the
                                    // text avatar is hidden and the bitmap is shown as a circular
                                    // drawable.
                                    if (res == null) {
                                        setphoto();
                                    } else {
                                        textimage.setVisibility(View.GONE);
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), res);
                                        circularBitmapDrawable.setCircular(true);
                                        imageView.setImageDrawable(circularBitmapDrawable);
                                    }
                                }
                            });
                }

            }
        }

    }

    @Override
    protected void initView() {
        name = (TextView) findViewById(R.id.name);
        imageView = (ImageView) findViewById(R.id.yonghuimage);
        zhanghao = (TextView) findViewById(R.id.zhanghao);
        vendorid = (TextView) findViewById(R.id.vendorid);
        jydz = (TextView) findViewById(R.id.jingyingdizhi);
        zyyw = (TextView) findViewById(R.id.zyyw);
        textimage=(TextView) findViewById(R.id.textimage);
        goback = findViewById(R.id.return_yingyong);
        companyjieshao = findViewById(R.id.companyjieshao);
        companyjieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The introduction row opens CompanyBint.
                Utils.start_Activity(MyCompanyInfo.this, CompanyBint.class);
            }
        });
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(MyCompanyInfo.this);
            }
        });
        setView();

    }
    // Text avatar: background picked from a hash of the company name
    private void setphoto() {
        // Characters 15 to 18 of the MD5 string are turned into an int by DES.byteToInt2 and
        // reduced modulo colors.length to pick the background.
        int i;
        String md5 = DES.md5(companyName);
        md5 = md5.substring(15, 19);
        i = DES.byteToInt2(md5.getBytes()) % colors.length;

        // The test reads the length of the name TextView's text, which setView filled with the
        // company name. Longer names show only their last two characters, e.g. "Acme Ltd" shows
        // "td"; shorter ones are shown whole.
        if (name.length() > 2) {
            String value = companyName.substring(companyName.length() - 2, companyName.length());

            textimage.setText(value );
            textimage.setBackgroundResource(colors[i]);
        } else {
            textimage.setBackgroundResource(colors[i]);
            textimage.setText(companyName);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate so ActivityColleror2 no longer holds this
        // finished activity.
        ActivityColleror2.removeActivitymain(MyCompanyInfo.this);

    }
}
