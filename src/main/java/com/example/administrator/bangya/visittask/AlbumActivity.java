/*
 * Lists every image path from MediaStore, newest first, in a grid. Each tap adds the image to or
 * removes it from the pending list Bimp.tempSelectBitmaps, and pending cells are dimmed. The limit
 * of nine counts both the pending list and the already accepted Bimp.tempSelectBitmap. The ok
 * button decodes each pending image, moves it to the accepted list and closes the screen. Leaving
 * through the back button or the back key throws the pending list away.
 */
package com.example.administrator.bangya.visittask;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图片：点选（已选的变暗），连同已选的最多 9 张；完成后加入 Bimp.tempSelectBitmap
 */
public class AlbumActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and indexed by grid position.
     */
    private final List<String> paths = new ArrayList<>();
    private TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_album);
        // Registered here and removed again in onDestroy.
        ActivityColleror2.addActivitymain(this);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmaps.clear();
                finish();
            }
        });
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ImageItem item : Bimp.tempSelectBitmaps) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decodes at 1/4 of the width and height, about 1/16 of the pixels. Example: a
                    // 4000 by 3000 photo becomes 1000 by 750.
                    opts.inSampleSize = 4;
                    item.setBitmap(BitmapFactory.decodeFile(item.getImagePath(), opts));
                    Bimp.tempSelectBitmap.add(item);
                }
                // Cleared after the copy so the next visit starts with no pending picks. The items
                // themselves now live in the accepted list.
                Bimp.tempSelectBitmaps.clear();
                finish();
            }
        });
        // DATA holds the file path that Glide and decodeFile use. A null cursor leaves the grid
        // empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an already pending cell is checked first and removes it, so deselecting
                // still works when the limit is reached.
                ImageItem selected = find(paths.get(position));
                if (selected != null) {
                    Bimp.tempSelectBitmaps.remove(selected);
                } else if (Bimp.tempSelectBitmap.size() + Bimp.tempSelectBitmaps.size() >= 9) {
                    Utils.showShortToast(MyApplication.getContext(), "每次最多上传9张");
                } else {
                    ImageItem item = new ImageItem();
                    item.setImagePath(paths.get(position));
                    Bimp.tempSelectBitmaps.add(item);
                }
                // The counter shows only pending picks; notifyDataSetChanged redraws the dimming
                // of every cell.
                ok.setText("完成(" + Bimp.tempSelectBitmaps.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Searches the pending list by path and returns the pending item itself, so that exact object
     * can be removed from the list.
     */
    private ImageItem find(String path) {
        for (ImageItem item : Bimp.tempSelectBitmaps) {
            if (path.equals(item.getImagePath())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Created along with the instance, before onCreate fills paths, but attached to the grid only
     * after the query has run.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its scale type and 100 dp height, so only the image and the
            // alpha are reset for each position.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(AlbumActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixel(MyApplication.getContext(), 100)));
            }
            Glide.with(AlbumActivity.this).load(paths.get(position)).into(imageView);
            // An alpha of 0.4 marks a pending pick. Recycled cells have to be reset to 1 here, or
            // they would keep a stale dim.
            imageView.setAlpha(find(paths.get(position)) != null ? 0.4f : 1f);
            return imageView;
        }
    };

    @Override
    public void onBackPressed() {
        Bimp.tempSelectBitmaps.clear();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
