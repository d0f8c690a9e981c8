/*
 * Shows one company's records from an asset table in a paged pull-to-refresh list, and lets the
 * user add records and delete one or many. On start, gettemp runs on a worker thread: it loads the
 * table's column template and permission flags, and its template step starts the first page fetch.
 * Worker threads never touch views directly. They store results in fields and post numbered
 * messages to the handler, which updates the adapter, the selection bar and the empty hint on the
 * UI thread. The selected record ids live in idlist, and the toolbar labels, checkbox and adapter
 * mode must be kept in step with it.
 */
package com.example.administrator.bangya.com_asstes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_info_adapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Work_com_asstes extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.work_goodsinfo)
    PullToRefreshListView workGoodsinfo;
    @BindView(R.id.work_pro)
    ProgressBar workPro;
    @BindView(R.id.go)
    ImageView go;
    /**
     * Adapter that draws both the column headers and the rows. Its ref and ref1 methods are called
     * with the current listmap and infomap every time either changes.
     */
    private Company_asstes_info_adapter workOrderGoodsInfo;
    @BindView(R.id.bianji)
    ImageView bianji;
    @BindView(R.id.bianjitext)
    TextView bianjitext;
    @BindView(R.id.bianjilay)
    RelativeLayout bianjilay;
    @BindView(R.id.tianjia)
    ImageView tianjia;
    @BindView(R.id.tianjiatext)
    TextView tianjiatext;
    @BindView(R.id.tianjialay)
    RelativeLayout tianjialay;
    @BindView(R.id.tijiao)
    ImageView tijiao;
    @BindView(R.id.tijiaotext)
    TextView tijiaotext;
    @BindView(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    @BindView(R.id.caozuo)
    LinearLayout caozuo;

    /**
     * Column template, one ordered map of field attributes per column, rebuilt by initworkinfo and
     * sent to the add screen as the "listmap" extra.
     */
    public List<Map<String, String>> listmap = new ArrayList();//表头
    /**
     * Rows on screen. getinfo replaces the whole list object on page 1, and later pages are handed
     * to the adapter through info instead of being added here.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();//工单信息
    /**
     * Ids of the selected rows. Select-all adds only rows whose "sid" is null, empty or the
     * current user's uid, or every row when the user's role admin value is "1".
     */
    private List<String> idlist = new ArrayList<>();
    private TextView t2;
    private String companyId, conId, assetTableVal, assetTableName, companyName,conName;
    private AlertDialog dialog;
    private AlertDialog dialog1;
    /**
     * After a successful template fetch, delete, edit and add are true only when the server's
     * "limit" object has that key. A true delete or add flag makes the matching action show a
     * toast instead of running, and edit is forced false for the isYingyong case.
     */
    private boolean delete, edit, add, laiyuan,iscom,isYingyong;
    private CheckBox checkBox;
    private View piliangxiugai, quxiao, addimage, tishi;
    private TextView deletetext, xuanzecount;
    /**
     * Holds the "sid" of each row that select-all put into idlist, filled and cleared together
     * with it.
     */
    private List<String> queren = new ArrayList<>();
    /**
     * Id and list index of the row whose single delete is pending. Message 3 uses them to drop
     * that row after the server confirms.
     */
    public String ids;
    public int positions;
    /**
     * Value from tableSetting.one2oneQrcodeStatus, handed to the adapter by message 10. It stays
     * "0" when the options carry no tableSetting.
     */
    private String inventoryCheck = "0";

    private ImageView digimage;
    private ProgressBar digpro;
    private TintDialog2 tintDialog;
    /**
     * Page number last requested. Page 1 is reloaded on pull-down. It goes up by one on pull-up
     * and back down when that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Rows of the most recent page after the first. It is written on the fetch thread and appended
     * to the adapter by message 11.
     */
    private List<Map<String, Object>> info = new ArrayList<>();

    /**
     * Built on the UI thread, so every message runs there; each what code below is sent by one of
     * the worker methods. It always returns false, so no message is marked as consumed.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Template or first-page request failed: show the failure toast and stop both the
            // list's refresh animation and the progress bar.
            if (msg.what == 1) {
                //失败
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumobanshibai));
                workGoodsinfo.onRefreshComplete();
                workPro.setVisibility(View.GONE);
            } else if (msg.what == 2) {//成功）
                // Rows loaded. Runs after the Runnable posted by getinfo, so infomap already holds
                // the new rows here; the empty hint is shown only for zero rows.
                if (infomap.size() > 0) {
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setVisibility(View.VISIBLE);
                }
                // When the loading dialog1 exists, only the data is refreshed through ref1.
                // Otherwise the list is redrawn in normal mode and the row callback is
                // (re)installed.
                if (dialog1 != null) {
                    dialog1.dismiss();
                    workOrderGoodsInfo.ref1(listmap, infomap);
                } else {
                    workGoodsinfo.onRefreshComplete();
                    workOrderGoodsInfo.ref(listmap, infomap, false, false,delete,edit);
                    // The adapter calls back with the row's id, name and position, a selection
                    // flag is, a string cont, and iss, which marks a single-row delete request
                    // rather than a checkbox toggle.
                    workOrderGoodsInfo.setButreturn(new Company_asstes_info_adapter.Butreturn() {
                        @Override
                        public void back(String id, String name, int position, boolean is, String cont,boolean iss) {
                            // Single delete: blocked with a toast when delete is true. Otherwise
                            // the id and position are kept for message 3 and a confirmation is
                            // shown with mode 1.
                            if (iss){
                                if (delete) {
                                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jinzhishanchu));
                                } else {
                                    ids = id;
                                    positions = position;
                                    List<String> lis = new ArrayList<>();
                                    lis.add(id);
                                    tint2(lis, 1);
                                }
                            }else{
                                // Checkbox toggle: a checked row adds its id, an unchecked row
                                // removes that id by value (List.remove(Object)), and unchecking
                                // always resets the toolbar to "select all".
                                if (is) {
                                    //添加到list
                                    idlist.add(id);
                                    if (idlist.size() == infomap.size()) {
                                        //变为取消全选
                                        bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                                    }

                                } else {
                                    //剔除
                                    idlist.remove(id);
                                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                                }
                                // Updates the bottom bar from the count. With 3 rows, selecting
                                // two gives size 2 ≠ 3, so the checkbox stays off and the label
                                // shows 2. Selecting the third gives 3 == 3 and the checkbox turns
                                // on. At zero the delete text returns to its greyed style.
                                if (idlist.size() == infomap.size()) {
                                    //全选
                                    checkBox.setChecked(true);
                                    deletetext.setTextColor(Color.parseColor("#006EFF"));
                                    xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size())));
                                    deletetext.setBackgroundResource(R.drawable.ticketdeletebut);
                                } else {
                                    checkBox.setChecked(false);
                                    if (idlist.size() > 0) {
                                        //可以删除
                                        deletetext.setBackgroundResource(R.drawable.ticketdeletebut);
                                        deletetext.setTextColor(Color.parseColor("#006EFF"));
                                        xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size())));
                                    } else {
                                        deletetext.setBackgroundResource(R.drawable.ticketdeletebutfa);
                                        xuanzecount.setText("已选0个");
                                        deletetext.setTextColor(Color.parseColor("#A2A2A2"));
                                    }
                                }
                            }

                        }

                        // A long press switches to multi-select mode once: the cancel control and
                        // bulk bar appear, the go and add icons hide, and the adapter redraws with
                        // checkboxes.
                        @Override
                        public void onLong() {
                            // Checking quxiao's visibility keeps a second long press from
                            // redrawing an already active selection mode.
                            if (quxiao.getVisibility() == View.GONE) {
                                quxiao.setVisibility(View.VISIBLE);
                                go.setVisibility(View.GONE);
                                workOrderGoodsInfo.ref(listmap, infomap, true, false,delete,edit);
                                piliangxiugai.setVisibility(View.VISIBLE);
                                addimage.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            } else if (msg.what == 3) {
                //删除成功
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                // The success notice on tintDialog is closed by message 4 one second later.
                handler.sendEmptyMessageDelayed(4, 1000);
                // Drops the deleted id from the selection and its row by the saved index
                // positions. That index must still point at the same row, so infomap must not have
                // changed since the row was tapped.
                idlist.remove(ids);
                infomap.remove(positions);
                workOrderGoodsInfo.ref1(listmap, infomap);
                // When the last row is gone, leave edit mode: hide the confirm button, reset the
                // toolbar icon and label for add/delete, and clear any selection.
                if (infomap.size() == 0) {
                    workOrderGoodsInfo.ref(listmap, infomap, false, false,delete,edit);
                    tijiaolay.setVisibility(View.GONE);
                    if (add) {
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.addprohibit));
                        tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                        tianjiatext.setTextColor(Color.parseColor("#d6d6d6"));
                    } else {
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                        tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                        tianjiatext.setTextColor(Color.parseColor("#333333"));
                    }
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                    idlist.clear();
                }
                // Recomputes the bottom bar from what is left in idlist, which can be non-empty
                // when other rows were checked before this single delete.
                checkBox.setChecked(false);
                if (idlist.size() > 0) {
                    //可以删除
                    deletetext.setBackgroundResource(R.drawable.ticketdeletebut);
                    deletetext.setTextColor(Color.parseColor("#006EFF"));
                    xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size())));
                } else {
                    deletetext.setBackgroundResource(R.drawable.ticketdeletebutfa);
                    xuanzecount.setText("已选0个");
                    deletetext.setTextColor(Color.parseColor("#A2A2A2"));
                }
                // With nothing left to select, multi-select mode is closed and the go and add
                // icons return.
                if (infomap.size() == 0) {
                    piliangxiugai.setVisibility(View.GONE);
                    go.setVisibility(View.VISIBLE);
                    quxiao.setVisibility(View.GONE);
                    addimage.setVisibility(View.VISIBLE);
                }
                if (infomap.size() > 0) {
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 4) {
                // Closes the progress or result dialog opened by tint2's confirm button; scheduled
                // one second after each delete result.
                tintDialog.diss();
            } else if (msg.what == 5) {
                //异常
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.network_anomalies));
                // Delete failed (empty reply, "100", non-zero code or bad JSON); the notice closes
                // after one second through message 4.
                handler.sendEmptyMessageDelayed(4, 1000);
            } else if (msg.what == 6) {
                //删除成功
                if (infomap.size() > 0) {
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setVisibility(View.VISIBLE);
                }
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(4, 1000);
                // Batch delete succeeded: removes every row whose "Id", as a string, matches one
                // of the selected ids. For example, ids ["7","9"] against rows with Id 5, 7 and 9
                // leave only the row with Id 5. The iterator's own remove avoids a
                // ConcurrentModificationException.
                Iterator<Map<String, Object>> iterator = infomap.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> stu = iterator.next();
                    for (int i = 0; i < idlist.size(); i++) {
                        if (String.valueOf(stu.get("Id")).equals(idlist.get(i))) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // The selection is cleared and the adapter stays in checkbox mode so the user can
                // keep selecting among the remaining rows.
                idlist.clear();
                bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                workOrderGoodsInfo.ref(listmap, infomap, true, false,delete,edit);
                // All rows gone: leave edit mode completely and show the empty hint.
                if (infomap.size() == 0) {
                    workOrderGoodsInfo.ref(listmap, infomap, false, false,delete,edit);
                    tijiaolay.setVisibility(View.GONE);
                    if (add) {
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.addprohibit));
                        tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                        tianjiatext.setTextColor(Color.parseColor("#d6d6d6"));
                    } else {
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                        tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                        tianjiatext.setTextColor(Color.parseColor("#333333"));
                    }
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                    idlist.clear();
                    tishi.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 7) {
                // Sent by getdata as soon as any reply arrives, before it is parsed, so the
                // spinner stops on success and failure alike.
                workPro.setVisibility(View.GONE);
                workGoodsinfo.onRefreshComplete();
            } else if (msg.what == 8) {
                // Sent after the permission flags are parsed, even when parsing failed. It resets
                // the toolbar to its normal, non-edit state, and the add icon and text are greyed
                // when add is true.
                tijiaolay.setVisibility(View.GONE);
                idlist.clear();
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                if (add) {
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.addprohibit));
                    tianjiatext.setTextColor(Color.parseColor("#d6d6d6"));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                } else {
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setTextColor(Color.parseColor("#333333"));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                }
            } else if (msg.what == 9) {
                //失败
                String message = msg.getData().getString("str");
                Utils.showLongToast(MyApplication.getContext(), message);
            } else if (msg.what == 10) {
                // Hands the parsed inventoryCheck value to the adapter.
                workOrderGoodsInfo.setinventoryCheck(inventoryCheck);
            } else if (msg.what == 11) {
                // Next page arrived: its rows in info are appended by the adapter.
                workGoodsinfo.onRefreshComplete();
                workOrderGoodsInfo.add(info);
            } else if (msg.what == 12) {
                // Pull-up returned no rows; getinfo2 has already stepped page back.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                workGoodsinfo.onRefreshComplete();
            }

            return false;
        }
    });

    /**
     * Fetches the column template for assetTableVal on a new thread. A null, empty or "100" reply,
     * a non-zero code or bad JSON all end in message 1.
     */
    private void gettemp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called before building the URL, since APIddress.PASSPHRASEMA is read right after
                // it.
                RequsetManagerApp.getInstance().getPass();
                String path = APIddress.GONGDAN + APIddress.GETCOMZICHANINFO + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&table_id=" + assetTableVal;
                String s = RequsetManagerApp.getInstance().get(path);
                // The logged URL is cut before "&pass_phrase=", so the pass phrase parameter and
                // everything after it never reach the log.
                System.out.println("获取资产表字段=" + path.substring(0, path.indexOf("&pass_phrase=")));
                if (s == null || s.equals("") || s.equals("100")) {
                    handler.sendEmptyMessage(1);
                } else {
                    if (!s.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                // The flags are reset before getJurisdiction sets them again from
                                // the "limit" keys, so a key missing from this reply leaves its
                                // flag false.
                                add = false;
                                edit = false;
                                delete = false;
                                // Template first: initworkinfo fills listmap and starts the page-1
                                // fetch. The option data is read afterwards for permissions and
                                // the inventory check.
                                initworkinfo(jsonObject.get("data").toString());
                                getJurisdiction(jsonObject.get("optionData").toString());
                                // Stores the reply's "userMode" under "pattern" in the private
                                // "userInfo" preferences. commit() writes synchronously, which is
                                // allowed here because this is a worker thread.
                                SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = userInfo.edit();
                                editor.putString("pattern", jsonObject.getString("userMode"));
                                editor.commit();
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reads permission and table options from the optionData JSON. Only the presence of the "add",
     * "edit" and "delete" keys in "limit" matters, not their values.
     */
    private void getJurisdiction(String well) {
        try {
            JSONObject jsonObject = new JSONObject(well);
            // tableSetting is itself parsed from a string value. When it exists, its
            // one2oneQrcodeStatus becomes inventoryCheck and is pushed to the adapter by message
            // 10.
            if (jsonObject.has("tableSetting")) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("tableSetting"));
                inventoryCheck = jsonObject1.getString("one2oneQrcodeStatus");
                handler.sendEmptyMessage(10);
            }
            // A missing "limit" throws JSONException, which is only logged; every flag then stays
            // false and message 8 still runs.
            JSONObject jsonObject2 = new JSONObject(jsonObject.get("limit").toString());
            Iterator<String> iterator = jsonObject2.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.equals("add")) {
                    add = true;
                } else if (next.equals("edit")) {
                    // For the isYingyong entry, edit stays false even when the server grants it.
                    if (isYingyong){
                        edit = false;
                    }else{
                        edit = true;
                    }

                } else if (next.equals("delete")) {
                    delete = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(8);
    }

    /**
     * Rebuilds listmap from a JSON array of objects, one map per column, and then requests page 1.
     * Null or empty entries are skipped, and bad JSON sends message 1 without fetching rows.
     */
    private void initworkinfo(String data) {
        listmap.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i) != null && !jsonArray.get(i).toString().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> iterator = jsonObject.keys();
                    // A LinkedHashMap keeps the keys in the order the iterator returned them, and
                    // every value is stored as its toString() form.
                    Map<String, String> map = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        map.put(next, jsonObject.get(next).toString());
                    }
                    listmap.add(map);

                }
            }
            // The first fetch uses the current page field, which is 1 unless a pull has changed it
            // first.
            getdata(page, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Loads one page of 10 rows on a new thread. x == 1 means replace (page 1, via getinfo) and
     * any other value means append (via getinfo2). A non-zero code shows the server's "message"
     * through message 9.
     */
    private void getdata(int page,int x) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String path;
                // The isYingyong case uses a fixed balance-info endpoint; otherwise the configured
                // company-asset endpoint is used. Both send the same user, table, company (uid),
                // contact (cid) and paging parameters.
                if (isYingyong) {
                     path = APIddress.GONGDAN + "/osp2016/gnapi/app/customer/V2/getBalanceInfo.php?" + "user_name=" + LoginMessage.getInstance().username +
                            "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                            "&vendor_id=" + LoginMessage.getInstance().companyid + "&table_id=" + assetTableVal + "&uid=" + companyId + "&cid=" + conId+ "&page=" + page+"&size=10";
                } else {
                     path = APIddress.GONGDAN + APIddress.GETCOMZICHAN + "user_name=" + LoginMessage.getInstance().username +
                            "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                            "&vendor_id=" + LoginMessage.getInstance().companyid + "&table_id=" + assetTableVal + "&uid=" + companyId + "&cid=" + conId+ "&page=" + page+"&size=10";

                }

                // The "100" checked below is the reply this code treats as a failed request, in
                // the same way as null or empty.
                String s = RequsetManagerApp.getInstance().get(path);
                System.out.println("获取公司资产表=" + path.substring(0, path.indexOf("&pass_phrase=")));
                handler.sendEmptyMessage(7);
                // On failure dialog1 is closed and a pull-up page is stepped back; no toast is shown.
                if (s == null || s.equals("") || s.equals("100")) {
                   if (dialog1 != null){
                       dialog1.dismiss();
                   }
                   if (x != 1) {
                       Work_com_asstes.this.page--;
                   }
                } else {
                    if (!s.equals("")) {
                        try {
                            // A reply that is not valid JSON is only logged, so no toast appears;
                            // the spinner has already been stopped by message 7.
                            JSONObject jsonObject = new JSONObject(s);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                if (x == 1){
                                    getinfo(jsonObject.get("data").toString());
                                }else{
                                    getinfo2(jsonObject.get("data").toString());
                                }

                            } else {
                                // The server's message text travels in the Bundle under "str",
                                // where handler case 9 reads it.
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("str", jsonObject.get("message").toString());
                                msg.setData(bundle);
                                msg.what = 9;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Parses data.rows into a list of maps on the fetch thread. The swap into infomap is posted to
     * the handler, so the field is only replaced on the UI thread.
     */
    private void getinfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final List<Map<String, Object>> rows = JsonUtil.parser(jsonObject.get("rows").toString(), infomap.getClass());
            // Posted before message 2 on the same handler, so this Runnable runs first and message
            // 2 always sees the new rows.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    infomap.clear();
                    // infomap now points to the parsed list. Anything that kept the old list
                    // object sees it emptied by the clear() above.
                    infomap = rows;
                }
            });
            handler.sendEmptyMessage(2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Parses a later page into info. An empty page undoes the page++ from the pull-up, so the next
     * pull asks for the same page again. For example, page 3 pulled to 4 with no rows returns to
     * 3.
     */
    private void getinfo2(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            info = JsonUtil.parser(jsonObject.get("rows").toString(), infomap.getClass());
            if (info.size() == 0){
                page--;
                handler.sendEmptyMessage(12);
            }else{
                handler.sendEmptyMessage(11);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Toolbar clicks. The edit button cycles by its current label: "edit" enters selection mode,
     * "select all" selects every eligible row, and any other label (cancel all) clears the
     * selection. The add/delete button acts according to its own label.
     */
    @OnClick({R.id.bianjilay, R.id.reutrnworkorder, R.id.tianjialay, R.id.tijiaolay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bianjilay://编辑

                    // Labels are compared with the localized strings, so the same strings must be
                    // used wherever these labels are set.
                    if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.bianji))) {
                        //变为全选按钮删除按钮
                        workOrderGoodsInfo.ref(listmap, infomap, true, false,delete,edit);
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        if (delete) {
                            // In edit mode the add button turns into delete, shown greyed when
                            // delete is true.
                            tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.asstesdelete1));
                            tianjiatext.setText(MyApplication.getContext().getString(R.string.shanchu));
                            tianjiatext.setTextColor(Color.parseColor("#d6d6d6"));
                        } else {
                            tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                            tianjiatext.setText(MyApplication.getContext().getString(R.string.shanchu));
                            tianjiatext.setTextColor(Color.parseColor("#333333"));
                        }
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        tijiaolay.setVisibility(View.VISIBLE);
                    } else if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quanxuan))) {
                        // Select all is allowed only when rows exist. With none, the label and
                        // adapter simply stay in select-all form.
                        if (infomap.size() > 0) {
                            idlist.clear();
                            queren.clear();
                            // A row is eligible when its "sid" is null, empty or equals the
                            // logged-in uid, or when the role's admin value is "1". Other rows are
                            // left out of idlist even though the adapter is told to show all as
                            // selected.
                            for (int i = 0; i < infomap.size(); i++) {
                                //添加
                                if (infomap.get(i).get("sid") == null || infomap.get(i).get("sid").equals("") || infomap.get(i).get("sid").equals(LoginMessage.getInstance().uid) || Role_authority.getInstance().admin.equals("1")){
                                    idlist.add(Utils.valueOf(infomap.get(i).get("Id")));
                                    queren.add(Utils.valueOf(infomap.get(i).get("sid")));
                                }
                            }
                            //变为取消全选
                            bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                            workOrderGoodsInfo.ref(listmap, infomap, true, true,delete,edit);
                        } else {
                            bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                            workOrderGoodsInfo.ref(listmap, infomap, true, false,delete,edit);
                        }
                    } else {

                        // Cancel all: back to the "select all" label with nothing selected, still
                        // in checkbox mode.
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workOrderGoodsInfo.ref(listmap, infomap, true, false,delete,edit);
                        idlist.clear();
                        queren.clear();
                    }


                break;
            case R.id.reutrnworkorder://返回
                Utils.finish(this);
                break;
            case R.id.tianjialay://添加 删除
                // The label decides the action. "Add" opens the add screen with request code 1
                // unless add is true. Otherwise the button works as delete: a toast when delete is
                // true or nothing is selected, and else a batch confirmation in mode 2.
                if (tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.tianjia))) {
                    //点击加号
                    if (add) {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jinzhitinajia));
                    } else {
                        // The add screen receives the column template as a Serializable and the
                        // table, company and contact values. Note the extra keys "compayid" and
                        // "conid", which are the names the receiver must use.
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.getContext(), Addaddtes_act.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listmap", (Serializable) listmap);
                        intent.putExtras(bundle);
                        intent.putExtra("assetTableVal", assetTableVal);
                        intent.putExtra("compayid", companyId);
                        intent.putExtra("conid", conId);
                        intent.putExtra("companyName", companyName);
                        intent.putExtra("conName", conName);
                        intent.putExtra("laiyuan", laiyuan);

                        startActivityForResult(intent, 1);
                    }

                } else {
                    //删除
                    //判断是否有权限
                    if (delete) {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jinzhishanchu));
                        return;
                    }
                    //判断是否有选中项
                    if (idlist.size() > 0) {
                        //删除
                        tint2(idlist, 2);
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
                    }
                }

                break;
            // Confirm leaves edit mode: rows are redrawn without checkboxes, the confirm button
            // hides, the toolbar returns to add/edit, and the selection is dropped.
            case R.id.tijiaolay://确定
                workOrderGoodsInfo.ref(listmap, infomap, false, false,delete,edit);
                tijiaolay.setVisibility(View.GONE);
                if (add) {
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.addprohibit));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                    tianjiatext.setTextColor(Color.parseColor("#d6d6d6"));
                } else {
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                    tianjiatext.setTextColor(Color.parseColor("#333333"));
                }
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                idlist.clear();

                break;
        }
    }

    /**
     * Builds the non-cancellable loading dialog stored in dialog1, 53% of the display width; on a
     * 1080 px display that is (int) 572.4 = 572 px. Message 2 and getdata close it when it is
     * present.
     */
    private void tintDialog(String shuju) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog1 = new AlertDialog.Builder(this).setView(view).show();
        Window dialogWindow = dialog1.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.53);
        dialogWindow.setAttributes(p);
        // Neither an outside touch nor Back can close it; only code calling dismiss() can.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(shuju);
    }


    /**
     * Shows a delete confirmation 77% of the display wide (831 px on 1080). xx is passed through
     * to delete, where 1 means the single row in ids and positions and 2 means the batch in
     * idlist.
     */
    public void tint2(List<String> str, int xx) {
        View view = LayoutInflater.from(this).inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.77);
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding = (TextView) view.findViewById(R.id.queding);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setText("确定删除所选表单吗?");
        TextView text3 = (TextView) view.findViewById(R.id.text3);
        text3.setText("删除后不可恢复,请谨慎操作!");
        TextView quxiao = (TextView) view.findViewById(R.id.quxiao);

        // This quxiao is the dialog's own cancel view and shadows the field of the same name; it
        // only closes the dialog.
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The TintDialog2 progress view opens before the request starts and is closed by
                // message 4 after the result notice.
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                delete(str, xx);
            }
        });
    }

    /**
     * Posts the ids as a JSON body of the form {"id": [ ... ]} on a new thread. Each failure sends
     * message 5, and success sends message 3 for xx == 1 or 6 otherwise.
     */
    private void delete(List<String> list, int xx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String path = APIddress.GONGDAN + APIddress.DELETECOMZICHAN + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&form_type=2" + "&table_id=" + assetTableVal;
                // The list goes straight into the map without a copy. For a batch that is idlist
                // itself, which message 6 later reads to drop the deleted rows.
                Map map = new HashMap();
                map.put("id", list);
                String s1 = JsonUtil.objectToString(map);
                String s = RequsetManagerApp.getInstance().post(path, s1);
                // A missing or "100" reply, a non-zero code or an unparsable body reports failure.
                if (s == null || s.equals("") || s.equals("100")) {
                    handler.sendEmptyMessage(5);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // The mode picks the UI update: 3 drops the one row at positions, 6
                            // drops all rows whose ids were selected.
                            if (xx == 1) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(6);
                            }
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }

    /**
     * Pull-down always restarts at page 1 and replaces the rows; pull-up asks for the next page
     * and appends. The page counter is shared with getinfo2 and getdata, which step it back.
     */
    private void setRefreshListViewListener(PullToRefreshListView mPullRefreshListView) {
        // 设置监听事件
        mPullRefreshListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reset first so later pull-ups count from page 1 again.
                        page = 1;
                        getdata(page,1);
                    }


                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Incremented before the request, so getdata and getinfo2 decrement it on
                        // failure or an empty page.
                        page++;
                        getdata(page,2);
                    }
                });
    }

    /**
     * Enables pulling at both ends and sets localized pull, refreshing and release labels: (true,
     * false) targets the top header and (false, true) the bottom footer.
     */
    public void initRefreshListView(PullToRefreshListView mPullRefreshListView) {
        // 设置下拉样式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 刷新时
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 下拉达到一定距离时，显示的提示

        // 设置上拉样式
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
                false, true);

        // Footer labels for loading more rows on pull-up.
        endLabels.setPullLabel(MyApplication.getContext().getString(R.string.jizaigengduo));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaijiazai));// 加载时
        endLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaijiazai));// 上拉达到一定距离时，显示的提示
    }


    @Override
    protected void initView() {

    }

    /**
     * Order matters. The views are bound and the extras read before the adapter is built with
     * them, and the loose views are found before gettemp starts, because its handler messages
     * touch tishi, checkBox, deletetext and xuanzecount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_com_asstes);
        // Fills the @BindView fields, so no bound view may be used before this call.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        //监听
        setRefreshListViewListener(workGoodsinfo);
        initRefreshListView(workGoodsinfo);
        // Created here so delete confirmations and messages 3 to 6 have a dialog to update.
        tintDialog = new TintDialog2(this);
        // The extras carry the company and contact ids and names, the table id and title, and the
        // flags laiyuan, iscom and isYingyong, which default to false when absent.
        Intent intent = getIntent();
        companyId = intent.getStringExtra("companyId");
        conId = intent.getStringExtra("conId");
        companyName = intent.getStringExtra("companyName");
        conName = intent.getStringExtra("conName");
        assetTableVal = intent.getStringExtra("assetTableVal");
        assetTableName = intent.getStringExtra("assetTableName");
        laiyuan = intent.getBooleanExtra("laiyuan", false);
        iscom = intent.getBooleanExtra("iscom", false);
        isYingyong = intent.getBooleanExtra("isYingyong", false);


        title2.setText(assetTableName);
        // edit is still false here, because permissions arrive later; later ref calls pass the
        // current delete and edit flags instead.
        workOrderGoodsInfo = new Company_asstes_info_adapter(getLayoutInflater(), listmap, infomap, Work_com_asstes.this, "", "", "goods", "",
                "", true, false, edit, companyName, companyId, assetTableVal, laiyuan, iscom,isYingyong);
        workGoodsinfo.setAdapter(workOrderGoodsInfo);//写入数据
        piliangxiugai = findViewById(R.id.piliangxiugai);
        quxiao = findViewById(R.id.quxiao);
        deletetext = (TextView) findViewById(R.id.delete);
        deletetext.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        xuanzecount = (TextView) findViewById(R.id.xuanzecount);
        addimage = findViewById(R.id.addimage);
        // The floating add icon is hidden for isYingyong; it appears again when selection mode is
        // cancelled.
        if(isYingyong){
            addimage.setVisibility(View.GONE);
        }
        tishi = findViewById(R.id.tishi);
        addimage.setOnClickListener(this);
        // Cancel leaves multi-select mode: the go and add icons return, the bulk bar hides and
        // resets to zero selected, and rows redraw without checkboxes.
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.quxiao) {
                    go.setVisibility(View.VISIBLE);
                    quxiao.setVisibility(View.GONE);
                    deletetext.setBackgroundResource(R.drawable.ticketdeletebutfa);
                    xuanzecount.setText("已选0个");
                    deletetext.setTextColor(Color.parseColor("#A2A2A2"));
                    checkBox.setChecked(false);
                    piliangxiugai.setVisibility(View.GONE);
                    addimage.setVisibility(View.VISIBLE);
                    idlist.clear();
                    workOrderGoodsInfo.ref(listmap, infomap, false, false,delete,edit);
                }
            }
        });
        // Starts the template → rows → permissions chain after all views and the adapter exist.
        gettemp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // Drops the shared toast reference held by Utils, so it does not outlive this activity.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * Request code 1 adds a new record at the top. Code 2 replaces the record at the returned
     * "position" (0 when absent) and refreshes through ref1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The record comes back as a Serializable map under "map" and is cast without a check;
            // data must not be null when the result is RESULT_OK.
            Map<String, Object> m = (Map<String, Object>) data.getSerializableExtra("map");
            infomap.add(0, m);
            workOrderGoodsInfo.ref(listmap, infomap, false, false,delete,edit);
            if (infomap.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Map<String, Object> m = (Map<String, Object>) data.getSerializableExtra("map");
            int position = data.getIntExtra("position", 0);
            // remove and then add at the same index keeps the row in place. The position must be
            // inside infomap, or both calls throw.
            infomap.remove(position);
            infomap.add(position, m);
            workOrderGoodsInfo.ref1(listmap, infomap);
        }

    }

    /**
     * Handles the bottom-bar controls set up in onCreate: the floating add icon, the select-all
     * checkbox and the delete text.
     */
    @Override
    public void onClick(View v) {
        // Same as the toolbar add action: a toast when add is true, otherwise the add screen opens
        // with request code 1.
        if (v.getId() == R.id.addimage) {
            //添加
            if (add) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jinzhitinajia));
            } else {
                Intent intent = new Intent();
                intent.setClass(MyApplication.getContext(), Addaddtes_act.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("listmap", (Serializable) listmap);
                intent.putExtras(bundle);
                intent.putExtra("assetTableVal", assetTableVal);
                intent.putExtra("compayid", companyId);
                intent.putExtra("conid", conId);
                intent.putExtra("companyName", companyName);
                intent.putExtra("conName", conName);
                intent.putExtra("laiyuan", laiyuan);

                startActivityForResult(intent, 1);
            }

        } else if (v.getId() == R.id.check) {
            //全选
            if (checkBox.isChecked()){
                // Checked: selects every eligible row using the same sid/uid/admin rule as the
                // toolbar. Unchecked: clears everything. The count label shows idlist.size(), so
                // rows that are not eligible are not counted.
                idlist.clear();
                queren.clear();
                for (int i = 0; i < infomap.size(); i++) {
                    //添加
                    if (infomap.get(i).get("sid") == null || infomap.get(i).get("sid").equals("") || infomap.get(i).get("sid").equals(LoginMessage.getInstance().uid)||Role_authority.getInstance().admin.equals("1")){
                        idlist.add(Utils.valueOf(infomap.get(i).get("Id")));
                        queren.add(Utils.valueOf(infomap.get(i).get("sid")));
                    }
                }
                workOrderGoodsInfo.ref(listmap, infomap, true, true,delete,edit);
                 xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),idlist.size())));
                deletetext.setBackgroundResource(R.drawable.ticketdeletebut);
                deletetext.setTextColor(Color.parseColor("#006EFF"));
            }else{
                idlist.clear();
                queren.clear();
                workOrderGoodsInfo.ref(listmap, infomap, true, false,delete,edit);
                xuanzecount.setText("已选"+"0"+"个");
                deletetext.setBackgroundResource(R.drawable.ticketdeletebutfa);
                deletetext.setTextColor(Color.parseColor("#A2A2A2"));
            }

        } else if (v.getId() == R.id.delete) {
            //删除
            if (delete) {
                // Delete: blocked when delete is true. Otherwise the selected ids go to the batch
                // confirmation with mode 2, or a toast asks the user to pick a record first.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jinzhishanchu));
                return;
            }
            if (idlist.size() > 0) {
                //删除
                tint2(idlist, 2);
            } else {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
            }
        }

    }
}
