/*
 * Shows the supporter's user groups in an expandable list and loads them over HTTP. _getGroup
 * requests the group list, onWebSuccess parses it and sends one _getGroupUser request per kept
 * group, and each user reply fills that group's child rows. m_arGroupId and the adapter's group
 * list share positions, and the adapter's child map is keyed by those same positions, so any edit
 * must change all three together. mRequestUserNum counts outstanding user requests, and the
 * progress dialog opened by Refresh closes when it reaches zero. Tapping a child either opens
 * UserInfoActivity at once or first fetches company timing data.
 */
package aldaza.com;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import aldaza.com.util.EListAdapter;
import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNFileLog;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MainUserView extends Fragment implements GNAsyncHttpResponseReceiver {
    protected View m_view = null;
    protected ExpandableListView m_elistview = null;
    protected EListAdapter m_elistadapter = null;
    /**
     * Group IDs in the same order as the adapter's group rows; an ID's index here is the group
     * position used to reach its children.
     */
    protected ArrayList<String> m_arGroupId = null;
    /**
     * Row of the child tapped last; the context menu and the company_info reply both read it, so
     * they always use the most recently tapped child.
     */
    protected Vector<String> m_vecChild = null;
    protected GNApplication mApp;

    protected GNFileLog mWebLog;
    protected ProgressDialog mProgressDlg=null;
    /**
     * User-list requests still awaiting a reply; success, key error and failure each decrement it.
     */
    protected int mRequestUserNum;
    /**
     * Consecutive key-error retries of the group request; any success or HTTP failure resets it.
     */
    protected int mRetryCount;
    /**
     * Set by the dialog's cancel button so that a late group reply is dropped; user replies are
     * still applied.
     */
    protected boolean mbCanceled;

    /**
     * Context menu item IDs; onContextItemSelected acts only on item_group_manage and
     * item_child_view.
     */
    private static final int item_group_new=1;
    private static final int item_group_delete=2;
    private static final int item_group_rename=3;
    private static final int item_group_manage=4;
    private static final int item_child_connect=9;
    private static final int item_child_view=10;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mbCanceled=false;
        m_view = inflater.inflate(R.layout.main_user, null);
        m_elistview = (ExpandableListView)m_view.findViewById(R.id.elist);
        m_elistview.setGroupIndicator(null);
        // mApp is null only on the first view creation, so the adapter, the group ID list and the
        // first group request are made once and outlive later view rebuilds, which only reattach
        // the kept adapter.
        if(null==mApp){
            mApp=(GNApplication)getActivity().getApplication();
            mWebLog=mApp.getWebLog();
            m_arGroupId=new ArrayList<String>();
            m_elistadapter = new EListAdapter(this.getContext());
            _getGroup(false);
        }
        m_elistview.setAdapter(m_elistadapter);
        m_elistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id)
            {
                m_vecChild = (Vector<String>)m_elistadapter.getChild(groupPosition, childPosition);
                // The last element is the company ID, the tenth field of a user row. When it is
                // empty the user has no company, so the screen opens at once with blank service
                // fields instead of waiting for a company_info reply.
                String sCompany=m_vecChild.lastElement();
                if(sCompany.isEmpty()){
                    Intent intent=new Intent(getActivity(),UserInfoActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("ID",m_vecChild.elementAt(0));
                    bundle.putString("computer",m_vecChild.elementAt(1));
                    bundle.putString("contacter",m_vecChild.elementAt(2));
                    bundle.putString("phone",m_vecChild.elementAt(3));
                    bundle.putString("company",m_vecChild.elementAt(4));
                    bundle.putString("service_start","");
                    bundle.putString("service_end","");
                    bundle.putString("service_fee","");
                    bundle.putString("service_times","");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // The reply arrives in onWebSuccess under "company_info", which builds the
                    // intent from m_vecChild.
                    _getCompanyInfo(sCompany,false);
                }
                return true;
            }
        });
        return m_view;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch(item.getItemId())
        {
            case item_group_manage:
                Intent intent=new Intent(getActivity(),GroupManageActivity.class);
                Bundle bundle=new Bundle();
                // Starts at 1, so the group at position 0 is never offered for management; entries
                // are numbered name1/id1 onward by group position.
                for(int i=1;i<m_elistadapter.m_group.size();++i){
                    bundle.putString("name"+Integer.toString(i),m_elistadapter.m_group.get(i).elementAt(1));
                    bundle.putString("id"+Integer.toString(i),m_elistadapter.m_group.get(i).elementAt(0));
                }
                intent.putExtras(bundle);
                // GroupManageActivity's answer is handled in onActivityResult by its result code
                // 30, not by this request code.
                startActivityForResult(intent,30);
                break;
            case item_child_view:
                // Reads indexes 0 to 8 of the last tapped child, so it needs a full row as built
                // by onWebSuccess.
                intent=new Intent(getActivity(),UserInfoActivity.class);
                bundle=new Bundle();
                bundle.putString("ID",m_vecChild.elementAt(0));
                bundle.putString("computer",m_vecChild.elementAt(1));
                bundle.putString("contacter",m_vecChild.elementAt(2));
                bundle.putString("phone",m_vecChild.elementAt(3));
                bundle.putString("company",m_vecChild.elementAt(4));
                bundle.putString("service_start",m_vecChild.elementAt(5));
                bundle.putString("service_end",m_vecChild.elementAt(6));
                bundle.putString("service_fee",m_vecChild.elementAt(7));
                bundle.putString("service_times",m_vecChild.elementAt(8));
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
                break;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 is accepted without any action.
        if(20==resultCode){
        }
        else if(30==resultCode){
            // The first list entry maps a group ID to either a new name or "delete"; IDs not yet
            // known are added as new, empty groups.
            Bundle bundle=data.getExtras();
            ArrayList list=bundle.getParcelableArrayList("list");
            HashMap<String,String> map=(HashMap<String,String>)list.get(0);
            nextKey: for (String sKey:map.keySet()) {
                String sValue=map.get(sKey);
                int index=0;
                for(String sId:m_arGroupId){
                    if(sId.equals(sKey)){
                        if("delete".equals(sValue)){
                            // Deleting moves the group's users into position 0, then shifts each
                            // later child list down one key. Example with four groups, deleting
                            // index 1: lists 2 and 3 move to keys 1 and 2, key 3 is removed, then
                            // group 1 leaves both the adapter and m_arGroupId.
                            ArrayList<Vector<String>> vectorArrayList=m_elistadapter.m_child.get(Integer.valueOf(index).intValue());
                            ArrayList<Vector<String>> defaultList=m_elistadapter.m_child.get(Integer.valueOf(0).intValue());
                            for(int i=0;i<vectorArrayList.size();++i)
                                defaultList.add(vectorArrayList.get(i));

                            m_elistadapter.m_child.remove(Integer.valueOf(index));
                            for(int i=index+1;i<m_elistadapter.m_group.size();++i)
                                m_elistadapter.m_child.put(i-1,m_elistadapter.m_child.get(i));
                            m_elistadapter.m_child.remove(Integer.valueOf(m_elistadapter.m_group.size()-1));
                            m_elistadapter.m_group.remove(index);
                            m_arGroupId.remove(index);
                        }else
                            m_elistadapter.m_group.get(index).setElementAt(sValue,1);
                        m_elistadapter.notifyDataSetChanged();
                        // Moves on to the next key in the map without appending a new group.
                        continue nextKey;
                    }
                    ++index;
                }
                // Reached only when no existing ID matched the key.
                Vector<String> v=new Vector<String>();
                v.add(sKey);
                v.add(sValue);
                m_elistadapter.m_group.add(v);
                m_arGroupId.add(sKey);
                // The new group gets an empty child list at its new last position.
                m_elistadapter.m_child.put(m_arGroupId.size()-1,new ArrayList<Vector<String>>());
                m_elistadapter.notifyDataSetChanged();
            }

        }
    }


    public Context getContext(){
        // android.app.Fragment.onCreate calls getContext() before onCreateView has set m_view
        return (m_view == null ? getActivity() : m_view.getContext()).getApplicationContext();
    }

    @Override
    public void onWebSuccess(String sKey, String sSuccess) {
        // Reset here so that a run of key-error retries ends as soon as any request succeeds.
        mRetryCount=0;
        mWebLog.Log("Request Web Success:Key="+sKey);
        // A group reply holds ';'-separated entries of three ':'-separated columns: the ID, the
        // Base64 name in GB2312, and a third value. Every list is cleared first, so users from an
        // earlier load are dropped.
        if(sKey=="group"){  //获取分组列表成功
            if(mbCanceled){//用户已取消时不再处理
                return;
            }
            mRequestUserNum=0;
            m_arGroupId.clear();
            m_elistadapter.m_group.clear();
            m_elistadapter.m_child.clear();
            String sGroup[],sGroupColumn[];
            String sGroupId,sGroupName="";
            sGroup=sSuccess.split(";",-1);
            for(int index=0;index<sGroup.length;index++){

                sGroupColumn=sGroup[index].split(":",-1);
                // Entries with another column count, an empty third column, or a third column of
                // "999" are skipped and get no user request.
                if(sGroupColumn.length == 3
                        && !sGroupColumn[2].isEmpty() && !sGroupColumn[2].equals("999"))
                {
                    sGroupId=sGroupColumn[0];
                    try {
                        byte[] b = Base64.decode(sGroupColumn[1], Base64.DEFAULT);
                        sGroupName = new String(b, "GB2312");
                    } catch (UnsupportedEncodingException e) {
                        // A group whose name can't be decoded is skipped before anything is added,
                        // which keeps the three collections aligned.
                        continue;
                    }
                    m_arGroupId.add(sGroupId);
                    Vector<String> vecTag=new Vector<String>();
                    vecTag.add(sGroupId);
                    vecTag.add(sGroupName);
                    vecTag.add(sGroupColumn[2]);
                    m_elistadapter.m_group.add(vecTag);
                    ArrayList<Vector<String>> arChild = new ArrayList<Vector<String>>();
                    m_elistadapter.m_child.put(m_arGroupId.size()-1,arChild);

                    // Incremented before sending, so each reply decrements a count that already
                    // includes its own request.
                    ++mRequestUserNum;
                    _getGroupUser(sGroupColumn[0],false);
                }
            }
            // When no group qualified, no user reply will arrive to close the dialog, so it is
            // closed here.
            if(0==mRequestUserNum){//没有需要请求用户的组时
                if(null!=mProgressDlg&&mProgressDlg.isShowing())
                    mProgressDlg.dismiss();
            }
        }else if(sKey.startsWith("user_")){
            // Keys are "user_" plus the group ID; the ID is looked up again because positions may
            // have shifted since the request was sent.
            String sGroupId=sKey.substring(5);
            int index=0;
            for(String sId:m_arGroupId){
                if(sId.equals(sGroupId))
                    break;
                ++index;
            }
            // The group is no longer listed, so its users are discarded.
            if(index>=m_arGroupId.size())
                return;
            ArrayList<Vector<String>> vectorArrayList = m_elistadapter.m_child.get(index);
            String sUser[],sUserCol[];
            sUser = sSuccess.split(";", -1);
            for (int i= 0; i< sUser.length; i++)
            {
                sUserCol= sUser[i].split(":", -1);
                // Only 15-column rows are used. Columns map as 1 ID, 2 computer, 3 company, 4
                // start, 5 fee, 6 end (or 7 when 6 is empty), 8 phone, 9 contacter, 10 company ID
                // and 14 times; each is Base64 decoded as GB2312.
                if (sUserCol.length == 15) {
                    String sID;
                    String sComputer;
                    String sContacter;
                    String sPhone;
                    String sCompany;
                    String sStart;
                    String sEnd;
                    String sFee;
                    String sTimes;
                    String sCompanyId;
                    try {
                        byte[] b = Base64.decode(sUserCol[1], Base64.DEFAULT);
                        sID = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[2], Base64.DEFAULT);
                        sComputer = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[9], Base64.DEFAULT);
                        sContacter = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[8], Base64.DEFAULT);
                        sPhone = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[3], Base64.DEFAULT);
                        sCompany = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[4], Base64.DEFAULT);
                        sStart = new String(b, "GB2312");
                        if(!sUserCol[6].isEmpty()){
                            b = Base64.decode(sUserCol[6], Base64.DEFAULT);
                            sEnd = new String(b, "GB2312");
                        }else{
                            b = Base64.decode(sUserCol[7], Base64.DEFAULT);
                            sEnd = new String(b, "GB2312");
                        }

                        b = Base64.decode(sUserCol[5], Base64.DEFAULT);
                        sFee = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[14], Base64.DEFAULT);
                        sTimes = new String(b, "GB2312");
                        b = Base64.decode(sUserCol[10], Base64.DEFAULT);
                        sCompanyId = new String(b, "GB2312");

                    } catch (UnsupportedEncodingException e) {
                        // A row that fails to decode is skipped; the rest of the group still
                        // loads.
                        continue;
                    }
                    // This order (ID, computer, contacter, phone, company, start, end, fee, times,
                    // company ID) is the order item_child_view and a child's click read by index.
                    Vector<String> vecTag=new Vector<String>();
                    vecTag.add(sID);
                    vecTag.add(sComputer);
                    vecTag.add(sContacter);
                    vecTag.add(sPhone);
                    vecTag.add(sCompany);
                    vecTag.add(sStart);
                    vecTag.add(sEnd);
                    vecTag.add(sFee);
                    vecTag.add(sTimes);
                    vecTag.add(sCompanyId);
                    vectorArrayList.add(vecTag);
                }
            }
            m_elistadapter.notifyDataSetChanged();
            // Decremented once per reply, however many rows it held.
            --mRequestUserNum;
            if(0==mRequestUserNum){//所有组都计算完毕
                if(null!=mProgressDlg&&mProgressDlg.isShowing())
                    mProgressDlg.dismiss();
            }
        }else if(sKey=="company_info"){
            String sCompany[];
            sCompany=sSuccess.split(";",-1);
            // Needs at least seven ';'-separated fields; fields 1 to 4 are the Base64 GB2312
            // start, end, fee and times. A shorter reply opens nothing.
            if( sCompany.length< 7){
                return;
            }
            Intent intent=new Intent(getActivity(),UserInfoActivity.class);
            Bundle bundle=new Bundle();
            // The user fields come from the tapped child held in m_vecChild, not from this reply.
            bundle.putString("ID",m_vecChild.elementAt(0));
            bundle.putString("computer",m_vecChild.elementAt(1));
            bundle.putString("contacter",m_vecChild.elementAt(2));
            bundle.putString("phone",m_vecChild.elementAt(3));
            bundle.putString("company",m_vecChild.elementAt(4));
            try {
                byte[] b = Base64.decode(sCompany[1], Base64.DEFAULT);
                String sStart = new String(b, "GB2312");
                b = Base64.decode(sCompany[2], Base64.DEFAULT);
                String sEnd = new String(b, "GB2312");
                b = Base64.decode(sCompany[3], Base64.DEFAULT);
                String sFee = new String(b, "GB2312");
                b = Base64.decode(sCompany[4], Base64.DEFAULT);
                String sTimes = new String(b, "GB2312");
                bundle.putString("service_start",sStart);
                bundle.putString("service_end",sEnd);
                bundle.putString("service_fee",sFee);
                bundle.putString("service_times",sTimes);
            } catch (UnsupportedEncodingException e) {
                // A decoding failure opens nothing.
                return;
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onWebKeyError(String sKey) { //KEY错误时的处理
        // A group key error is retried with a cleared web key. The count goes 0→1 and then 1→2,
        // with a retry each time, and the third error resets it to 0 and stops, so there are two
        // retries.
        if(sKey.equals("group")) {
            if(mRetryCount>1)
                mRetryCount=0;
            else {
                ++mRetryCount;
                _getGroup(true);
            }
        }else if(sKey.startsWith("user_")){
            // User-list key errors are not retried; they only count down so that the dialog can
            // still close.
            mRetryCount=0;
            --mRequestUserNum;
            if(0==mRequestUserNum){//所有组都计算完毕
                if(null!=mProgressDlg&&mProgressDlg.isShowing())
                    mProgressDlg.dismiss();
            }
        }
    }

    @Override
    public void onWebFail(String sKey, String sFail) {  //Http请求错误时的处理
        mRetryCount=0;
        mWebLog.Log("Request web fail:Key=" + sKey+";Msg="+sFail);
        // A failed group request is only logged.
        if(sKey.equalsIgnoreCase("group")) {
        }else if(sKey.startsWith("user_")){
            // A failed user request counts down just as a reply does.
            --mRequestUserNum;
            if(0==mRequestUserNum){//所有组都计算完毕
                if(null!=mProgressDlg&&mProgressDlg.isShowing())
                    mProgressDlg.dismiss();
            }
        }
    }

    /**
     * Builds a relative URL with the supporter's account and ID; bRefresh clears the client's web
     * key first, as the key-error retries do. The "group" tag routes the reply to the callbacks
     * above.
     */
    protected void _getGroup(boolean bRefresh) //获取分组列表
    {
        GNClient client=mApp.getClient();
        String tempUrl="/gnapi/GetAllGroups.php";
        tempUrl += "?SupporterAccount=" + client.getUserName();
        tempUrl += "&supportID=" + client.getUserID();
        tempUrl += "&Language=chs";
        GNAsyncHttpClient httpClient=mApp.getHttpClient();
        if(bRefresh)
            httpClient.clearWebKey();
        httpClient.get(this.getContext(), tempUrl, new GNAsyncHttpResponseHandler(this, "group"));
    }

    protected void _getGroupUser(String sGroupId,boolean bRefresh) //获取分组下的用户
    {
        GNClient client=mApp.getClient();
        String tempUrl="/gnapi/GetUsersByGroup_v3_6_2.php";
        tempUrl += "?SupporterAccount=" + client.getUserName();
        tempUrl += "&GroupID=" + sGroupId;
        tempUrl += "&supportID=" + client.getUserID();
        tempUrl += "&Language=chs";
        GNAsyncHttpClient httpClient=mApp.getHttpClient();
        if(bRefresh)
            httpClient.clearWebKey();
        // The tag carries the group ID so that onWebSuccess can find which group the users belong
        // to.
        httpClient.get(this.getContext(), tempUrl, new GNAsyncHttpResponseHandler(this, "user_"+sGroupId));
    }

    protected void _getCompanyInfo(String sCompanyId, boolean bRefresh){
        String tempUrl="/gnapi/showTimeInfo_v3_6.php";
        tempUrl += "?companyID=" + sCompanyId;
        tempUrl += "&SupporterAccount=" + mApp.getClient().getUserName();
        GNAsyncHttpClient httpClient=mApp.getHttpClient();
        if(bRefresh)
            httpClient.clearWebKey();
        // The company ID here is the tenth field of the tapped child row.
        httpClient.get(this.getContext(), tempUrl, new GNAsyncHttpResponseHandler(this,"company_info"));
    }

    public void Refresh(){
        // Clears any earlier cancel so that the new group reply is processed.
        mbCanceled=false;
        // The dialog is built once and reused; its cancel button sets mbCanceled and closes it.
        if(null==mProgressDlg){
            mProgressDlg=new ProgressDialog(this.getActivity());
            mProgressDlg.setIcon(R.drawable.icon_log);
            mProgressDlg.setTitle(R.string.info_tip);
            mProgressDlg.setMessage(this.getString(R.string.wait_progress));
            mProgressDlg.setIndeterminate(true);
            mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mbCanceled=true;
                            mProgressDlg.dismiss();
                        }
                    });
        }
        mProgressDlg.show();
        _getGroup(false);
    }
}
