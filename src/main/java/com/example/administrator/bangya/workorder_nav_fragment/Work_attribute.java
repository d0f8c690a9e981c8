/*
 * Shows a work order's attributes (number, creator, creation time, servicer and cc list) and lets
 * the user pick a new servicer or cc list in separate activities. The host passes a field map to
 * set(), which adds a composite "group/user" servicer id and calls setView(). setView() then calls
 * setcopy(), which uses getbenn() to rebuild the cc beans from the map's JSON. A click opens a
 * picker only when isRead and the matching flag from setHongRead() are both true. onActivityResult
 * compares each pick with the previous values and posts EventBus events naming every field that
 * changed. set(), setView() and sethie() return early until onCreateView has bound the views.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.ServiceGroupChaoSong;
import com.example.administrator.bangya.workorder.ServiegroupanService;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*工单属性的fragment*/
public class Work_attribute extends Fragment {
    @BindView(R.id.code)
  TextView code;               //工单编号
    @BindView(R.id.founder)
  TextView founder;            //创建人
    @BindView(R.id.creation_time)
  TextView creationTime;      //创建时间
    @BindView(R.id.service_lay)
    RelativeLayout serviceLay;           //服务人
    @BindView(R.id.serevcename)
   TextView serevcename;          //服务人姓名
    @BindView(R.id.button)
    ImageButton button;                    //服务人
    @BindView(R.id.cappy_lay)
    RelativeLayout cappyLay;
    @BindView(R.id.button1)
    ImageButton button1;
    /**
     * This view is a TextView. It shows the cc names joined into one string and swaps visibility
     * with button1 depending on whether any cc entries exist.
     */
    @BindView(R.id.recyclerView)
    TextView recyclerView;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.textxuan)
    TextView textxuan;
    /**
     * Read from the "isRead" argument in onViewCreated and can be replaced by setread(). Editing
     * either the servicer or the cc list requires it to be true.
     */
    private boolean isRead;
    private View view;
    /**
     * Field map of the current work order, replaced by set() and setcopy(). set() adds the
     * servicerRealUserIdandegroup key, which the servicer picker and the request-code-2 result
     * both read.
     */
    public Map<String,Object> map = new LinkedHashMap<>();
    /**
     * Cc entries rebuilt by getbenn(): groups with cont "1" first, then users with cont "2".
     * getbeen() returns this same list object.
     */
    public List<Bean> beens = new ArrayList<>();
    /**
     * Read from the "guanbi" argument. It only chooses which refusal toast a blocked servicer
     * click shows.
     */
    private boolean guanbi;
    private boolean serviceRead;
    private boolean ccCopyRead;
    public List<Bean> getbeen(){
        return beens;
    }
    /**
     * The flags go into the arguments bundle, which onViewCreated reads back into guanbi and
     * isRead.
     */
    public static  Work_attribute newInstance( boolean isguanbi,boolean isRead) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRead",isRead);
        bundle.putBoolean("guanbi",isguanbi);
        Work_attribute swapService = new Work_attribute();
        swapService.setArguments(bundle);
        return swapService;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so both flags keep their defaults until here. This assignment
        // also overwrites any isRead value set earlier through setread().
        guanbi = getArguments().getBoolean("guanbi");
        isRead = getArguments().getBoolean("isRead");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
            // Inflates the layout and binds the annotated views. Before this, code, textxuan and
            // serviceLay are null, which is what the early returns in set(), setView() and
            // sethie() check.
            view = inflater.inflate(R.layout.fragment_work_attribute, container, false);
                ButterKnife.bind(this, view);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
       return view;
    }

    /*给map赋值*/
    public void set(Map<String, Object> map,String serRelName){
        // Before the view exists the call is dropped entirely, so neither the map nor the servicer
        // label is stored.
        if(textxuan==null){
            return;
        }
        textxuan.setText(serRelName);
        this.map = map;
        String userId = Utils.valueOf(map.get("servicerRealUserId"));
        String groupId = Utils.valueOf(map.get("servicerRealGroupId"));
        // Writes the composite id into the passed map itself. Group "12" with no user gives "12/",
        // user "5" with no group gives "/5", and both empty give "".
        if(groupId.equals("")&&userId.equals("")){
            this.map.put("servicerRealUserIdandegroup","");
        }else {
            this.map.put("servicerRealUserIdandegroup",groupId+"/"+userId);
        }
        setView();

    }
   public void setread(boolean isRead){
        this.isRead =isRead;
   }
    /**
     * isser gates the servicer picker and copy gates the cc picker; each also needs isRead.
     */
    public void setHongRead(boolean isser, boolean copy){
        this.serviceRead = isser;
        this.ccCopyRead = copy;
}
    public void setSerevcename(String name){
        // A lone "/" is the composite of an empty group and an empty user, so it shows no name and
        // brings back the picker button. name must be non-null.
        if(name.equals("/")){
            serevcename.setText("");
            button.setVisibility(View.VISIBLE);
        }else {
            serevcename.setText(name);
            button.setVisibility(View.GONE);
        }
    }
    /*初始化UI*/
    public void  setView() {
        if(code == null){
            return;
        }
        /*工单编号*/
        if(map.get("ticketId")!=null){
            // Values are cast to String, so these keys must hold strings when present. A missing
            // key leaves the previous text in place.
            code.setText((String) map.get("ticketId"));
        }
        /*创建人*/
        if(map.get("createrId")!=null){
            founder.setText((String) map.get("createrId"));
        }
        /*创建时间*/
        if(map.get("createDT")!=null){
            creationTime.setText((String) map.get("createDT"));
        }

        // The servicer label shows group and user on two lines when both are non-empty, otherwise
        // whichever one exists. Only when neither is set does the label go blank and the picker
        // button appear.
        if(map.get("servicerUserId")!=null&&!map.get("servicerUserId").equals("")){   //服务人

                /*组合*/

            if( map.get("servicerGroupId")!=null&&!map.get("servicerGroupId").equals("")){
                System.out.println("1213123111");
                serevcename.setText((String) map.get("servicerGroupId")+"\n"+(String) map.get("servicerUserId"));
            }else {
                serevcename.setText((String) map.get("servicerUserId"));
            }
            button.setVisibility(View.GONE);
        }else{
            if(map.get("servicerGroupId") !=null&&!map.get("servicerGroupId").equals("")){   //服务人

                serevcename.setText((String) map.get("servicerGroupId"));
                button.setVisibility(View.GONE);
            }else{
                serevcename.setText("");
                button.setVisibility(View.VISIBLE);
            }
        }
        // Passes the same map on, so the cc row is rebuilt together with the servicer row.
        setcopy(map);
    }

    /*抄送*/
    public void setcopy(Map<String,Object>map1)
    {
        // Replaces the stored map before getbenn(), which reads copyGroup and copyList from this
        // field.
        this.map= map1;

        getbenn();
        StringBuffer stringBuffer = new StringBuffer();
        // Joins names with " 、" between entries and nothing after the last: ["A", "B", "C"]
        // becomes "A 、B 、C". An empty list gives "", and the text view is hidden below.
        for (int i = 0; i < beens.size(); i++) {
            if(i<beens.size()-1){
                stringBuffer.append(beens.get(i).name).append(" ").append("、");
            }else {
                stringBuffer.append(beens.get(i).name);
            }

        }
        recyclerView.setText(stringBuffer.toString());
        if(beens.size()>0){
            button1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            button1.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    public void getbenn(){
        // beens is cleared first, so the result reflects only the current map. Groups are appended
        // before users.
        beens.clear();
        String ccGroupIdList = JsonUtil.objectToString(map.get("copyGroup"));
        String ccUserIdList = JsonUtil.objectToString(map.get("copyList"));

        try {
            // Skips group parsing when the serialized list is null, empty, the text "null" or a
            // quoted empty string.
            if(ccGroupIdList!= null&&!ccGroupIdList.equals("")&& !ccGroupIdList.equals("null")&&!ccGroupIdList.equals("\"\"")){
                JSONArray jsonArray = new JSONArray(ccGroupIdList);
                for(int i=0;i<jsonArray.length();i++){
                    Object obj_json = jsonArray.get(i);
                    JSONObject jasonObject = new JSONObject(obj_json.toString());
                    // Each group object must have sgId and sgName, because org.json's get() throws
                    // JSONException for a missing key.
                    Object sgId = jasonObject.get("sgId");
                    Object sgName = jasonObject.get("sgName");
                    Bean bean = new Bean();
                    bean.id = sgId.toString();
                    bean.name = sgName.toString();
                    bean.is = true;
                    bean.cont = "1";
                    beens.add(bean);
                }

            }
            if(ccUserIdList!=null &&!ccUserIdList.equals("") && !ccUserIdList.equals("null") ){
                JSONArray jsonArray1 = new JSONArray(ccUserIdList.toString());
                for(int i=0;i<jsonArray1.length();i++){
                    Object obj_json1 = jsonArray1.get(i);
                    JSONObject jsonObject = new JSONObject(obj_json1.toString());
                    Object sId = jsonObject.get("sId");
                    Object name = jsonObject.get("realName");
                    // An empty realName falls back to sPassportName for the display name.
                    if(name==null ||name.equals("")){
                        name = jsonObject.get("sPassportName");
                    }
                    Bean bean = new Bean();
                    bean.id = sId.toString();
                    bean.name = name.toString();
                    bean.is = true;
                    bean.cont = "2";
                    beens.add(bean);
                }
            }
        }catch (JSONException e) {
            // A JSONException stops parsing. Entries added before it stay in beens; later entries
            // are dropped, including the whole user list if the failure came from the group list.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static Workservice.isser flag, which onActivityResult checks for request code
        // 2, and clears the shared Utils.toast reference.
        Workservice.isser = false;
        if(Utils.toast!=null){
            Utils.toast = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.button, R.id.serevcename, R.id.button1, R.id.recyclerView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button:
            case R.id.serevcename:
                // The servicer picker receives the current composite id, or "" when set() never
                // added one, and replies with request code 2.
                if(isRead && serviceRead){
                    String servicerUserId = "";
                    if(map.containsKey("servicerRealUserIdandegroup")){
                        servicerUserId = map.get("servicerRealUserIdandegroup").toString();
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),ServiegroupanService.class);
                    intent.putExtra("servicerUserId",servicerUserId);
                    startActivityForResult(intent,2);
                }else{
                    if(guanbi){
                        Utils.showShortToast(getActivity(),MyApplication.getContext().getString(R.string.gondanyiguanbi));
                    }else {
                        Utils.showShortToast(getActivity(),"不可编辑");
                    }

                }
                break;
            case R.id.button1:
                goGive();
                break;
            case R.id.recyclerView:
                goGive();
                break;
        }
    }

    public void goGive() {
        // The cc picker receives beens under the key "been" and replies with request code 1. The
        // Serializable cast requires beens to be a serializable list such as ArrayList.
        if(isRead && ccCopyRead){
            Intent intent = new Intent();
            intent.setClass(getActivity(), ServiceGroupChaoSong.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("been", (Serializable) beens);
            intent.putExtras(bundle);
            startActivityForResult(intent,1);
        }else{
            Utils.showLongToast(getActivity(),"不可编辑");
        }
    }

    /**
     * Compares element by element with Bean.equals after a reference check and a size check. The
     * loop counts size down to zero while i counts up, so lists of size 3 compare indexes 0, 1 and
     * 2.
     */
    public boolean equals(List<Bean> list1, List<Bean> list2) {
        if(list1 == list2) return true;    //地址相等
        if (list1.size() != list2.size()) return false;  //长度是否相等
        int size = list1.size();
        for(int i = 0;size != 0;size--){ //对象中的内容是否相等
            if (!list1.get(i).equals(list2.get(i))) return false;
            i++;
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the cc picker is handled. Give.ist chooses between reading the
        // returned list and rebuilding the list from the map.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            if(Give.ist){
                List<String> v1 = new ArrayList<>();
                List<String> v2 = new ArrayList<>();
                List<String> v3 = new ArrayList<>();
                List<String> v4 = new ArrayList<>();
                // data must carry a List<Bean> under "beens"; that list becomes the new cc list.
                Bundle bundle1 = data.getExtras();
                List<Bean> list = (List<Bean>) bundle1.get("beens");
                // Old ids are split before beens is replaced below, which would otherwise lose
                // them. Ids with cont "1" go to v1 and any other cont to v2; the new list fills v3
                // and v4 the same way.
                for(int i=0;i<beens.size();i++){
                    if(beens.get(i).cont.equals("1")){
                        v1.add(beens.get(i).id);
                    }else {
                        v2.add(beens.get(i).id);
                    }
                }
                for(int i=0;i<list.size();i++){
                    if(list.get(i).cont.equals("1")){
                        v3.add(list.get(i).id);
                    }else {
                        v4.add(list.get(i).id);
                    }
                }
                // Group ids and user ids are compared separately, so each changed side posts its
                // own field-change event naming ccGroupIdList or ccUserIdList.
                boolean b1 = Utils.isListEqual(v1,v3);
                boolean b2 = Utils.isListEqual(v2,v4);
                beens = list;
                if(b1 == false){
                    Noticenworkorder noticenworkorder1 = new Noticenworkorder();
                    noticenworkorder1.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                    noticenworkorder1.setAdvancedname("ccGroupIdList");
                    EventBus.getDefault().post(noticenworkorder1);
                }
                if(b2 == false){
                    Noticenworkorder noticenworkorder =new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                    noticenworkorder.setAdvancedname("ccUserIdList");
                    EventBus.getDefault().post(noticenworkorder);
                }
                if(beens.size()>0){
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // This path joins names with ",", while setcopy() and the branch below use "
                    // 、". The label format therefore depends on which path last set it.
                    StringBuffer ccTypeAndId = new StringBuffer();
                    for (int i = 0; i < beens.size(); i++) {
                        if (i < beens.size() - 1) {
                            ccTypeAndId.append(beens.get(i).name).append(",");
                        } else {
                            ccTypeAndId.append(beens.get(i).name);
                        }
                    }
                    recyclerView.setText(ccTypeAndId.toString());
                }else{
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }else{
                // With Give.ist false, the list is rebuilt from the stored map, which this method
                // does not change.
                getbenn();
                if(beens.size()>0){
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    StringBuffer ccTypeAndId = new StringBuffer();
                    for (int i = 0; i < beens.size(); i++) {
                        if (i < beens.size() - 1) {
                            ccTypeAndId.append(beens.get(i).name).append(" ").append("、");
                        } else {
                            ccTypeAndId.append(beens.get(i).name);
                        }
                    }
                    recyclerView.setText(ccTypeAndId.toString());
                }else{
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // Every OK cc result posts TICKETCC and marks the work order as modified, whether or
            // not the ids changed.
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.type = Noticenworkorder.TICKETCC;
            EventBus.getDefault().post(noticenworkorder);
            WorkOrderInfo_company.modify = true;
        }else if(requestCode == 2){
            if(Workservice.isser){

                // Holds the previous composite id from set(). The comparisons below read ids as
                // "group/user", "/user" (no group) or "group/" (no user).
                String servicerUserId = Utils.valueOf(map.get("servicerRealUserIdandegroup"));
                if(servicerUserId==null){
                    servicerUserId = "";
                }
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.type = Noticenworkorder.WORKSERVIEW;
                EventBus.getDefault().post(noticenworkorder);
                // Field events are posted only when both the id and the displayed name changed.
                // WORKSERVIEW above is posted either way.
                if(!Workservice.serid.equals(servicerUserId)&&!Workservice.sername.equals(serevcename.getText().toString())){
                    Noticenworkorder noticenworkorder2 = new Noticenworkorder();
                    noticenworkorder2.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                    String[] s = Workservice.serid.split("\\/");
                    String[] s1 = servicerUserId.split("\\/");
                    // The new pick has no group. From a full old id such as "3/7", the group is
                    // reported as changed, and the user too unless the old id contains the new one
                    // ("/7" is in "3/7", "/8" is not). From any other old id, the user is
                    // reported, plus the group when the old id had only a group.
                    if(Workservice.serid.startsWith("/")){
                        if(!servicerUserId.equals("0")&&!servicerUserId.equals("")&&!servicerUserId.startsWith("/")&&!servicerUserId.endsWith("/")){
                            noticenworkorder2.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder2);
                            if(!servicerUserId.contains(Workservice.serid)){
                                noticenworkorder2.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }
                        }else {
                            noticenworkorder2.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder2);
                            if(servicerUserId.endsWith("/")){
                                noticenworkorder2.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }
                        }
                    }else if(Workservice.serid.endsWith("/")){
                        // The new pick has no user, and this mirrors the branch above. Old "3/7"
                        // to new "3/" reports only the user, while old "4/7" to new "3/" reports
                        // both.
                        if(!servicerUserId.equals("0")&&!servicerUserId.equals("")&&!servicerUserId.startsWith("/")&&!servicerUserId.endsWith("/")){
                            noticenworkorder2.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder2);
                            if(!servicerUserId.contains(Workservice.serid)){
                                noticenworkorder2.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }
                        }else {
                            noticenworkorder2.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder2);
                            if(servicerUserId.startsWith("/")){
                                noticenworkorder2.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }
                        }
                    }else if(s1.length>1){
                        // The new id has neither a leading nor a trailing slash, and the old id
                        // split into two parts. Parts are compared by position, so old "/7" (split
                        // as "" and "7") to new "3/7" reports only the group.
                        if(!s[s.length-1].equals(s1[s1.length-1])){

                            noticenworkorder2.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder2);
                        }
                        if(!s[0].equals(s1[0])){
                            noticenworkorder2.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder2);
                        }
                    }
                    else {
                        // The remaining old ids have at most one part after splitting, such as
                        // "3/" (the trailing empty part is dropped), "" or "0". Old "3/" to new
                        // "3/7" reports only the user, since the new id contains "3/"; old "" or
                        // "0" reports both fields.
                        if(servicerUserId.startsWith("/")){
                            if(!Workservice.serid.contains(servicerUserId)){
                                noticenworkorder2.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }
                            noticenworkorder2.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder2);
                        }else{
                            if(servicerUserId.endsWith("/")){
                                if(!Workservice.serid.contains(servicerUserId)){
                                    noticenworkorder2.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder2);
                                }
                                noticenworkorder2.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }else {
                                noticenworkorder2.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder2);
                                noticenworkorder2.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder2);
                            }
                        }
                    }
                }
                // The label shows the picked name. The map's composite id is not updated here, so
                // a later pick is compared against the value from set().
                serevcename.setText(Workservice.sername);
                button.setVisibility(View.GONE);
                WorkOrderInfo_company.modify = true;
            }else{
                // When no pick was made, the picker button comes back only if the label is empty.
                if(serevcename.getText().equals("")){
                    button.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * cont 1 selects the servicer row and any other value selects the cc row. The chosen row is
     * hidden when isguanbi is true and shown otherwise, and the call does nothing before the view
     * is bound.
     */
    public void sethie(int cont, boolean isguanbi){
            if(serviceLay == null){
                return;
            }
            if(cont == 1){
                if(isguanbi){
                    serviceLay.setVisibility(View.GONE);
                }else{
                    serviceLay.setVisibility(View.VISIBLE);
                }

            }else{
                if(isguanbi){
                    cappyLay.setVisibility(View.GONE);
                }else{
                    cappyLay.setVisibility(View.VISIBLE);
                }
            }
    }
}
