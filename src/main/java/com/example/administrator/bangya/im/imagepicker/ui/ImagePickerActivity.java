/*
 * Shows the device's images from the media store, newest first, in a four-column grid and returns
 * the picked paths to the caller as ImageBean parcels. The options arrive as a serialized
 * ImagePicker. In single and camera-only modes the screen finishes on the first pick. In multi
 * mode each tap toggles a path in a selected list that is capped at maxNum, and every change
 * rebinds the grid check marks and rebuilds the bottom strip and the done button. An optional
 * leading camera cell, or camera-only mode, opens CameraActivity and returns the photo path it
 * gives back.
 */
package com.example.administrator.bangya.im.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.imagepicker.ImagePicker;
import com.example.administrator.bangya.im.imagepicker.data.ImageBean;
import com.example.administrator.bangya.im.imagepicker.data.ImagePickType;
import com.example.administrator.bangya.im.imagepicker.ui.pager.adapter.ImageRecyclerAdapter;
import com.example.administrator.bangya.im.imagepicker.utils.GlideImagePickerDisplayer;
import com.example.administrator.bangya.im.imagepicker.utils.IImagePickerDisplayer;

import java.util.ArrayList;

/**
 * 选图界面：相册图片按时间倒序排成网格，点选（多选时最多 maxNum 张），已选的显示在底部，
 * 点完成把 ImageBean 列表放在 "ImageBeans" 里返回。needCamera 时第一格是拍照
 */
public class ImagePickerActivity extends AppCompatActivity {
    private static final int TAKE_PHOTO = 1;
    private ImagePicker options;
    private IImagePickerDisplayer displayer;
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView doneView;
    private RecyclerView selectedStrip;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        options = (ImagePicker) getIntent().getSerializableExtra(ImagePicker.OPTIONS);
        // Falls back to default options when the extra is missing, so later code can read options
        // without null checks.
        if (options == null) options = new ImagePicker();
        displayer = options.displayer != null ? options.displayer : new GlideImagePickerDisplayer();
        // Camera-only mode opens the camera at once. The grid is still built behind it, and a
        // camera run that returns no photo closes this screen in onActivityResult.
        if (options.pickType == ImagePickType.ONLY_CAMERA) {
            takePhoto();
        }
        doneView = (TextView) findViewById(R.id.image_picker_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        findViewById(R.id.image_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectedStrip = (RecyclerView) findViewById(R.id.image_picker_selected);
        selectedStrip.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Reads every image path synchronously on the main thread, before the grid adapter is
        // attached.
        loadImages();
        RecyclerView grid = (RecyclerView) findViewById(R.id.image_picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        gridAdapter = new GridAdapter();
        grid.setAdapter(gridAdapter);
        // Called once here to set the first done label, disable the button and hide the empty
        // strip.
        updateSelected();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc")) {
            // A null cursor leaves the list empty. Try-with-resources closes the cursor when it is
            // non-null.
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // A failing query is only logged. Any paths read before the failure stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Number of grid cells that come before the first image: 1 when the camera cell is shown,
     * otherwise 0. Every image position is offset by this value.
     */
    private int cameraCells() {
        return options.needCamera ? 1 : 0;
    }

    private void onImageClick(String path) {
        // In SINGLE and ONLY_CAMERA modes a tap returns that one image at once, and maxNum is
        // ignored.
        if (options.pickType != ImagePickType.MULTI) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
            return;
        }
        // Tapping a path that is already selected removes it. Both the grid and the bottom strip
        // deselect this way.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= options.maxNum) {
            Toast.makeText(this, getString(R.string.zuiduoxuanze) + options.maxNum, Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Rebinds the whole grid so that every check mark matches the new selected list.
        gridAdapter.notifyDataSetChanged();
        updateSelected();
    }

    private void updateSelected() {
        String name = options.doneName == null ? getString(R.string.queding) : options.doneName;
        // Multi mode adds the progress to the label: 2 of 9 selected shows the label followed by
        // (2/9).
        doneView.setText(options.pickType == ImagePickType.MULTI ? name + "(" + selected.size() + "/" + options.maxNum + ")" : name);
        // The done button stays disabled until something is selected. finishWith also ignores an
        // empty list.
        doneView.setEnabled(!selected.isEmpty());
        ArrayList<ImageBean> beans = toBeans(selected);
        // Builds a new strip adapter from a fresh ImageBean list on every change, instead of
        // updating the old adapter.
        ImageRecyclerAdapter stripAdapter = new ImageRecyclerAdapter(beans, getLayoutInflater());
        // Passes the last index, which belongs to the most recently added path. With nothing
        // selected this is -1.
        stripAdapter.setPos(beans.size() - 1);
        stripAdapter.setItemClickListener(new ImageRecyclerAdapter.ItemClickListener() {
            @Override
            public void onClick(int pos) {
                //点底部的已选图片即取消选择
                onImageClick(selected.get(pos));
            }
        });
        selectedStrip.setAdapter(stripAdapter);
        // Hides the strip when nothing is selected so that it takes no space.
        selectedStrip.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static ArrayList<ImageBean> toBeans(ArrayList<String> paths) {
        ArrayList<ImageBean> beans = new ArrayList<>();
        for (String p : paths) beans.add(new ImageBean(p));
        return beans;
    }

    private void finishWith(ArrayList<String> paths) {
        // An empty list returns nothing and leaves the screen open.
        if (paths.isEmpty()) return;
        Intent data = new Intent();
        // Wraps the paths as ImageBean parcels under the result key that the caller reads.
        data.putParcelableArrayListExtra(ImagePicker.RESULT, toBeans(paths));
        setResult(RESULT_OK, data);
        finish();
    }

    private void takePhoto() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("cameraImagePath", "bangya/image");
        intent.putExtra("craema", true);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here.
        if (requestCode != TAKE_PHOTO) return;
        // A photo counts only with result code 11 and a non-null imagePath extra. It is returned
        // at once, even in multi mode, and any grid selection is dropped.
        if (resultCode == 11 && data != null && data.getStringExtra("imagePath") != null) {
            ArrayList<String> one = new ArrayList<>();
            one.add(data.getStringExtra("imagePath"));
            finishWith(one);
        } else if (options.pickType == ImagePickType.ONLY_CAMERA) {
            finish();
        }
    }

    /**
     * Binds the optional camera cell followed by the image cells. Its holders are anonymous, so
     * the child views are looked up again on each bind.
     */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.image_picker_item_image);
            ImageView check = (ImageView) holder.itemView.findViewById(R.id.image_picker_item_check);
            // The camera cell hides the check mark and opens the camera when tapped.
            if (position < cameraCells()) {
                image.setImageResource(R.drawable.image_picker_camera);
                check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                return;
            }
            // Subtracts the camera offset: with the camera cell shown, position 1 shows images[0].
            final String path = images.get(position - cameraCells());
            // Asks for square thumbnails a quarter of the screen width, matching the four columns.
            // A 1080 px wide screen asks for 270 px squares.
            int size = image.getResources().getDisplayMetrics().widthPixels / 4;
            displayer.display(ImagePickerActivity.this, path, image, size);
            // Check marks appear only in multi mode. Their selected state follows membership in
            // the selected list.
            check.setVisibility(options.pickType == ImagePickType.MULTI ? View.VISIBLE : View.GONE);
            check.setSelected(selected.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The image count plus the camera cell: 20 images with the camera shown gives 21
            // cells.
            return images.size() + cameraCells();
        }
    }
}
