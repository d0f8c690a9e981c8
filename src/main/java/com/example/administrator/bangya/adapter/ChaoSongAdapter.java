/*
 * Builds a mixed chooser list of groups and people from one flat list of ServiceGroupBean, where
 * each bean's type picks the row layout and holder class. A group header (type 1) expands by
 * inserting its members as type-2 rows directly after it. It collapses by removing every row whose
 * groupID matches its ID, and map keeps each group's collapsed flag keyed by that ID. A checkbox
 * starts checked when its row ID appears in beens. Clicks are reported through MyItemClickListener
 * and never change beens here, so what shows after a rebind depends on the lists the caller passes
 * to up.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bean.GroupServiceBean;
import com.example.administrator.bangya.bean.ServiceGroupBean;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChaoSongAdapter extends RecyclerView.Adapter{
    private Activity mContext ;
    private List<ServiceGroupBean> list = new ArrayList<>();
    //用来记录展开和收起的集合
    public Map<String, Boolean> map = new HashMap<>();
    /**
     * Receives row events. While it is null, checkbox clicks in Vh, Vh2, Vh5, Vh8 and Vh9 and the
     * Vh3 tap are ignored.
     */
    private MyItemClickListener myItemClickListener;

    public MyItemClickListener getMyItemClickListener() {
        return myItemClickListener;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    /**
     * Already chosen entries. Any checkbox row whose sgId equals some entry's id is bound as
     * checked. This adapter only reads the list; up replaces it.
     */
    private List<Bean> beens=new ArrayList<>();
    public ChaoSongAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     *  更新数据
     */
    public void up(List<ServiceGroupBean> list,List<Bean> beens) {
        // Replaces both lists and refreshes but leaves map untouched, so only group IDs put there
        // earlier have an expand flag. The three-argument up is the one that fills map.
        this.list = list;
        this.beens =beens;
        this.notifyDataSetChanged();
    }


    /**
     *  更新数据
     */
    public void up(List<ServiceGroupBean> list,List<ServiceGroupBean> checkList,List<Bean> beens) {
        this.list = list;
        this.beens =beens;
        // Every group in checkList is marked collapsed (true), so on first bind it shows the
        // collapsed icon and none of its members are inserted. Example: checkList holding groups A
        // and B adds A=true and B=true, and entries from earlier calls stay in map.
        for (ServiceGroupBean bean:checkList) {
            map.put(bean.getSgId(),true);
        }
        this.notifyDataSetChanged();
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the bean's own type from getItemViewType: 1 group header, 2 expanded member,
        // 3 woziji row, 4 non-selectable row, 5 and 7 the selectable row sharing Vh5, 6
        // cancel-all, 8 group-only row, 9 group-and-person row.
        if(viewType==1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.servicegroupitem,parent,false);
            return new Vh(view);
        }else if(viewType==2){
            View view = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem,parent,false);
            return new Vh2(view);
        }else if(viewType==3){
            View view = LayoutInflater.from(mContext).inflate(R.layout.wozijiitem,parent,false);
            return new Vh3(view);
        }else if(viewType==4){
            View view = LayoutInflater.from(mContext).inflate(R.layout.buxuanzeitemlayout,parent,false);
            return new Vh4(view);
        }else if(viewType==5||viewType==7){
            View view = LayoutInflater.from(mContext).inflate(R.layout.buxuanzeitemlayout,parent,false);
            return new Vh5(view);
        }else if(viewType==6){
            View view = LayoutInflater.from(mContext).inflate(R.layout.quanbuquxiao,parent,false);
            return new Vh6(view);
        }else if(viewType==8){
            View view = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem,parent,false);
            return new Vh8(view);
        }else if(viewType==9){
            View view = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem,parent,false);
            return new Vh9(view);
        }
        // Any other type yields null, so every bean's type must be one of the values above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class picks the binding branch. It was created for this position's type, so
        // class and data agree.
        if(holder instanceof Vh){
            Vh h = (Vh) holder;
            h.setInfo(list.get(position));

        }else if(holder instanceof Vh2){
            Vh2 h = (Vh2) holder;
            h.setInfo(list.get(position));

        }else if(holder instanceof Vh3){
            ((Vh3) holder).woziji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The woziji row binds no data from the list; its tap only forwards to the
                    // listener.
                    if(myItemClickListener!=null){
                        myItemClickListener.woziji();
                    }
                }
            });

        }else if(holder instanceof Vh4){
            // A listener that does nothing is attached, so tapping this non-selectable row has no
            // effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //什么也不做
                }
            });
        }else if(holder instanceof Vh5){
            // The checkbox is forced checked and enabled on every bind, whatever a recycled view
            // held. After a click unchecks it and reports the new state with this row's ID and
            // name, the next rebind shows it checked again unless the caller changes the list.
            Vh5 vh = (Vh5) holder;
            vh.name.setText(list.get(position).getSgName());
            vh.checkBox.setChecked(true);
            vh.checkBox.setEnabled(true);
            vh.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myItemClickListener!=null){
                        myItemClickListener.xuanzhongquxiao(list.get(position).getSgId(),list.get(position).getSgName(),vh.checkBox.isChecked());
                    }
                }
            });

        }else if(holder instanceof  Vh6){
            ((Vh6) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myItemClickListener.quxiao();
                }
            });
        }else if(holder instanceof Vh8){
            Vh8 h = (Vh8) holder;
            h.setInfo(list.get(position));
        }else if(holder instanceof Vh9){
            Vh9 h = (Vh9) holder;
           h.setInfo(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts member rows too, because expanding a group inserts them into this same list.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Inserted member rows are created with type 2, so they bind through Vh2.
        return  list.get(position).getType();
    }

    /**
     * 展开的Header
     */
    class Vh extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView imageView;
        CheckBox checkBox;
        public Vh(View itemView) {
            super(itemView);
             textView = itemView.findViewById(R.id.name);
             imageView = itemView.findViewById(R.id.zhankaishouqi);
             checkBox = itemView.findViewById(R.id.check);
        }

        /**
         * Rebinds the name, the expand icon and the checkbox, and sets both click handlers again
         * on each bind, each capturing this bean.
         */
        public void setInfo(final ServiceGroupBean serviceGroupBean){
            String sgid = serviceGroupBean.getSgId();
            textView.setText(serviceGroupBean.getSgName());
            //map中记录这个组是否处于收起状态
            if(map.get(serviceGroupBean.getSgId())){
                //收起状态
                imageView.setImageResource(R.mipmap.groupheshang);
            }else {
                //展开状态
                imageView.setImageResource(R.mipmap.groupopen);

            }

             // Group ID "0" gets a different drawable and a disabled checkbox so it cannot be
             // ticked; every other ID is selectable.
             if(!serviceGroupBean.getSgId().equals("0")){
                 checkBox.setButtonDrawable( R.drawable.givecheckbox);
                 checkBox.setEnabled(true);
             }else {
                 checkBox.setButtonDrawable(  R.drawable.bunengxuanba);
                 checkBox.setEnabled(false);
             }
             // Reset first, because a recycled holder may still show a previous row's state. The
             // box is then checked only if some id in beens equals this group's sgId. Example:
             // beens ids 12 and 30 with sgId 30 gives checked, and sgId 7 gives unchecked.
             checkBox.setChecked(false);
             for (Bean b:beens) {
                if(b.id.equals(sgid)){
                    checkBox.setChecked(true);
                    break;
                }
            }


            // Reports the box's state after the toggle, with the group's ID and name, through zu.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.zu(serviceGroupBean.getSgId(),serviceGroupBean.getSgName(),checkBox.isChecked());
                    }
                }
            });


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(map.get(serviceGroupBean.getSgId())){
                        //收起状态，去展开：把组内成员插入到该组后面
                        List<ServiceGroupBean> beans = new ArrayList<>();
                        for (GroupServiceBean bean:serviceGroupBean.getGroupServiceBeanList()) {
                            // Each member becomes a type-2 bean: sgId is the member's sId, the
                            // name is its real name, and groupID is the parent's sgId. The
                            // collapse branch relies on that groupID to find these rows again.
                            ServiceGroupBean groupBean = new ServiceGroupBean();
                            groupBean.setType(2);
                            groupBean.setSgId(bean.getsId());
                            groupBean.setSgName(bean.getRealName());
                            groupBean.setGroupID(serviceGroupBean.getSgId());
                            beans.add(groupBean);
                        }
                        // The new rows go right after the header's current adapter position.
                        // Example: a header at 3 with two members puts them at 4 and 5 and shifts
                        // later rows down by two.
                        list.addAll(getAdapterPosition() + 1, beans);
                        map.put(serviceGroupBean.getSgId(), false);
                    }else{
                        //展开状态，去收起
                        //找到所有符合groupid==当前点击的分组id的bean，然后循环删除
                        Iterator<ServiceGroupBean> iterator = list.iterator();
                        // Removal goes through the iterator so the list can shrink during the walk
                        // without skipping elements or failing. Rows with a null groupID, such as
                        // headers and other types, are kept.
                        while (iterator.hasNext()) {
                            ServiceGroupBean bean = iterator.next();
                            if (bean.getGroupID() != null && bean.getGroupID().equals(serviceGroupBean.getSgId())){
                                iterator.remove();
                            }
                        }
                        map.put(serviceGroupBean.getSgId(), true);
                    }
                    // A full refresh is used because one tap can add or remove many rows. It also
                    // rebinds the header, which then reads its new flag from map for the icon.
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * 展开的服务人员
     */
    class Vh2 extends RecyclerView.ViewHolder{
        TextView textView;
        CheckBox checkBox;
        public Vh2(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.name);
            checkBox=itemView.findViewById(R.id.check);
        }

        /**
         * Member rows are always selectable. Their checked state is rebuilt from beens just as for
         * headers, but clicks go to zuandren instead of zu.
         */
        public void setInfo(final ServiceGroupBean serviceGroupBean) {
            String sgid = serviceGroupBean.getSgId();
            textView.setText(serviceGroupBean.getSgName());
            checkBox.setEnabled(true);
            checkBox.setChecked(false);
            for (Bean b:beens) {
                if(b.id.equals(sgid)){
                    checkBox.setChecked(true);
                    break;
                }
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.zuandren(serviceGroupBean.getSgId(),serviceGroupBean.getSgName(),checkBox.isChecked());
                    }
                }
            });

        }
    }


    /**
     * 给他人转单，自己的view
     */
    class Vh3 extends RecyclerView.ViewHolder{
        TextView woziji;
        public Vh3(View itemView) {
            super(itemView);
            woziji = itemView.findViewById(R.id.woziji);
        }
    }

    /**
     * 全部取消
     */
    class Vh6 extends RecyclerView.ViewHolder{
        TextView textView;
        public Vh6(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }
    }
    /**
     * 给他人转单 不可选中的layout
     */
    class Vh4 extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        public Vh4(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check);

        }
    }

    /**
     * 给他人转单 可选中的layout
     */
    class Vh5 extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView name;
        public Vh5(View itemView) {
          super(itemView);
            checkBox = itemView.findViewById(R.id.check);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * 组的条目，只有组名和选择框
     */
    class Vh8 extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView name;

        public Vh8(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check);
            name = itemView.findViewById(R.id.name);
        }
        /**
         * Same checkbox rules as the header: disabled for ID "0", checked from beens, reported
         * through zu. It has no expand icon and never inserts member rows.
         */
        public void setInfo(final ServiceGroupBean serviceGroupBean) {
            String sgid = serviceGroupBean.getSgId();
            name.setText(serviceGroupBean.getSgName());
            if(!serviceGroupBean.getSgId().equals("0")){
                checkBox.setButtonDrawable( R.drawable.givecheckbox);
                checkBox.setEnabled(true);
            }else {
                checkBox.setButtonDrawable(  R.drawable.bunengxuanba);
                checkBox.setEnabled(false);
            }
            checkBox.setChecked(false);
            for (Bean b:beens) {
                if(b.id.equals(sgid)){
                    checkBox.setChecked(true);
                    break;
                }
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.zu(serviceGroupBean.getSgId(),serviceGroupBean.getSgName(),checkBox.isChecked());
                    }
                }
            });

        }
    }



    class Vh9 extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView name;

        public Vh9(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check);
            name = itemView.findViewById(R.id.name);
        }
        public void setInfo(final ServiceGroupBean serviceGroupBean) {
            //显示格式 二级分组名 | 个人名字
            String sgid = serviceGroupBean.getSgId();
            name.setText(serviceGroupBean.getGroupName()+" | "+serviceGroupBean.getSgName());
            // Always enabled like Vh2, checked from beens, and clicks report through zuandren with
            // the bean's sgName only, not the combined label.
            checkBox.setEnabled(true);
            checkBox.setChecked(false);
            for (Bean b:beens) {
                if(b.id.equals(sgid)){
                    checkBox.setChecked(true);
                    break;
                }
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.zuandren(serviceGroupBean.getSgId(),serviceGroupBean.getSgName(),checkBox.isChecked());
                    }
                }
            });

        }
    }
    /**
     * quxiao comes from the Vh6 text and woziji from the Vh3 text. xuanzhongquxiao comes from Vh5,
     * zu from the Vh and Vh8 checkboxes, and zuandren from the Vh2 and Vh9 checkboxes. The boolean
     * is the checkbox state after the click.
     */
    public interface MyItemClickListener{
        void quxiao();
        void woziji();
        void xuanzhongquxiao(String id,String name,boolean ischecked);
        void zu(String id,String name,boolean ischecked);
        void zuandren(String id,String name,boolean ischecked);
    }
}
