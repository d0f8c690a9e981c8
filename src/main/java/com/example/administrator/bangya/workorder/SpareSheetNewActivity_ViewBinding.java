/*
 * Binds a SpareSheetNewActivity to its layout and undoes the binding on request. The constructor
 * resolves each id against the source view, casts it to the declared type and assigns it to the
 * matching activity field. Ten of those views also get a debounced listener that calls the
 * activity's single onViewClicked with the tapped view. The listening views are also remembered
 * here, so unbind can null the activity's fields, detach each listener and reject any later call.
 * The object must be built after the layout exists, and unbind may run once.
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

public class SpareSheetNewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity being bound until unbind replaces it with null. A null value marks the
     * binding as already released.
     */
    private SpareSheetNewActivity target;

    /**
     * These are the views with an attached listener, kept here so unbind can still reach each one
     * after it has nulled the activity's fields.
     */
    private View viewReutrnworkorder;
    private View viewShaixuanlay;
    private View viewBianjilay;
    private View viewTianjialay;
    private View viewTijiaolay;
    private View viewSousuo;
    private View viewCancel;
    private View viewSousuoqueding;
    private View viewBiaowei;
    private View viewPiliangxiugai;

    public SpareSheetNewActivity_ViewBinding(SpareSheetNewActivity target) {
        // Falls back to the decor view of the activity's window as the lookup root. The content
        // must therefore be inflated before this call, or the first missing id raises
        // IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The listeners below capture this final target parameter, not the field. Nulling this.target
     * in unbind does not disconnect them, which is why unbind also clears every listener.
     */
    public SpareSheetNewActivity_ViewBinding(final SpareSheetNewActivity target, View source) {
        this.target = target;

        View view;
        // If an id is missing or its view is not of the given class, the lookup throws with the
        // quoted field name in the message. A changed layout therefore fails at once here.
        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
        // For a clickable field, the plain view is found first and then cast. The uncast reference
        // is the one stored in the private field and given the listener.
        view = Utils.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder' and method 'onViewClicked'");
        target.reutrnworkorder = Utils.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'", RelativeLayout.class);
        viewReutrnworkorder = view;
        // This debounced listener drops clicks that arrive before a re-enable posted to the main
        // thread by the previous click has run. Rapid repeated taps therefore trigger
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        // Unlike the binding of SpareSheetActivity, shaixuanlay here is also stored in the
        // activity, together with its icon shaixuan and label shaixuantext. unbind clears all
        // three.
        target.shaixuan = Utils.findRequiredViewAsType(source, R.id.shaixuan, "field 'shaixuan'", ImageView.class);
        target.shaixuantext = Utils.findRequiredViewAsType(source, R.id.shaixuantext, "field 'shaixuantext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
        target.shaixuanlay = Utils.castView(view, R.id.shaixuanlay, "field 'shaixuanlay'", RelativeLayout.class);
        viewShaixuanlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.workSpareinfo = Utils.findRequiredViewAsType(source, R.id.work_spareinfo, "field 'workSpareinfo'", PullToRefreshListView.class);
        // backtouming is taken as a plain View, with no type check.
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
        // The EditText sousuo receives a click listener as well, so tapping the search field goes
        // through onViewClicked. The view id is what distinguishes it from the other taps.
        view = Utils.findRequiredView(source, R.id.sousuo, "field 'sousuo' and method 'onViewClicked'");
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
        // The method that handles all ten clickable views is the same. Adding a new clickable view
        // means handling its id in onViewClicked, otherwise the tap does nothing there.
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
    }

    @Override
    public void unbind() {
        SpareSheetNewActivity target = this.target;
        // A second unbind hits this check because this.target was already set to null by the first
        // call. It then throws rather than working on released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These assignments release the activity's hold on every bound view, so a longer-lived
        // activity does not pin a discarded view tree. Any later access through these fields sees
        // null.
        target.statusBar = null;
        target.title2 = null;
        target.go = null;
        target.reutrnworkorder = null;
        target.title = null;
        target.shaixuan = null;
        target.shaixuantext = null;
        target.shaixuanlay = null;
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

        // Every listener captured the activity, so each one is detached before its view reference
        // is dropped. The constructor fills all ten private fields, so none is null here after a
        // completed bind.
        viewReutrnworkorder.setOnClickListener(null);
        viewReutrnworkorder = null;
        viewShaixuanlay.setOnClickListener(null);
        viewShaixuanlay = null;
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
    }
}
