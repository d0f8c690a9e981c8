/*
 * Two dialog helpers for the customer list: one asks for a new customer name and passes it to a
 * callback, the other shows a message with a single OK button.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * 客户列表用的弹框
 */
public class Interface_bomb_box {

    /**
     * 新建客户：输入客户名称，确定后回调 back(名称)
     */
    public static class TintDialogCom {
        private final Activity activity;
        private Callback callback;

        public TintDialogCom(Activity activity) {
            this.activity = activity;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void init() {
            final EditText edit = new EditText(activity);
            edit.setHint("请输入客户名称");
            // The positive button gets a null listener here and is rewired below after show(),
            // since the button exists only once the dialog is shown and the custom listener stops
            // the automatic dismiss.
            final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("新建客户").setView(edit)
                    .setNegativeButton("取消", null).setPositiveButton("确定", null).show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so input of only spaces counts as empty and keeps the dialog open.
                    String name = edit.getText().toString().trim();
                    //名称为空不关闭
                    if (!name.equals("")) {
                        dialog.dismiss();
                        // With no callback set the dialog still closes but the name is dropped.
                        if (callback != null) {
                            callback.back(name);
                        }
                    }
                }
            });
        }

        public interface Callback {
            void back(String name);
        }
    }

    /**
     * 显示服务器返回的提示
     */
    public static class TintDialogtishi {
        private final Activity activity;

        public TintDialogtishi(Activity activity) {
            this.activity = activity;
        }

        public void init(String tishi) {
            new AlertDialog.Builder(activity).setMessage(tishi).setPositiveButton("确定", null).show();
        }
    }
}
