/*
 * Lists spare part rows, each a Map of string keys, and lets the user edit the quantity used in
 * each row. Values are read through SparePart helpers by position and key. The quantity typed into
 * a row's EditText is written back into that row's map as bj_num, capped at the row's cknumy
 * stock, and the host is then told through editback. Row buttons report their position through the
 * same onClickItemBack for add, delete and remove, so the host changes the data and then calls add
 * or shuaxin to redraw. setxiugai switches rows to a layout that hides the delete icon, the
 * jiajian divider and stock, and shows the quantity as dosagetext.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.SparePart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SparePartAdapter extends RecyclerView.Adapter<SparePartAdapter.Spare> {
    private Context m_context;
    /**
     * Set by add to the caller's own list; the watcher writes bj_num into these maps, so the
     * caller sees every edit.
     */
    private List<Map<String,Object>> list=new ArrayList<>();
    public onClickItemBack onClickItemBack;
    public SparePartAdapter(Context context){
        this.m_context=context;
    }

    public void setOnClickItemBack(onClickItemBack onClickItemBack) {
        this.onClickItemBack = onClickItemBack;
    }
    /**
     * Read only while binding, so after changing it, shuaxin must be called to apply it to rows
     * already on screen.
     */
    private boolean isxiugai;
    public void setxiugai(boolean isxiugai){
        this.isxiugai=isxiugai;
    }
    public void add(List<Map<String,Object>> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Redraws every row, for use after the caller has changed the maps or the mode.
     */
    public void shuaxin(){
        notifyDataSetChanged();
    }
    @Override
    public Spare onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Spare(LayoutInflater.from(m_context).inflate(R.layout.sparepartadapterticketitem,parent,false));
    }

    @Override
    public void onBindViewHolder(final Spare holder, final int position) {
        // A recycled holder still carries the watcher of the row it showed before; it is taken off
        // before the texts below are set, so they write nothing into that row.
        holder.edit.removeTextChangedListener(holder.watcher);
        // An exception from any getter skips the setText calls after it in this row and is
        // swallowed. dosagetext receives the same bj_num as edit.
        try {
            holder.name.setText(SparePart.getStrForKey(position,"bjname",list));//名称
            holder.numbertext.setText(SparePart.getbjId(position,list));//编码
            holder.Specificationstext.setText(SparePart.getStrForKey(position,"bjstandard",list));//规格
            holder.Unitpricetext.setText(SparePart.getStrForKey(position,"bjtrade",list));//单价
            holder.Inventorytext.setText(SparePart.getStrForKey(position,"cknumy",list));//存库
            holder.edit.setText(SparePart.getStrForKey(position,"bj_num",list));//使用数量
            holder.dosagetext.setText(SparePart.getStrForKey(position,"bj_num",list));//使用数量 只是在修改   的时候 将其赋值给 dosagetext  不可编辑
        }catch (Exception e){

        }

       // Each callback gets the position captured at bind time, not a fresh adapter position.
       holder.delete_item.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (onClickItemBack!=null){
                   onClickItemBack.deleteItem(position);
               }
           }
       });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickItemBack!=null){
                    onClickItemBack.addkucunback(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickItemBack!=null){
                    onClickItemBack.deleteback(position);
                }
            }
        });
        // The watcher is kept in the holder so that the next bind of this holder can remove it
        // before refilling the row.
        holder.edit.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String edit=editable.toString();
                // Empty text leaves bj_num unchanged, but editback below is still called.
                if (!edit.equals("")){
                    // Whole numbers are stored as Integer; text beyond int range counts as the
                    // nearest int bound, so a too long count is reset to the stock below.
                    if (isNumeric(edit)){//为整数
                        int i;
                        try {
                            i=Integer.parseInt(edit);
                        } catch (NumberFormatException e) {
                            i = edit.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
                        }
                        Integer cknumy = (int)SparePart.getDoubleValueForkey(position,"cknumy",list);//库存数量
                        // For example, with stock 5, typing "8" sets the text to "5". That setText
                        // runs this same watcher again, since it is still attached, and 5 is not
                        // above 5, so 5 is stored. The stock is cast to int, so a stock of 5.9
                        // caps input at 5.
                        if(i >cknumy){//现输入的使用配件数量 大于当前库存 要将该数量重置为库存数量
                            holder.edit.setText(""+cknumy);//将设置框 的值设为库存数量
                            list.get(position).put("bj_num",cknumy);
                        }else {//输入的使用数量是合法的
                            list.get(position).put("bj_num",i);
                        }
                    }else {
                        // Decimals are stored as Double, so bj_num may hold either Integer or
                        // Double. With stock 5, "8" becomes "5", while "2.5" is stored as 2.5.
                        // A "-" or "." typed first is no number yet and leaves bj_num unchanged.
                        double v;
                        try {
                            v = Double.parseDouble(edit);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Integer cknumy = (int)SparePart.getDoubleValueForkey(position,"cknumy",list);//库存数量
                        if (v>cknumy){
                            holder.edit.setText(""+cknumy);
                            list.get(position).put("bj_num",cknumy);
                        }else {
                            list.get(position).put("bj_num",v);
                        }
                    }
                }
                // Runs after every text change, including the nested one caused by the reset
                // above, so a single capped entry can call editback twice.
                if (onClickItemBack!=null){
                    onClickItemBack.editback(position);
                }
            }
        });
        // Visibility is set on every bind because a holder moves between rows and must not keep
        // the previous mode's layout.
        if (isxiugai){
            holder.delete_item.setVisibility(View.GONE);
            holder.jialian.setVisibility(View.GONE);
            holder.dosagetext.setVisibility(View.VISIBLE);
            holder.Inventorytext.setVisibility(View.GONE);
            holder.Inventory.setVisibility(View.GONE);

        }else {
            holder.delete_item.setVisibility(View.VISIBLE);
            holder.jialian.setVisibility(View.VISIBLE);
            holder.dosagetext.setVisibility(View.GONE);
        }
    }
    /**
     * Matches an optional leading minus followed by digits only. "", "+5" and "1.0" all fail, so
     * the last goes to the decimal branch. The pattern is compiled on every call.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("-?[0-9]+");
        return pattern.matcher(str).matches();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Spare extends RecyclerView.ViewHolder{
        TextView name;
        TextView numbertext;
        TextView Specificationstext;
        TextView Unitpricetext;
        TextView Inventorytext;
        TextView dosagetext;
        EditText edit;
        TextWatcher watcher;//edit 上当前行的监听
        TextView delete;
        TextView add;
        ImageView delete_item;
        View jialian;//加减只见的线
        TextView Inventory;//库存
        Spare(View itemView){
            super(itemView);
            name=itemView.findViewById(R.id.name);//名称
            numbertext=itemView.findViewById(R.id.numbertext);//编码
            Specificationstext=itemView.findViewById(R.id.Specificationstext);//规格
            Unitpricetext=itemView.findViewById(R.id.Unitpricetext);//单价
            Inventorytext=itemView.findViewById(R.id.Inventorytext);//库存
            dosagetext=itemView.findViewById(R.id.dosagetext);//使用数量
            edit=itemView.findViewById(R.id.edit);//使用数量
            delete=itemView.findViewById(R.id.delete);
            add=itemView.findViewById(R.id.add);
            delete_item=itemView.findViewById(R.id.delete_item);
             jialian=itemView.findViewById(R.id.jiajian);
             Inventory=itemView.findViewById(R.id.Inventory);
        }
    }
    /**
     * Every method receives the row position captured when the row was bound. The host acts on its
     * own list and then redraws through add or shuaxin.
     */
    public interface onClickItemBack{
        void deleteback(int position);
        void addkucunback(int position);
        void editback(int position);
        void deleteItem(int position);
    }
}
