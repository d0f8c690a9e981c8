/*
 * Drives a RecyclerView list for picking a group, a member of a group, or a person, and reports
 * each pick through MyItemClickListener. Each ServiceGroupBean's type serves directly as the view
 * type, which chooses the layout and the holder that draws the row. The constructor parses the
 * current selection string once into flags and ids, and the holders' setInfo methods compare each
 * row against them to decide whether its checkbox is checked. Expandable group rows insert their
 * member rows into the shared list and remove them again, with map recording each group's state,
 * so up(list, selectedList) must put an entry into map for a group before its row is bound. Member
 * clicks send ids in the same "group/member" form that the constructor reads.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceGroup extends RecyclerView.Adapter{
    private Activity mContext;
    private List<ServiceGroupBean> list=new ArrayList<>();
    private MyItemClickListener myItemClickListener;
    /**
     * Raw selection string, kept after parsing because ServiceNameHolder rows compare it whole
     * against their own id.
     */
    private String servicerUserId;
    /**
     * At most one of these four flags is set, by the constructor; none is set for a plain id
     * without "/", which then matters only to type 5 and 7 rows.
     */
    private boolean isUnSelected;
    private boolean isSelectedGroup;
    private boolean isSelectedService;
    private boolean isSelectedGroupAndService;
    /**
     * Filled for the "g/" and "g/s" selection forms only; serviceid is filled for "/s" and "g/s".
     */
    private String groupid;
    private String serviceid;
    /**
     * Keyed by group sgId: true while that group's member rows are absent from list, false while
     * they are inserted. GroupExpandHolder unboxes the value directly, so every expandable group
     * row needs an entry before it is bound.
     */
    public Map<String,Boolean> map=new HashMap<>();
    /**
     * Parses the selection. "" means nothing is chosen, "12/" selects group 12, "/34" selects
     * member 34 outside any group (matched against rows whose group id is "0"), and "12/34"
     * selects member 34 of group 12. The endsWith test runs first, so "/" alone selects a group
     * with an empty id, and "12/34/56" uses only its first two parts.
     */
    public ServiceGroup(Activity context, String servicerUserId){
        mContext = context;
        this.servicerUserId=servicerUserId;
        if (servicerUserId.equals("")){
            isUnSelected=true;
        }else if (servicerUserId.endsWith("/")){
            isSelectedGroup=true;
            groupid=servicerUserId.substring(0,servicerUserId.length()-1);
        }else if (servicerUserId.startsWith("/")){
            isSelectedService=true;
            serviceid=servicerUserId.substring(1,servicerUserId.length());
        }else {
            String[] split = servicerUserId.split("/");
            // a plain id without "/" selects neither a group nor a group member
            if (split.length > 1){
                isSelectedGroupAndService=true;
                serviceid=split[1];
                groupid=split[0];
            }
        }
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }
    public interface MyItemClickListener {
        void buxuan();//不限组
        void woziji();//我自己
        void qingkong();//清空历史
        void xuanzexuanze(String id,String name);//选中某个人
        void zu(String id,String name);//选中某组
        void zuandren(String id,String name,String groupName,String sgName);//组以及人
    }

    /**
     * Keeps the caller's list itself rather than a copy, so expanding and collapsing groups later
     * also inserts into and removes from the caller's list.
     */
    public void up(List<ServiceGroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Like up(list), but also marks each bean in selectedList as collapsed (true) in map before
     * binding. Entries left from earlier calls stay in map.
     */
    public void up(List<ServiceGroupBean> list,List<ServiceGroupBean> selectedList) {
        this.list = list;
        for (ServiceGroupBean bean : selectedList) {
            map.put(bean.getSgId(),true);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2, 8 and 9 share one layout but get different holders; 4, 5 and 7 share another. A
        // type outside 1 to 9 returns null here.
        if (viewType ==1){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.servicegroupitem, parent, false);
            return new GroupExpandHolder(itemView);
        }else if (viewType ==2){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem, parent, false);
            return new ServiceCheckHolder(itemView);
        }else if (viewType==3){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.wozijiitem, parent, false);
            return new SelfHolder(itemView);
        }else if (viewType==4){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.buxuanzeitemlayout, parent, false);
            return new UnselectedHolder(itemView);
        }else if (viewType==5||viewType==7){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.buxuanzeitemlayout, parent, false);
            return new ServiceNameHolder(itemView);
        }else  if (viewType==6){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.qingkonglishi, parent, false);
            return new ClearHistoryHolder(itemView);
        }else  if (viewType==8){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem, parent, false);
            return new GroupCheckHolder(itemView);
        }else if (viewType==9){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem, parent, false);
            return new GroupServiceCheckHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GroupExpandHolder){
            ((GroupExpandHolder) holder).setInfo(list.get(position));
        }else if (holder instanceof ServiceCheckHolder ){
            ((ServiceCheckHolder) holder).setInfo(list.get(position));
        }else if (holder instanceof SelfHolder ){
            ((SelfHolder) holder).woziji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.woziji();
                    }
                }
            });
        }else if (holder instanceof UnselectedHolder ){
            ((UnselectedHolder) holder).checkBox.setEnabled(true);
            if (isUnSelected){
                ((UnselectedHolder) holder).checkBox.setChecked(true);
            }
            ((UnselectedHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.buxuan();
                    }
                }
            });
        }else if (holder instanceof ServiceNameHolder ){
            // Compares the raw selection string, not the parsed ids, so a row with id 34 is
            // checked only when the selection is exactly "34".
            if (servicerUserId.equals(list.get(position).getSgId())){
                ((ServiceNameHolder) holder).checkBox.setChecked(true);
            }else {
                ((ServiceNameHolder) holder).checkBox.setChecked(false);
            }
            final int type = list.get(position).getType();
            // Type 5 shows "group|name" in the row but passes "group\nname" as the display name on
            // click; type 7 shows and passes only sgName.
            if (type==5){
                ( (ServiceNameHolder) holder).name.setText(list.get(position).getGroupName()+"|"+list.get(position).getSgName());
            }else {
                ((ServiceNameHolder) holder).name.setText(list.get(position).getSgName());
            }

            ((ServiceNameHolder) holder).checkBox.setEnabled(true);
            ((ServiceNameHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        if (type==5){
                            myItemClickListener.xuanzexuanze(list.get(position).getSgId(),list.get(position).getGroupName()+"\n"+list.get(position).getSgName());
                        }else {
                            myItemClickListener.xuanzexuanze(list.get(position).getSgId(),list.get(position).getSgName());
                        }
                    }
                }
            });
        }else  if (holder instanceof ClearHistoryHolder){
            ((ClearHistoryHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        myItemClickListener.qingkong();
                    }
                }
            });
        }else if (holder instanceof GroupCheckHolder){
            ((GroupCheckHolder) holder).setInfo(list.get(position));
        }else if (holder instanceof GroupServiceCheckHolder){
            ((GroupServiceCheckHolder) holder).setInfo(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is returned unchanged, so onCreateViewHolder must recognise every
        // type the list can hold.
        return list.get(position).getType();
    }
    /**
     * Group row with its own checkbox plus an icon that expands or collapses the group's members
     * in place.
     */
    class GroupExpandHolder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView imageView;
        CheckBox checkBox;
        public GroupExpandHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.name);
            imageView=itemView.findViewById(R.id.zhankaishouqi);
            checkBox=itemView.findViewById(R.id.check);

        }
        public void setInfo(final ServiceGroupBean serviceGroupBean){
            // Checked only when the selection is in the "g/" form and this group's id equals g;
            // any other form leaves every group unchecked.
            if (isSelectedGroup){
                if (serviceGroupBean.getSgId().equals(groupid)){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else {
                checkBox.setChecked(false);
            }


            textView.setText(serviceGroupBean.getSgName());

            // The icon follows the map entry, so it changes only after the click handler flips the
            // entry and refreshes the list.
            if (map.get(serviceGroupBean.getSgId())){
                imageView.setImageResource(R.mipmap.groupheshang);
            }else {
                imageView.setImageResource(R.mipmap.groupopen);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding builds type 2 rows from the group's GroupServiceBean list, stamps
                    // each with this group's id as groupID so collapsing can find them, and
                    // inserts them just below this row. For example, a group at position 3 with
                    // two members puts them at 4 and 5 and moves later rows down by 2.
                    if (map.get(serviceGroupBean.getSgId())){
                        List<ServiceGroupBean>addlist=new ArrayList<ServiceGroupBean>();
                        List<GroupServiceBean> groupServiceBeanList = serviceGroupBean.getGroupServiceBeanList();
                        for (GroupServiceBean groupServiceBean : groupServiceBeanList) {
                            ServiceGroupBean serviceGroupBean1=new ServiceGroupBean();
                            serviceGroupBean1.setType(2);
                            serviceGroupBean1.setSgId(groupServiceBean.getsId());
                            serviceGroupBean1.setSgName(groupServiceBean.getRealName());
                            serviceGroupBean1.setGroupName(groupServiceBean.getGroupName());
                            serviceGroupBean1.setGroupID(serviceGroupBean.getSgId());
                            addlist.add(serviceGroupBean1);
                        }
                        list.addAll(getAdapterPosition()+1,addlist);
                        map.put(serviceGroupBean.getSgId(),false);
                    }else {
                        // Collapsing removes every row in list whose groupID equals this group's
                        // id, including rows that came in through up, not only those added by
                        // expanding. Rows with a null groupID are skipped.
                        Iterator<ServiceGroupBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ServiceGroupBean next = iterator.next();
                            String groupid = next.getGroupID();
                            if (groupid!=null){
                                if (groupid.equals(serviceGroupBean.getSgId())) {
                                    iterator.remove();
                                }
                            }
                        }
                        map.put(serviceGroupBean.getSgId(),true);
                    }
                    // A full refresh is used because every position after the group moves, which
                    // also rebinds the captured positions in other rows' listeners.
                    notifyDataSetChanged();
                }
            });

            // A group with id "0" gets a disabled checkbox with a different drawable, and the
            // click handler repeats the test so such a group never reaches zu.
            if (!serviceGroupBean.getSgId().equals("0")){
                checkBox.setButtonDrawable(R.drawable.givecheckbox);
                checkBox.setEnabled(true);
            }else {
                checkBox.setButtonDrawable(R.drawable.bunengxuanba);
                checkBox.setEnabled(false);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!serviceGroupBean.getSgId().equals("0")){
                        if (myItemClickListener!=null){
                            myItemClickListener.zu(serviceGroupBean.getSgId(),serviceGroupBean.getSgName());
                        }
                    }
                }
            });

        }
    }
    class UnselectedHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        public UnselectedHolder(View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.check);
        }
    }
    class SelfHolder extends RecyclerView.ViewHolder{
        TextView woziji;
        public SelfHolder(View itemView) {
            super(itemView);
            woziji=itemView.findViewById(R.id.woziji);
        }
    }
    /**
     * Member row (type 2) inserted under an expanded group.
     */
    class ServiceCheckHolder extends RecyclerView.ViewHolder{
        TextView textView;
        CheckBox checkBox;
        public ServiceCheckHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.name);
            checkBox=itemView.findViewById(R.id.check);
        }
        public void setInfo(final ServiceGroupBean serviceGroupBean){
            // The "g/s" form must match both the group and member ids. The "/s" form matches only
            // members whose group id is "0". A selected group or no selection leaves every member
            // unchecked.
            if (isSelectedGroupAndService){
                if (serviceGroupBean.getGroupID().equals(groupid)&&serviceGroupBean.getSgId().equals(serviceid)){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else if (isSelectedService){
                checkBox.setChecked("0".equals(serviceGroupBean.getGroupID())&&serviceGroupBean.getSgId().equals(serviceid));
            }else {
                checkBox.setChecked(false);
            }
            checkBox.setEnabled(true);
            textView.setText(serviceGroupBean.getSgName());

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener!=null){
                        // Builds the id in the form the constructor parses: a member of group "0"
                        // gives "/34", any other gives "12/34". Passing that id back as
                        // servicerUserId checks this same row.
                        if (serviceGroupBean.getGroupID().equals("0")){
                            myItemClickListener.zuandren("/"+serviceGroupBean.getSgId(),serviceGroupBean.getGroupName()+"\n"+serviceGroupBean.getSgName(),serviceGroupBean.getGroupName(),serviceGroupBean.getSgName());
                        }else {
                            myItemClickListener.zuandren(serviceGroupBean.getGroupID()+"/"+serviceGroupBean.getSgId(),serviceGroupBean.getGroupName()+"\n"+serviceGroupBean.getSgName(),serviceGroupBean.getGroupName(),serviceGroupBean.getSgName());
                        }
                    }
                }
            });
        }
    }
    /**
     * Plain row for types 5 and 7, filled inline in onBindViewHolder rather than through a
     * setInfo.
     */
    class ServiceNameHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView name;
        public ServiceNameHolder(View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.check);
            name=itemView.findViewById(R.id.name);
        }
    }
    class ClearHistoryHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public ClearHistoryHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.textview);

        }
    }
    /**
     * Type 8 group row without expansion. Unlike GroupExpandHolder, its checkbox stays enabled for
     * id "0", but the click is ignored for that id.
     */
    class GroupCheckHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView name;
        public GroupCheckHolder(View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.check);
            name=itemView.findViewById(R.id.name);
        }
        public void setInfo(final ServiceGroupBean s){
            if (isSelectedGroup){
                if (s.getSgId().equals(groupid)){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else {
                checkBox.setChecked(false);
            }

            checkBox.setEnabled(true);
            name.setText(s.getSgName());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!s.getSgId().equals("0")){
                        if (myItemClickListener!=null){
                            myItemClickListener.zu(s.getSgId(),s.getSgName());
                        }
                    }
                }
            });
        }
    }
    /**
     * Type 9 row for a member shown with its group label. Its checks and click ids follow
     * ServiceCheckHolder exactly, but its label is "group | name".
     */
    class GroupServiceCheckHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView name;
        public GroupServiceCheckHolder(View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.check);
            name=itemView.findViewById(R.id.name);
        }
        public void setInfo(final ServiceGroupBean s){

            // Same matching as ServiceCheckHolder: "g/s" needs both ids equal, and "/s" needs the
            // group id "0".
            if (isSelectedGroupAndService){
                if (s.getGroupID().equals(groupid)&&s.getSgId().equals(serviceid)){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else if (isSelectedService){
                checkBox.setChecked("0".equals(s.getGroupID())&&s.getSgId().equals(serviceid));
            }else {
                checkBox.setChecked(false);
            }
            checkBox.setEnabled(true);
            name.setText(s.getGroupName()+" | "+s.getSgName());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (myItemClickListener!=null){
                        if (s.getGroupID().equals("0")){
                            myItemClickListener.zuandren("/"+s.getSgId(),s.getGroupName()+"\n"+s.getSgName(),s.getGroupName(),s.getSgName());
                        }else {
                            myItemClickListener.zuandren(s.getGroupID()+"/"+s.getSgId(),s.getGroupName()+"\n"+s.getSgName(),s.getGroupName(),s.getSgName());
                        }

                    }

                }
            });
        }
    }
}
