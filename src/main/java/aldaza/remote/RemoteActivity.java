/*
 * A screen listing recent remote sessions for the logged-in user. It makes the status bar
 * transparent with light-mode icons, then sizes a placeholder view to the status bar height so
 * content starts below it. It loads the saved history from the database into a vertical list and
 * focuses the text field.
 */
package aldaza.remote;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

import java.util.ArrayList;

public class RemoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil3.transparencyBar(this);
        StatusBarUtil3.StatusBarLightMode(this);
        setContentView(R.layout.activity_remote_recent);
        // The placeholder must be sized after setContentView, because before that findViewById has
        // no view to return.
        addFitWindowStatus(this, findViewById(R.id.remote_status_bar_view));
        EditText remote_edit = findViewById(R.id.remote_edit);
        RecyclerView remote_recycler = findViewById(R.id.remote_recycler);
        remote_recycler.setLayoutManager(new LinearLayoutManager(this));
        remote_recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The history is read synchronously on the main thread, keyed by the globally stored login
        // user id.
        ArrayList<RemoteItem> remoteListFromDb = ReDbManager.getInstance(this).getRemoteListFromDb(RemoteGlobal.loginUserJid);
        remote_recycler.setAdapter(new RemoteAdapter(this, remoteListFromDb));
        remote_edit.requestFocus();
    }

    /**
     * 给状态栏增加高度，使之与界面顶端不发生重叠
     */
    public void addFitWindowStatus(Activity activity, View statusbarView) {
        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is not found. In that case the
        // placeholder keeps its layout height.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            ViewGroup.LayoutParams layoutParams = statusbarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusbarView.setLayoutParams(layoutParams);
        }
    }

}
