/*
 * Shows spare-part rows in a RecyclerView, each row a map of string keys to values, and lets the
 * user tick, add to, delete and set a quantity for each row. The host passes in the shared list
 * through add. The adapter then reads from those same maps and writes back into them: "select"
 * when the checkbox is tapped or a row is disabled, and "bj_num" as a quantity is typed. A row is
 * usable only when isok finds a positive "bjtrade" and a positive "cknumy"; the checkbox, add,
 * delete and quantity field are all gated on it. Taps are forwarded to the onClickItemBack
 * listener with the row position.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.SparePart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAparePartAdapter extends RecyclerView.Adapter<AddAparePartAdapter.Spare> {
    /**
     * Receives check, add and delete taps; while it is null every forward is skipped, and only the
     * checkbox still updates the list.
     */
    private onClickItemBack onClickItemBack;
    /**
     * Replaced by reference in add rather than copied, so writes made here are seen in the
     * caller's list and the caller's changes are seen here.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private Context m_context;

    public void setOnClickItemBack(onClickItemBack onClickItemBack) {
        this.onClickItemBack = onClickItemBack;
    }

    /**
     * Each callback gets the position bound for the row, and none fire for a row that isok
     * rejects.
     */
    public interface onClickItemBack {
        void onchekback(int position, boolean s);

        void addkucunback(int position);

        void deleteback(int position);
    }

    public AddAparePartAdapter(Context context) {
        m_context = context;
    }

    /**
     * Swaps in the caller's list by reference and redraws every row.
     */
    public void add(List<Map<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();//刷新
    }

    /**
     * Only redraws rows; the list is untouched, so any change to the "select" flags must be made
     * before calling.
     */
    public void quanxuan() {
        notifyDataSetChanged();//刷新
    }

    public void quxiaoquanxuan() {
        notifyDataSetChanged();//刷新
    }


    public void shuxin() {
        notifyDataSetChanged();
    }

    @Override
    public Spare onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Spare(LayoutInflater.from(m_context).inflate(R.layout.sparepartadapteritem, parent, false));
    }

    @Override
    public void onBindViewHolder(final Spare holder, final int position) {
        System.out.println("position=" + position);
        // Rows whose "sousuo" flag is true are collapsed rather than removed, so adapter positions
        // stay equal to indices into list.
        boolean b = SparePart.getBooleanForkey(position, "sousuo", list);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) params;


        if (b) {
            holder.itemView.setVisibility(View.GONE);
            // Zero size as well as GONE, so the hidden row takes no space in the layout.
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            // Set explicitly because a recycled holder may have been collapsed for an earlier row.
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setLayoutParams(layoutParams);


        holder.name.setText(SparePart.getStrForKey(position, "bjname", list));
        String bjId = SparePart.getbjId(position, list);//获取备件id
        holder.numbertext.setText(bjId);
        holder.categorytext.setText(SparePart.getStrForKey(position, "cknum", list));
        holder.Specificationstext.setText(SparePart.getStrForKey(position, "bjstandard", list));
        holder.Unitpricetext.setText(SparePart.getStrForKey(position, "bjtrade", list));
        holder.Inventorytext.setText(SparePart.getStrForKey(position, "cknumy", list));
        holder.edit.setText(SparePart.getStrForKey(position, "bj_num", list));
        boolean check = SparePart.getBooleanForkey(position, "select", list);
        holder.check.setChecked(check);

        // A row that is not usable also has "select" cleared in its map, so it can never stay
        // selected even if it was selected before.
        if (isok(position)) {
            holder.check.setEnabled(true);
            holder.check.setButtonDrawable(R.drawable.givecheckbox);
        } else {
            list.get(position).put("select", false);
            holder.check.setEnabled(false);
            holder.check.setButtonDrawable(R.drawable.bunengxuanba);
        }
        // The map is written only on click, after the CheckBox has toggled itself, so isChecked
        // already gives the new state.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isok(position)) {
                    list.get(position).put("select", holder.check.isChecked());
                    if (onClickItemBack != null) {
                        onClickItemBack.onchekback(position, holder.check.isChecked());
                    }
                }
            }
        });
        // Rounded corners of 6 pixels; the placeholder shows while the "bj_pic" image loads.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6)).placeholder(R.mipmap.zanwuimage);
        Glide.with(m_context).load(SparePart.getStrForKey(position, "bj_pic", list)).apply(options).into(holder.imageView);

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isok(position)) {

                    if (onClickItemBack != null) {
                        onClickItemBack.addkucunback(position);
                    }
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isok(position)) {
                    if (onClickItemBack != null) {
                        onClickItemBack.deleteback(position);
                    }
                }
            }
        });

        if (isok(position)) {
            holder.edit.setEnabled(true);
        } else {
            holder.edit.setEnabled(false);
        }

        // Typed quantities are clamped to the stock in "cknumy" and stored back under "bj_num".
        holder.edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                String string = s.toString();
                // An empty field leaves the stored "bj_num" as it was.
                if (!string.equals("")) {


                    // Whole numbers are stored as Integer and others as Double, so readers of
                    // "bj_num" may get either type.
                    if (isNumeric(string)) {

                        int i;
                        try {
                            i = Integer.parseInt(string);
                        } catch (NumberFormatException e) {
                            // Digit strings too long for an int are pinned to the int limits; for
                            // example, "99999999999" becomes Integer.MAX_VALUE and is then clamped
                            // to the stock below.
                            i = string.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
                        }
                        // Stock is truncated to an int. For example, a "cknumy" of 5.7 gives a
                        // limit of 5, so typing 6 resets the field to "5" and stores 5.
                        int cknumy = (int) SparePart.getDoubleValueForkey(position, "cknumy", list);
                        if (i > cknumy) {
                            holder.edit.setText(cknumy + "");
                            list.get(position).put("bj_num", cknumy);
                        } else {
                            list.get(position).put("bj_num", i);
                        }
                        System.out.println("整数");
                    } else {

                        double d;
                        try {
                            d = Double.parseDouble(string);
                        } catch (NumberFormatException e) {
                            // Text that is neither an integer nor a parsable double, such as
                            // "1.2.3", is ignored, and the old "bj_num" stays.
                            return;
                        }
                        int cknumy = (int) SparePart.getDoubleValueForkey(position, "cknumy", list);
                        // For example, with stock 3, input 3.5 resets the field to "3" and stores
                        // the int 3, while 2.5 is stored as the double 2.5.
                        if (d > cknumy) {
                            holder.edit.setText(cknumy + "");
                            list.get(position).put("bj_num", cknumy);
                        } else {
                            list.get(position).put("bj_num", d);
                        }
                        System.out.println("小数");
                    }


                }

            }
        });


    }

    /**
     * Accepts only an optional leading minus followed by digits: "12" and "-3" match, while "1.5",
     * "+2" and " 4" do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+");
    }

    /**
     * A zero or negative value in either "bjtrade" or "cknumy" disables the row.
     */
    public boolean isok(int position) {

        double doubleValueForkey = SparePart.getDoubleValueForkey(position, "bjtrade", list);
        if (doubleValueForkey <= 0) {
            return false;
        }

        double cknumy = SparePart.getDoubleValueForkey(position, "cknumy", list);
        if (cknumy <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each position gets its own view type, so a holder is only ever recycled back into the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one row's views, looked up once per inflated sparepartadapteritem layout.
     */
    class Spare extends RecyclerView.ViewHolder {
        public TextView name, numbertext, Specificationstext, Unitpricetext, Inventorytext, categorytext, delete, add;
        public ImageView imageView;
        public EditText edit;

        CheckBox check;

        Spare(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            numbertext = itemView.findViewById(R.id.numbertext);
            Specificationstext = itemView.findViewById(R.id.Specificationstext);
            Unitpricetext = itemView.findViewById(R.id.Unitpricetext);
            Inventorytext = itemView.findViewById(R.id.Inventorytext);
            categorytext = itemView.findViewById(R.id.categorytext);
            imageView = itemView.findViewById(R.id.image);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            add = itemView.findViewById(R.id.add);
            check = itemView.findViewById(R.id.check);

        }

    }
}
