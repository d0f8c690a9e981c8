package com.example.administrator.bangya.work.Fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.example.administrator.bangya.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PiliangXiangqing_ViewBinding implements Unbinder {
  private PiliangXiangqing target;

  private View check1View;

  private View check2View;

  private View choicedataView;

  @UiThread
  public PiliangXiangqing_ViewBinding(final PiliangXiangqing target, View source) {
    this.target = target;

    View view;
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.workorderlayout, "field 'linearLayout'", LinearLayout.class);
    target.fujianLay = Utils.findRequiredViewAsType(source, R.id.fujian_lay, "field 'fujianLay'", LinearLayout.class);
    target.editLay = Utils.findRequiredViewAsType(source, R.id.edit_lay, "field 'editLay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.check1, "field 'check1' and method 'onViewClicked'");
    target.check1 = Utils.castView(view, R.id.check1, "field 'check1'", CheckBox.class);
    check1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check2, "field 'check2' and method 'onViewClicked'");
    target.check2 = Utils.castView(view, R.id.check2, "field 'check2'", CheckBox.class);
    check2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.choicedata, "field 'choicedata' and method 'onViewClicked'");
    target.choicedata = Utils.castView(view, R.id.choicedata, "field 'choicedata'", ImageView.class);
    choicedataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycler = Utils.findRequiredViewAsType(source, R.id.listview, "field 'recycler'", RecyclerView.class);
    target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'", ProgressBar.class);
    target.liuzhuanlay = Utils.findRequiredViewAsType(source, R.id.liuzhuanlay, "field 'liuzhuanlay'", LinearLayout.class);
    target.huifufangshi = Utils.findRequiredViewAsType(source, R.id.huifufangshi, "field 'huifufangshi'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PiliangXiangqing target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.fujianLay = null;
    target.editLay = null;
    target.check1 = null;
    target.check2 = null;
    target.edit = null;
    target.choicedata = null;
    target.recycler = null;
    target.regReqCodeGifView = null;
    target.liuzhuanlay = null;
    target.huifufangshi = null;

    check1View.setOnClickListener(null);
    check1View = null;
    check2View.setOnClickListener(null);
    check2View = null;
    choicedataView.setOnClickListener(null);
    choicedataView = null;
  }
}
