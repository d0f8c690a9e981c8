package com.example.administrator.bangya.work.Activity;

import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.CasedeBean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for creating a work order. It validates required custom fields for the order, the company
 * and the contact, shows upload progress dialogs, and handles the prompt settings returned after
 * submission.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {
    private ProgressBar digpro;
    public List<Map<String, String>> list = new ArrayList<>();
    //    扩展字段的数据
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();

    /**
     * Values of the main form fields, keyed by columnName. LinkedHashMap keeps the insertion
     * order.
     */
    private Map<String, Object> mm = new LinkedHashMap<>();
    /**
     * Local file paths uploaded one by one, starting at index 0.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Asset-table forms keyed by columnName. The required checks read these instead of mm.
     */
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    /**
     * Values of the company fields, keyed by columnName and checked by comrequired.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    /**
     * Values of the contact fields, keyed by columnName and checked by conrequired.
     */
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    private List<String> zichanrequired = new ArrayList<>();
    private String companyid;
    private String contatcsid;
    private LinearLayout corporatelayout;
    private ScrollView scrollview;
    private TextView t2;
    private AlertDialog dialog;
    private ImageView digimage;
    private AlertDialog dialog2;
    private TintDialog tintDialog;

    /**
     * Returns the column names of required, visible fields in list whose values in mm count as
     * empty. Fields with isHide "0" are skipped, and a missing isHide counts as visible. The else
     * branch repeats every type check, so any change must be made in both branches.
     */
    public List<String> required(List<Map<String, String>> list, Map<String, Object> mm) {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    判断有没有isHide
                if (map.containsKey("isHide")) {
//                        不等于0表示这个字段可见设置为0是表示不可见
                    if (!map.get("isHide").equals("0")) {
                        String columnType = map.get("columnType");
//                    支付扩展字段必填项
                        if (columnType.equals("\u652f\u4ed8")) {
                            WorkPlay workPlay = new WorkPlay();
                            String payment = JsonUtil.objectToString(mm.get(map.get("columnName")));
                            // Besides null and the empty string, the JSON forms "null" and "\"\""
                            // (an empty JSON string) also count as no payment.
                            if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                workPlay = JsonUtil.parser(payment, WorkPlay.class);
                                double money = 0;
                                try {
                                    // A money value that fails to parse adds the column here.
                                    // Money then stays 0, so the check below adds it again, and
                                    // the returned list can hold the same name twice.
                                    money = Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    rerurn.add(map.get("columnName"));

                                }
                                // Zero or negative amounts count as unfilled. For example, "0.00"
                                // fails and "12.5" passes.
                                if (money <= 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
//                    复选框必填项
                        } else if (columnType.equals("\u590d\u9009\u6846")) {
                            String fuxuankuan = valueOf(mm.get(map.get("columnName")));
                            if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
//                    下拉列表的必填
                        } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                            String xiala = valueOf(mm.get(map.get("columnName")));
                            if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                                rerurn.add(map.get("columnName"));
                            }
//                        验证码在这里不做校验
                        } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
//                      级联
                        } else if (columnType.equals("\u7ea7\u8054")) {
                            try {
                                List<Map<String, String>> list1 = JsonUtil.parser(JsonUtil.objectToString(mm.get(map.get("columnName"))), new ArrayList<>().getClass());
//                        必填判空
                                if (list1 == null || list1.size() == 0) {
                                    rerurn.add(map.get("columnName"));
                                } else if (list1.get(list1.size() - 1).get("gid").equals("default")) {
                                    rerurn.add(map.get("columnName"));
                                } else {
                                    String strings = list1.get(list1.size() - 1).get("gid");
                                    // The cached tree is read from the "cascade" preferences under
                                    // the column name, so cascade checks depend on that cache
                                    // already holding this column's nodes.
                                    Map<String, CasedeBean> stringCasedeBeanMap = JsonUtil.parsermap(MyApplication.getContext().getSharedPreferences("cascade", 0).getString(map.get("columnName"), ""), new LinkedHashMap<>().getClass());
//                要判断的数据
                                    String substring = strings.substring(1);
//                最后一级还有子级时视为未选完
                                    boolean rererdf = false;
                                    // If any cached node has the chosen node as its parent, the
                                    // chosen node still has children, so the selection is
                                    // incomplete and the column is reported.
                                    for (CasedeBean ss : stringCasedeBeanMap.values()) {
                                        if (ss.pid.equals(substring)) {
                                            rererdf = true;
                                            break;
                                        }
                                    }
                                    if (rererdf) {
                                        rerurn.add(map.get("columnName"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                rerurn.add(map.get("columnName"));
                            }
//                    评星不做校验
                        } else if (columnType.equals("\u8bc4\u661f")) {

//                        资产表的传值格式不同于别的
                        } else if (columnType.equals("\u8d44\u4ea7\u8868")) {
                            // The value for this type comes from spareFormMap under the column
                            // name, not from mm. A count of 0 from getInfoList means unfilled.
                            SpareForm spareForm = spareFormMap.get(map.get("columnName"));
                            if (spareForm.getInfoList() == 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else if (columnType.equals("\u9644\u4ef6")) {
                            String fujian = valueOf(mm.get(map.get("columnName")));
                            // In this branch the value "1" also counts as empty, along with "" and
                            // "[]".
                            if (fujian == null || fujian.equals("") || fujian.equals("[]") || fujian.equals("1")) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else {
                            String all = valueOf(mm.get(map.get("columnName")));
                            if (all == null || all.equals("") || all.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
                    }
                } else {
                    String columnType = map.get("columnType");
//                    支付扩展字段必填项
                    if (columnType.equals("\u652f\u4ed8")) {
                        WorkPlay workPlay = new WorkPlay();
                        String payment = JsonUtil.objectToString(mm.get(map.get("columnName")));
                        if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                            rerurn.add(map.get("columnName"));
                        } else {
                            workPlay = JsonUtil.parser(payment, WorkPlay.class);
                            double money = 0;
                            try {
                                money = Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                rerurn.add(map.get("columnName"));

                            }
                            if (money <= 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
//                    复选框必填项
                    } else if (columnType.equals("\u590d\u9009\u6846")) {
                        String fuxuankuan = valueOf(mm.get(map.get("columnName")));
                        if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
//                    下拉列表的必填
                    } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                        String xiala = valueOf(mm.get(map.get("columnName")));
                        if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                            rerurn.add(map.get("columnName"));
                        }
//                        验证码在这里不做校验
                    } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
//                      级联
                    } else if (columnType.equals("\u7ea7\u8054")) {
                        try {
                            List<Map<String, String>> list1 = JsonUtil.parser(JsonUtil.objectToString(mm.get(map.get("columnName"))), new ArrayList<>().getClass());
//                        必填判空
                            if (list1 == null || list1.size() == 0) {
                                rerurn.add(map.get("columnName"));
                            } else if (list1.get(list1.size() - 1).get("gid").equals("default")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                String strings = list1.get(list1.size() - 1).get("gid");
                                Map<String, CasedeBean> stringCasedeBeanMap = JsonUtil.parsermap(MyApplication.getContext().getSharedPreferences("cascade", 0).getString(map.get("columnName"), ""), new LinkedHashMap<>().getClass());
//                    要判断的数据
                                String substring = strings.substring(1);
//                    最后一级还有子级时视为未选完
                                boolean rererdf = false;
                                for (CasedeBean ss : stringCasedeBeanMap.values()) {
                                    if (ss.pid.equals(substring)) {
                                        rererdf = true;
                                        break;
                                    }
                                }
                                if (rererdf) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rerurn.add(map.get("columnName"));
                        }
//                    评星不做校验
                    } else if (columnType.equals("\u8bc4\u661f")) {

//                        资产表的传值格式不同于别的
                    } else if (columnType.equals("\u8d44\u4ea7\u8868")) {
                        SpareForm spareForm = spareFormMap.get(map.get("columnName"));
                        if (spareForm.getInfoList() == 0) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("\u9644\u4ef6")) {
                        String fujian = valueOf(mm.get(map.get("columnName")));
                        if (fujian == null || fujian.equals("") || fujian.equals("[]") || fujian.equals("1")) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else {
                        String all = valueOf(mm.get(map.get("columnName")));
                        if (all == null || all.equals("") || all.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return rerurn;
    }

    /**
     * Reports only required asset-table columns whose form has a count of 0. Fields with isHide
     * "0" are skipped, and a missing isHide is checked, the same rule required applies in its two
     * branches.
     */
    public List<String> zichanrequired(List<Map<String, String>> list) {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    isHide为0的字段不校验
                if (!map.containsKey("isHide") || !map.get("isHide").equals("0")) {
                    if (map.get("columnType").equals("\u8d44\u4ea7\u8868")) {
                        // spareFormMap must hold an entry for every required, visible asset-table
                        // column before this runs.
                        SpareForm spareForm = spareFormMap.get(map.get("columnName"));

                        if (spareForm.getInfoList() == 0) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return rerurn;
    }

    /**
     * Checks companylist against companymap. Unlike required, the verification-code type is
     * validated here. A cascade value must parse to a non-empty JSON array.
     */
    public List<String> comrequired() {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < companylist.size(); i++) {
            Map<String, String> map = companylist.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    判断有没有isHide
                if (map.containsKey("isHide")) {
//                        不等于0表示这个字段可见设置为0是表示不可见
                    if (!map.get("isHide").equals("0")) {
                        String columnType = map.get("columnType");
//                    支付扩展字段必填项
                        if (columnType.equals("\u652f\u4ed8")) {
                            WorkPlay workPlay = new WorkPlay();
                            String payment = JsonUtil.objectToString(companymap.get(map.get("columnName")));
                            if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                workPlay = JsonUtil.parser(payment, WorkPlay.class);
                                double money = 0;
                                try {
                                    money = Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    rerurn.add(map.get("columnName"));

                                }
                                if (money <= 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
//                    复选框必填项
                        } else if (columnType.equals("\u590d\u9009\u6846")) {
                            String fuxuankuan = valueOf(companymap.get(map.get("columnName")));
                            if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
//                    下拉列表的必填
                        } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                            String xiala = valueOf(companymap.get(map.get("columnName")));
                            if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                            String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                            // A value still containing "{" is treated as an unverified object
                            // rather than a result, so it counts as unfilled.
                            if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                                rerurn.add(map.get("columnName"));
                            }
//                        级联必填项
                        } else if (columnType.equals("\u7ea7\u8054")) {
                            String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                            try {
                                JSONArray array = new JSONArray(yanzhengmaresult);
                                // "[]" parses successfully but has no entries, so it is reported.
                                // A value that does not parse is reported by the catch.
                                if (array.length() == 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                rerurn.add(map.get("columnName"));
                            }

                        } else {
                            String all = valueOf(companymap.get(map.get("columnName")));
                            if (all == null || all.equals("") || all.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
                    }
                } else {
                    String columnType = map.get("columnType");
//                    支付扩展字段必填项
                    if (columnType.equals("\u652f\u4ed8")) {
                        WorkPlay workPlay = new WorkPlay();
                        String payment = JsonUtil.objectToString(companymap.get(map.get("columnName")));
                        if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                            rerurn.add(map.get("columnName"));
                        } else {
                            workPlay = JsonUtil.parser(payment, WorkPlay.class);
                            double money = 0;
                            try {
                                money = Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                rerurn.add(map.get("columnName"));

                            }
                            if (money <= 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
//                    复选框必填项
                    } else if (columnType.equals("\u590d\u9009\u6846")) {
                        String fuxuankuan = valueOf(companymap.get(map.get("columnName")));
                        if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
//                    下拉列表的必填
                    } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                        String xiala = valueOf(companymap.get(map.get("columnName")));
                        if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                        String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                        if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                            rerurn.add(map.get("columnName"));
                        }
//                        级联必填项
                    } else if (columnType.equals("\u7ea7\u8054")) {
                        String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                        try {
                            JSONArray array = new JSONArray(yanzhengmaresult);
                            if (array.length() == 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rerurn.add(map.get("columnName"));
                        }

                    } else {
                        String all = valueOf(companymap.get(map.get("columnName")));
                        if (all == null || all.equals("") || all.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }

            }
        }
        return rerurn;
    }

    /**
     * Checks contacterlist against contactermap. Unlike comrequired, an empty string passes the
     * checkbox check, and a cascade value only has to parse as a JSON array, so "[]" passes.
     */
    public List<String> conrequired() {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < contacterlist.size(); i++) {
            Map<String, String> map = contacterlist.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    判断有没有isHide
                if (map.containsKey("isHide")) {
//                        不等于0表示这个字段可见设置为0是表示不可见
                    if (!map.get("isHide").equals("0")) {
                        String columnType = map.get("columnType");
//                    支付扩展字段必填项
                        if (columnType.equals("\u652f\u4ed8")) {
                            WorkPlay workPlay = new WorkPlay();
                            String payment = JsonUtil.objectToString(contactermap.get(map.get("columnName")));
                            if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                workPlay = JsonUtil.parser(payment, WorkPlay.class);
                                double money = 0;
                                try {
                                    money = Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    rerurn.add(map.get("columnName"));

                                }
                                if (money <= 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
//                    复选框必填项
                        } else if (columnType.equals("\u590d\u9009\u6846")) {
                            String fuxuankuan = valueOf(contactermap.get(map.get("columnName")));
                            // The empty string is not listed here, so "" counts as filled for this
                            // field type in the contact checks.
                            if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
//                    下拉列表的必填
                        } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                            String xiala = valueOf(contactermap.get(map.get("columnName")));
                            if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                            String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                            if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                                rerurn.add(map.get("columnName"));
                            }
//                        级联必填项（只校验能否解析）
                        } else if (columnType.equals("\u7ea7\u8054")) {
                            String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                            try {
                                new JSONArray(yanzhengmaresult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rerurn.add(map.get("columnName"));
                            }

                        } else {
                            String all = valueOf(contactermap.get(map.get("columnName")));
                            if (all == null || all.equals("") || all.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
                    }
                } else {
                    String columnType = map.get("columnType");
//                    支付扩展字段必填项
                    if (columnType.equals("\u652f\u4ed8")) {
                        WorkPlay workPlay = new WorkPlay();
                        String payment = JsonUtil.objectToString(contactermap.get(map.get("columnName")));
                        if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                            rerurn.add(map.get("columnName"));
                        } else {
                            workPlay = JsonUtil.parser(payment, WorkPlay.class);
                            double money = 0;
                            try {
                                money = Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                rerurn.add(map.get("columnName"));

                            }
                            if (money <= 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
//                    复选框必填项
                    } else if (columnType.equals("\u590d\u9009\u6846")) {
                        String fuxuankuan = valueOf(contactermap.get(map.get("columnName")));
                        if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
//                    下拉列表的必填
                    } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                        String xiala = valueOf(contactermap.get(map.get("columnName")));
                        if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                        String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                        if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                            rerurn.add(map.get("columnName"));
                        }
//                        级联必填项（只校验能否解析）
                    } else if (columnType.equals("\u7ea7\u8054")) {
                        String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                        try {
                            new JSONArray(yanzhengmaresult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            rerurn.add(map.get("columnName"));
                        }

                    } else {
                        String all = valueOf(contactermap.get(map.get("columnName")));
                        if (all == null || all.equals("") || all.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return rerurn;
    }

    /**
     * Returns 3 when the first id checked is null, "" or "0", 1 when the company is set but the
     * contact is not, and 2 when every id checked is set. When pattern is "1", only the contact id
     * is checked, and it yields 3 or 2.
     */
    public int getCompCon() {
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid == null || contatcsid.equals("") || contatcsid.equals("0")) {
                return 3;
            }
            return 2;
        }
        if (companyid == null || companyid.equals("") || companyid.equals("0")) {
            return 3;
        }
        if (contatcsid == null || contatcsid.equals("") || contatcsid.equals("0")) {
            // Before returning 1, the view scrolls to 100 px past the company layout's height, for
            // example to 500 when that layout is 400 px tall.
            goScr(100, corporatelayout.getHeight());
            return 1;
        }
        return 2;
    }

    /**
     * Scrolls vertically to abc + afc, with x fixed at 0.
     */
    public void goScr(int abc, int afc) {
        scrollview.smoothScrollTo(0, abc + afc);
    }


    /**
     * Shows the non-cancellable progress dialog before any upload starts. It keeps its views in
     * fields so other methods can reach this dialog's text, image and progress bar.
     */
    private void tintDialog(String title, final File path, String names, boolean isvideo) {
        View dig = null;
        dig = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(dig).show();
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The width is 57% of the display width, truncated. For example, 1080 px gives 615.
        lp.width = (int) (display.getWidth() * 0.57);
        dialogWindow.setAttributes(lp);
        // The dialog cannot be dismissed by tapping outside or by back, so only code can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = dig.findViewById(R.id.text2);
        digimage = dig.findViewById(R.id.imageto);
        digpro = dig.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(title);
//        去上传oss
        if (path != null) {
            sendFileHereToOss(path, names, false);
        }

//        从第一个文件开始上传
        if (isvideo && pathList.size() > 0) {
            updataImage(0);
        }

    }

    /**
     * Shows the same layout in its finished state, with the image visible and the progress bar
     * hidden. These views are locals that shadow the fields, so the fields keep pointing at
     * tintDialog's views.
     */
    private void tintDialog2(String title) {
        View dig = null;
        dig = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog2 = new AlertDialog.Builder(this).setView(dig).show();
        Window dialogWindow = dialog2.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (display.getWidth() * 0.57);
        dialogWindow.setAttributes(lp);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setCancelable(false);
        dialog2.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView t2 = dig.findViewById(R.id.text2);
        ImageView digimage = dig.findViewById(R.id.imageto);
        ProgressBar digpro = dig.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(title);
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);

    }

    /**
     * x must be a valid index into pathList. The upload name is the last path segment, so
     * "/a/b/c.jpg" gives "c.jpg". Because split drops trailing empty strings, "/a/b/" gives "b",
     * and a path with no slash is used whole.
     */
    private void updataImage(int x) {

        String path = pathList.get(x);

        File file = new File(path);
        String[] split = path.split("\\/");
        String name = split[split.length - 1];
        sendFileHereToOss(file, name, true);
    }


    /**
     * Looks for the first array element named "macroController". If its popframeswitch is "1", a
     * tint17 prompt is shown with popsubmitcontent and the raw string. In every other case,
     * including no match and a parse failure, message 25 carries the raw string to m_handler.
     */
    private void yonghuchufatishi(String string) {
        try {
            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                Object o = array.get(i);
                Map<String, String> map = new HashMap<>();
                map = JsonUtil.parser(o.toString(), map.getClass());

                String name = Utils.valueOf1(map.get("name"));
                if (name.equals("macroController")) {
                    String popframeswitch = Utils.valueOf1(map.get("popframeswitch"));
                    String popsubmitcontent = Utils.valueOf1(map.get("popsubmitcontent"));

                    if (popframeswitch.equals("1")) {
                        TintDialog tintDialog = new TintDialog(CreateWorkorder.this);
                        tintDialog.tint17(popsubmitcontent, string);
                    } else {
                        Message message = m_handler.obtainMessage();
                        message.what = 25;
                        message.obj = string;
                        m_handler.sendMessage(message);
                    }
                    // Only the first matching element is acted on, and the fallback message below
                    // is not sent after it.
                    return;
                }
            }
            Message message = m_handler.obtainMessage();
            message.what = 25;
            message.obj = string;
            m_handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            Message message = m_handler.obtainMessage();
            message.what = 25;
            message.obj = string;
            m_handler.sendMessage(message);

        }
    }

}
