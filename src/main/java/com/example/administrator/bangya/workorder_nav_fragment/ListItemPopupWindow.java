/*
 * Builds a small white popup menu with rounded corners and shows it just below a list item's
 * anchor view. The menu has a copy button, and also a batch-edit button when that is requested at
 * construction. The constructor builds the layout once. show() records the item position that the
 * button handlers later pass to the registered listener, and dismiss() on a showing popup resets
 * that position to -1. When the popup closes, its dismiss listener resets the item_bg view inside
 * the anchor, if one exists.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.administrator.bangya.R;

public class ListItemPopupWindow {
    private PopupWindow popupWindow;
    private OnPopupButtonClickListener listener;
    private Context context;
    private Boolean showBatch;
    /**
     * Holds the anchor from the most recent show(). The dismiss listener reads this field when the
     * popup closes, so it restores the background of the latest anchor.
     */
    private View _anchorView;
    // 当前显示的item位置
    private int currentPosition = -1;

    /**
     * showBatch is assigned before initPopupWindow() because that method reads it to decide
     * whether the batch button exists. It is unboxed there, so it must not be null.
     */
    public ListItemPopupWindow(Context context,Boolean showBatch) {
        this.context = context;
        this.showBatch = showBatch;
        initPopupWindow();
    }

    private void initPopupWindow() {
        // 创建主布局容器
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // 设置圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dpToPx(8));
        background.setStroke(dpToPx(1), Color.parseColor("#E9ECEF"));
        mainLayout.setBackground(background);

        // 设置内边距
        mainLayout.setPadding(0, 0, 0, 0);

        // 创建"复制"按钮
        Button btnNew = createButton("复 制", Color.TRANSPARENT, Color.parseColor("#333333"));
        // The listener is called before dismiss() because dismiss() resets currentPosition to -1.
        // A click with no listener, or with position -1, only closes the popup.
        btnNew.setOnClickListener(v -> {
            if (listener != null && currentPosition != -1) {
                listener.onCopyButtonClick(currentPosition);
            }
            dismiss();
        });
        mainLayout.addView(btnNew);

        // 创建分割线（未添加到布局）
        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(2)));
        if(showBatch){

            // 创建"批量"按钮
            Button btnBatch = createButton("批量编辑", Color.TRANSPARENT, Color.parseColor("#333333"));
            btnBatch.setOnClickListener(v -> {
                if (listener != null && currentPosition != -1) {
                    listener.onBatchButtonClick(currentPosition);
                }
                dismiss();
            });
            mainLayout.addView(btnBatch);

        }

        // 创建 PopupWindow
        popupWindow = new PopupWindow(mainLayout,
                dpToPx(96),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Width is fixed at 96dp, height wraps the content, and the popup takes focus. A non-null
        // background together with outside touch lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    private Button createButton(String text, int backgroundColor, int textColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setAllCaps(false);

        // 设置按钮背景
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(backgroundColor);
        button.setBackground(buttonBg);

        // 设置按钮大小和内边距
        int buttonHeight = dpToPx(36); // 按钮高度设为36dp
        int buttonPadding = dpToPx(8); // 按钮内边距

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                buttonHeight);

        button.setLayoutParams(params);
        return button;
    }

    /**
     * Scales by screen density and truncates toward zero. At density 2.75, 8dp gives 22 px and 1dp
     * gives 2 px (2.75 truncated).
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * 显示弹窗
     * @param anchorView 锚点view
     * @param position 当前item的位置
     */
    public void show(View anchorView,int position) {
       this._anchorView = anchorView;
        // A call while the popup is already showing changes only _anchorView; the position and
        // placement stay as they were.
        if(popupWindow != null && !popupWindow.isShowing()) {
            this.currentPosition = position;

            // x is the anchor's left edge plus 80% of the width left over after the popup; y is
            // the anchor's top plus 80% of its height. For an anchor at (0, 500) that is 1080 px
            // wide and 200 px tall, with a 288 px popup, this gives x = 633 and y = 660.
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            // 计算弹出位置（在锚点view的下方）
            popupWindow.showAtLocation(anchorView,
                    Gravity.NO_GRAVITY,
                    location[0] + (int)((anchorView.getWidth() - popupWindow.getWidth()) * 0.8),
                    location[1] + (int)( anchorView.getHeight() * 0.8));

            // 设置弹窗关闭监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 恢复背景
                    if(_anchorView != null) {
                        View bgView = _anchorView.findViewById(R.id.item_bg);
                        if(bgView != null) {
                            bgView.setBackgroundResource(R.drawable.workwhite2);
                        }
                    }
                }
            });
        }
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        // Only a showing popup is dismissed and has its position cleared. A popup closed by an
        // outside touch skips this method, so currentPosition keeps its last value until show()
        // sets it again.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            currentPosition = -1;
        }
    }

    /**
     * 设置按钮点击监听器
     */
    public void setOnPopupButtonClickListener(OnPopupButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 按钮点击监听接口
     */
    public interface OnPopupButtonClickListener {
        /**
         * Both callbacks receive the position from the last show(). onBatchButtonClick can fire
         * only if the popup was built with showBatch true.
         */
        void onCopyButtonClick(int position);
        void onBatchButtonClick(int position);
    }
}
