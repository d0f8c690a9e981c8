/*
 * Pages through image paths or URLs, inflating a PhotoView for each page and loading it with
 * Glide. Tapping a page closes the activity, and the shared-element return transition is used only
 * on the page the viewer opened on. Long-pressing opens a SavePicture dialog whose confirm
 * callback is forwarded to the listener set through setOn.
 */
package com.example.administrator.bangya.im.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.SavePicture;
import com.example.administrator.bangya.utils.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<String> pathList;
    private Activity activity;
    private  int selectPosition;
    private int currentPosition;
    private SavePicture savePicture;
    private on on;
    /**
     * Callback raised when the SavePicture confirm action fires on any page.
     */
    public interface on{
        void on();
    }
    public void setOn(on on){
        this.on=on;
    }

    public PhotoPagerAdapter(ArrayList<String> pathList, Activity activity,int selectPosition) {
        this.pathList = pathList;
        this.activity = activity;
        this.selectPosition=selectPosition;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        currentPosition=position;
        View view = View.inflate(activity, R.layout.photo_pager_item, null);
        PhotoView photoView =view.findViewById(R.id.photo_view);
         photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API levels below Lollipop a tap on the entry page does nothing, since
                // finishAfterTransition only exists from Lollipop on.
                if (selectPosition==position) {
                 //当前页是进入时选中的图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAfterTransition();
                }
            } else {
                // Other pages have no matching shared element, so the activity finishes with a
                // scale animation instead.
                activity.finish();
                activity.overridePendingTransition(R.anim.scale_out_old_show,R.anim.scale_out_new_hide);
            }

            }
        });
        String s = pathList.get(position);
        GlideApp.with(activity).load(s).into(photoView);


        container.addView(view);



        savePicture = new SavePicture(activity, photoView, activity.getLayoutInflater());
        // The savePicture field is overwritten by each later instantiateItem, so the long-press
        // handler keeps this page's instance through the final local.
        final SavePicture pageSavePicture = savePicture;
        savePicture.setFujiandeleteCall(new FujiandeleteCall() {
            @Override
            public void queding() {
                if (on!=null) {
                    on.on();
                }
            }
        });



        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                pageSavePicture.start();
                return true;
            }
        });


        return view;
    }




}
