/*
 * Connects a SpareSheetActivity to the views in its layout and later releases them. The
 * constructor looks up each view by resource id, checks that it has the type the activity field
 * declares, and stores it in that field. Ten of these views also get a debounced click listener
 * that forwards to the activity's onViewClicked. That method receives the clicked view, so it can
 * branch on its id. Each listening view is also kept in a private field here, so unbind can detach
 * every listener, clear the activity's fields and refuse a second call.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SpareSheetActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. It is set to null by unbind, which is how a
     * repeated unbind call is detected.
     */
    private SpareSheetActivity target;

    /**
     * These are the views that carry a click listener, kept so unbind can remove each listener.
     * The activity's own fields cannot serve for this: unbind nulls them first, and shaixuanlay
     * has no activity field at all.
     */
    private View viewReutrnworkorder;
    private View viewBianjilay;
    private View viewTianjialay;
    private View viewTijiaolay;
    private View viewSousuo;
    private View viewCancel;
    private View viewSousuoqueding;
    private View viewBiaowei;
    private View viewPiliangxiugai;
    private View viewShaixuanlay;

    public SpareSheetActivity_ViewBinding(SpareSheetActivity target) {
        // Uses the window's decor view as the search root, so every id below must already be in
        // the activity's content when this runs, normally after setContentView. Otherwise the
        // first lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The final parameter is captured by every click listener below. The listeners therefore keep
     * reaching the activity even after unbind clears this.target, and only removing the listeners
     * breaks that link.
     */
    public SpareSheetActivity_ViewBinding(final SpareSheetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is absent or the view has another class. A layout mismatch therefore fails here at bind
        // time rather than as a later NullPointerException.
        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
        // A view that is both a field and a click target takes two steps. findRequiredView returns
        // a plain View, then castView checks and casts it, and that same instance receives the
        // listener. The quoted text is used only in the error message.
        view = Utils.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder' and method 'onViewClicked'");
        target.reutrnworkorder = Utils.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'", RelativeLayout.class);
        viewReutrnworkorder = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main
        // thread by the first click has run. A quick double tap therefore reaches onViewClicked
        // only once, and doClick is the part that runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        target.workSpareinfo = Utils.findRequiredViewAsType(source, R.id.work_spareinfo, "field 'workSpareinfo'", PullToRefreshListView.class);
        // No class argument is given here, so backtouming is stored as a plain View with no type
        // check.
        target.backtouming = Utils.findRequiredView(source, R.id.backtouming, "field 'backtouming'");
        target.bianji = Utils.findRequiredViewAsType(source, R.id.bianji, "field 'bianji'", ImageView.class);
        target.bianjitext = Utils.findRequiredViewAsType(source, R.id.bianjitext, "field 'bianjitext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bianjilay, "field 'bianjilay' and method 'onViewClicked'");
        target.bianjilay = Utils.castView(view, R.id.bianjilay, "field 'bianjilay'", RelativeLayout.class);
        viewBianjilay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tianjia = Utils.findRequiredViewAsType(source, R.id.tianjia, "field 'tianjia'", ImageView.class);
        target.tianjiatext = Utils.findRequiredViewAsType(source, R.id.tianjiatext, "field 'tianjiatext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tianjialay, "field 'tianjialay' and method 'onViewClicked'");
        target.tianjialay = Utils.castView(view, R.id.tianjialay, "field 'tianjialay'", RelativeLayout.class);
        viewTianjialay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tijiao = Utils.findRequiredViewAsType(source, R.id.tijiao, "field 'tijiao'", ImageView.class);
        target.tijiaotext = Utils.findRequiredViewAsType(source, R.id.tijiaotext, "field 'tijiaotext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tijiaolay, "field 'tijiaolay' and method 'onViewClicked'");
        target.tijiaolay = Utils.castView(view, R.id.tijiaolay, "field 'tijiaolay'", RelativeLayout.class);
        viewTijiaolay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view,
                "field 'regReqCodeGifView'", ProgressBar.class);
        target.fangdajing = Utils.findRequiredViewAsType(source, R.id.fangdajing, "field 'fangdajing'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.sousuo, "field 'sousuo' and method 'onViewClicked'");
        // sousuo is an EditText, yet it is wired for clicks like the buttons. A tap on the search
        // box reaches the same onViewClicked, and only its view id tells it apart.
        target.sousuo = Utils.castView(view, R.id.sousuo, "field 'sousuo'", EditText.class);
        viewSousuo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.sousuokuang = Utils.findRequiredViewAsType(source, R.id.sousuokuang, "field 'sousuokuang'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.sousuoqueding, "field 'sousuoqueding' and method 'onViewClicked'");
        target.sousuoqueding = Utils.castView(view, R.id.sousuoqueding, "field 'sousuoqueding'", TextView.class);
        viewSousuoqueding = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", RelativeLayout.class);
        target.caozuo = Utils.findRequiredViewAsType(source, R.id.caozuo, "field 'caozuo'", LinearLayout.class);
        target.biaoweiim = Utils.findRequiredViewAsType(source, R.id.biaoweiim, "field 'biaoweiim'", ImageView.class);
        target.biaoweitx = Utils.findRequiredViewAsType(source, R.id.biaoweitx, "field 'biaoweitx'", TextView.class);

        view = Utils.findRequiredView(source, R.id.biaowei, "field 'biaowei' and method 'onViewClicked'");
        target.biaowei = Utils.castView(view, R.id.biaowei, "field 'biaowei'", RelativeLayout.class);
        viewBiaowei = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.piliangxiugai, "field 'piliangxiugai' and method 'onViewClicked'");
        target.piliangxiugai = Utils.castView(view, R.id.piliangxiugai, "field 'piliangxiugai'", RelativeLayout.class);
        viewPiliangxiugai = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // shaixuanlay is looked up only to attach a listener. The description names just the
        // method, no activity field is assigned, and unbind therefore clears only the listener and
        // the private reference for it.
        view = Utils.findRequiredView(source, R.id.shaixuanlay, "method 'onViewClicked'");
        viewShaixuanlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SpareSheetActivity target = this.target;
        // Guards against a second unbind. this.target is cleared right after, so a repeated call
        // finds null and throws instead of touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's references into the view tree, so an activity
        // kept alive longer does not also keep the old views alive. After this, any activity code
        // that reads these fields sees null.
        target.statusBar = null;
        target.title2 = null;
        target.go = null;
        target.reutrnworkorder = null;
        target.title = null;
        target.workSpareinfo = null;
        target.backtouming = null;
        target.bianji = null;
        target.bianjitext = null;
        target.bianjilay = null;
        target.tianjia = null;
        target.tianjiatext = null;
        target.tianjialay = null;
        target.tijiao = null;
        target.tijiaotext = null;
        target.tijiaolay = null;
        target.regReqCodeGifView = null;
        target.fangdajing = null;
        target.sousuo = null;
        target.cancel = null;
        target.sousuokuang = null;
        target.sousuoqueding = null;
        target.search = null;
        target.caozuo = null;
        target.biaoweiim = null;
        target.biaoweitx = null;
        target.biaowei = null;
        target.piliangxiugai = null;

        // Each listener holds the activity through the captured target, so it is removed from its
        // view before the private reference is dropped. The constructor sets all ten of these
        // fields, so none is null here unless construction failed part way.
        viewReutrnworkorder.setOnClickListener(null);
        viewReutrnworkorder = null;
        viewBianjilay.setOnClickListener(null);
        viewBianjilay = null;
        viewTianjialay.setOnClickListener(null);
        viewTianjialay = null;
        viewTijiaolay.setOnClickListener(null);
        viewTijiaolay = null;
        viewSousuo.setOnClickListener(null);
        viewSousuo = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSousuoqueding.setOnClickListener(null);
        viewSousuoqueding = null;
        viewBiaowei.setOnClickListener(null);
        viewBiaowei = null;
        viewPiliangxiugai.setOnClickListener(null);
        viewPiliangxiugai = null;
        viewShaixuanlay.setOnClickListener(null);
        viewShaixuanlay = null;
    }
}
