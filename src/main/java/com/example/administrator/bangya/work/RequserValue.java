/*
 * Asks the work-order server how other form fields should change after one field of a workflow
 * changes, then broadcasts the answer as an event. Each call to get or get2 starts its own thread.
 * That thread posts the current form JSON to the value-query endpoint and logs the request and
 * reply. It then sorts the returned entries into a value map, visibility and read-only maps for
 * ordinary fields, and separate visibility and read-only maps for company and contact fields.
 * Service owner user and group entries are merged into one combined id and name, and the maps are
 * packed into a Noticenworkorder posted on the default EventBus. The only shared state is the
 * workflow id set at construction, so one instance can serve several calls, and their events may
 * arrive in any order.
 */
package com.example.administrator.bangya.work;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequserValue {
    /**
     * Workflow whose form is being edited; sent as workflow_id on every request and only assigned
     * by the constructor in this class.
     */
    String workflow_id;
    public RequserValue(String workflow_id ) {
       this.workflow_id=workflow_id;
    }

    /**
     * Queries follow-up values for a change to column_id and posts a WORKFIELDVALUECHANGE event.
     * It returns at once and the work happens on a new thread, so the results are not ready when
     * the call returns. mapJson must be non-null, because its length is read for logging.
     */
    public void get(final String column_id, final String mapJson){

        // A plain thread per call, with no pooling or cancellation; two quick calls run
        // concurrently and each posts its own event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before the URL is assembled; its return value is not used here.
                RequsetManagerApp.getInstance().getPass();
                // Identity and workflow values are appended to the query string as they are, while
                // the form itself travels as the POST body; changeField names the column that
                // triggered the query.
                String url = APIddress.GONGDAN + APIddress.GETQUSETVALUE + "user_name="
                        + LoginMessage.getInstance().username + "&pass_phrase="
                        + APIddress.PASSPHRASEMA+"&vendor_id="+ LoginMessage.getInstance().companyid+"&support_id="+ LoginMessage.getInstance().uid+"&changeField="+
                        column_id+"&workflow_id="+workflow_id;
                // Blocks this worker thread until the server answers; the reply string is parsed
                // further down.
                String queuseurl=RequsetManagerApp.getInstance().post(url, mapJson);
                System.out.println("字段值返回值="+queuseurl);
                // the pass phrase is masked in the logged url
                System.out.println("字段值url="+url.replace("pass_phrase="+APIddress.PASSPHRASEMA, "pass_phrase=***"));
                // long request bodies are logged in chunks of 4000 characters
                if(mapJson.length()>4000){

                    // The loop advances i itself at the end of each pass. Example: a
                    // 9,500-character body prints as pieces 0–4000, 4000–8000 and 8000–9500.
                    for (int i =0; i < mapJson.length(); ) {
                        int index = i + 4000;
                        // The last piece may be shorter than 4000 and is cut at the string's end,
                        // so substring never runs past it.
                        if(index<mapJson.length()){

                            System.out.println("字段值json="+mapJson.substring(i,index));
                        }else {
                            System.out.println("字段值json="+mapJson.substring(i,mapJson.length()));
                        }
                        i = index;
                    }
                }else {
                    System.out.println("字段值json="+mapJson);
                }
                // Field values keyed by field name, later carried as the event's map; it also
                // holds the reply-list visibility flags and the merged service owner fields.
                Map<String, Object> map= new HashMap<>();
                // Holds service owner user and group values until the loop ends, because the
                // combined id needs both and they can come in either order.
                Map<String, Object> servicermap= new HashMap<>();
                // Visibility flags of ordinary fields; for ticketTemplateId, show maps to 1 and
                // hide to 0.
                Map<String, String> ishide= new HashMap<>();
                // Read-only flags of ordinary fields; for ticketTemplateId, disable maps to 1 and
                // enable to 0.
                Map<String, String> mapreadOnly= new HashMap<>();
                // Company field flags, filled only from entries whose fieldType is company.
                Map<String, String> mapcompanyishide= new HashMap<>();
                // Any entry with a fieldType other than company lands in the contact maps.
                Map<String, String> mapcontacterishide= new HashMap<>();
                Map<String, String> mapcompanyreadOnly= new HashMap<>();
                Map<String, String> mapcontacterreadOnly= new HashMap<>();
                // Only JSONException is caught. Whether parsing fails early or late, the event
                // below is still posted with whatever the maps held at that point.
                try {
                    JSONObject object=new JSONObject(queuseurl);
                    // A code other than 0 skips all parsing, so the event carries only empty maps.
                    if(object.get("code").toString().equals("0")){

                        JSONArray array=new JSONArray(object.get("data").toString());
                        // An empty data array returns from run before the event is built, so no
                        // event is posted at all in that case.
                        if(array.length()<1){
                            return;
                        }
                        // Entries are applied in array order; a later entry with the same name
                        // overwrites an earlier one in any map.
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry needs name, value, type and columnId; a missing key
                            // throws and ends the loop at that entry.
                            JSONObject object1=new JSONObject(array.get(i).toString());
                            String name=object1.getString("name");
                            Object value;
                            // An array value is converted by JsonUtil.parser into a plain object;
                            // anything else is read with getString.
                            if(object1.get("value") instanceof JSONArray){

                                value=JsonUtil.parser(object1.get("value").toString(), Object.class);
                            }else{
                                value=object1.getString("value");
                            }
                            String type=object1.getString("type");
                            String columnId=object1.getString("columnId");
                            // Entries tagged with fieldType are checked before every other branch
                            // and only feed the company or contact maps, never the value map.
                            if(object1.has("fieldType")){
                                if(object1.getString("fieldType").equals("company")){
                                    if(object1.has("isHide"))
                                        mapcompanyishide.put(name, object1.getString("isHide"));
                                    if(object1.has("readOnly"))
                                        mapcompanyreadOnly.put(name, object1.getString("readOnly"));
                                }else{
                                    if(object1.has("isHide"))

                                        mapcontacterishide.put(name, object1.getString("isHide"));
                                    if(object1.has("readOnly"))
                                        mapcontacterreadOnly.put(name, object1.getString("readOnly"));
                                }

                            }else if(columnId.equals("othersReplyList")){
                                // For the othersReplyList column, the isHide flag goes into the
                                // value map under the column id, not into ishide; allReplyList
                                // below is handled the same way.
                                if(object1.has("isHide"))
                                    map.put(columnId, object1.getString("isHide"));
                            }else if(columnId.equals("allReplyList")){
                                if(object1.has("isHide"))
                                    map.put(columnId, object1.getString("isHide"));
                            }
                            else{
                                // Property entries describe field state rather than values and
                                // only touch ishide and mapreadOnly.
                                if(type.equals("Property")){
                                    System.out.println("名字="+name);
                                    // For ticketTemplateId the state is carried in value itself:
                                    // show and hide set visibility, disable and enable set
                                    // read-only, and any other value is ignored.
                                    if(name.equals("ticketTemplateId")){
                                        if(value.equals("show")){
                                            ishide.put(name,"1");
                                        }else  if(value.equals("hide")){
                                            ishide.put(name,"0");
                                        }else  if(value.equals("disable")){
                                            mapreadOnly.put(name,"1");
                                        }else  if(value.equals("enable")){
                                            mapreadOnly.put(name,"0");
                                        }
                                    }else
                                    {
                                        // isHide wins over readOnly: when both are present, only
                                        // isHide is stored.
                                        if(object1.has("isHide"))

                                            ishide.put(name, object1.getString("isHide"));
                                        else if(object1.has("readOnly")){

                                            // Unlike get2, a readOnly entry here also reads value.
                                            // An entry with readOnly and the value hide records
                                            // its read-only flag plus a visibility of 0.
                                            mapreadOnly.put(name, object1.getString("readOnly"));

                                            if(value.equals("show")){
                                                ishide.put(name,"1");
                                            }else  if(value.equals("hide")){
                                                ishide.put(name,"0");
                                            }
                                        }
                                    }

                                }
                                else {
                                    // Non-Property entries carry values. ticketTemplateId also
                                    // needs valueName, which is stored as ticketTemplateName and
                                    // throws if missing.
                                    if(name.equals("ticketTemplateId")){
                                        map.put("ticketTemplateName", object1.getString("valueName"));
                                        map.put(name, value);
                                    }else
                                    if(name.equals("ccUserIdList[]")){
                                        // value and valueName are parallel comma lists, paired by
                                        // index and read as raw strings. Example: value "a5,b7"
                                        // with valueName "x,y" gives copyList entries with sId 5
                                        // and 7, because the first character of each id is
                                        // dropped.
                                        String[] userpass=object1.getString("value").split(",");
                                        String[] usernames=object1.getString("valueName").split(",");
                                        List list =new ArrayList();
                                        for (int j = 0; j <userpass.length ; j++) {
                                            // Empty ids, such as the one a leading comma produces,
                                            // are skipped without shifting the index, so the names
                                            // stay aligned with their ids.
                                            if(userpass[j].isEmpty()) continue;
                                            Map<String, String> maplist= new HashMap<>();
                                            maplist.put("sId", userpass[j].substring(1));
                                            maplist.put("realName", usernames[j]);
                                            maplist.put("sPassportName", usernames[j]);
                                            list.add(maplist);
                                        }
                                        map.put("copyList", list);

                                    }else
                                    if(name.equals("ccGroupIdList[]")){
                                        // Group pairing works the same way, but the last character
                                        // of each id is dropped: value "12g" with valueName "z"
                                        // gives sgId 12 and sgName z.
                                        String[] userpass=object1.getString("value").split(",");
                                        String[] usernames=object1.getString("valueName").split(",");
                                        List list =new ArrayList();
                                        for (int j = 0; j <userpass.length ; j++) {
                                            if(userpass[j].isEmpty()) continue;
                                            Map<String, String> maplist= new HashMap<>();
                                            maplist.put("sgId", userpass[j].substring(0,userpass[j].length()-1));
                                            maplist.put("sgName", usernames[j]);
                                            list.add(maplist);
                                        }
                                        map.put("copyGroup", list);
                                    } else if(name.equals("servicerUserId")){
                                        // Service owner user and group are held back in
                                        // servicermap instead of the value map; a missing
                                        // valueName is stored as an empty name.
                                        servicermap.put("servicerUserId",value);

                                        if(object1.has("valueName")){

                                            servicermap.put("servicerUserIdName",object1.getString("valueName"));
                                        }else{
                                            servicermap.put("servicerUserIdName","");
                                        }
                                    }else
                                    if(name.equals("servicerGroupId")){
                                        servicermap.put("servicerGroupId",value);

                                        if(object1.has("valueName")){

                                            servicermap.put("servicerGroupIdName",object1.getString("valueName"));
                                        }else{
                                            servicermap.put("servicerGroupIdName","");
                                        }
                                    }else if (name.equals("ticketReply")){

                                        map.put("ticketReply",value);
                                    }
                                    else{
                                        // Every other value field is copied under its own name.
                                        map.put(name, value);
                                    }
                                }
                            }
                        }

                        // Runs only when a service owner user or group entry arrived; otherwise
                        // the value map gets no servicer keys.
                        if(servicermap.size()>0){
                            String userid="";
                            String groupid="";
                            String usernames="";
                            String groupname="";
                            // A part that was not sent stays an empty string, which drives the
                            // name choice below.
                            if(servicermap.containsKey("servicerUserId")){

                                  userid=  Utils.valueOf(servicermap.get("servicerUserId"));
                                usernames=  Utils.valueOf(   servicermap.get("servicerUserIdName"));
                            }
                            if(servicermap.containsKey("servicerGroupId")){
                                  groupid=  Utils.valueOf(servicermap.get("servicerGroupId"));
                                  groupname=  Utils.valueOf(servicermap.get("servicerGroupIdName"));

                            }
                            // A user id of 0/0 clears the owner: the id, its name and
                            // servicerRealUserIdandegroup are all set to empty strings.
                            if(userid.equals(  "0/0")){

                                map.put("servicerUserId","");
                                map.put("servicerUserIdName","");
                                map.put("servicerRealUserIdandegroup","");
                            }else
                            if(userid.contains("/")){

                                // A user id that already contains a slash is taken as a complete
                                // group/user id and passed on with the user's name alone.
                                map.put("servicerUserId",userid);
                                map.put("servicerUserIdName",usernames);
                            }else{
                                // Otherwise the id is built as group/user. Example: group 3 named
                                // G with no user entry gives servicerUserId "3/" and the name G;
                                // adding user 8 named U gives "3/8" and G/U.
                                map.put("servicerUserId",groupid+"/"+userid);
                                if(groupname.equals("")){
                                    map.put("servicerUserIdName",(usernames));
                                }else if(usernames.equals("")){
                                    map.put("servicerUserIdName",(groupname));
                                }else{
                                    map.put("servicerUserIdName",(groupname+"/"+usernames));
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    // After a parse error the stack trace is printed, and execution falls through
                    // to post the event with the partial maps.
                    e.printStackTrace();
                }
                System.out.println("ishide==="+ishide.toString());
                Noticenworkorder noticenwork=new Noticenworkorder();
                // WORKFIELDVALUECHANGE lets subscribers tell this reply from one produced by get2.
                noticenwork.setType(Noticenworkorder.WORKFIELDVALUECHANGE);
                noticenwork.setMap(map);
                noticenwork.setIsHide(ishide);
                noticenwork.setReadOnly(mapreadOnly);
                noticenwork.setCompany(mapcompanyishide);
                noticenwork.setContacter(mapcontacterishide);
                noticenwork.setCompanyreadOnly(mapcompanyreadOnly);
                noticenwork.setContacterreadOnly(mapcontacterreadOnly);
                // Posted from the worker thread; the thread subscribers run on depends on how they
                // registered with EventBus.
                EventBus.getDefault().post(noticenwork);
            }

        }).start();
    }

    /**
     * Same request and parsing as get, but posts a WORKFIELDVALUECHANGETOW event and ignores show
     * or hide in the value of Property entries that carry readOnly. Like get, it returns at once
     * and needs a non-null mapJson.
     */
    public void get2(final String column_id, final String mapJson){

        // Each call gets its own thread, so a get and a get2 for the same column can run at the
        // same time and post their events in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Built exactly as in get; only the event type posted at the end differs.
                String url = APIddress.GONGDAN + APIddress.GETQUSETVALUE + "user_name="
                        + LoginMessage.getInstance().username + "&pass_phrase="
                        + APIddress.PASSPHRASEMA+"&vendor_id="+ LoginMessage.getInstance().companyid+"&support_id="+ LoginMessage.getInstance().uid+"&changeField="+
                        column_id+"&workflow_id="+workflow_id;
                // Blocking call on this worker thread.
                String queuseurl=RequsetManagerApp.getInstance().post(url, mapJson);
                System.out.println("字段值返回值="+queuseurl);
                // the pass phrase is masked in the logged url
                System.out.println("字段值url="+url.replace("pass_phrase="+APIddress.PASSPHRASEMA, "pass_phrase=***"));
                // long request bodies are logged in chunks of 4000 characters
                if(mapJson.length()>4000){

                    // Same 4000-character chunking as get: a body of 4,001 characters prints as
                    // one 4000-character piece followed by a one-character tail.
                    for (int i =0; i < mapJson.length(); ) {
                        int index = i + 4000;
                        if(index<mapJson.length()){

                            System.out.println("字段值json="+mapJson.substring(i,index));
                        }else {
                            System.out.println("字段值json="+mapJson.substring(i,mapJson.length()));
                        }
                        i = index;
                    }
                }else {
                    System.out.println("字段值json="+mapJson);
                }
                Map<String, Object> map= new HashMap<>();
                Map<String, Object> servicermap= new HashMap<>();
                Map<String, String> ishide= new HashMap<>();
                Map<String, String> mapreadOnly= new HashMap<>();
                Map<String, String> mapcompanyishide= new HashMap<>();
                Map<String, String> mapcontacterishide= new HashMap<>();
                Map<String, String> mapcompanyreadOnly= new HashMap<>();
                Map<String, String> mapcontacterreadOnly= new HashMap<>();
                try {
                    JSONObject object=new JSONObject(queuseurl);
                    // Any code other than 0 yields an event with empty maps; a reply that is not
                    // JSON ends in the catch below, which also still posts.
                    if(object.get("code").toString().equals("0")){

                        JSONArray array=new JSONArray(object.get("data").toString());
                        // As in get, an empty data array leaves run without posting an event.
                        if(array.length()<1){
                            return;
                        }
                        // Later entries overwrite earlier ones with the same name.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1=new JSONObject(array.get(i).toString());
                            String name=object1.getString("name");
                            Object value;
                            // Array values go through JsonUtil.parser; other values are read with
                            // getString.
                            if(object1.get("value") instanceof JSONArray){

                                value=JsonUtil.parser(object1.get("value").toString(), Object.class);
                            }else{
                                value=object1.getString("value");
                            }

                            String type=object1.getString("type");
                            String columnId=object1.getString("columnId");
                            // Company and contact entries are routed by fieldType before any
                            // column or type check.
                            if(object1.has("fieldType")){
                                if(object1.getString("fieldType").equals("company")){
                                    if(object1.has("isHide"))
                                        mapcompanyishide.put(name, object1.getString("isHide"));

                                    if(object1.has("readOnly"))
                                        mapcompanyreadOnly.put(name, object1.getString("readOnly"));



                                }else{
                                    if(object1.has("isHide"))
                                        mapcontacterishide.put(name, object1.getString("isHide"));
                                    if(object1.has("readOnly"))
                                        mapcontacterreadOnly.put(name, object1.getString("readOnly"));
                                }

                            }else if(columnId.equals("othersReplyList")){
                                // Reply-list visibility goes into the value map, keyed by the
                                // column id.
                                if(object1.has("isHide"))
                                    map.put(columnId, object1.getString("isHide"));
                            }else if(columnId.equals("allReplyList")){
                                if(object1.has("isHide"))
                                    map.put(columnId, object1.getString("isHide"));
                            }
                            else{
                                if(type.equals("Property")){
                                    // ticketTemplateId state comes from value: show and hide set
                                    // ishide to 1 and 0, disable and enable set mapreadOnly to 1
                                    // and 0.
                                    if(name.equals("ticketTemplateId")){
                                        if(value.equals("show")){
                                            ishide.put(name,"1");
                                        }else  if(value.equals("hide")){
                                            ishide.put(name,"0");
                                        }else  if(value.equals("disable")){
                                            mapreadOnly.put(name,"1");
                                        }else  if(value.equals("enable")){
                                            mapreadOnly.put(name,"0");
                                        }
                                    }else
                                    {
                                        // Only the flags are copied here: isHide if present,
                                        // otherwise readOnly. Unlike get, value is not consulted,
                                        // so show or hide on a readOnly entry changes nothing.
                                        if(object1.has("isHide"))
                                            ishide.put(name, object1.getString("isHide"));
                                        else if(object1.has("readOnly"))
                                            mapreadOnly.put(name, object1.getString("readOnly"));
                                    }

                                }
                                else {
                                    // valueName is required here and becomes ticketTemplateName.
                                    if(name.equals("ticketTemplateId")){
                                        map.put("ticketTemplateName", object1.getString("valueName"));
                                        map.put(name, value);
                                    }else
                                    if(name.equals("ccUserIdList[]")){
                                        // Copy users: the first character of each id is dropped,
                                        // and the name at the same index fills both realName and
                                        // sPassportName.
                                        String[] userpass=object1.getString("value").split(",");
                                        String[] usernames=object1.getString("valueName").split(",");
                                        List list =new ArrayList();
                                        for (int j = 0; j <userpass.length ; j++) {
                                            if(userpass[j].isEmpty()) continue;
                                            Map<String, String> maplist= new HashMap<>();
                                            maplist.put("sId", userpass[j].substring(1));
                                            maplist.put("realName", usernames[j]);
                                            maplist.put("sPassportName", usernames[j]);
                                            list.add(maplist);
                                        }
                                        map.put("copyList", list);

                                    }else
                                    if(name.equals("ccGroupIdList[]")){
                                        // Copy groups: the last character of each id is dropped,
                                        // and ids and names are paired by index.
                                        String[] userpass=object1.getString("value").split(",");
                                        String[] usernames=object1.getString("valueName").split(",");
                                        List list =new ArrayList();
                                        for (int j = 0; j <userpass.length ; j++) {
                                            if(userpass[j].isEmpty()) continue;
                                            Map<String, String> maplist= new HashMap<>();
                                            maplist.put("sgId", userpass[j].substring(0,userpass[j].length()-1));
                                            maplist.put("sgName", usernames[j]);
                                            list.add(maplist);
                                        }
                                        map.put("copyGroup", list);
                                    } else if(name.equals("servicerUserId")){
                                        // Held until after the loop so user and group can be
                                        // merged whatever their order in the array.
                                        servicermap.put("servicerUserId",value);

                                        if(object1.has("valueName")){

                                            servicermap.put("servicerUserIdName",object1.getString("valueName"));
                                        }else{
                                            servicermap.put("servicerUserIdName","");
                                        }
                                    }else
                                    if(name.equals("servicerGroupId")){
                                        servicermap.put("servicerGroupId",value);

                                        if(object1.has("valueName")){

                                            servicermap.put("servicerGroupIdName",object1.getString("valueName"));
                                        }else{
                                            servicermap.put("servicerGroupIdName","");
                                        }
                                    }else if (name.equals("ticketReply")){

                                        map.put("ticketReply",value);
                                    }
                                    else{
                                        map.put(name, value);
                                    }
                                }
                            }
                        }

                        // Same merge as in get: 0/0 clears the owner, an id containing a slash
                        // passes through, and otherwise group/user is built with a joined name.
                        if(servicermap.size()>0){
                            String userid="";
                            String groupid="";
                            String usernames="";
                            String groupname="";
                            if(servicermap.containsKey("servicerUserId")){

                                userid=  Utils.valueOf(servicermap.get("servicerUserId"));
                                usernames=  Utils.valueOf(   servicermap.get("servicerUserIdName"));
                            }
                            if(servicermap.containsKey("servicerGroupId")){
                                groupid=  Utils.valueOf(servicermap.get("servicerGroupId"));
                                groupname=  Utils.valueOf(servicermap.get("servicerGroupIdName"));

                            }
                            if(userid.equals(  "0/0")){

                                map.put("servicerUserId","");
                                map.put("servicerUserIdName","");
                                map.put("servicerRealUserIdandegroup","");
                            }else
                            if(userid.contains("/")){

                                map.put("servicerUserId",userid);
                                map.put("servicerUserIdName",usernames);
                            }else{
                                // Example: user 8 named U with no group entry gives servicerUserId
                                // "/8" and the name U, because an empty group name selects the
                                // user name alone.
                                map.put("servicerUserId",groupid+"/"+userid);
                                if(groupname.equals("")){
                                    map.put("servicerUserIdName",(usernames));
                                }else if(usernames.equals("")){
                                    map.put("servicerUserIdName",(groupname));
                                }else{
                                    map.put("servicerUserIdName",(groupname+"/"+usernames));
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    // A parse error still leads to the event being posted with whatever was
                    // collected.
                    e.printStackTrace();
                }
                Noticenworkorder noticenwork=new Noticenworkorder();
                // WORKFIELDVALUECHANGETOW marks this as a get2 reply for subscribers.
                noticenwork.setType(Noticenworkorder.WORKFIELDVALUECHANGETOW);
                noticenwork.setMap(map);
                noticenwork.setIsHide(ishide);
                noticenwork.setReadOnly(mapreadOnly);
                noticenwork.setCompany(mapcompanyishide);
                noticenwork.setContacter(mapcontacterishide);
                noticenwork.setCompanyreadOnly(mapcompanyreadOnly);
                noticenwork.setContacterreadOnly(mapcontacterreadOnly);
                // Posted from the worker thread on the default bus, after which the thread ends.
                EventBus.getDefault().post(noticenwork);
            }

        }).start();
    }



}
