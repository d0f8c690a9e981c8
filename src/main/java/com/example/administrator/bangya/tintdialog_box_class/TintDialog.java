/*
 * Wraps the app's recurring AlertDialog prompts behind small tint methods that differ in title,
 * button text and what the positive button does. The confirm variants call
 * FujiandeleteCall.queding, and tint14 calls DangeDelete.delete. The settings variants open a
 * system settings screen, and others post EventBus events or edit stored shortcuts. Listeners are
 * read at click time, so they only need to be set before the user presses the button. tintDialog
 * and setShibai share the view fields for a loading prompt that dismiss closes.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 各类提示框。确认类提示点“确定”后回调 FujiandeleteCall.queding()（tint14 回调 DangeDelete.delete()）
 */
public class TintDialog {
    private Activity activity;
    /**
     * Only the most recently shown dialog is kept. Showing a new one replaces the reference, so
     * dismiss closes just the latest.
     */
    private AlertDialog dialog;
    private FujiandeleteCall fujiandeleteCall;
    private DangeDelete dangeDelete;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;

    public TintDialog(Activity activity) {
        this.activity = activity;
    }

    public void setFujiandeleteCall(FujiandeleteCall fujiandeleteCall) {
        this.fujiandeleteCall = fujiandeleteCall;
    }

    public void setDangeDelete(DangeDelete dangeDelete) {
        this.dangeDelete = dangeDelete;
    }

    /**
     * A null onOk makes the positive button only close the dialog. cancel adds a plain 取消 button
     * that closes it without a callback.
     */
    private void show(String title, String msg, String ok, DialogInterface.OnClickListener onOk, boolean cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, onOk);
        if (cancel) {
            builder.setNegativeButton("取消", null);
        }
        dialog = builder.show();
    }

    private void confirm(String title, String msg) {
        show(title, msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The callback is looked up on click, so setFujiandeleteCall may be called after
                // the dialog is shown.
                if (fujiandeleteCall != null) {
                    fujiandeleteCall.queding();
                }
            }
        }, true);
    }

    private void settings(String msg, final Intent intent) {
        show("提示", msg, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The intent is built by the caller. tint2 and tint4 pass the location settings
                // screen, and tint8 passes this app's detail page.
                activity.startActivity(intent);
            }
        }, true);
    }

    /** 仅提示 */
    public void tint(String title, String msg) {
        show(title, msg, "确定", null, false);
    }

    /** GPS 未开启，去设置 */
    public void tint2(String msg) {
        settings(msg, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** 退出修改：确定后关闭页面 */
    public void tint3(String title, String msg) {
        show(title, msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Utils.finish(activity);
            }
        }, true);
    }

    /** 定位未开启，去设置 */
    public void tint4(String msg) {
        settings(msg, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** 已失效的快捷入口：确定后从本地快捷入口中移除 */
    public void tint5(final String rId) {
        show("提示", "该快捷入口已失效，是否移除？", "移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Shortcuts are stored per user: the preferences file name is the uid plus
                // "fastentry", and it holds a JSON array under the key "fastentry".
                SharedPreferences sp = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().uid + "fastentry", Context.MODE_PRIVATE);
                List<WorkOrderClassfiy> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(sp.getString("fastentry", "[]"));
                    for (int i = 0; i < array.length(); i++) {
                        // Each stored entry is parsed again. Entries that parse to null are left
                        // out, as is every entry whose rId matches, so all copies with that rId
                        // are removed.
                        WorkOrderClassfiy item = JsonUtil.parser(array.get(i).toString(), WorkOrderClassfiy.class);
                        if (item != null && !rId.equals(item.rId)) {
                            list.add(item);
                        }
                    }
                } catch (Exception e) {
                    // If the array text or an element throws, the list keeps only the entries
                    // collected before that point, and that list is what gets saved.
                    e.printStackTrace();
                }
                // commit writes synchronously on the UI thread, so storage is updated before the
                // event below is posted.
                sp.edit().putString("fastentry", JsonUtil.objectToString(list)).commit();
                ListWorkclassfiy listWorkclassfiy = new ListWorkclassfiy();
                listWorkclassfiy.list = list;
                // Subscribers receive the filtered list in a ListWorkclassfiy and can redraw their
                // shortcut entries without reading storage again.
                EventBus.getDefault().post(listWorkclassfiy);
            }
        }, true);
    }

    public void tint6(String msg) {
        confirm("提示", msg);
    }

    /** 通知权限未开启，去设置 */
    public void tint8(String msg) {
        // The package Uri points the details screen at this app.
        settings(msg, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public void tint13(String title, String msg) {
        confirm(title, msg);
    }

    /** 删除单个附件 */
    public void tint14(String title, String msg) {
        show(title, msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (dangeDelete != null) {
                    dangeDelete.delete();
                }
            }
        }, true);
    }

    public void tint15(String title, String msg) {
        confirm(title, msg);
    }

    /** 宏提交前的提示：确定后执行宏（事件 51），取消则关掉提交中的提示（事件 52） */
    public void tint17(String content, final String data) {
        // The dialog is not cancelable, so back and outside touches cannot close it. The user must
        // press one of the two buttons, and each posts its own event.
        dialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage(content).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.YONGHUCHUFAHONGBUTIJAIO);
                        // The data string is forwarded untouched as the event message for the
                        // subscriber that runs the macro.
                        noticenworkorder.setMessage(data);
                        EventBus.getDefault().post(noticenworkorder);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.QUXIAOYONGHUCHUFAHONGBUTIJAIO);
                        EventBus.getDefault().post(noticenworkorder);
                    }
                }).show();
    }

    /** 拆单：填写拆分数量，确定后发事件 24 开始拆单 */
    public void init7(final int tid) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding on three sides, converted to pixels for this screen. The bottom stays 0
        // above the buttons.
        int pad = Utils.dipToPixel(activity, 16);
        layout.setPadding(pad, pad, pad, 0);
        final EditText count = new EditText(activity);
        // Number input allows digits only, but the field may still be empty.
        count.setInputType(InputType.TYPE_CLASS_NUMBER);
        count.setHint("拆分数量");
        final CheckBox jump = new CheckBox(activity);
        jump.setText("拆单后跳转到新工单");
        final CheckBox cust = new CheckBox(activity);
        cust.setText("新工单带入客户信息");
        layout.addView(count);
        layout.addView(jump);
        layout.addView(cust);
        dialog = new AlertDialog.Builder(activity).setTitle("拆单").setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int n;
                        try {
                            // Empty or too-long input throws and becomes 0. For example, "" and
                            // "99999999999" both fall through to the toast below.
                            n = Integer.parseInt(count.getText().toString());
                        } catch (NumberFormatException e) {
                            n = 0;
                        }
                        // The AlertDialog closes after this handler either way, so on the toast
                        // path the user must reopen it to retry.
                        if (n < 1) {
                            Utils.showShortToast(MyApplication.getContext(), "请填写拆分数量");
                            return;
                        }
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.CHAIDAN);
                        noticenworkorder.setChaiDanCount(n);
                        noticenworkorder.setJump(!jump.isChecked());     // isJump() 为真时 WorkOrderInfo_company 留在本工单，不跳转
                        // The flag travels as the strings yes or no.
                        noticenworkorder.setSplitneedcust(cust.isChecked() ? "yes" : "no");
                        noticenworkorder.setTicketId(tid);
                        EventBus.getDefault().post(noticenworkorder);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** 进行中的提示（加载圈），之后用 setShibai 或 dismiss 结束 */
    public void tintDialog(String s) {
        // Inflates login_dialog and keeps its text2, imageto and reg_req_code_gif_view views for
        // setShibai.
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(activity).setView(view).show();
        // Neither back nor an outside touch closes it; it ends only through dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(s);
    }

    /** 显示失败图标与文字 */
    public void setShibai(String s) {
        // Valid only after tintDialog, which assigns t2, digimage and digpro. It swaps the spinner
        // for the failure image and leaves the dialog open.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.shibai);
        t2.setText(s);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
