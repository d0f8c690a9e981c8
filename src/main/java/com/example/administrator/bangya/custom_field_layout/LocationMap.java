/*
 * Builds one location field row for a form, inflating it into the given LinearLayout, and wires
 * its clicks: tapping the title or value expands or collapses both texts, tapping the navigate
 * view opens a bottom map popup for the first comma-separated part of the location, and tapping
 * the image opens the LocationDemo screen for a result once location permissions are granted. The
 * constructor prepares the popup first and then builds the row, because the row's click handlers
 * use the popup views. Callers later push a picked value through setText, which refreshes the
 * texts and the navigate handler.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workMap.LocationDemo;

/**
 * Holds the views of one inflated row plus the popup pieces shared by both navigate handlers; loc
 * always carries the latest value, which the image handler sends as the "location" extra.
 */
public class LocationMap {
    private Activity context;
    private LinearLayout linearLayout;
    private ConstraintLayout layout;
    private TextView textView, contentText;
    private EditText editText;
    private ImageView image;
    private View daohang;
    private TextView mustfill;
    private String name;
    private LayoutInflater layoutInflater;
    private Fragment workorderInfo_fragment; // fragment
    private boolean isCompany;
    private View bitiantext, Takephoto;
    /**
     * Text shown instead of the "{{ticket.currentLocation}}" placeholder; createView calls equals
     * on it in that case, so it must be non-null there.
     */
    private String currentLocation;
    /**
     * Set to locationname and returned by getTag, so callers can tell rows apart.
     */
    private String tag;
    public String loc;
    private String type;
    private String title;
    private View  viewpop;
    private PopupWindow mappop = null;
    private LinearLayout ll_map;
    /**
     * Shared expand state for the title and value listeners; starts false, so the first tap
     * expands both texts.
     */
    private boolean isopen;

    /**
     * The text argument becomes the title, aBoolean is a colour string, and location is the
     * starting value; initMap must run before createView.
     */
    public LocationMap(Activity context, LinearLayout linearLayout, String text, boolean isrequired, String aBoolean, LayoutInflater layoutInflater, boolean isreadOnly, String location, String locationname, Fragment workorderInfo_fragment, String currentLocation, String type) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.currentLocation = currentLocation;
        this.tag = locationname;
        this.type = type;
        this.title = text;
        initMap();
        createView(text, isrequired, isreadOnly, location, locationname, aBoolean);
    }

    private void initMap() {
        // The popup and its inflated content are created once and reused by every navigate tap,
        // including handlers installed later by setText.
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = context.getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map =viewpop.findViewById(R.id.ll_map);
    }

    public void setCompany(boolean company) {
        isCompany = company;
    }

    /**
     * Each call inflates a new row and appends it to linearLayout, so calling it again adds a
     * second row instead of replacing the first.
     */
    public void createView(String text, boolean isrequired, final boolean isreadOnly, String location, final String locationname, String aBoolean) {
        if (text == null) {
            text = "";
        }
        loc = location;
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.locationmapitem, null);
        editText = layout.findViewById(R.id.edit);
        textView = layout.findViewById(R.id.texttitle);
        // Type "2" shows the edit box, and makes it non-focusable when isreadOnly is false, so it
        // shows the value without keyboard input.
        if (type.equals("2")) {
            editText.setVisibility(View.VISIBLE);
            if (!isreadOnly){
                editText.setFocusable(false);
            }
        }
        // An empty string or "#333333" keeps the layout's title colour; any other value goes to
        // Color.parseColor, which throws IllegalArgumentException if it cannot be parsed.
        if (!aBoolean.equals("") && !aBoolean.equals("#333333")) {
            textView.setTextColor(Color.parseColor(aBoolean));
        }
        int maxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(maxwidth);
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        textView.setText(text);
        Takephoto = layout.findViewById(R.id.Takephoto);
        // This listener reads contentText, which is assigned further down; it only runs on a later
        // tap, after createView has finished.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    contentText.setMaxLines(2);
                    contentText.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    contentText.setEllipsize(null);
                    contentText.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        image = layout.findViewById(R.id.image);
        daohang = layout.findViewById(R.id.daohang);
        if (location != null && !location.equals("")) {
            String[] loc;
            // An ASCII comma is tried first, then the full-width comma; for "A,B" the navigate
            // target is "A".
            if (location.contains(",")) {
                loc = location.split(",");
            } else {
                loc = location.split("，");
            }
            // split drops trailing empty strings, so a value of just "," gives length 0 and no
            // navigate handler is set, though the view stays visible.
            if (loc.length > 0) {
                String[] finalLoc = loc;
                daohang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //导航

                        new Initiallize_map( mappop, ll_map,  viewpop , context,finalLoc[0],"").initMap();


                        //开启动画
                        ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));

                        //加载显示窗口
                        mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                    }
                });


            }
        } else {
            // With no starting value there is nothing to navigate to, so the navigate view is
            // removed from the layout.
            daohang.setVisibility(View.GONE);
        }
        if (isrequired) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        contentText = layout.findViewById(R.id.text);
        // Same toggle as the title listener; both flip the shared isopen flag, so the two texts
        // always expand or collapse together.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    contentText.setMaxLines(2);
                    contentText.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    contentText.setEllipsize(null);
                    contentText.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        if (location != null && !location.equals("")) {
            // The placeholder is replaced by currentLocation, or by a resource string when that is
            // empty; in this branch the edit box is left unchanged.
            if (location.equals("{{ticket.currentLocation}}")) {
                if (!currentLocation.equals("")) {
                    contentText.setText(currentLocation);
                } else {
                    contentText.setText(MyApplication.getContext().getString(R.string.weizhihuoquzhong));
                }
            } else {
                contentText.setText(location);
                editText.setText(location);
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showContacts returns false and shows its dialog when a permission is missing, so
                // the first tap only shows that dialog and a toast.
                if (showContacts()) {
                    // The picker screen opens only when isreadOnly is true and GPS is on;
                    // otherwise a dialog or toast is shown instead.
                    if (isreadOnly) {
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                        // 判断GPS模块是否开启
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            new TintDialog(context).tint2(MyApplication.getContext().getString(R.string.gpsmeikai));
                        } else {

                            Intent locationdemo = new Intent(context, LocationDemo.class);
                            locationdemo.putExtra("locationname", locationname);
                            locationdemo.putExtra("location", loc);
                            locationdemo.putExtra("name", name);
                            locationdemo.putExtra("type", type);

                            // If a fragment was given, the request goes through it, so that
                            // fragment receives the result; 61 marks a company row and 60 any
                            // other row.
                            if (workorderInfo_fragment != null) {
                                if (isCompany) {
                                    workorderInfo_fragment.startActivityForResult(locationdemo, 61);
                                } else {
                                    workorderInfo_fragment.startActivityForResult(locationdemo, 60);
                                }
                            } else {
                                if (isCompany) {
                                    context.startActivityForResult(locationdemo, 61);
                                } else {
                                    context.startActivityForResult(locationdemo, 60);
                                }
                            }


                        }

                    } else {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(),"请授权地理位置权限");
                }
            }
        });

        linearLayout.addView(layout);
    }

    public boolean showContacts() {
        // Both coarse and fine location must be granted; if either is missing, the user confirms
        // the dialog, both permissions are requested with code 10000, and false is returned at
        // once without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final TintDialog tintDialog = new TintDialog(context);
            tintDialog.tint15("权限使用说明","需要申请定位权限用于位置功能");
            tintDialog.setFujiandeleteCall(new FujiandeleteCall() {
                @Override
                public void queding() {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 10000);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Expects a non-null value, since equals is called on it. A non-empty value removes the row's
     * shadow on API 21 and above, hides bitiantext and clears the Takephoto background.
     */
    public void setText(String loc) {
        this.loc = loc;
        if (!loc.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);//取消阴影
                layout.setTranslationZ(0);
            }
            bitiantext.setVisibility(View.GONE);
            Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
        }
        contentText.setText(loc);
        editText.setText(loc);
        if (loc.equals("")) {
            daohang.setVisibility(View.GONE);
        } else {
            contentText.setEllipsize(null);
            contentText.setSingleLine(false);
            daohang.setVisibility(View.VISIBLE);
            // Only the ASCII comma is used here, unlike createView; for "A,B" the new navigate
            // handler opens "A" and replaces the one set earlier.
            String[] split = loc.split(",");
            if (split.length > 0) {
                daohang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Initiallize_map( mappop, ll_map,  viewpop , context,split[0],"").initMap();

                        //开启动画
                        ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                        //加载显示窗口
                        mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                    }
                });

            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Hides or shows the whole inflated row, title and value together.
     */
    public void hidden(boolean hidden) {
        if (hidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public int getTop() {
        // Passes the row, its title and both marker views to Fieldsrequired and returns its
        // result.
        return new Fieldsrequired().getTop(layout, title, Takephoto, bitiantext);
    }

    public void setVis() {
        // Shows bitiantext again; setText hides it whenever a non-empty value is set.
        bitiantext.setVisibility(View.VISIBLE);
    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
