package com.example.administrator.bangya.work.Activity;
import android.view.View;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a work order. It loads the template's field rules on a worker thread, then
 * applies them through the handlers h and m_handler.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener,SparePartDataUpdate {
    /**
     * Set from ticketReadonly on each template load. "1" makes it false, and any other value makes
     * it true.
     */
    public boolean isRead;
    public List<Map<String, String>> list = new ArrayList<>();
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    /**
     * subject, descript, ccUserhide and servicerhide mean "hide". editsub and editdes mean
     * "disable". All six are reset to false at the start of each successful template load.
     */
    private boolean subject, descript, editsub, editdes, ccUserhide, servicerhide;
    private PutObjectRequest put;
    private String companyid;
    private String flow_id;
    private String id;


    //提交的工单数据
    private Map<String, Object> mm = new LinkedHashMap<>();
    private boolean ischangeMacro = false;
    public List<Bean> beens = new ArrayList<>();//抄送人数据
    private String serRelName;
    /**
     * Holds a template id taken from a ticketTemplateId Property macro. Values "disable" and
     * "enable" go to ticketTemplatedisable instead.
     */
    private String ticketTemplate = "";
    private String ticketTemplatedisable = "";
    /**
     * Built as "、"-joined names, with the separator left after the last name. For example,
     * ["A","B"] gives "A、B、".
     */
    private String copyGroupListName = "";
    private String servicerGroupIdName = "";
    private List<String> foldlist = new ArrayList<>();
    /**
     * Table key to column to "1" (show) or "0" (hide), filled from "table|column" entries of
     * asstablefieldcontrol.
     */
    private Map<String, Map<String, String>> fieldMap = new HashMap<>();
    /**
     * Column or table key to flags "edit" and "enable".
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();

    /**
     * Runs on a new thread. The fields it writes are read once the handlers get its messages. data
     * must not be null: an empty string sends a GET, and anything else is POSTed as the body.
     */
    private void getworkfile(final String data, final boolean isYhcf) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&template_id=" + id+"&workflow_id="+flow_id ;

                String response = null;
                if (data.equals("")) {
                    response = RequsetManagerApp.getInstance().get(url);
                } else {
                    response = RequsetManagerApp.getInstance().post(url, data);
                }

                System.out.println("获取模板字段==="+APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES);
                 // A null, empty or "100" response is treated as a failure and reported with
                 // message 13, the same one used for malformed JSON.
                 if (response == null || response.equals("") || response.equals("100")) {
                     h.sendEmptyMessage(13);

                } else if (!response.equals("")) {
                    try {

                        JSONObject jr = new JSONObject(response);
                        // Only code 0 is processed. Any other code ends the thread without posting
                        // a message.
                        if (Integer.parseInt(String.valueOf(jr.get("code"))) == 0) {
                           JSONObject jsonData =new JSONObject(jr.get("data").toString());
                               String optionData =jr.get("optionData").toString();
                            JSONObject jsonoption = new JSONObject(optionData);
                            if (jsonoption.has("serRelName")) {
                                serRelName = jsonoption.getString("serRelName");
                            }



                            String templateInfo = jsonData.get("templateInfo").toString();
                            String changeMacro = jsonData.get("changeMacro").toString();
                        String ticketReadonly =jsonData.get("ticketReadonly").toString();//是否只读


                           // Cleared before parsing, so flags from a previously loaded template do
                           // not carry over. Later steps only ever set them to true.
                           subject=false;descript=false;servicerhide=false;ccUserhide=false;editsub=false;editdes=false;


                            // Only "1" posts message 22 and sets isRead false. Every other value,
                            // including "0", sets isRead true.
                            if (ticketReadonly.equals("1")) {
                                    isRead = false;
                                    m_handler.sendEmptyMessage(22);
                                }else {
                                    isRead = true;
                                }

                            if (jsonData.has("ccUserIdList[]")) {
                                if (jsonData.get("ccUserIdList[]").toString().equals("hide")) {
                                ccUserhide = true;
                             }
                            }

                            if (jsonData.has("servicerUserId")) {
                                if (jsonData.get("servicerUserId").toString().equals("hide")) {
                                servicerhide = true;
                        }
                            }

                            // A "hide" or "disable" here is combined with the descript Property
                            // macro below. Since neither step resets the flag, either source can
                            // hide or disable the field.
                            if (jsonData.has("descript")) {
                                String descriptdata = jsonData.get("descript").toString();
                                if (descriptdata.equals("hide")) {
                                    descript = true;
                                } else if (descriptdata.equals("disable")) {
                                    editdes = true;
                                }
                            }



                            if (jsonData.has("macrosArr")) {
                                String macrosArr = jsonData.get("macrosArr").toString();

                                if (!macrosArr.equals("")) {
                                    JSONArray jsmacrosArr = new JSONArray(macrosArr);
                                    for (int i = 0; i < jsmacrosArr.length(); i++) {
                                        JSONObject jsarrMacros = new JSONObject(jsmacrosArr.get(i).toString());
                                        String value = jsarrMacros.get("value").toString();
                                        String columnId = jsarrMacros.get("columnId").toString();
                                        String name = jsarrMacros.get("name").toString();
                                        String type1 = jsarrMacros.get("type").toString();
                                        // "value" macros prefill submitted data in mm. A value
                                        // holding a "{{systemTip:" placeholder is stored only if
                                        // the key is absent or its current value is empty, so it
                                        // never replaces something already filled in. Plain values
                                        // always overwrite.
                                        if (type1.equals("value")) {
                                            if(value.contains("{{systemTip:")){
                                                if(!mm.containsKey(name)){
                                                    mm.put(name, value);
                                                }else {
                                                    if(mm.containsKey(name)&&Utils.valueOf1(mm.get(name)).equals("")){
                                                        mm.put(name, value);
                                                    }
                                                }
                                            }else {
                                                mm.put(name, value);
                                            }
                                        } else {

                                            // Table-operation visibility is decided here and
                                            // posted right away (21 hides, 23 shows). The
                                            // fieldcontrol loop below skips this column for that
                                            // reason.
                                            if (columnId.equals("custommoduleinticketop")) {//表格控制操作
                                                if (value.equals("hide")) {
                                                    m_handler.sendEmptyMessage(21);
                                                } else if (value.equals("show")) {
                                                    m_handler.sendEmptyMessage(23);
                                                }
                                            }
                                                // Only macros of type "Property" for
                                                // ticketTemplateId, subject and descript are read
                                                // here. Other names and types are ignored.
                                                if (name.equals("ticketTemplateId")&&type1.equals("Property")) {
                                                    if (value.equals("disable")) {//禁用模板id
                                                        ticketTemplatedisable = "disable";
                                                    }else if (value.equals("enable")) {//启用模板id
                                                        ticketTemplatedisable = "enable";
                                                    }else {
                                                        ticketTemplate = value;
                                                    }
                                                }else if (name.equals("subject")&&type1.equals("Property")) {
                                                    if (value.equals("hide")) {
                                                        subject = true;
                                                    } else if (value.equals("disable")) {
                                                        editsub = true;
                                                    }
                                                }else if (name.equals("descript")&&type1.equals("Property")) {
                                                    if (value.equals("hide")) {
                                                        descript = true;
                                                    } else if (value.equals("disable")) {
                                                        editdes = true;
                                                    }
                                                }




                                        }



                                        }
                                      }
                        }




                                // arrMacros is a flat JSON object. Its keys are merged into mm at
                                // the end, so they overwrite any earlier "value" macro with the
                                // same name.
                                if(jsonData.has("arrMacros")){
                                     String macrosArr= jsonData.getString("arrMacros");
                                    System.out.println("获取工单宏="+macrosArr);

                                    if(!macrosArr.equals("")){
                                       Map map = JsonUtil.parser(macrosArr, new LinkedHashMap<>().getClass());
                                       String ticketTemplateId = Utils.valueOf1(map.get("ticketTemplateId"));

                                        // Reset on every load so names from an earlier template
                                        // are not appended twice.
                                        copyGroupListName ="";
                                        if(map.containsKey("servicerUserId")||map.containsKey("servicerGroupId") ){
                                            String   servicerUserId = Utils.valueOf1(map.get("servicerUserId"));
                                            String   servicerUserIdName = Utils.valueOf1(map.get("servicerUserIdName"));
                                            String   servicerGroupId = Utils.valueOf1(map.get("servicerGroupId"));
                                            String   groupIdName = Utils.valueOf1(map.get("servicerGroupIdName"));

                                            // The display name joins group and user, e.g. group
                                            // "Sales" and user "Li" gives "Sales|Li". The stored
                                            // id is "groupId/userId", e.g. "3/7".
                                            if(!servicerUserIdName.equals("")||!groupIdName.equals("")){
                                                if(servicerUserIdName.equals("")){
                                                    servicerGroupIdName=groupIdName;
                                                }else if(groupIdName.equals("")){
                                                    servicerGroupIdName=servicerUserIdName;
                                                }else {
                                                    servicerGroupIdName=groupIdName+"|"+servicerUserIdName;
                                                }

                                                mm.put("servicerUserId", servicerGroupId+"/"+servicerUserId);
                                            }
                                            // These checks come after the put above on purpose, so
                                            // a "0" group with a "0" user (or a "0/0" user id)
                                            // clears both the name and the submitted value.
                                            if(servicerUserId.equals("0")&&servicerGroupId.equals("0")){
                                                servicerGroupIdName="";
                                                mm.put("servicerUserId", "");
                                            }
                                            if(servicerUserId.equals("0/0")){
                                                servicerGroupIdName="";
                                                mm.put("servicerUserId", "");
                                            }
                                            // Removed so that mm.putAll below cannot replace the
                                            // combined "group/user" value with the bare user id.
                                            map.remove("servicerUserId");
                                            h.sendEmptyMessage(28);//刷新支持人
                                        }



                                        if(map.containsKey("copyGroupListName")||map.containsKey("copyListName")){
                                            // The list casts assume the parser returned JSON
                                            // arrays as java.util.List for these keys.
                                            List<String> copyGroupName =(List<String>) map.get("copyGroupName");
                                        if(copyGroupName!=null&&copyGroupName.size()>0) {
                                             for (int i =0;i<copyGroupName.size();i++){
                                                // Each name is followed by "、". Group names come
                                                // first, then user names.
                                                copyGroupListName+=copyGroupName.get(i)+"、";
                                            }
                                        }
                                            List<String> copyListName =(List<String>)map.get("copyListName");
                                            if(copyListName!=null&&copyListName.size()>0) {
                                                for (int i =0;i<copyListName.size();i++){
                                                    copyGroupListName+=copyListName.get(i)+"、";
                                                }
                                            }

                                            h.sendEmptyMessage(27);//刷新抄送人

                                           List<String> copyGroup=(List<String>) map.get("copyGroup");
                                            List<String> copyList=(List<String>)map.get("copyList");
                                            // The recipient list is rebuilt from this macro alone.
                                            // Groups are added with cont "1" and users with cont
                                            // "2", all marked selected.
                                            beens.clear();
                                            if(copyGroup!=null&&copyGroup.size()>0) {
                                                for(int i =0;i<copyGroup.size();i++){
                                                    Bean b = new Bean();
                                                    b.id=copyGroup.get(i);
                                                    // Names are paired with ids by index, so
                                                    // copyGroupName must have at least as many entries
                                                    // as copyGroup.
                                                    b.name=copyGroupName.get(i);
                                                    b.is=true;
                                                    b.cont="1";
                                                    beens.add(b);
                                                }
                                            }
                                            if(copyList!=null&&copyList.size()>0) {
                                                for(int i =0;i<copyList.size();i++){
                                                    Bean b = new Bean();
                                                    b.id=copyList.get(i);
                                                    // Same index pairing: copyListName must be at least
                                                    // as long as copyList.
                                                    b.name=copyListName.get(i);
                                                    b.is=true;
                                                    b.cont="2";
                                                    beens.add(b);
                                                }
                                            }


                                        }


                                        // _subject is copied to subject before putAll, and the
                                        // _subject key itself is also kept in mm.
                                        if(map.containsKey("_subject")){//有_subject时主题也改变
                                            mm.put("subject", map.get("_subject"));
                                        }
                                        mm.putAll(map);


                                        // A macro that switches to a different template stores the
                                        // new id and posts 26. It returns before fold,
                                        // fieldcontrol, changeMacro and initworkinfo, so this
                                        // response's templateInfo is never applied.
                                        if (!ticketTemplateId.equals("")&&!ticketTemplateId.equals(id)) {//模板id改变
                                            id=ticketTemplateId;
                                            h.sendEmptyMessage(26);
                                            return;
                                           } //根据工单模板信息设置为最新的模板信息

                                    }


                                  }


                            // Cleared even when groupinfo is absent, so a template without it
                            // shows no folded groups.
                            foldlist.clear();
                            //判断是否折叠标题
                            if (jsonData.has("groupinfo")) {
                                // Parse errors in groupinfo are swallowed. Entries added before
                                // the error stay in foldlist, and loading continues.
                                try {
                                    JSONObject jsongroupinfo = new JSONObject(jsonData.get("groupinfo").toString());
                                    if (jsongroupinfo.has("fold")) {
                                        JSONArray jsongroupinfoArr = new JSONArray(jsongroupinfo.get("fold").toString());
                                        for (int i = 0; i < jsongroupinfoArr.length(); i++) {
                                            foldlist.add(jsongroupinfoArr.get(i).toString());
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            //表格控制
                            if (jsonData.has("fieldcontrol")) {
                                // Both maps are cleared only when the response has fieldcontrol.
                                // Without it, the previous template's rules remain.
                                fieldMap.clear();
                                assetAttribute.clear();
                                String fieldcontrol = jsonData.get("fieldcontrol").toString();

                                if (!fieldcontrol.equals("")) {
                                    JSONArray arrfieldcontrol = new JSONArray(fieldcontrol);
                                    for (int i = 0; i < arrfieldcontrol.length(); i++) {
                                        JSONObject jsfiledobj = new JSONObject(arrfieldcontrol.get(i).toString());
                                        String value = jsfiledobj.get("value").toString();
                                        String columnId = jsfiledobj.get("columnId").toString();
                                        if(columnId.equals("custommoduleinticketop")){
                                            continue;
                                        }
                                        columnId=columnId==null?"":columnId;
                                        // asstablefieldcontrol carries per-table rules in vExtra.
                                        // Each field string must contain "|", and s[1] is read
                                        // without a length check. For example, "t1|c2" under
                                        // "hide" stores fieldMap{t1:{c2:"0"}}.
                                        if (value.equals("asstablefieldcontrol")) {
                                            String vExtra = jsfiledobj.get("vExtra").toString();
                                            JSONArray arrVextra = new JSONArray(vExtra);
                                            for (int j = 0; j < arrVextra.length(); j++) {
                                                JSONObject jsVExtra = new JSONObject(arrVextra.get(j).toString());
                                                String type = jsVExtra.getString("type");
                                                JSONArray jsarr = new JSONArray(jsVExtra.get("fields").toString());
                                                for (int k = 0; k < jsarr.length(); k++) {
                                                    String[] s = jsarr.get(k).toString().split("\\|");
                                                    if (type.equals("hide")) {
                                                        if (fieldMap.containsKey(s[0])) {
                                                            Map map = fieldMap.get(s[0]);
                                                            map.put(s[1], "0");
                                                            fieldMap.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put(s[1], "0");
                                                            fieldMap.put(s[0], map);
                                                        }
                                                    } else if (type.equals("show")) {
                                                        if (fieldMap.containsKey(s[0])) {
                                                            Map map = fieldMap.get(s[0]);
                                                            map.put(s[1], "1");
                                                            fieldMap.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put(s[1], "1");
                                                            fieldMap.put(s[0], map);
                                                        }
                                                    } else if (type.equals("nonedit")) {
                                                        // For an existing entry only "edit" changes and
                                                        // "enable" keeps its prior value. A new entry starts
                                                        // with enable true.
                                                        if (assetAttribute.containsKey(s[0])) {
                                                            Map map = assetAttribute.get(s[0]);
                                                            map.put("edit", false);
                                                            assetAttribute.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put("edit", false);
                                                            map.put("enable", true);
                                                            assetAttribute.put(s[0], map);
                                                        }
                                                    } else if (type.equals("edit")) {
                                                        if (assetAttribute.containsKey(s[0])) {
                                                            Map map = assetAttribute.get(s[0]);
                                                            map.put("edit", true);
                                                            assetAttribute.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put("edit", true);
                                                            map.put("enable", true);
                                                            assetAttribute.put(s[0], map);
                                                        }
                                                    }
                                                }
                                            }

                                        } else if (value.equals("disable")) {
                                            if(!columnId.equals("")) {
                                                if (assetAttribute.containsKey(columnId)) {
                                                    Map map = assetAttribute.get(columnId);
                                                    map.put("edit", false);
                                                    map.put("enable", false);
                                                    assetAttribute.put(columnId, map);
                                                } else {
                                                    HashMap map = new HashMap();
                                                    map.put("edit", false);
                                                    map.put("enable", false);
                                                    assetAttribute.put(columnId, map);
                                                }
                                            }
                                        } else if (value.equals("enable")) {
                                            if(!columnId.equals("")) {
                                                if (assetAttribute.containsKey(columnId)) {
                                                    Map map = assetAttribute.get(columnId);
                                                    map.put("edit", true);
                                                    map.put("enable", true);
                                                    assetAttribute.put(columnId, map);
                                                } else {
                                                    HashMap map = new HashMap();
                                                    map.put("edit", true);
                                                    map.put("enable", true);
                                                    assetAttribute.put(columnId, map);
                                                }
                                            }
                                        }

                                    }

                                }


                            }

                            // Only the exact string "0" turns macro switching off. Any other value
                            // turns it on.
                            if (changeMacro.equals("0")) {
                                ischangeMacro = false;
                            } else {
                                ischangeMacro = true;

                            }
                            //初始化数据
                            initworkinfo(templateInfo,isYhcf);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported with the same message 13 as an empty
                        // response.
                        h.sendEmptyMessage(13);
                     }
               }
            }
        }).start();

    }

 /**
  * Fills companylist and contacterlist from s and posts 11 for companies and 12 for contacts. Both
  * lists are cleared first, so the result holds only this call's data.
  */
 private void customeritem(String s){
    companylist.clear();contacterlist.clear();
     // With pattern "1", s is a bare JSON array of contacts and no company list is produced.
     if (LoginMessage.getInstance().pattern.equals("1")) {// contacterList
       try {

         JSONArray jsarr = new JSONArray(s);
         for (int i = 0; i < jsarr.length(); i++) {
              // Each entry becomes an ordered map of key to string, and nested objects or arrays
              // are stored as their JSON text.
              JSONObject jsonObject = new JSONObject(jsarr.get(i).toString());
              Iterator<String> iterator = jsonObject.keys();
              Map<String, String> map = new LinkedHashMap<>();
              while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.get(key).toString();
                map.put(key, value);
             }
             contacterlist.add(map);
           }
        // On a parse error this is skipped. contacterlist keeps any entries added before the
        // error, and no message is posted.
        h.sendEmptyMessage(12);
        } catch (JSONException e) {
         e.printStackTrace();
       }
   } else {
       // Otherwise s is an object with "company" and "contacter" arrays. Each is parsed in its own
       // try, so a bad company section does not stop the contacts from loading.
       try {

         JSONObject jsonobj = new JSONObject(s);
         JSONArray jsonArr = new JSONArray(jsonobj.get("company").toString());
         for (int i = 0; i < jsonArr.length(); i++) {
           JSONObject jsonObject = new JSONObject(jsonArr.get(i).toString());
           Iterator<String> iterator = jsonObject.keys();
           Map<String, String> map = new LinkedHashMap<>();
           while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.get(key).toString();
             map.put(key, value);
          }
           companylist.add(map);
       }
        h.sendEmptyMessage(11);
      } catch (JSONException e) {
         e.printStackTrace();
       }
       // Re-parses s independently of the company block above, so this step works even if that
       // block failed part-way.
       try {

         JSONObject jsonobj = new JSONObject(s);
         JSONArray jsonArr = new JSONArray(jsonobj.get("contacter").toString());
         for (int i = 0; i < jsonArr.length(); i++) {
           JSONObject jsonObject = new JSONObject(jsonArr.get(i).toString());
          Iterator<String> iterator = jsonObject.keys();

           Map<String, String> map = new LinkedHashMap<>();
           while (iterator.hasNext()) {
             String key = iterator.next();
             String value = jsonObject.get(key).toString();
             map.put(key, value);
          }

          contacterlist.add(map);
         }

        h.sendEmptyMessage(12);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
 }





}
