/*
 * Lists non-image attachments with a delete button and a checkbox on each row, shown or hidden by
 * two flags: isdelete, set at construction, and select, toggled through selected. Each row's check
 * state lives in checks, indexed by position and grown lazily, and is wiped whenever the data or
 * the mode changes. Delete and check events go out through OnClickChecke, and bulk select-all and
 * clear also update the FileSelecteddelt singleton. Every getView call builds its row fresh from
 * the layout.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.FileSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件里的非图片文件列表。isdelete为true时每行有删除按钮; selected(true)进入多选, 勾选经OnClickChecke.back回传,
 * 全选时文件一并放进FileSelecteddelt。点一行(非多选)用系统打开文件地址。
 */
public class QITaAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<WorkFIle> list;
    private Activity activity;
    private boolean isdelete;
    private boolean select;
    /**
     * May be shorter than the list; positions past its end count as unchecked (see isChecked).
     */
    private List<Boolean> checks = new ArrayList<>();
    private OnClickChecke onClickChecke;

    public interface OnClickChecke {
        void delete(int post);

        void back(int post, boolean isSelected);
    }

    /**
     * select starts false, so the adapter opens in normal mode, with delete buttons shown when
     * isdelete is true.
     */
    public QITaAdapter(LayoutInflater layoutInflater, List<WorkFIle> list, Activity activity, boolean isdelete, int type) {
        this.layoutInflater = layoutInflater;
        this.list = list;
        this.activity = activity;
        this.isdelete = isdelete;
    }

    public void setOnClickChecke(OnClickChecke onClickChecke) {
        this.onClickChecke = onClickChecke;
    }

    /**
     * Replaces the old list by reference and drops all check marks, because old positions no
     * longer point to the same files.
     */
    public void ref(List<WorkFIle> list) {
        this.list = list;
        checks.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held here, so a list the caller passed in earlier grows as well;
     * existing marks keep their positions because new items go at the end.
     */
    public void add(List<WorkFIle> files) {
        list.addAll(files);
        notifyDataSetChanged();
    }

    // 按uri删除一个
    public void remove(WorkFIle workFIle) {
        // Matches by uri string and removes only the first match; if nothing matches, the list
        // stays as it is but the checks are still cleared.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uri.equals(workFIle.uri)) {
                list.remove(i);
                break;
            }
        }
        // Cleared because a removal shifts later positions, which would misalign the
        // position-indexed checks.
        checks.clear();
        notifyDataSetChanged();
    }

    // 进入或退出多选, 退出时清空勾选
    public void selected(boolean select) {
        this.select = select;
        checks.clear();
        notifyDataSetChanged();
    }

    // 全部勾选, 返回全部位置
    public List<Integer> quanxuan() {
        // Each file not yet checked is added to FileSelecteddelt before all marks are set, so
        // checked files are not added twice; with 3 files and only position 1 checked, positions 0
        // and 2 are added and [0, 1, 2] is returned.
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!isChecked(i)) {
                FileSelecteddelt.getInstance().addImageToSelectList(list.get(i));
            }
            all.add(i);
        }
        // Rebuilt to exactly list.size() true entries, so every row binds as checked.
        checks.clear();
        for (int i = 0; i < list.size(); i++) {
            checks.add(true);
        }
        notifyDataSetChanged();
        return all;
    }

    public void quxiaoquanxuan() {
        // Empties the whole shared selection, not only entries from this list.
        FileSelecteddelt.getInstance().cler();
        checks.clear();
        notifyDataSetChanged();
    }

    private boolean isChecked(int i) {
        // Positions beyond the recorded entries read as false, so checks never needs to be
        // prefilled.
        return i < checks.size() && checks.get(i);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated each time and convertView is ignored, so no listener or check
        // state carries over between rows.
        View view = layoutInflater.inflate(R.layout.qita_item2, null);
        final WorkFIle file = list.get(i);
        ((TextView) view.findViewById(R.id.name)).setText(file.name);
        ImageView delete = view.findViewById(R.id.delete);
        // Delete is hidden in multi-select mode even when deleting is allowed.
        delete.setVisibility(isdelete && !select ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickChecke != null) {
                    onClickChecke.delete(i);
                }
            }
        });
        CheckBox checkBox = view.findViewById(R.id.check);
        checkBox.setVisibility(select ? View.VISIBLE : View.GONE);
        // Set before the listener is attached, so restoring the state does not fire a callback
        // during this bind.
        checkBox.setChecked(isChecked(i));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Pads with false up to position i; for example, checks of size 1 with i = 3 grows
                // to size 4 before the set.
                while (checks.size() <= i) {
                    checks.add(false);
                }
                checks.set(i, b);
                if (onClickChecke != null) {
                    onClickChecke.back(i, b);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode, tapping the row does nothing and the checkbox handles the
                // selection.
                if (!select) {
                    // Hands the file's uri to whatever app handles ACTION_VIEW for it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file.uri)));
                }
            }
        });
        view.setLongClickable(true);   // 长按经 showContextMenu 交给列表的 OnItemLongClickListener（进入多选）
        return view;
    }
}
