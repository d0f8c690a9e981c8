/*
 * Builds one labelled selection row inside a given LinearLayout and, when its value text is
 * tapped, opens the picker screen that matches options and waits for a result. The constructor
 * stores its arguments and then calls createView, which appends a horizontal row with the title on
 * the left and a value/hint text on the right tagged with the Unique key. The click handler starts
 * the picker through the Fragment when one was given and through the Activity otherwise, so the
 * result arrives at that host's onActivityResult under request code 4, 5, 6, 8 or 9. setSelect and
 * setCompanyName change values that are read at click time, and setText writes the value text.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.activity.SelectTagActivity;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.Select_service;

public class Call_service {
    /**
     * Shown on the left and passed to the group and default pickers; a null title becomes empty in
     * createView.
     */
    String title;
    /**
     * Chooses the screen to launch: group, tag, bind_company, bind_contact, or anything else for
     * Select_service. It is compared with equals, so it must not be null.
     */
    String options;
    String laiyuan;
    /**
     * Current selection sent to the group and tag pickers; it is read on each click, so setSelect
     * takes effect on the next tap.
     */
    String selectGroup;
    Activity context;
    /**
     * Right-hand value view; its tag holds the Unique key that getTag returns.
     */
    TextView textView1;
    LinearLayout linearLayout;
    /**
     * When non-null, activities are started through this Fragment instead of context, so the
     * result is delivered to the Fragment.
     */
    Fragment fragmentActivity;
    String call_id;
    /**
     * Parsed to an int for the contact picker in user mode 0; text that is not an integer, or
     * null, is sent as 0.
     */
    String companyId;
    String companyName;

    /**
     * The row is built and appended to linearLayout during construction, so companyName is still
     * null here and stays null until setCompanyName is called.
     */
    public Call_service(Activity context, LinearLayout linearLayout, String title, String text, String Unique, boolean isClick, boolean Visibility, boolean ischecked, String titleColor, String options, Fragment fragmentActivity, String laiyuan, String call_id, String selectGroup, String companyId) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.title = title;
        this.companyId = companyId;
        this.options = options;
        this.fragmentActivity = fragmentActivity;
        this.laiyuan = laiyuan;
        this.call_id = call_id;
        this.selectGroup = selectGroup;
        createView(text, Unique, isClick, Visibility, ischecked, titleColor);
    }

    public void setSelect(String selectGroup) {
        this.selectGroup = selectGroup;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * isClick controls whether a tap opens a picker. Visibility false shows text as the value,
     * while true leaves it only as a hint. ischecked marks the title as required. titleColor must
     * be a string Color.parseColor accepts, or it throws.
     */
    public void createView(String text, String Unique, boolean isClick, boolean Visibility, boolean ischecked, String titleColor) {

        if (title == null) {
            title = "";
        }
        if (text == null) {
            text = "";
        }

        // Outer row: full width, at least 45dp high, 12dp side padding. Both child texts have
        // width 0 and weight 1, so they split the row evenly.
        LinearLayout linearLayout2 = new LinearLayout(MyApplication.getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout2.setLayoutParams(layoutParams1);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(), 45));
        int l = Utils.dipToPixel(context, 12);
        linearLayout2.setPadding(l, 0, l, 0);

        TextView textView = new TextView(MyApplication.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.topMargin = Utils.dipToPixel(MyApplication.getContext(), 14);
        layoutParams.bottomMargin = Utils.dipToPixel(MyApplication.getContext(), 14);
        textView.setLayoutParams(layoutParams);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(titleColor));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);

        textView1 = new TextView(MyApplication.getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 1;
        layoutParams2.topMargin = Utils.dipToPixel(MyApplication.getContext(), 14);
        layoutParams2.bottomMargin = Utils.dipToPixel(MyApplication.getContext(), 14);
        textView1.setLayoutParams(layoutParams2);
        textView1.setHintTextColor(Color.parseColor("#b1b1b1"));
        //设置textView1的tag分组名称。
        textView1.setTag(Unique);
        DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        // Caps the value text at 40% of the screen width, for example 432 px on a 1080 px screen,
        // so long values wrap instead of crowding the title.
        textView1.setMaxWidth((int) (screenWidth * 0.4));
        textView1.setTextColor(Color.parseColor("#333333"));
        // text starts out as the hint only; the Visibility and empty-text cases below may change
        // that.
        textView1.setHint(text);
        textView1.setTextSize(14);

        linearLayout2.addView(textView);
        linearLayout2.addView(textView1);
        //是否显示必选红色*
        if (ischecked) {
            textView.setText(textView.getText().toString() + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }

        // With Visibility false, text also becomes the real value, not just the hint.
        if (!Visibility) {
            textView1.setText(text);
        }

        // Empty text, including a null that was turned into empty above, swaps the hint for the
        // qingxuanze string.
        if (text.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }
        textView1.setGravity(Gravity.RIGHT);
        linearLayout.addView(linearLayout2);

        // Inside the anonymous listener, getTag() resolves to Call_service.getTag() because the
        // listener is not a View, so the Unique key is what gets sent.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two branches differ only in which host calls startActivityForResult; extras
                // and request codes must be kept the same in both.
                if (fragmentActivity == null) {
                    // With isClick false, group, tag and default rows ignore the tap, while
                    // bind_company and bind_contact show the bukejianji toast.
                    if (options.equals("group")) {
                        if (isClick) {
                            Intent intent = new Intent(context, CustGorp.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", title);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("callid", call_id);
                            intent.putExtra("selectGroup", selectGroup);
                            // The host's onActivityResult tells results apart by request code: 4
                            // default, 5 group, 6 tag, 8 company, 9 contact.
                            context.startActivityForResult(intent, 5);
                        }
                    } else if (options.equals("tag")) {
                        if (isClick) {
                            Intent intent2 = new Intent(context, SelectTagActivity.class);
                            intent2.putExtra("Unique", getTag());
                            intent2.putExtra("laiyuan", laiyuan);
                            intent2.putExtra("selectTags", selectGroup);
                            context.startActivityForResult(intent2, 6);
                        }
                    } else if (options.equals("bind_company")) {
                        if (isClick) {
                            Intent intent3 = new Intent(context, CompanyName2.class);
                            intent3.putExtra("orderid", 11);
                            context.startActivityForResult(intent3, 8);
                        } else {
                            Toast.makeText(context, MyApplication.getContext().getString(R.string.bukejianji), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options.equals("bind_contact")) {
                        if (isClick) {
                            // 判断身份
                            Intent intent;
                            // USER_MODE "0" opens Corporateservice2 for companyId; any other mode
                            // opens TwoCCompany2.
                            if (Constant.USER_MODE.equals("0")) {
                                intent = new Intent(context, Corporateservice2.class);
                                int selectRegionId;
                                // Example: companyId "42" sends orderid 42. "abc" or null makes
                                // parseInt throw NumberFormatException, so orderid is 0 while uId
                                // still carries the raw string.
                                try {
                                    selectRegionId = Integer.parseInt(companyId);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    selectRegionId = 0;
                                }
                                intent.putExtra("orderid", selectRegionId);
                                intent.putExtra("uId", companyId);
                                intent.putExtra("companyName", companyName);
                                // laiyuan is sent here as the int 3, not the laiyuan field, which
                                // the other intents send as a String.
                                intent.putExtra("laiyuan", 3);
                            } else {
                                intent = new Intent(context, TwoCCompany2.class);
                                intent.putExtra("work", "hhh");
                            }
                            context.startActivityForResult(intent, 9);
                        } else {
                            Toast.makeText(context, MyApplication.getContext().getString(R.string.bukejianji), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other options value falls through to Select_service with request
                        // code 4.
                        if (isClick) {
                            Intent intent = new Intent(context, Select_service.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", title);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("orderid", 0);
                            context.startActivityForResult(intent, 4);
                        }
                    }
                } else {
                    // Fragment host: the same choices, extras and request codes as the Activity
                    // branch above.
                    if (options.equals("group")) {
                        if (isClick) {
                            Intent intent = new Intent(context, CustGorp.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", title);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("callid", call_id);
                            intent.putExtra("selectGroup", selectGroup);
                            fragmentActivity.startActivityForResult(intent, 5);
                        }
                    } else if (options.equals("tag")) {
                        if (isClick) {
                            Intent intent2 = new Intent(context, SelectTagActivity.class);
                            intent2.putExtra("Unique", getTag());
                            intent2.putExtra("laiyuan", laiyuan);
                            intent2.putExtra("selectTags", selectGroup);
                            fragmentActivity.startActivityForResult(intent2, 6);
                        }
                    } else if (options.equals("bind_company")) {
                        if (isClick) {
                            Intent intent3 = new Intent(context, CompanyName2.class);
                            intent3.putExtra("orderid", 11);
                            fragmentActivity.startActivityForResult(intent3, 8);
                        } else {
                            Toast.makeText(context, MyApplication.getContext().getString(R.string.bukejianji), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options.equals("bind_contact")) {
                        if (isClick) {
                            Intent intent;
                            // 判断身份
                            if (Constant.USER_MODE.equals("0")) {
                                intent = new Intent(context, Corporateservice2.class);
                                int selectRegionId;
                                try {
                                    selectRegionId = Integer.parseInt(companyId);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    selectRegionId = 0;
                                }
                                intent.putExtra("orderid", selectRegionId);
                                intent.putExtra("uId", companyId);
                                intent.putExtra("companyName", companyName);
                                intent.putExtra("laiyuan", 3);
                            } else {
                                intent = new Intent(context, TwoCCompany2.class);
                                intent.putExtra("work", "hhh");
                            }
                            fragmentActivity.startActivityForResult(intent, 9);
                        } else {
                            Toast.makeText(context, MyApplication.getContext().getString(R.string.bukejianji), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (isClick) {
                            Intent intent = new Intent(context, Select_service.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", title);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("orderid", 0);
                            fragmentActivity.startActivityForResult(intent, 4);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the shown value; once text is set, the hint no longer shows.
     */
    public void setText(String s) {
        textView1.setText(s);
    }

    public int getId() {
        return textView1.getId();
    }

    /**
     * Returns the Unique key stored as textView1's tag in createView.
     */
    public String getTag() {
        return (String) textView1.getTag();
    }
}
