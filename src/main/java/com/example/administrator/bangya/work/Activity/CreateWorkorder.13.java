package com.example.administrator.bangya.work.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating a work order from a template. Each custom field widget is stored in a map
 * keyed by its field key, with separate maps for ticket fields, company fields and contact fields,
 * so one key can be looked up to scroll to that field or to call setVis on it.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {
    private EditText biaoti;//标题
    private EditText miaoshu;//描述
    private LinearLayout corporatelayout;//公司布局
    /**
     * Maps a field key to the key of its group header. setZhanKai uses it to find the header in
     * touMap.
     */
    public Map<String, String> zuMap = new HashMap<String, String>();//分组领头字段
    //文本框
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    //复选框
    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    //分主头
    private Map<String, WorkOrderfenzhuTou> touMap = new HashMap<>();
    //下拉列表
    private Map<String, Work_xiala> xialaliebiao = new HashMap<String, Work_xiala>();
    /**
     * Company and contact dropdowns are kept apart from xialaliebiao, so the same key can exist in
     * each scope without overwriting another.
     */
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<String, Work_xiala>();
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<String, Work_xiala>();
    //客户
    private Map<String, Text_custom> comwenbenmap = new HashMap<>();
    private Map<String, Text_custom> conwenbenmap = new HashMap<>();
    private Map<String, Checkbox> comCheckboxMap = new HashMap<>();
    private Map<String, Checkbox> conCheckboxMap = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, DateSelected> dates = new HashMap<>();
    /**
     * Searched after dates in setScrollview and setBitian, so a key found in dates hides the same
     * key here.
     */
    private Map<String, DateSelected> dates1 = new HashMap<>();
    private Map<String, DateSelected> companydates = new HashMap<>();
    private Map<String, WuXingCustom> comWuXingCustomMap = new HashMap<>();
    private Map<String, WuXingCustom> conWuXingCustomMap = new HashMap<>();

    //            <-------------------------------------------------公司客户相关------------------------------------------------------->
    private Map<String, DateSelected> contacdates = new HashMap<>();
    /**
     * Ticket body shared by getpost, getJson and getTicketPost. Keys put by one call stay in place
     * for later calls. LinkedHashMap keeps each key where it was first inserted, so the serialized
     * key order stays the same between calls.
     */
    private Map<String, Object> mm = new LinkedHashMap<>();
    private List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    //播放器
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    //编号器
    private Map<String, Code> codes = new HashMap<>();
    //高级级联
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    //联系人
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    //客户
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    //高级级复选框
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    //公司或者联系人的高级级复选框
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();
    private Map<String, Phone_Call> phone_callHashMap = new HashMap<>();
    /**
     * Both maps are reused on every build. companyId and contactId are overwritten each time, and
     * any other entries stay.
     */
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, Expression> tipsmap=new HashMap<>();
    private Map<String, WuXingCustom> wuXingCustomHashMap=new HashMap<String, WuXingCustom>();
    /**
     * Entries whose cont is "1" are sent as copyGroup. Every other entry is sent as copyList.
     */
    public List<Bean> beens = new ArrayList<>();
    /**
     * Sent only by getJson.
     */
    public Map<String, String> signLocation = new HashMap<>();
    private String contatcsid;//联系人

    /**
     * Builds the submit body by hand as {"customInfo":{...},"ticketInfo":{...}}. copyGroup and
     * copyList are always present here and become "[]" when they are empty.
     */
    public String getpost() {
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        JsonUtil.objectToString(lists);
        String text1 = JsonUtil.objectToString(mm);
        // Drops the closing "}" of the serialized map so the copy lists can be appended inside the
        // same object. For example, {"subject":"a"} becomes {"subject":"a" and then
        // ,"copyGroup":[...],"copyList":[...]} is added after it.
        text1 = text1.substring(0, text1.length() - 1);
        StringBuilder stringBuilder  =new StringBuilder();
        StringBuilder stringBuilder2 =new StringBuilder();
        stringBuilder.append("[");
        stringBuilder2.append("[");
        String cushao="[";
        String chao="[";

        // A null beens list is treated like an empty one, and both lists come out as "[]".
        if (beens==null)  {

        } else {
            for (int i = 0; i <beens.size() ; i++) {
                if (beens.get(i).cont.equals("1")) {
                    // Each id is quoted and followed by a comma. The comma after the last id is
                    // removed below.
                    stringBuilder.append("\""+beens.get(i).id+"\"");
                    stringBuilder.append(",");
                } else {
                    stringBuilder2.append("\""+beens.get(i).id+"\"");
                    stringBuilder2.append(",");
                }
            }
        }
        // The length is more than 1 only if at least one id was added after "[". For example, ids
        // a and b give ["a","b", which is trimmed to ["a","b" and then closed to ["a","b"]. With
        // no ids the value stays "[" and is closed to "[]".
        if (stringBuilder.toString().length()>1) {
            cushao =stringBuilder.substring(0,stringBuilder.length()-1);
        }

        if (stringBuilder2.toString().length()>1) {
            chao= stringBuilder2.substring(0,stringBuilder2.length()-1);
        }
        cushao  = cushao +"]";
        chao  = chao+"]";

        text1 = text1 + ",\"copyGroup\":" + cushao + ",\"copyList\":" + chao + "}";
        Map<String, Object> customInfo = new HashMap<>();
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId",contatcsid);
        // This local id shadows the template id field. A null customerId becomes "", so
        // customTemplateIdForclick is always written.
        String id="";
        if (customerId==null){
            customerId=id;
        }
        customInfo.put("customTemplateIdForclick",customerId);
        // When pattern is "1", only the contact is sent. Otherwise the company is sent when
        // companyid is set, and the contact is added only under a company. A contact without a
        // company is not sent in this mode.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null) {
                if (!contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);
                }
            }
        } else {
            if (companyid != null) {
                if (!companyid.equals("")) {
                    customInfo.put("company", companymaps);
                    if (contatcsid != null) {
                        if (!contatcsid.equals("")) {
                            customInfo.put("contacts", contactermaps);
                        }
                    }
                }
            }
        }
        // customInfo is serialized separately and placed before ticketInfo in the outer object.
        String cust = "\"customInfo\":" + JsonUtil.objectToString(customInfo);
        text1 = "{" + cust + "," + "\"ticketInfo\":" + text1 + "}";
        return text1;
    }
    private String customerId;

    private ScrollView scrollview;
    private  String id;
    /**
     * Builds only the ticket map, including signLocation, with no customInfo wrapper. copyGroup
     * and copyList are added only when they are non-empty. Because mm is reused, a list written by
     * an earlier call stays in the map.
     */
    public String getJson() {
        mm.put("signLocation",signLocation);
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> cushao = new ArrayList<>();
        List<String> chao = new ArrayList<>();

        if (beens==null)  {

        } else {
            for (int i = 0; i <beens.size() ; i++) {
                if (beens.get(i).cont.equals("1")) {
                    cushao.add(beens.get(i).id);
                } else {
                    chao.add(beens.get(i).id);
                }
            }
        }
        if (cushao.size()>0) {
            mm.put("copyGroup",cushao);
        }
        if (chao.size()>0) {
            mm.put("copyList",chao);
        }

        return JsonUtil.objectToString(mm);
    }
    private View companyView;
    private View serviceview;
    private String companyid;
    //提单

    private String getTicketPost() {
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> cushao = new ArrayList<>();
        List<String> chao = new ArrayList<>();

        if (beens == null) {

        } else {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    cushao.add(beens.get(i).id);
                } else {
                    chao.add(beens.get(i).id);
                }
            }
        }
        if (cushao.size() > 0) {
            mm.put("copyGroup", cushao);
        }
        if (chao.size() > 0) {
            mm.put("copyList", chao);
        }

        String text1 = JsonUtil.objectToString(mm);
        Map<String, Object> customInfo = new HashMap<>();
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        String id = "";
        if (customerId == null) {
            customerId = id;
        }
        customInfo.put("customTemplateIdForclick", customerId);
        // Uses the same company and contact rules as getpost.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null) {
                if (!contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);
                }
            }
        } else {
            if (companyid != null) {
                if (!companyid.equals("")) {
                    customInfo.put("company", companymaps);
                    if (contatcsid != null) {
                        if (!contatcsid.equals("")) {
                            customInfo.put("contacts", contactermaps);
                        }
                    }
                }
            }
        }
        String cust = "\"customInfo\":" + JsonUtil.objectToString(customInfo);
        text1 = "{" + cust + "," + "\"ticketInfo\":" + text1 + "}";
        return text1;
    }

    //跳转到自定义字段的位置
    public void setScrollview(String requied) {
        Work_xiala work_xiala = xialaliebiao.get(requied);
        // hidsgt is always 0 and does not change the offset.
        int hidsgt = 0;
           // The company and service section heights are read before any lookup, so both views
           // must already exist. getTop is relative to the field's parent, so these heights are
           // added to it. For example, top 120 with heights 300 and 200 scrolls to 620.
           int comHight=  companyView.getHeight();
           int conter= serviceview.getHeight();
        if (work_xiala != null) {
            int hight = work_xiala.getTop();
            scrollview.smoothScrollTo(0, hight + hidsgt+comHight+conter);
        } else {
            Text_custom text_custom = wenbenmap.get(requied);
            if (text_custom != null) {
                int hight = text_custom.getTop();
                scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
            } else {
                Checkbox checkbox = Checkboxmap.get(requied);
                if (checkbox != null) {
                    int hight = checkbox.getTop();
                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                } else {
                    DateSelected dateSelected = dates.get(requied);
                    if (dateSelected != null) {
                        int hight = dateSelected.getTop();
                        scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                    } else {
                        DateSelected dateSelected1 = dates1.get(requied);
                        if (dateSelected1 != null) {
                            int hight = dateSelected1.getTop();
                            scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                        } else {
                            WuXingCustom wuXingCustom=wuXingCustomHashMap.get(requied);
                            if (wuXingCustom!=null){
                                {
                                    int hight = wuXingCustom.getTop();
                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                }
                            }else {
                                Expression expression=tipsmap.get(requied);
                                if (expression!=null){
                                    int hight = expression.getTop();
                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                }else {
                                    Autograph_layout autograph_layout = qianminglibao.get(requied);
                                    if (autograph_layout != null) {
                                        int hight = autograph_layout.getTop();
                                        scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                    } else {
                                        PlayMent playMent = playMentMap.get(requied);
                                        if (playMent != null) {
                                            int hight = playMent.getTop();
                                            scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                        } else {
                                            Code code = codes.get(requied);
                                            if (code != null) {
                                                int hight = code.getTop();
                                                scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                            } else {
                                                LocationMap locationMap = locationMapMap.get(requied);
                                                if (locationMap != null) {
                                                    int hight = locationMap.getTop();
                                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                } else {
                                                    AdvancedCheckbox advancedCheckbox = advancedCheckboxMap.get(requied);
                                                    if (advancedCheckbox != null) {

                                                        int hight = advancedCheckbox.getTop();
                                                        scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                    } else {
                                                        CascadeNew cascadeNew = cascadeMap.get(requied);
                                                        if (cascadeNew != null) {
                                                            int hight = cascadeNew.getTop();
                                                            scrollview.smoothScrollTo(0, hight + hidsgt+comHight+conter);
                                                        } else {

                                                            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(requied);
                                                            if (enclosureLayout != null) {
                                                                int hight = enclosureLayout.getTop();
                                                                scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                            } else {
                                                                // spareFormMap is searched only here. setBitian does
                                                                // not check it.
                                                                SpareForm spareForm = spareFormMap.get(requied);
                                                                if (spareForm != null) {
                                                                    int hight = spareForm.getTop();
                                                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
    }
    //判断是否是必填
    public  void setBitian(String bitian){
        Work_xiala work_xiala = xialaliebiao.get(bitian);


        if (work_xiala != null) {
            work_xiala.setVis();
        } else {
                Text_custom text_custom = wenbenmap.get(bitian);
            if (text_custom != null) {
                text_custom.setVis();
            } else{
            Checkbox checkbox = Checkboxmap.get(bitian);
                if (checkbox!=null){
                    checkbox.setVis();
                }else {
                    DateSelected dateSelected = dates.get(bitian);
                    if (dateSelected!=null){
                        dateSelected.setVis();
                    }else{
                        DateSelected dateSelected1 = dates1.get(bitian);

                        if (dateSelected1 != null) {
                            dateSelected1.setVis();
                        } else {
                            WuXingCustom wuXingCustom = wuXingCustomHashMap.get(bitian);

                            if (wuXingCustom != null) {
                                wuXingCustom.setVis();
                            }else{
                                Expression expression = tipsmap.get(bitian);
                                if (expression != null) {

                                    expression.setVis();
                                }else{

                                    Autograph_layout autograph_layout = qianminglibao.get(bitian);
                                    if (autograph_layout != null) {
                                        autograph_layout.setVis();
                                    }else {
                                        PlayMent playMent = playMentMap.get(bitian);
                                        if (playMent != null) {
                                            playMent.setVis();
                                        }else {
                                            Code code = codes.get(bitian);
                                            if (code != null) {
                                                code.setVis();
                                            }else {
                                                LocationMap locationMap = locationMapMap.get(bitian);

                                                if (locationMap != null) {
                                                    locationMap.setVis();
                                                }else {
                                                    AdvancedCheckbox advancedCheckbox = advancedCheckboxMap.get(bitian);

                                                    if (advancedCheckbox != null) {
                                                        advancedCheckbox.setVis();
                                                    }else {
                                                        CascadeNew cascadeNew = cascadeMap.get(bitian);

                                                        if (cascadeNew != null) {
                                                            cascadeNew.setVis();
                                                        }else{
                                                            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(bitian);

                                                            if (enclosureLayout != null) {
                                                                enclosureLayout.setVis();
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

        }
    }

    //客户跳转值指定位置
    public void setComScrollview(String requied) {
        //下拉列表

        Work_xiala work_xiala = companyxialaliebiao.get(requied);
        // Company fields are scrolled to their own getTop with no offset added.
        if (work_xiala != null) {
            int hight = work_xiala.getTop();
            scrollview.smoothScrollTo(0, hight);
        } else {
            //文本框

            Text_custom text_custom = comwenbenmap.get(requied);
            if (text_custom != null) {
                int hight = text_custom.getTop();
                scrollview.smoothScrollTo(0, hight);
            } else {
                //单选框
                Checkbox checkbox = comCheckboxMap.get(requied);
                if (checkbox != null) {
                    int hight = checkbox.getTop();
                    scrollview.smoothScrollTo(0, hight);
                } else {
                    DateSelected dateSelected = companydates.get(requied);
                    if (dateSelected != null) {
                        int hight = dateSelected.getTop();
                        scrollview.smoothScrollTo(0, hight);
                    } else {
                        WuXingCustom wuXingCustom=comWuXingCustomMap.get(requied);
                        if (wuXingCustom!=null){
                            int hight = wuXingCustom.getTop();
                            scrollview.smoothScrollTo(0, hight);
                        }else {
                            AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(requied);
                            if (advancedCheckbox != null) {
                                int hight = advancedCheckbox.getTop();
                                scrollview.smoothScrollTo(0, hight);
                            } else {
                                Cascade cascade = companycascadeMap.get(requied);
                                if (cascade != null) {
                                    int hight = cascade.getTop();
                                    scrollview.smoothScrollTo(0, hight);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //判断客户是否是必填
    public  void setComBitian(String bitian){
        // Searches the company maps in the same order as setComScrollview and calls setVis on the
        // first match only.
        Work_xiala work_xiala = companyxialaliebiao.get(bitian);
        if (work_xiala != null) {
            work_xiala.setVis();
        } else {
            Text_custom text_custom = comwenbenmap.get(bitian);
            if (text_custom != null) {
                text_custom.setVis();
            } else {
                Checkbox checkbox = comCheckboxMap.get(bitian);
                if (checkbox != null) {

                    checkbox.setVis();
                } else {
                    DateSelected dateSelected = companydates.get(bitian);
                    if (dateSelected != null) {

                        dateSelected.setVis();
                    } else {
                        WuXingCustom wuXingCustom=comWuXingCustomMap.get(bitian);
                        if (wuXingCustom!=null){
                            wuXingCustom.setVis();
                        }else {

                            AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(bitian);
                            if (advancedCheckbox != null) {

                                advancedCheckbox.setVis();
                            } else {
                                Cascade cascade = companycascadeMap.get(bitian);
                                if (cascade != null) {
                                    cascade.setVis();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //联系人
    public void setconScrollview(String requied) {

        //移动到指定位置

        //下拉列表
        Work_xiala work_xiala = contacxialaliebiao.get(requied);
        // Contact fields are offset by the company layout height. For example, top 80 with a
        // company layout 400 high scrolls to 480. The height is read even when no field matches.
        int height = corporatelayout.getHeight();
        if (work_xiala != null) {

            int hight = work_xiala.getTop();
            scrollview.smoothScrollTo(0, hight + height);
        } else {

            //文本框

            Text_custom text_custom = conwenbenmap.get(requied);
            if (text_custom != null) {
                int hight = text_custom.getTop();


                scrollview.smoothScrollTo(0, hight + height);
            } else {

                //单选框
                Checkbox checkbox = conCheckboxMap.get(requied);
                if (checkbox != null) {
                    int hight = checkbox.getTop();
                    scrollview.smoothScrollTo(0, hight + height);
                } else {
                    DateSelected dateSelected = contacdates.get(requied);
                    if (dateSelected != null) {
                        int hight = dateSelected.getTop();
                        scrollview.smoothScrollTo(0, hight + height);
                    } else {
                        WuXingCustom wuXingCustom=conWuXingCustomMap.get(requied);
                        if (wuXingCustom!=null){
                            int hight = wuXingCustom.getTop();
                            scrollview.smoothScrollTo(0, hight + height);
                        }else {
                            // Phone_Call fields are looked up only in the contact scope.
                            Phone_Call call=phone_callHashMap.get(requied);
                            if (call!=null){
                                int hight = call.getTop();
                                scrollview.smoothScrollTo(0, hight + height);
                            }else {
                                AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(requied);
                                if (advancedCheckbox != null) {
                                    int hight = advancedCheckbox.getTop();
                                    scrollview.smoothScrollTo(0, hight + height);
                                } else {
                                    Cascade cascade = contaccascadeMap.get(requied);
                                    if (cascade != null) {
                                        int hight = cascade.getTop();
                                        scrollview.smoothScrollTo(0, hight + height);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //判断联系人是否是必填
    public  void setconBitian(String bitian){
        // Searches the contact maps in the same order as setconScrollview and calls setVis on the
        // first match.
        Work_xiala work_xiala = contacxialaliebiao.get(bitian);
        if (work_xiala != null) {
            work_xiala.setVis();
        } else {
            Text_custom text_custom = conwenbenmap.get(bitian);
            if (text_custom != null) {
                text_custom.setVis();
            } else {
                Checkbox checkbox = conCheckboxMap.get(bitian);
                if (checkbox != null) {
                    checkbox.setVis();
                } else {
                    DateSelected dateSelected = contacdates.get(bitian);
                    if (dateSelected != null) {
                        dateSelected.setVis();
                    } else {
                        WuXingCustom wuXingCustom=conWuXingCustomMap.get(bitian);
                        if (wuXingCustom!=null){
                            wuXingCustom.setVis();
                        }else {
                            Phone_Call call=phone_callHashMap.get(bitian);
                            if (call!=null){
                                call.setVis();
                            }else {
                                AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(bitian);
                                if (advancedCheckbox != null) {
                                    advancedCheckbox.setVis();
                                } else {
                                    Cascade cascade = contaccascadeMap.get(bitian);
                                    if (cascade != null) {
                                        cascade.setVis();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     *
     * 展开如果收起一个字段
     */

    public void setZhanKai(String field){
        // If the field has no group, fenzufield is null. Looking up null in touMap finds nothing
        // unless a header was stored under a null key, and in that case nothing is expanded.
        String fenzufield=zuMap.get(field);
        WorkOrderfenzhuTou workOrderfenzhuTou=touMap.get(fenzufield);
        if (workOrderfenzhuTou!=null){
          workOrderfenzhuTou.setZhanKai();
        }

    }
}
