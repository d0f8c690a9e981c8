/*
 * Shows the user's groups in an editable list, seeded from numbered id/name extras of the
 * launching intent. The user can rename, add (via NewGroupActivity) and delete groups. Add and
 * delete go out as HTTP requests tagged "new_group" or "delete_group", and the receiver callbacks
 * update the adapter's m_data when the server answers. Renames build up in m_modifyGroups by group
 * id and go back to the caller with result code 30 when the finish button is pressed. mRetryCount
 * and m_tempNewGroupName let a create request be sent again once after a key error.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GroupManageActivity extends Activity
        implements GNAsyncHttpResponseReceiver {
    // 网络相关的成员变量
    protected int mRetryCount;
    protected GNApplication mApp;
    protected GNFileLog mWebLog;

    protected Button m_btn_finish = null;
    protected ListView m_list = null;
    protected MyListAdapter m_list_adapter = null;
    /**
     * Group id to the latest non-empty name typed for it; later edits of the same row overwrite
     * the entry, and empty names are never stored.
     */
    protected HashMap<String, String> m_modifyGroups = new HashMap<String, String>();
    /**
     * Name from the last create request, kept so the key-error path can resend the same name.
     */
    protected String m_tempNewGroupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Activity被系统杀死时候不重新启动
        if (savedInstanceState != null) {
            GNUtilFunction.ReLogin(this);
            return;
        }

        setContentView(R.layout.group_manage);

        // 设置网络相关变量
        mApp = (GNApplication) getApplication();
        mWebLog = mApp.getWebLog();

        m_list = (ListView) findViewById(R.id.list_group);
        m_btn_finish = (Button) findViewById(R.id.btn_finish);

        m_list_adapter = new MyListAdapter(this);
        m_list.setAdapter(m_list_adapter);

        m_btn_finish.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        ArrayList list = new ArrayList();
                        // The rename map travels as the single element of a list under key "list",
                        // and the caller receives result code 30.
                        list.add(m_modifyGroups);
                        bundle.putParcelableArrayList("list", list);
                        i.putExtras(bundle);
                        setResult(30, i);
                        finish();
                    }
                });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            int iNo = 1;
            String s_id = "";
            String s_name = "";

            // Reads id1/name1, id2/name2 and so on until either key of a pair is missing; extras
            // holding id1, name1 and id2 but no name2 give one row, and a gap in numbering ends
            // the read.
            while (true) {
                s_id = extras.getString("id" + Integer.toString(iNo));
                s_name = extras.getString("name" + Integer.toString(iNo));
                if (s_name == null || s_id == null)
                    break;

                Vector<String> sData = new Vector<String>();
                sData.add(s_id);
                sData.add(s_name);
                m_list_adapter.m_data.add(sData);
                iNo++;
            }
        }

        Button new_group = findViewById(R.id.btn_add);
        new_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(GroupManageActivity.this, NewGroupActivity.class);
                // Request code 20; onActivityResult acts on the new name returned from this
                // screen.
                startActivityForResult(intent2, 20);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 is handled; the new name comes in the "groupName" extra, and the
        // counter is cleared so this request may be resent once.
        if (20 == resultCode) {
            Intent intent = getIntent();
            String strData = data.getStringExtra("groupName");
            m_tempNewGroupName = strData;
            mRetryCount = 0;
            _CreateNewGroup(strData, false);
        }
    }

    /*************************************************************************
     * 创建新的分组
     ***********************************************************************/
    private void _CreateNewGroup(String s_groupName, boolean isReLogin) {
        String sURI = "";

        GNClient client = mApp.getClient();

        try {
            // The group name is URL-encoded as GB2312; account name and user id come from the
            // application's client.
            sURI = "/gnapi/AddUserGroup_v3_3.php?"
                    + "GroupName=" + "&SupporterAccount=" + client.getUserName()
                    + "&UserID=" + client.getUserID() + "&GroupName=" + URLEncoder.encode(s_groupName, "GB2312")
                    + "&Language=chs";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sURI = "";
        }
        GNAsyncHttpClient httpClient = mApp.getHttpClient();
        // On the retry path from onWebKeyError the HTTP client's web key is cleared before the
        // request goes out again.
        if (isReLogin)
            httpClient.clearWebKey();
        // The key "new_group" routes the reply to the matching branch of onWebSuccess or to
        // onWebKeyError/onWebFail.
        httpClient.get(this, sURI, new GNAsyncHttpResponseHandler(this, "new_group"));
    }

    /*************************************************************************
     * 删除分组请求
     ***********************************************************************/
    private void _DeleteGroup(String sGroupID) {
        GNClient client = mApp.getClient();
        // The row is not removed here; it goes only when the server's reply names this id.
        String sURI = "/gnapi/DelUserGroup.php?"
                + "GroupID=" + sGroupID + "&SupporterAccount=" + client.getUserName()
                + "&UserID=" + client.getUserID() + "&Language=chs";

        mApp.getHttpClient().get(this, sURI, new GNAsyncHttpResponseHandler(this, "delete_group"));
    }

    /*************************************************************************
     * 删除分组成功
     ***********************************************************************/
    private void _DeleteGroupOk(String sGroupID) {
        Vector<String> sGroupData = new Vector<String>();

        // Linear search on element 0 (the id); only the first match is removed, and an unknown id
        // leaves the list unchanged. The break stops the loop right after removal, so indices
        // shifted by remove are not visited.
        for (int i = 0; i < m_list_adapter.m_data.size(); i++) {
            if (m_list_adapter.m_data.get(i).elementAt(0).equals(sGroupID)) {
                m_list_adapter.m_data.remove(i);
                m_list_adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public Context getContext() {
        // Hands the handlers the application context rather than this activity.
        return this.getApplicationContext();
    }

    @Override
    //请求成功处理方法
    public void onWebSuccess(String sKey, String data) {
        String[] sListInfo = null;
        // Any success clears the counter, so a later key error on a create request can retry
        // again.
        mRetryCount = 0;

        mWebLog.Log("Request Web Success:Key=" + sKey);

        //新建分组
        if (sKey == "new_group") {
            // The create reply must have exactly two ';'-separated fields, a Base64 GB2312 name
            // then the new id; any other field count is dropped. For example, "A;17" adds row [17,
            // A decoded].
            sListInfo = data.split(";");

            if (sListInfo.length != 2) {
                return;
            }

            String sGroupID = sListInfo[1];
            String sGroupName = "";

            try {
                byte[] dataByte;
                dataByte = Base64.decode(sListInfo[0], Base64.DEFAULT);
                sGroupName = new String(dataByte, "GB2312");
            } catch (UnsupportedEncodingException e) {
                // If decoding throws, the name stays empty and the row is still added with that
                // empty name.
                mWebLog.Log(e);
            }

            Vector<String> sGroupData = new Vector<String>();
            sGroupData.add(sGroupID);
            sGroupData.add(sGroupName);

            m_list_adapter.m_data.add(sGroupData);
            m_list_adapter.notifyDataSetChanged();
        }
        //删除分组
        else if (sKey == "delete_group") {
            // The delete reply must be a single field, the id of the deleted group; a reply
            // containing ';' is ignored.
            sListInfo = data.split(";");

            if (sListInfo.length != 1) {
                return;
            }

            _DeleteGroupOk(sListInfo[0]);
        }
    }

    @Override
    public void onWebKeyError(String sKey) {
        mWebLog.Log("Request web fail:Key=" + sKey);
        // Only new-group requests are resent on a key error, once; other keys are just logged.
        if (sKey.equalsIgnoreCase("new_group") && mRetryCount == 0) {
            mRetryCount++;
            _CreateNewGroup(m_tempNewGroupName, true);
        }
    }

    @Override
    public void onWebFail(String sKey, String sMessage) {
        // Only clears the counter; the list is left as it was.
        mRetryCount = 0;
    }

    public final class ViewHolder {
        /**
         * Group id of the row, read by the row's TextWatcher and delete listener.
         */
        public String sGroupId;
        public ImageButton btn_front;
        public EditText edit_name;
        public Button btn_back;
    }

    public class MyListAdapter extends BaseAdapter {
        private Context m_Context;
        private LayoutInflater mInflater;
        private int current_postion = -1;

        // 分组列表数据：每项为 [分组ID, 分组名称]
        private ArrayList<Vector<String>> m_data = new ArrayList<Vector<String>>();

        public MyListAdapter(Context context) {
            m_Context = context;

        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            current_postion = position;
            // Each call inflates a fresh row with a new holder, so that row's listeners capture
            // its own group id.
            final ViewHolder holder = new ViewHolder();
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(m_Context)
                    .inflate(R.layout.group_manage_item, null);

            holder.btn_front = (ImageButton) linearLayout.findViewById(R.id.btn_front);

            holder.edit_name = (EditText) linearLayout.findViewById(R.id.edit_name);
            holder.btn_back = (Button) linearLayout.findViewById(R.id.btn_back);

            holder.sGroupId = m_data.get(position).elementAt(0).toString();
            // The text is set before the watcher is attached, so initial names never enter
            // m_modifyGroups; only user edits do.
            holder.edit_name.setText(m_data.get(position).elementAt(1).toString());
            holder.edit_name.addTextChangedListener(new TextWatcher() {
                // 编辑框检查
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                // An empty name shows a toast and disables finish; a non-empty one re-enables it
                // and records the rename under this row's id.
                public void afterTextChanged(Editable s) {

                    String sName = holder.edit_name.getText().toString();
                    if (sName.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "分组名称不能为空", Toast.LENGTH_SHORT).show();
                        m_btn_finish.setEnabled(false);
                    } else {
                        m_btn_finish.setEnabled(true);
                        m_modifyGroups.put(holder.sGroupId, sName);
                    }
                }
            });

            holder.btn_front.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The front button toggles the row's delete button between visible and gone.
                    if (holder.btn_back.getVisibility() == View.VISIBLE) {
                        holder.btn_back.setVisibility(View.GONE);
                    } else {
                        holder.btn_back.setVisibility(View.VISIBLE);
                    }
                }
            });
            // A tap on the revealed delete button sends the delete request at once, with no
            // confirmation step.
            holder.btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 列表项在服务器确认删除后由 _DeleteGroupOk 移除
                    _DeleteGroup(holder.sGroupId);
                }
            });
            return linearLayout;
        }
    }
}
