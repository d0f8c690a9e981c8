/*
 * Builds a five-level cascading picker (province, city, county, street and a fifth level) as one
 * inflated view with a row of tabs, a sliding indicator and a single ListView that swaps between
 * five adapters. Each level's list is the child list of the item chosen one level up. A row click
 * records the index, blanks the lower levels and posts the child list through the Handler. The
 * handler callback stores that list and either moves the ListView and tab down a level or, when
 * the list is empty, reports the finished selection. The index fields use -1 for an unreached
 * level and -2 for a level reached but not yet picked; getinfo, callbackInternal and the adapters
 * all read that shared state, and setSelected/getSelectedArea replay a stored JSON path through
 * the same steps to preselect items.
 */
package com.example.administrator.bangya.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持传递五级地址数据，并且响应式选择五级地址数据
 */
public class AddressSelector implements AdapterView.OnItemClickListener {

    /**
     * Tab ids stored in tabIndex; each maps to one TextView tab and one adapter in
     * updateIndicator, the click listeners and the handler.
     */
    private static final int INDEX_TAB_PROVINCE = 0;
    private static final int INDEX_TAB_CITY = 1;
    private static final int INDEX_TAB_COUNTY = 2;
    private static final int INDEX_TAB_STREET = 3;
    private static final int INDEX_TAB_WU = 4;

    /**
     * Index value for a level that has not been reached because its parent is not chosen; getinfo
     * adds nothing for it and tab clicks skip scrolling for it.
     */
    private static final int INDEX_INVALID = -1;

    private final LayoutInflater inflater;
    private View view;
    private ProgressBar progressBar;
    private ListView listView;

    private View indicator;
    private LinearLayout layout_tab;
    private TextView textViewProvince;
    private TextView textViewCity;
    private TextView textViewCounty;
    private TextView textViewStreet;
    private TextView textViewWu;

    /**
     * Receives the chosen item of each level through callbackInternal; while null, selections are
     * not reported.
     */
    private OnAddressSelectedListener listener;
    private int selectedColor;
    private int unSelectedColor;
    private OnDialogCloseListener dialogCloseListener;

    /**
     * Level the ListView currently shows. The handler advances it when a non-empty child list
     * arrives, the tab listeners set it directly, and updateTabsVisibility disables the tab it
     * names.
     */
    private int tabIndex = INDEX_TAB_PROVINCE;

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private CountyAdapter countyAdapter;
    private StreetAdapter streetAdapter;
    private WuAdapter wuAdapter;

    /**
     * Child lists of the currently chosen parents: null until the parent level is picked, set back
     * to null when a higher level is re-picked, and filled by the handler. The adapters read these
     * fields directly, so replacing a list needs notifyDataSetChanged.
     */
    private List<Level_second> cities;
    private List<Level_third> counties;
    private List<Level_fourth> streets;
    private List<Fifth_degree> wu;
    private Context context;
    /**
     * Gets row positions only after a row click on the fifth level.
     */
    private onSelectorAreaPositionListener selectorAreaPositionListener;

    //Handler消息类型
    private static final int WHAT_PROVINCES_PROVIDED = 0;
    private static final int WHAT_CITIES_PROVIDED = 1;
    private static final int WHAT_COUNTIES_PROVIDED = 2;
    private static final int WHAT_STREETS_PROVIDED = 3;
    private static final int WHAT_WU_PROVIDED = 4;

    //默认省市区街道索引
    public int provincePostion;
    /**
     * These fields and provincePostion hold the last row clicked on each tab and are passed as-is
     * to onSelectorAreaPositionListener; unlike the index fields below, they are written only by
     * row clicks.
     */
    public int cityPosition;
    public int countyPosition;
    public int streetPosition;
    public int wuPosition;
    /**
     * Marker for a level whose parent was just picked but whose own item is not picked yet;
     * getinfo, when not strict, turns it into a placeholder entry.
     */
    private static final int INDES_QINGXUANZE = -2;
    /**
     * Chosen row per level: a value of 0 or more is a real pick, -1 is unreached and -2 is waiting
     * for a pick. After a pick, only the level directly below becomes -2; deeper levels go to -1.
     */
    public  int provinceIndex = INDEX_INVALID;
    public  int cityIndex = INDEX_INVALID;
    public  int countyIndex = INDEX_INVALID;
    public  int streetIndex = INDEX_INVALID;
    public  int wuIndex = INDEX_INVALID;
    //List<First_stage>原始地址库
    public List<First_stage> list = new ArrayList<>();

    /**
     * Holds the "opt-opt-..." text built by the most recent getinfo call; getstringbuff reads it,
     * so the text is current only after getinfo has run.
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Copies the given provinces into this.list, so later changes to the caller's list object do
     * not reach the province adapter. The handler field initializer has already run, so
     * retrieveProvinces can post to it; initViews must come first because retrieveProvinces shows
     * progressBar.
     */
    public AddressSelector(Context c, List<First_stage> list) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        this.list.addAll(list);
        initViews();
        initAdapters();
        retrieveProvinces();
    }

    public int  gettabIndex(){
    return  tabIndex;
    }
    /**
     * Replaces all five adapters with fresh instances; the ListView keeps whatever adapter it had
     * until a tab click or a handler message sets one of the new ones.
     */
    public void  setAd(){
        initAdapters();
    }
    public String getstringbuff(){
        return  stringBuffer.toString();
    }


    /**
     * Maps a level number to its stored index: 1 city, 2 county, 3 street, 4 fifth level; any
     * other value, including 0 or 5, returns provinceIndex.
     */
    public int  getindex(int index){
        if (index ==1)
        {
            return cityIndex;

        }else if (index ==2)
        {
            return countyIndex;
        }
        else if (index ==3)
        {
            return streetIndex;
        }
        else if (index ==4)
        {
            return wuIndex;
        }

        return provinceIndex;
    }

    /**
     *
     * @param flag 是否每一级都是必选的
     * @return 选中结果，必选级未选时为null
     */
    public SerializableList getinfo(boolean flag)
    {
        // Walks the five levels top-down and returns one CsacadeReturn per picked level, plus -2
        // placeholders when flag is false. Example: province 2 and city 0 picked, countyIndex -2
        // with 8 counties; flag false gives three entries, the last with counties.get(0).id, gid
        // "default" and empty opt, and the text "P-C"; flag true shows a toast and returns null.
        stringBuffer = new StringBuffer();
        SerializableList serializableList = new SerializableList();
        List<CsacadeReturn> csacadeReturnList = new ArrayList<>();
        // Province is tested against -1 only; the code stores either -1 or a found row position in
        // provinceIndex.
        if (provinceIndex!= INDEX_INVALID)
        {
            CsacadeReturn csacadeReturn = new CsacadeReturn();
            csacadeReturn.id=list.get(provinceIndex).id;
            csacadeReturn.gid=list.get(provinceIndex).gid;
            csacadeReturn.opt=list.get(provinceIndex).opt;
            csacadeReturnList.add(csacadeReturn);
            stringBuffer.append(list.get(provinceIndex).opt);

        }else {
            // In strict mode an unpicked level fails only when that level has items to pick from;
            // with an empty or null list the method goes on to the next level.
            if (flag) {
                if (list != null && list.size() > 0) {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bitianziduanzuihou));
                    return null;
                }
            }
        }


        // Each lower level appends "-" plus its opt, so the text reads top-down like "P-C-D";
        // placeholder entries add nothing to the text.
        if (cityIndex >=0)
        {
            CsacadeReturn csacadeReturn = new CsacadeReturn();
            csacadeReturn.id=this.cities.get(cityIndex).id;
            csacadeReturn.gid=this.cities.get(cityIndex).gid;
            csacadeReturn.opt=this.cities.get(cityIndex).opt;
            csacadeReturnList.add(csacadeReturn);
            stringBuffer.append("-"+cities.get(cityIndex).opt);

        }else {
            if (flag) {
                if (cities != null && cities.size() > 0) {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bitianziduanzuihou));
                    return null;
                }
            }else
            {
                // Non-strict mode: a -2 level (parent picked, own pick pending) still gets an
                // entry so the result shows the level exists, while a -1 level adds nothing.
                if (cityIndex ==INDES_QINGXUANZE)
                {
                    if (cities != null && cities.size() > 0) {
                        CsacadeReturn csacadeReturn = new CsacadeReturn();
                        csacadeReturn.id = cities.get(0).id;
                        // gid "default" with an empty opt marks a placeholder; its id is taken
                        // from the first entry of that level's list.
                        csacadeReturn.gid = "default";
                        csacadeReturn.opt = "";
                        csacadeReturnList.add(csacadeReturn);
                    }
                }
            }
        }

        if (countyIndex >=0)
        {
            CsacadeReturn csacadeReturn = new CsacadeReturn();
            csacadeReturn.id=counties.get(countyIndex).id;
            csacadeReturn.gid=counties.get(countyIndex).gid;
            csacadeReturn.opt=counties.get(countyIndex).opt;
            csacadeReturnList.add(csacadeReturn);
            stringBuffer.append("-"+counties.get(countyIndex).opt);
        }else {
            if (flag)
            {
                if (counties !=null && counties.size()>0)
                {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bitianziduanzuihou));
                    return null;
                }
            }else
            {
                if (countyIndex ==INDES_QINGXUANZE)
                {
                    if (counties !=null && counties.size()>0)
                    {
                        CsacadeReturn csacadeReturn = new CsacadeReturn();
                        csacadeReturn.id=counties.get(0).id;
                        csacadeReturn.gid="default";
                        csacadeReturn.opt="";
                        csacadeReturnList.add(csacadeReturn);
                    }
                }
            }
        }

        if (streetIndex >=0)
        {
            CsacadeReturn csacadeReturn = new CsacadeReturn();
            csacadeReturn.id=streets.get(streetIndex).id;
            csacadeReturn.gid=streets.get(streetIndex).gid;
            csacadeReturn.opt=streets.get(streetIndex).opt;
            csacadeReturnList.add(csacadeReturn);
            stringBuffer.append("-"+streets.get(streetIndex).opt);
        }else {
            if (flag)
            {
                if (streets!=null && streets.size()>0)
                {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bitianziduanzuihou));
                    return null;
                }
            }else
            {
                if (streetIndex ==INDES_QINGXUANZE)
                {
                    if (streets !=null && streets.size()>0)
                    {
                        CsacadeReturn csacadeReturn = new CsacadeReturn();
                        csacadeReturn.id=streets.get(0).id;
                        csacadeReturn.gid="default";
                        csacadeReturn.opt="";
                        csacadeReturnList.add(csacadeReturn);
                    }
                }
            }
        }

        // The fifth level is checked the same way; with a real pick at every level the returned
        // list holds five entries.
        if (wuIndex >=0)
        {
            CsacadeReturn csacadeReturn = new CsacadeReturn();
            csacadeReturn.id=wu.get(wuIndex).id;
            csacadeReturn.gid=wu.get(wuIndex).gid;
            csacadeReturn.opt=wu.get(wuIndex).opt;
            csacadeReturnList.add(csacadeReturn);
            stringBuffer.append("-"+wu.get(wuIndex).opt);
        }else {
            if (flag)
            {
                if (wu!= null && wu.size()>0)
                {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bitianziduanzuihou));
                    return null;
                }
            }else
            {
                if (wuIndex ==INDES_QINGXUANZE)
                {
                    if (wu !=null && wu.size()>0)
                    {
                        CsacadeReturn csacadeReturn = new CsacadeReturn();
                        csacadeReturn.id=wu.get(0).id;
                        csacadeReturn.gid="default";
                        csacadeReturn.opt="";
                        csacadeReturnList.add(csacadeReturn);
                    }
                }
            }
        }

        // With flag false and nothing picked, the wrapper holds an empty list rather than null.
        serializableList.setMap(csacadeReturnList);
        return  serializableList;
    }
    /**
     * Inflates the layout without a parent, then wires each tab to its click listener and the
     * ListView to onItemClick.
     */
    private void initViews() {
        view = inflater.inflate(R.layout.address_selector, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(R.id.listView);
        indicator = view.findViewById(R.id.indicator);
        layout_tab=(LinearLayout)view.findViewById(R.id.layout_tab);
        textViewProvince = (TextView) view.findViewById(R.id.textViewProvince);
        textViewCity = (TextView) view.findViewById(R.id.textViewCity);
        textViewCounty = (TextView) view.findViewById(R.id.textViewCounty);
        textViewStreet = (TextView) view.findViewById(R.id.textViewStreet);
        textViewWu = (TextView) view.findViewById(R.id.textViewwu);

        textViewProvince.setOnClickListener(new OnProvinceTabClickListener());
        textViewCity.setOnClickListener(new OnCityTabClickListener());
        textViewCounty.setOnClickListener(new onCountyTabClickListener());
        textViewStreet.setOnClickListener(new OnStreetTabClickListener());
        textViewWu.setOnClickListener( new OnWuTabClickListener ());

        listView.setOnItemClickListener(this);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        // Fixes each tab's width at one fifth of the screen width by setting both min and max; for
        // example 1080 px gives 216 px per tab, and integer division drops any remainder (1082 / 5
        // is also 216).
        int width = dm.widthPixels; // 屏幕宽
        textViewProvince.setMinWidth(width/5);
        textViewCity.setMinWidth(width/5);
        textViewCounty.setMinWidth(width/5);
        textViewStreet.setMinWidth(width/5);
        textViewWu.setMinWidth(width/5);
        textViewProvince.setMaxWidth(width/5);
        textViewCity.setMaxWidth(width/5);
        textViewCounty.setMaxWidth(width/5);
        textViewStreet.setMaxWidth(width/5);
        textViewWu.setMaxWidth(width/5);

        // Moves the indicator under the province tab, since tabIndex starts at INDEX_TAB_PROVINCE.
        updateIndicator();
    }

    /**
     * Both colors are resource ids, resolved with getResources().getColor in updateTabTextColor;
     * leaving either at 0 turns tab recoloring off.
     */
    public void setTextSelectedColor(int textSelectedColor) {
        this.selectedColor = textSelectedColor;
    }

    public void setTextUnSelectedColor(int textUnSelectedColor) {
        this.unSelectedColor = textUnSelectedColor;
    }

    public void setTextSize(float size) {
        textViewProvince.setTextSize(size);
        textViewCity.setTextSize(size);
        textViewCounty.setTextSize(size);
        textViewStreet.setTextSize(size);
        textViewWu.setTextSize(size);

    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBackgroundColor(int color) {
        layout_tab.setBackgroundColor(context.getResources().getColor(color));
    }

    public void setIndicatorBackgroundColor(int color) {
        indicator.setBackgroundColor(this.context.getResources().getColor(color));
    }

    /**
     * Takes a color string in a form Color.parseColor accepts, such as "#RRGGBB"; an unparsable
     * string throws IllegalArgumentException.
     */
    public void setIndicatorBackgroundColor(String strColor) {
        indicator.setBackgroundColor(Color.parseColor(strColor));
    }

    /**
     * Each adapter reads its level's list field directly, so a new adapter shows whatever that
     * field holds at the time.
     */
    private void initAdapters() {
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        countyAdapter = new CountyAdapter();
        streetAdapter = new StreetAdapter();
       wuAdapter =new  WuAdapter();

    }

    private void updateIndicator() {
        // The move is posted to the view's queue so it runs after pending layout, when the tabs'
        // positions and measured widths reflect the current tab visibility.
        view.post(new Runnable() {
            @Override
            public void run() {
                switch (tabIndex) {
                    case INDEX_TAB_PROVINCE:
                        buildIndicatorAnimatorTowards(textViewProvince).start();
                        break;
                    case INDEX_TAB_CITY:
                        buildIndicatorAnimatorTowards(textViewCity).start();
                        break;
                    case INDEX_TAB_COUNTY:
                        buildIndicatorAnimatorTowards(textViewCounty).start();
                        break;
                    case INDEX_TAB_STREET:
                        buildIndicatorAnimatorTowards(textViewStreet).start();
                        break;
                    case INDEX_TAB_WU:
                        buildIndicatorAnimatorTowards(textViewWu).start();
                        break;
                }
            }
        });
    }

    /**
     * Animates the indicator's X from its current value to the target tab's X and, in parallel,
     * its layout width from params.width to the tab's measured width. The params are reassigned on
     * each frame so the width change takes effect. Example: moving from a 216 px tab at X 0 to the
     * next tab at X 216, X runs 0 to 216 while the width stays 216.
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView textViewTarget) {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(indicator, "X", indicator.getX(), textViewTarget.getX());

        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(params.width, textViewTarget.getMeasuredWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.width = (int) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnimator, widthAnimator);

        return animatorSet;
    }

    /**
     * A tab is visible only while its level list is non-empty, so lower tabs disappear when a
     * higher level is re-picked. The tab for the current level is disabled so it cannot be clicked
     * again.
     */
    private void updateTabsVisibility() {
        textViewProvince.setVisibility(Lists.notEmpty(list) ? View.VISIBLE : View.GONE);
        textViewCity.setVisibility(Lists.notEmpty(cities) ? View.VISIBLE : View.GONE);
        textViewCounty.setVisibility(Lists.notEmpty(counties) ? View.VISIBLE : View.GONE);
        textViewStreet.setVisibility(Lists.notEmpty(streets) ? View.VISIBLE : View.GONE);
        textViewWu.setVisibility(Lists.notEmpty(wu)? View.VISIBLE:View.GONE);
        textViewProvince.setEnabled(tabIndex != INDEX_TAB_PROVINCE);
        textViewCity.setEnabled(tabIndex != INDEX_TAB_CITY);
        textViewCounty.setEnabled(tabIndex != INDEX_TAB_COUNTY);
        textViewStreet.setEnabled(tabIndex != INDEX_TAB_STREET);
        textViewWu.setEnabled(tabIndex !=INDEX_TAB_WU);
        if (selectedColor!=0 && unSelectedColor!=0)
        {
            updateTabTextColor();
        }

    }

    /**
     * Every tab other than the current one gets selectedColor; the current tab gets
     * unSelectedColor.
     */
    private void updateTabTextColor() {
        if (tabIndex!= INDEX_TAB_PROVINCE)
        {

            textViewProvince.setTextColor(context.getResources().getColor(selectedColor));
        }else {
            textViewProvince.setTextColor(context.getResources().getColor(unSelectedColor));
        }

        if (tabIndex!=INDEX_TAB_CITY) {
            textViewCity.setTextColor(context.getResources().getColor(selectedColor));
        }else {
            textViewCity.setTextColor(context.getResources().getColor(unSelectedColor));
        }

        if (tabIndex!= INDEX_TAB_COUNTY) {
            textViewCounty.setTextColor(context.getResources().getColor(selectedColor));
        }else {
            textViewCounty.setTextColor(context.getResources().getColor(unSelectedColor));
        }

        if (tabIndex!=INDEX_TAB_STREET) {
            textViewStreet.setTextColor(context.getResources().getColor(selectedColor));
        }else
        {
            textViewStreet.setTextColor(context.getResources().getColor(unSelectedColor));
        }

        if (tabIndex !=INDEX_TAB_WU)
        {
            textViewWu.setTextColor(context.getResources().getColor(selectedColor));
        }else {
            textViewWu.setTextColor(context.getResources().getColor(unSelectedColor));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For levels one to four, a row pick labels the tab, resets lower tab labels to the
        // xuanzeji string, requests the child list, clears lower lists and indexes and refreshes
        // the adapters. A pick on the fifth level finishes the selection.
        switch (tabIndex) {
            case INDEX_TAB_PROVINCE:
                First_stage province = provinceAdapter.getItem(position);
                 this.provincePostion =position;
                textViewProvince.setText(province.opt);
                textViewCity.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                textViewCounty.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                textViewStreet.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                textViewWu.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                // Handler.sendMessage only queues the message, so the nulling below runs first on
                // the same looper thread and the handler later stores the real city list over the
                // null.
                retrieveCitiesWith(position);
                cities = null;
                counties = null;
                streets = null;
                wu =null;

                // Notified while the lists are null so any lower adapter reports zero rows.
                cityAdapter.notifyDataSetChanged();
                countyAdapter.notifyDataSetChanged();
                streetAdapter.notifyDataSetChanged();
                wuAdapter.notifyDataSetChanged();

                // City becomes -2 (pick pending) while deeper levels drop to -1; getinfo and
                // callbackInternal read these values.
                this.provinceIndex = position;
                this.cityIndex = INDES_QINGXUANZE;
                this.countyIndex =INDEX_INVALID;
                this.streetIndex =INDEX_INVALID;
                this.wuIndex =INDEX_INVALID;
                // Redraws the province rows so the check mark moves to the new position.
                provinceAdapter.notifyDataSetChanged();
                break;

            case INDEX_TAB_CITY:
                Level_second city = cityAdapter.getItem(position);
                this.cityPosition = position;
                textViewCity.setText(city.opt);
                textViewCounty.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                textViewStreet.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                textViewWu.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                retrieveCountiesWith(position);
                counties = null;
                streets = null;
                wu= null;

                countyAdapter.notifyDataSetChanged();
                streetAdapter.notifyDataSetChanged();
                wuAdapter.notifyDataSetChanged();

                this.cityIndex = position;
                this.countyIndex =INDES_QINGXUANZE;
                this.streetIndex =INDEX_INVALID;
                this.wuIndex =INDEX_INVALID;
                cityAdapter.notifyDataSetChanged();
                break;

            case INDEX_TAB_COUNTY:
                Level_third county = countyAdapter.getItem(position);
                this.countyPosition = position;
                textViewCounty.setText(county.opt);
                textViewStreet.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                textViewWu.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                retrieveStreetsWith(position);
                streets = null;
                wu = null;

                streetAdapter.notifyDataSetChanged();
                wuAdapter.notifyDataSetChanged();

                this.countyIndex = position;
                this.streetIndex = INDES_QINGXUANZE;
                this.wuIndex =INDEX_INVALID;
                countyAdapter.notifyDataSetChanged();
                break;

            case INDEX_TAB_STREET:
                Level_fourth street = streetAdapter.getItem(position);
                this.streetPosition =position;
                textViewStreet.setText(street.opt);
                textViewWu.setText(MyApplication.getContext().getString(R.string.xuanzeji));
                retrieveWuWith(position);
                wu = null;

                wuAdapter.notifyDataSetChanged();
                this.wuIndex = INDES_QINGXUANZE;
                this.streetIndex = position;
                streetAdapter.notifyDataSetChanged();
                break;

            case INDEX_TAB_WU:
                // This local wu is the clicked item and hides the wu list field inside this case;
                // the list itself is still read through getItem.
                Fifth_degree wu = wuAdapter.getItem(position);
                this.wuPosition =position;
                textViewWu.setText(wu.opt);
                this.wuIndex = position;
                wuAdapter.notifyDataSetChanged();

                // The fifth level has no children, so the selection is reported directly instead
                // of through the handler.
                callbackInternal();

                if (selectorAreaPositionListener !=null)
                {
                    // The position fields are written only by row clicks, not by getSelectedArea.
                    selectorAreaPositionListener.selectorAreaPosition(this.provincePostion,this.cityPosition,this.countyPosition,this.streetPosition,this.wuPosition);
                }
                break;

        }
    }

    /**
     * Shows this.list. getCount returns 0 for a null list, so getItem is not reached then, and
     * every item id is 0.
     */
    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public First_stage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its holder back through the tag, so findViewById runs only
            // when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            First_stage province = getItem(position);
            holder.textView.setText(province.opt);
            // The row at the level's chosen index shows the check mark and has its text disabled;
            // -1 and -2 never match a row, so no check mark appears before a pick.
            final boolean enable = provinceIndex == position;
            holder.textView.setEnabled(!enable);
            holder.imageViewCheckMark.setVisibility(enable ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }

    }

    /**
     * Same row logic as ProvinceAdapter, over the cities field and checked against cityIndex.
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Level_second getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Level_second city = getItem(position);
            holder.textView.setText(city.opt);
            final boolean enable = cityIndex == position;
            holder.textView.setEnabled(!enable);
            holder.imageViewCheckMark.setVisibility(enable ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }

    }

    /**
     * Same row logic over the counties field, checked against countyIndex.
     */
    class CountyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return counties == null ? 0 : counties.size();
        }

        @Override
        public Level_third getItem(int position) {
            return counties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Level_third county = getItem(position);
            holder.textView.setText(county.opt);
            final boolean enable = countyIndex == position;
            holder.textView.setEnabled(!enable);
            holder.imageViewCheckMark.setVisibility(enable ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }

    }

    /**
     * Same row logic over the streets field, checked against streetIndex.
     */
    class StreetAdapter extends  BaseAdapter {
        @Override
        public int getCount() {
            return streets == null ? 0 : streets.size();
        }

        @Override
        public Level_fourth getItem(int position) {
            return streets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Level_fourth county = getItem(position);
            holder.textView.setText(county.opt);
            final boolean enable = streetIndex == position;
            holder.textView.setEnabled(!enable);
            holder.imageViewCheckMark.setVisibility(enable ? View.VISIBLE : View.GONE);

            return convertView;
        }


        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Same row logic over the wu field, checked against wuIndex.
     */
    class WuAdapter extends  BaseAdapter {
        @Override
        public int getCount() {
            return wu == null ? 0 : wu.size();
        }

        @Override
        public Fifth_degree getItem(int position) {
            return wu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Fifth_degree county = getItem(position);
            holder.textView.setText(county.opt);
            final boolean enable = wuIndex == position;
            holder.textView.setEnabled(!enable);
            holder.imageViewCheckMark.setVisibility(enable ? View.VISIBLE : View.GONE);

            return convertView;
        }


        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }

    }

    /**
     * Passes this.list in the message, but the handler case does not read msg.obj; it binds
     * provinceAdapter, which reads the field.
     */
    private void retrieveProvinces() {
        progressBar.setVisibility(View.VISIBLE);
        handler.sendMessage(Message.obtain(handler, WHAT_PROVINCES_PROVIDED, list));
    }

    /**
     * Sends the chosen province's child list, the same list object held by that province, for the
     * handler to store in cities.
     */
    private void retrieveCitiesWith(int provincePostion) {
        progressBar.setVisibility(View.VISIBLE);
        // Any exception here, such as a position outside the list or a null list, is swallowed: no
        // message is sent, the progress bar stays shown and the tab does not advance.
        try {

            List<Level_second> citiesCopy = list.get(provincePostion).child;
            handler.sendMessage(Message.obtain(handler, WHAT_CITIES_PROVIDED, citiesCopy));

        }catch (Exception e)
        {
        }
    }

    /**
     * Reads from cities, which must still hold the current city list; the city-row case nulls only
     * the levels below it, so cities is still set here.
     */
    private void retrieveCountiesWith(int cityPostion) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            List<Level_third> countiesCopy = cities.get(cityPostion).child;
            handler.sendMessage(Message.obtain(handler, WHAT_COUNTIES_PROVIDED, countiesCopy));

        }catch (Exception e)
        {
        }
    }

    private void retrieveStreetsWith(int countyPostion) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            List<Level_fourth> streetCopy = counties.get(countyPostion).child;
            handler.sendMessage(Message.obtain(handler, WHAT_STREETS_PROVIDED, streetCopy));

        }catch (Exception e)
        {
        }
    }

    private void retrieveWuWith(int streetPositon) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            List<Fifth_degree> wuCopy = streets.get(streetPositon).child;
            handler.sendMessage(Message.obtain(handler, WHAT_WU_PROVIDED, wuCopy));
        }catch (Exception e)
        {
        }
    }

    /**
     * Builds the current pick per level, using null for any level whose list is null or whose
     * index is -1 or -2, and passes all five to the listener. It runs when the fifth level is
     * picked, when a picked item has no children, and at the end or an early stop of
     * getSelectedArea.
     */
    private void callbackInternal() {
        if (listener != null) {
            // 索引小于0（未选或请选择）时不取该级数据
            First_stage province = (list == null || provinceIndex < 0) ? null : list.get(provinceIndex);
            Level_second city = (cities == null || cityIndex < 0) ? null : cities.get(cityIndex);
            Level_third county = (counties == null || countyIndex < 0) ? null : counties.get(countyIndex);
            Level_fourth street = (streets == null || streetIndex < 0) ? null : streets.get(streetIndex);
            Fifth_degree wuItem = (wu == null || wuIndex < 0) ? null : wu.get(wuIndex);
            listener.onAddressSelected(province, city, county,street,wuItem);
        }
    }

    /**
     * Created by a field initializer, so it exists before the constructor body posts the province
     * message. new Handler(Callback) binds to the looper of the thread that builds this object,
     * and messages run in the order sent, so the province message queued first is handled first.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PROVINCES_PROVIDED:
                    // msg.obj is not read here; the adapter shows this.list.
                    provinceAdapter.notifyDataSetChanged();
                    listView.setAdapter(provinceAdapter);
                    break;
                case WHAT_CITIES_PROVIDED:
                    cities = (List<Level_second>) msg.obj;
                    cityAdapter.notifyDataSetChanged();
                    // A non-empty child list moves the ListView and tabIndex down one level. An
                    // empty or null list means the picked province has no children, so the
                    // selection is reported as it stands, with cityIndex still -2 and therefore a
                    // null city.
                    if (Lists.notEmpty(cities)) {
                        // 选择省份有下级，则显示下级列表
                        listView.setAdapter(cityAdapter);
                        tabIndex = INDEX_TAB_CITY;
                    } else {
                        callbackInternal();
                    }
                    break;
                case WHAT_COUNTIES_PROVIDED:
                    counties = (List<Level_third>) msg.obj;
                    countyAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(counties)) {
                        // 选择城市有下级，则显示下级列表
                        listView.setAdapter(countyAdapter);
                        tabIndex = INDEX_TAB_COUNTY;
                    } else {
                        callbackInternal();
                    }
                    break;

                case WHAT_STREETS_PROVIDED:
                    streets= (List<Level_fourth>) msg.obj;
                    streetAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(streets)) {
                        listView.setAdapter(streetAdapter);
                        tabIndex = INDEX_TAB_STREET;
                    } else {
                        callbackInternal();
                    }
                    break;
                case WHAT_WU_PROVIDED:
                    wu = (List<Fifth_degree>) msg.obj;
                    wuAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(wu))
                    {
                        listView.setAdapter(wuAdapter);
                        tabIndex=INDEX_TAB_WU;
                    }else {
                        callbackInternal();
                    }
                    break;

            }

            // Runs after every message: hides tabs whose lists are empty, hides the progress bar
            // once the shown adapter has rows, and slides the indicator to tabIndex.
            updateTabsVisibility();
            updateProgressVisibility();
            updateIndicator();

            return true;
        }
    });

    private void updateProgressVisibility() {
        // Shows the progress bar whenever the ListView's current adapter has no rows; it needs an
        // adapter to be set, which the province message handled first provides.
        int itemCount = listView.getAdapter().getCount();

        progressBar.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Going back to a tab keeps all lower picks and lists; only a new row pick clears them. The
     * list scrolls to the stored pick unless that index is -1.
     */
    class OnProvinceTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_PROVINCE;
            listView.setAdapter(provinceAdapter);
            if (provinceIndex != INDEX_INVALID) {
                listView.setSelection(provinceIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnCityTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_CITY;
            listView.setAdapter(cityAdapter);
            if (cityIndex != INDEX_INVALID) {
                listView.setSelection(cityIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class onCountyTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_COUNTY;
            listView.setAdapter(countyAdapter);
            if (countyIndex != INDEX_INVALID) {
                listView.setSelection(countyIndex);
            }

            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnStreetTabClickListener  implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_STREET;
            listView.setAdapter(streetAdapter);
            if (streetIndex != INDEX_INVALID) {
                listView.setSelection(streetIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnWuTabClickListener  implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_WU;
            listView.setAdapter(wuAdapter);
            if (wuIndex != INDEX_INVALID) {
                listView.setSelection(wuIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    /**
     * Returns the single root inflated in initViews; the same instance is returned on every call.
     */
    public View getView() {
        return view;
    }

    public OnAddressSelectedListener getOnAddressSelectedListener() {
        return listener;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }


    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    public  void  setOnSelectorAreaPositionListener(onSelectorAreaPositionListener listener)
    {
        this.selectorAreaPositionListener = listener;
    }

    /**
     * Receives the five last-clicked row positions after a fifth-level row pick.
     */
    public  interface onSelectorAreaPositionListener
    {
       public  void selectorAreaPosition(int provincePostion,int cityPosition,int countyPosition,int streetPosition,int wuPosition);
    }
    public interface OnDialogCloseListener {
        void dialogclose();
    }
    /**
     * Forwards a click to dialogCloseListener when one is set; otherwise the click does nothing.
     */
    class onCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (dialogCloseListener != null) {
                dialogCloseListener.dialogclose();
            }

        }
    }

    /**
     * Expects a JSON array of up to five objects, each with "opt" and "gid", ordered from province
     * down; elements after the fifth are ignored. Example:
     * [{"opt":"A","gid":"g1"},{"opt":"B","gid":"g2"}] sets the province pair to A/g1 and the city
     * pair to B/g2 and leaves the rest null.
     */
    public void setSelected(String areaIds)
    {
        //解析已选地址各级的opt与gid，再设置默认选中
        cities = null;
        counties = null;
        streets = null;
        wu = null;
        // Lower tab labels go back to the xuanzeji string and their lists were nulled just before,
        // so a shorter stored path shows no older lower picks.
        textViewCity.setText(MyApplication.getContext().getString(R.string.xuanzeji));
        textViewCounty.setText(MyApplication.getContext().getString(R.string.xuanzeji));
        textViewStreet.setText(MyApplication.getContext().getString(R.string.xuanzeji));
        textViewWu.setText(MyApplication.getContext().getString(R.string.xuanzeji));
        String provinceid =null;
        String provincegid =null;
        String cityid = null;
        String citygid = null;
        String countyid = null;
        String countygid = null;
        String streetid = null;
        String streetgid = null;
        String wuid = null;
        String wugid = null;
        JSONArray jsonArray= null;
        JSONObject jsonObject;
        // A parse error or a missing key ends the loop; pairs read before it are kept and the rest
        // stay null, so preselection goes only as deep as parsing got.
        try {
            jsonArray =new JSONArray(areaIds);
            for (int i=0;i<jsonArray.length();i++)
            {
                // Each element is parsed again from its string form, so elements must be JSON
                // objects; a plain string element throws and ends parsing.
                jsonObject =new JSONObject(jsonArray.get(i).toString());
                if (i ==0)
                {
                    provinceid = jsonObject.getString("opt");
                    provincegid= jsonObject.getString("gid");
                }
                else if (i ==1)
                {
                    cityid = jsonObject.getString("opt");
                    citygid = jsonObject.getString("gid");
                }else if (i ==2)
                {
                    countyid =jsonObject.getString("opt");
                    countygid = jsonObject.getString("gid");
                }else if (i ==3)
                {
                    streetid = jsonObject.getString("opt");
                    streetgid = jsonObject.getString("gid");
                }else if (i ==4)
                {
                    wuid = jsonObject.getString("opt");
                    wugid = jsonObject.getString("gid");
                }
            }

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        getSelectedArea(provinceid,provincegid,cityid,citygid,countyid,countygid,streetid,streetgid,wuid,wugid);

    }

    /**
     * For each level whose first argument is non-empty, finds the child whose gid matches, labels
     * the tab, sets the index, queues the next child list, and moves down a level. The first
     * argument only decides whether a level is handled; matching uses the gid. Lists are assigned
     * directly from the matched parent so the next level can search at once, and the queued
     * messages later store the same lists and move the tab.
     */
    public  void getSelectedArea(String provinceid,String provincentgid,String cityid,String citygid,String countyid,String countygid,String streetid,String streetgid,String wuid,String wugid) {

        LogUtil.d("数据","getSelectedArea省份id="+provinceid);
        LogUtil.d("数据","getSelectedArea城市id="+cityid);
        LogUtil.d("数据","getSelectedArea乡镇id="+countyid);
        LogUtil.d("数据","getSelectedArea 街道id="+streetid);

        First_stage province = new First_stage();
        Level_second city = new Level_second();
        Level_third county = new Level_third();
        Level_fourth street = new Level_fourth();
        Fifth_degree wu = new Fifth_degree();
        int provinceindex=INDEX_INVALID;
        int cityindex =INDEX_INVALID;
        int countyindex=INDEX_INVALID;
        int streetindex =INDEX_INVALID;
        int wuindex =INDEX_INVALID;
        if (!TextUtils.isEmpty(provinceid)) {

            for (int i = 0;i < list.size(); i++)
            {
                // Matching compares only gids, calling equals on the list item's gid; the first
                // match wins.
                if (list.get(i).gid.equals(provincentgid))
                {
                    province = list.get(i);

                    provinceindex =i;
                    break;
                }
            }
            // No match at this level: the listener gets the state as it was before this level, and
            // no deeper level is tried.
            if (provinceindex == INDEX_INVALID) {
                callbackInternal();
                return;
            }
            textViewProvince.setText(province.opt);
            retrieveCitiesWith(provinceindex);
            cityAdapter.notifyDataSetChanged();
            countyAdapter.notifyDataSetChanged();
            streetAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
            // Same index reset as a province row click: city becomes -2 and deeper levels -1.
            this.provinceIndex =provinceindex;
            this.cityIndex =INDES_QINGXUANZE;
            this.countyIndex =INDEX_INVALID;
            this.streetIndex =INDEX_INVALID;
            this.wuIndex =INDEX_INVALID;
            provinceAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(cityid)) {
            // Taken straight from the matched province because the cities message queued above has
            // not been handled yet.
            cities = province.child;
            for (int i = 0;i < cities.size(); i++)
            {
                if (cities.get(i).gid.equals(citygid))
                {
                    city = cities.get(i);

                    cityindex = i;
                    break;
                }
            }
            if (cityindex == INDEX_INVALID) {
                callbackInternal();
                return;
            }
            textViewCity.setText(city.opt);
            retrieveCountiesWith(cityindex);
            countyAdapter.notifyDataSetChanged();
            streetAdapter.notifyDataSetChanged();
            this.cityIndex =cityindex;
            this.countyIndex =INDES_QINGXUANZE;
            this.streetIndex =INDEX_INVALID;
            this.wuIndex =INDEX_INVALID;
            cityAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(countyid)) {
            counties = city.child;
            for (int i = 0;i < counties.size(); i++)
            {
                if (counties.get(i).gid.equals(countygid))
                {
                    county = counties.get(i);

                    countyindex = i;
                    break;
                }
            }
            if (countyindex == INDEX_INVALID) {
                callbackInternal();
                return;
            }
            textViewCounty.setText(county.opt);
            retrieveStreetsWith(countyindex);
            streetAdapter.notifyDataSetChanged();
            this.countyIndex =countyindex;
            this.streetIndex =INDES_QINGXUANZE;
            this.wuIndex =INDEX_INVALID;
            countyAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(streetid))
        {
            streets = county.child;
            for (int i=0;i < streets.size();i++)
            {
                if (streets.get(i).gid.equals(streetgid))
                {
                    street = streets.get(i);
                    streetindex = i;
                    break;
                }
            }
            if (streetindex == INDEX_INVALID) {
                callbackInternal();
                return;
            }
            textViewStreet.setText(street.opt);
            this.streetIndex =streetindex;
            // Here the indexes are set before the request, while the levels above request first;
            // both orders work because the request only queues a message and reads streets, not
            // the indexes.
            this.wuIndex =INDES_QINGXUANZE;
            retrieveWuWith(streetindex);

            streetAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(wuid))
        {
            // this.wu is the list field, while the local wu declared above holds the matched item;
            // the two must be kept apart when editing this block.
            this.wu = street.child;
            for (int i=0;i<this.wu.size();i++)
            {
                if (this.wu.get(i).gid.equals(wugid))
                {
                    wu = this.wu.get(i);
                    wuindex =i;
                    break;
                }
            }
            if (wuindex == INDEX_INVALID) {
                callbackInternal();
                return;
            }
            textViewWu.setText(wu.opt);
            this.wuIndex = wuindex;
            wuAdapter.notifyDataSetChanged();

        }
        // Reached when every given level matched, so the listener gets the full preselected path.
        // The handler may call the listener again if a queued child list turns out empty, for
        // example when the matched city has no counties.
        callbackInternal();
    }

}
