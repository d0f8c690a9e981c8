/*
 * Builds an on-screen key panel for a VNC session that sits over the remote view and sends key
 * events to the server. One view holds three parts: a grid of shortcut combinations, a bar of
 * Ctrl/Shift/Alt toggles with a letter grid, and a grid of function and navigation keys whose
 * layout depends on screen orientation. Clicks on child views come to onClick, which flips four
 * pressed flags and sends each modifier's press or release through vncCanvas.rfb as X keysyms.
 * Each open or close then posts a handler message that reports the visible panel's height to
 * OclickVnc. setOclickVnc must be called before any click, because the click paths call oclickVnc
 * directly.
 */
package aldaza.osp.androidVNC;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import aldaza.com.util.OclickVnc;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on its own child views; every constructor casts the context to Activity, so it
 * must be created from an Activity or the cast throws ClassCastException.
 */
public class FunctionKey extends RelativeLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Activity mActivity;
    private View keyliebiao;
    private View anquanjianpan;
    private View kuaijiejian;
    private View default_butt;
    private View guanbi1;
    private View guanbi;
    private RecyclerView customKey;
    private View crtlButton;
    private View shiftButton;
    private View altButton;
    private View customlay;
    private RecyclerView recyclerleft;
    private RecyclerView recyclerright;
    private TextView ctrlText;
    private TextView shiftText;
    private TextView altText;
    private View poi;
    private View kuaijiejian1;
    private View ctrl;
    private View shift;
    private View alt;
    private View guanbi2;
    private View funationkey;
    private RecyclerView funationkey1;
    /**
     * Shortcut rows, filled once in initView; each map holds one label-to-combination pair and the
     * whole list is handed to MyRecyclerViewAdapter in openKuajie.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * Letter-grid labels; openFunction and openCustomKey clear and refill this same instance
     * before giving it to a new CustomKeyAdapter, so an earlier adapter sees the list change under
     * it.
     */
    List<String> keylist = new ArrayList<>();
    private OclickVnc oclickVnc;

    private View mFunctionView;
    private MyRecyclerViewAdapter myAdapter;
    private VncCanvas vncCanvas;

    public FunctionKey(Context context) {
        super(context);
        // The Activity is kept for inflation, its LayoutInflater for the adapters, and its
        // Configuration in getOrientation.
        this.mActivity = (Activity) context;
        initView();
    }

    public FunctionKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (Activity) context;
        initView();
    }

    public FunctionKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mActivity = (Activity) context;
        initView();
    }

    private void initView() {

        // Each array element is an object with a single key, so after parsing, list holds nine
        // one-entry maps in display order.
        String s = "[{\"复制\": \"Ctrl+C\"}, {\"粘贴\": \"Ctrl+V\"}, {\"剪切\": \"Ctrl+X\"}, {\"全选\": \"Ctrl+A\"}, {\"撤销\": \"Ctrl+Z\"}, {\"保存\": \"Ctrl+S\"}, {\"关闭窗口\": \"Alt+F4\"}, {\"任务管理器\": \"Ctrl+Shif+Esc\"}, {\"\": \"Ctrl+Alt+Del\"}]";

        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                // Each element is turned back into text and parsed again into a JSONObject. A
                // JSONException ends the loop and keeps the rows parsed so far; inflation below
                // still runs.
                JSONObject jsonObject = new JSONObject(o.toString());
                Iterator<String> keys = jsonObject.keys();
                Map<String, String> map = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String ss = jsonObject.getString(key);
                    map.put(key, ss);
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Inflating with this as root attaches the layout's children to this view, so every
        // findViewById below searches those children.
        mFunctionView = LayoutInflater.from(mActivity).inflate(R.layout.functionkey, this);
        keyliebiao = mFunctionView.findViewById(R.id.keyliebiao);

        anquanjianpan = mFunctionView.findViewById(R.id.anquanjianpan);
        kuaijiejian = mFunctionView.findViewById(R.id.kuaijiejian);
        default_butt = mFunctionView.findViewById(R.id.default_butt);
        guanbi1 = mFunctionView.findViewById(R.id.guanbi1);
        guanbi = mFunctionView.findViewById(R.id.guanbi);
        customKey = (RecyclerView) mFunctionView.findViewById(R.id.customKey);
        crtlButton = mFunctionView.findViewById(R.id.crtlButton);
        shiftButton = mFunctionView.findViewById(R.id.shiftButton);
        altButton = mFunctionView.findViewById(R.id.altButton);
        customlay = mFunctionView.findViewById(R.id.customlay);
        ctrlText = (TextView) mFunctionView.findViewById(R.id.ctrltext);
        shiftText = (TextView) mFunctionView.findViewById(R.id.shifttext);
        altText = (TextView) mFunctionView.findViewById(R.id.alttext);
        kuaijiejian1 = mFunctionView.findViewById(R.id.kuaijiejian1);
        ctrl = mFunctionView.findViewById(R.id.ctrl);
        shift = mFunctionView.findViewById(R.id.shift);
        alt = mFunctionView.findViewById(R.id.alt);
        poi = mFunctionView.findViewById(R.id.poi);
        guanbi2 = mFunctionView.findViewById(R.id.guanbi2);
        recyclerleft = (RecyclerView) mFunctionView.findViewById(R.id.recyclerleft);
        recyclerright = (RecyclerView) mFunctionView.findViewById(R.id.recyclerright);
        funationkey = mFunctionView.findViewById(R.id.funationkey);
        funationkey1 = (RecyclerView) mFunctionView.findViewById(R.id.funationkey1);
        // threePoi is declared further down with the modifier flags; its click opens the function
        // panel.
        threePoi = mFunctionView.findViewById(R.id.threePoi);
        // Every clickable child shares this listener; onClick tells them apart by view id.
        threePoi.setOnClickListener(this);
        kuaijiejian1.setOnClickListener(this);
        ctrl.setOnClickListener(this);
        shift.setOnClickListener(this);
        alt.setOnClickListener(this);
        poi.setOnClickListener(this);
        guanbi2.setOnClickListener(this);
        shiftButton.setOnClickListener(this);
        altButton.setOnClickListener(this);
        crtlButton.setOnClickListener(this);
        guanbi.setOnClickListener(this);
        guanbi1.setOnClickListener(this);
        default_butt.setOnClickListener(this);
        kuaijiejian.setOnClickListener(this);
    }

    /**
     * Shows the shortcut list raised by height pixels of bottom margin, or hides it. The returned
     * getHeight is the last laid-out height, so right after a visibility change it can still be
     * the old value, e.g. 0 if the list was never laid out.
     */
    public int setkey(boolean show, int height) {
        if (show) {
            keyliebiao.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) keyliebiao.getLayoutParams();
            layoutParams.bottomMargin = height;
            keyliebiao.setLayoutParams(layoutParams);
        } else {
            keyliebiao.setVisibility(GONE);
        }
        return keyliebiao.getHeight();
    }

    @Override
    public void onClick(View view) {
        // Shortcut button: reports offKey(true), then shows the shortcut panel.
        if (view.getId() == R.id.kuaijiejian) {
            oclickVnc.offKey(true);
            openKuajie();
        } else if (view.getId() == R.id.default_butt) {
            // Resets every flag with key releases and hides all panels before reporting
            // offKey(false).
            setVisit();
            oclickVnc.offKey(false);
        } else if (view.getId() == R.id.guanbi1) {
            anquanjianpan.setVisibility(GONE);
            // Message 2 reports a height of 0.
            handler.sendEmptyMessage(2);
        } else if (view.getId() == R.id.guanbi) {
            oclickVnc.offKey(true);
        } else if (view.getId() == R.id.crtlButton) {
            // Outer modifier buttons toggle their flag, show the letter panel, and then send the
            // key with the new state: a press when the flag turns true, a release when it turns
            // false.
            pressCrtl = !pressCrtl;
            openCustomKey();
            sendKey(XKeySymDefine.XK_Control_L, pressCrtl);
        } else if (view.getId() == R.id.shiftButton) {
            pressShift = !pressShift;
            openCustomKey();
            sendKey(XKeySymDefine.XK_Shift_L, pressShift);
        } else if (view.getId() == R.id.altButton) {
            pressAlt = !pressAlt;
            openCustomKey();
            sendKey(XKeySymDefine.XK_Alt_L, pressAlt);
        } else if (view.getId() == R.id.threePoi) {
            // Toggles the function state, then openFunction shows the letter panel together with
            // the function grids.
            pressFun = !pressFun;
            openFunction();
        } else if (view.getId() == R.id.kuaijiejian1) {
            // Releases any held modifier and closes the letter panel before the shortcut panel
            // opens.
            closCustom();
            openKuajie();
        } else if (view.getId() == R.id.ctrl) {
            // Modifier toggles inside the panel send the key, repaint the toggle, and switch back
            // to the letter grid when the modifier turns on.
            pressCrtl = !pressCrtl;
            sendKey(XKeySymDefine.XK_Control_L, pressCrtl);
            setback(ctrl, pressCrtl, ctrlText);
            showLetterKeys(pressCrtl);
            // The panel closes only when no modifier and no function state remain. E.g. with only
            // Ctrl on, a second tap sets pressCrtl false, so closCustom runs and sends releases
            // for all three modifiers.
            if (!pressCrtl && !pressShift && !pressAlt && !pressFun) {
                closCustom();
                oclickVnc.offKey(false);
            }
        } else if (view.getId() == R.id.shift) {
            pressShift = !pressShift;
            // customKeyAdapter is assigned only in openFunction and openCustomKey, so this relies
            // on one of them having run.
            customKeyAdapter.setBool(pressShift);
            sendKey(XKeySymDefine.XK_Shift_L, pressShift);
            setback(shift, pressShift, shiftText);
            showLetterKeys(pressShift);
            if (!pressCrtl && !pressShift && !pressAlt && !pressFun) {
                closCustom();
                oclickVnc.offKey(false);
            }
        } else if (view.getId() == R.id.alt) {
            pressAlt = !pressAlt;
            sendKey(XKeySymDefine.XK_Alt_L, pressAlt);
            setback(alt, pressAlt, altText);
            showLetterKeys(pressAlt);
            if (!pressCrtl && !pressShift && !pressAlt && !pressFun) {
                closCustom();
                oclickVnc.offKey(false);
            }
        } else if (view.getId() == R.id.poi) {
            System.out.println("状态=" + pressFun);
            pressFun = !pressFun;

            // The poi toggle is repainted first; the branch below then picks which grid is shown.
            setback(poi, pressFun, null);
            if (pressFun) {
                expandFunction();

            } else {
                // Leaving the function panel falls back to the letter grid. showLetterKeys also clears
                // pressFun again, which here is already false.
                showLetterKeys(true);
            }
            if (!pressCrtl && !pressShift && !pressAlt && !pressFun) {
                closCustom();
                oclickVnc.offKey(false);
            }
        } else if (view.getId() == R.id.guanbi2) {
            // Closes the modifier panel and releases the keys without calling offKey.
            closCustom();
        }
    }

    /**
     * With true it swaps the function grids for the letter grid and clears the function state;
     * with false nothing changes, so releasing a modifier leaves the current grid in place.
     */
    private void showLetterKeys(boolean leaveFunction) {
        if (leaveFunction) {
            customKey.setVisibility(VISIBLE);
            funationkey.setVisibility(GONE);
            funationkey1.setVisibility(GONE);
            pressFun = false;
            setback(poi, false, null);
        }
    }

    /**
     * Replaces the letter grid with function keys. Landscape uses one 9-column grid of 27 labels,
     * three rows of nine. Portrait shows funationkey with two 3-column grids: 12 F-keys in four
     * rows on the left and 15 navigation keys in five rows on the right.
     */
    public void expandFunction() {
        customKey.setVisibility(GONE);
        funationkey.setVisibility(VISIBLE);
        String orientation = getOrientation(mActivity);

        // getOrientation returns "landscape" for every orientation except portrait.
        if (orientation.equals("landscape")) {
            funationkey.setVisibility(GONE);
            funationkey1.setVisibility(VISIBLE);
            List<String> keylist = new ArrayList<>();
            String string = "[ \"F1\", \"F2\", \"F3\", \"F4\",\"PrtSc\",\"ScrLk\",\"Del\",\"End\",\"PgDn\", \"F5\", \"F6\", \"F7\", \"F8\", \"Ins\",\"Home\",\"Esc\",\"上\",\"Tab\", \"F9\", \"F10\", \"F11\", \"F12\",\"Pause\",\"PaUp\",\"左\",\"下\",\"右\"]";
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    keylist.add(keyName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The third argument, 3 here and 1 or 2 in portrait, marks which grid the adapter
            // serves.
            FunctionKeyAdapter functionKeyAdapter = new FunctionKeyAdapter(keylist, mActivity.getLayoutInflater(), 3, vncCanvas);
            // Nine columns make each nine-label group of the array fill one row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 9);
            funationkey1.setLayoutManager(gridLayoutManager);
            funationkey1.setAdapter(functionKeyAdapter);
        } else {
            List<String> keylist = new ArrayList<>();
            String string = "[\"F1\", \"F2\", \"F3\", \"F4\", \"F5\", \"F6\", \"F7\", \"F8\", \"F9\", \"F10\", \"F11\", \"F12\"]";
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    keylist.add(keyName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            FunctionKeyAdapter functionKeyAdapter = new FunctionKeyAdapter(keylist, mActivity.getLayoutInflater(), 1, vncCanvas);
            // Three columns give the 12 F-keys four rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
            recyclerleft.setLayoutManager(gridLayoutManager);
            recyclerleft.setAdapter(functionKeyAdapter);
            List<String> keylist2 = new ArrayList<>();
            String string2 = "[\"PrtSc\", \"ScrLk\", \"Pause\", \"Ins\", \"Home\", \"PgUp\", \"Del\", \"End\", \"PgDn\", \"Esc\", \"上\", \"Tab\", \"左\", \"下\", \"右\"]";
            try {
                JSONArray jsonArray = new JSONArray(string2);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    keylist2.add(keyName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            FunctionKeyAdapter functionKeyAdapter2 = new FunctionKeyAdapter(keylist2, mActivity.getLayoutInflater(), 2, vncCanvas);
            // Three columns give the 15 navigation labels five rows.
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mActivity, 3);
            recyclerright.setLayoutManager(gridLayoutManager2);
            recyclerright.setAdapter(functionKeyAdapter2);
        }

    }

    /**
     * These flags track which modifiers have last been sent as pressed. closCustom and setVisit
     * clear all four and send releases.
     */
    private boolean pressCrtl = false;
    private boolean pressShift = false;
    private boolean pressAlt = false;
    private boolean pressFun = false;
    private CustomKeyAdapter customKeyAdapter;
    private View threePoi;

    /**
     * Sends one key event for an X keysym with the given down state. Any exception, including one
     * from an unset vncCanvas, is printed and swallowed, so the caller's flag stays toggled even
     * when nothing was sent.
     */
    public void sendKey(int ctrl, boolean pressCrtl) {
        try {
            vncCanvas.rfb.writeKeyEvent(ctrl, 0, pressCrtl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the modifier bar, repaints all four toggles from the flags, and builds the function
     * grids the same way expandFunction does. It then rebuilds the letter grid, whose visibility
     * it leaves unchanged, and schedules a height report.
     */
    public void openFunction() {

        oclickVnc.offKey(true);
        customlay.setVisibility(VISIBLE);

        setback(ctrl, pressCrtl, ctrlText);
        setback(shift, pressShift, shiftText);
        setback(alt, pressAlt, altText);
        setback(poi, pressFun, null);


        // In landscape this is hidden again just below in favour of the single grid.
        funationkey.setVisibility(VISIBLE);

        String orientation = getOrientation(mActivity);

        if (orientation.equals("landscape")) {
            funationkey.setVisibility(GONE);
            funationkey1.setVisibility(VISIBLE);
            List<String> keylist = new ArrayList<>();
            String string = "[ \"F1\", \"F2\", \"F3\", \"F4\",\"PrtSc\",\"ScrLk\",\"Del\",\"End\",\"PgDn\", \"F5\", \"F6\", \"F7\", \"F8\", \"Ins\",\"Home\",\"Esc\",\"上\",\"Tab\", \"F9\", \"F10\", \"F11\", \"F12\",\"Pause\",\"PaUp\",\"左\",\"下\",\"右\"]";
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    keylist.add(keyName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            FunctionKeyAdapter functionKeyAdapter = new FunctionKeyAdapter(keylist, mActivity.getLayoutInflater(), 3, vncCanvas);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 9);
            funationkey1.setLayoutManager(gridLayoutManager);
            funationkey1.setAdapter(functionKeyAdapter);
        } else {
            List<String> keylist = new ArrayList<>();
            String string = "[\"F1\", \"F2\", \"F3\", \"F4\", \"F5\", \"F6\", \"F7\", \"F8\", \"F9\", \"F10\", \"F11\", \"F12\"]";
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    keylist.add(keyName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            FunctionKeyAdapter functionKeyAdapter = new FunctionKeyAdapter(keylist, mActivity.getLayoutInflater(), 1, vncCanvas);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
            recyclerleft.setLayoutManager(gridLayoutManager);
            recyclerleft.setAdapter(functionKeyAdapter);
            List<String> keylist2 = new ArrayList<>();
            String string2 = "[\"PrtSc\", \"ScrLk\", \"Pause\", \"Ins\", \"Home\", \"PgUp\", \"Del\", \"End\", \"PgDn\", \"Esc\", \"上\", \"Tab\", \"左\", \"下\", \"右\"]";
            try {
                JSONArray jsonArray = new JSONArray(string2);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    keylist2.add(keyName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            FunctionKeyAdapter functionKeyAdapter2 = new FunctionKeyAdapter(keylist2, mActivity.getLayoutInflater(), 2, vncCanvas);
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mActivity, 3);
            recyclerright.setLayoutManager(gridLayoutManager2);
            recyclerright.setAdapter(functionKeyAdapter2);
        }
        try {
            // Clears and refills the shared field, unlike the local lists above; the letter grid
            // has 38 labels.
            keylist.clear();
            String s = "[\"Q\", \"W\", \"E\", \"R\", \"T\", \"Y\", \"U\", \"I\", \"O\", \"P\", \"A\",\"S\",\"D\", \"F\", \"G\", \"H\", \"J\", \"K\", \"L\",\"空格\", \"Z\", \"X\", \"C\", \"V\", \"B\", \"N\", \"M\", \"Del\", \"1\", \"2\", \"3\", \"4\", \"5\", \"6\", \"7\", \"8\", \"9\", \"0\"]";
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                String keyName = jsonArray.getString(i);
                keylist.add(keyName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The current shift state is passed in, so the new adapter starts in step with the Shift
        // toggle.
        customKeyAdapter = new CustomKeyAdapter(keylist, mActivity.getLayoutInflater(), mActivity, orientation, vncCanvas, pressShift);
        // Flexbox wraps the labels into centered rows; overriding canScrollVertically to false
        // stops the letter grid from scrolling vertically.
        FlexboxLayoutManager gridLayoutManager = new FlexboxLayoutManager(mActivity, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setJustifyContent(JustifyContent.CENTER);
        customKey.setLayoutManager(gridLayoutManager);
        customKey.setAdapter(customKeyAdapter);
        // The 200 ms delay gives a layout pass time to measure customlay, so message 1 reports its
        // new height rather than a stale one, e.g. 0 when it was GONE.
        handler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Same as openFunction except that it makes only the letter grid visible and does not touch
     * the function grids.
     */
    public void openCustomKey() {
        oclickVnc.offKey(true);
        customlay.setVisibility(VISIBLE);

        setback(ctrl, pressCrtl, ctrlText);
        setback(shift, pressShift, shiftText);
        setback(alt, pressAlt, altText);
        setback(poi, pressFun, null);


        customKey.setVisibility(VISIBLE);
        try {
            keylist.clear();
            String s = "[\"Q\", \"W\", \"E\", \"R\", \"T\", \"Y\", \"U\", \"I\", \"O\", \"P\", \"A\",\"S\",\"D\", \"F\", \"G\", \"H\", \"J\", \"K\", \"L\",\"空格\", \"Z\", \"X\", \"C\", \"V\", \"B\", \"N\", \"M\", \"Del\", \"1\", \"2\", \"3\", \"4\", \"5\", \"6\", \"7\", \"8\", \"9\", \"0\"]";
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                String keyName = jsonArray.getString(i);
                keylist.add(keyName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String orientation = getOrientation(mActivity);
        customKeyAdapter = new CustomKeyAdapter(keylist, mActivity.getLayoutInflater(), mActivity, orientation, vncCanvas, pressShift);
        FlexboxLayoutManager gridLayoutManager = new FlexboxLayoutManager(mActivity, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setJustifyContent(JustifyContent.CENTER);
        customKey.setLayoutManager(gridLayoutManager);
        customKey.setAdapter(customKeyAdapter);

        handler.sendEmptyMessageDelayed(1, 200);

    }


    /**
     * Paints the selected drawable when state is true and the plain one otherwise.
     */
    private void setback(View view, boolean state, TextView textView) {
        if (state) {
            view.setBackgroundResource(R.drawable.selectedbuttonback);
        } else {
            view.setBackgroundResource(R.drawable.buttonback);
        }
    }

    /**
     * Message codes: 1 reports the modifier panel's height, 2 reports 0, and 3 reports the
     * shortcut panel's height. Created without a Looper, it runs on the thread that built this
     * view.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                oclickVnc.setHeight(customlay.getHeight());
            } else if (message.what == 2) {
                oclickVnc.setHeight(0);
            } else if (message.what == 3) {
                oclickVnc.setHeight(anquanjianpan.getHeight());
            }
            return false;
        }
    });

    /**
     * Shows the shortcut panel and installs a new adapter on each call. The nine shortcuts fill
     * one row in landscape (9 columns) or three rows in portrait (3 columns); a cache size of 50
     * exceeds that count, so every item view is kept.
     */
    public void openKuajie() {
        anquanjianpan.setVisibility(VISIBLE);

        String orientation = getOrientation(mActivity);

        recyclerView = (RecyclerView) mFunctionView.findViewById(R.id.recycler);
        myAdapter = new MyRecyclerViewAdapter(list, mActivity.getLayoutInflater(), vncCanvas);
        int len = 3;
        if (orientation.equals("landscape")) {
            len = 9;
        } else {
            len = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, len);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // Delayed for the same layout-measurement reason as message 1.
        handler.sendEmptyMessageDelayed(3, 200);


    }

    /**
     * Clears all four flags and sends releases for Ctrl, Shift and Alt whatever their previous
     * state. It hides the modifier bar and all grids and reports height 0, but leaves the shortcut
     * panel as it is.
     */
    public void closCustom() {
        pressCrtl = false;
        pressShift = false;
        pressAlt = false;
        pressFun = false;
        sendKey(XKeySymDefine.XK_Control_L, pressCrtl);
        sendKey(XKeySymDefine.XK_Shift_L, pressShift);
        sendKey(XKeySymDefine.XK_Alt_L, pressAlt);
        customlay.setVisibility(GONE);
        customKey.setVisibility(GONE);
        funationkey.setVisibility(GONE);
        funationkey1.setVisibility(GONE);
        handler.sendEmptyMessage(2);
    }


    /**
     * Reads the orientation from mActivity's configuration rather than from the argument.
     */
    public String getOrientation(Context context) {
        String orientationStatus = "";
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationStatus = "portrait";
        } else {
            orientationStatus = "landscape";

        }
        return orientationStatus;
    }

    /**
     * Supplies the height/visibility callback and the canvas whose rfb connection receives key
     * events; both are used by later clicks and by the adapters built afterwards.
     */
    public void setOclickVnc(OclickVnc oclickVnc, VncCanvas vncCanvas) {
        this.oclickVnc = oclickVnc;
        this.vncCanvas = vncCanvas;
    }

    /**
     * Does the same as closCustom and also hides the shortcut panel, so every part of this view
     * ends up hidden.
     */
    public void setVisit() {
        pressCrtl = false;
        pressShift = false;
        pressAlt = false;
        pressFun = false;
        sendKey(XKeySymDefine.XK_Control_L, pressCrtl);
        sendKey(XKeySymDefine.XK_Shift_L, pressShift);
        sendKey(XKeySymDefine.XK_Alt_L, pressAlt);
        anquanjianpan.setVisibility(GONE);
        customlay.setVisibility(GONE);
        customKey.setVisibility(GONE);
        funationkey.setVisibility(GONE);
        funationkey1.setVisibility(GONE);
        handler.sendEmptyMessage(2);
    }
}
