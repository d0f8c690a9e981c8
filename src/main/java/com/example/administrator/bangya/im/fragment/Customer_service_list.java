/*
 * Lists online customer service entries fetched from the server in a pull-to-refresh list, filters
 * them by a search box, and transfers the current visitor to one chosen entry in "single" mode. A
 * pull, including the automatic one when the view is created, fetches on a background thread and
 * only posts the result in a TransferActivityEvent; the list is stored and shown when set(list,
 * visitor) is called, which also stores the visitor to transfer. Typing waits 300 ms, filters the
 * stored list into transferList2 and shows it through the handler, and clearing the box shows the
 * stored list again. Confirming the remarks dialog sends the transfer and posts events for other
 * screens.
 */
package com.example.administrator.bangya.im.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.TransferAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.utils.Utils;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Customer_service_list extends Fragment implements View.OnClickListener,
        OnTransferClickListener, PullRefreshLayout.OnRefreshListener {
    /**
     * Stored full list. It starts as the empty list handed to the adapter in onCreateView, and
     * afterwards only set(list, visitor) replaces it, possibly with null.
     */
    private ArrayList<TransferServiceInfo> transferList;
    /**
     * Search results that sousuo rebuilds on each query; while a query is in effect the adapter
     * shows this list, so tapped positions refer to it.
     */
    private ArrayList<TransferServiceInfo> transferList2=new ArrayList<>();
    private PullRefreshLayout refresh;
    private TransferAdapter transferAdapter;
    private View view;
    private AlertDialog alertDialog;
    private EditText transferEdit;
    private EditText editText;
    /**
     * Adapter position of the tapped row, written by transferClick and read by onClick on confirm.
     */
    private int currentSelectService;
    /**
     * Visitor to transfer, assigned only by set(list, visitor) and null before that; the fetch and
     * the transfer request both send it.
     */
    private String currentReceiveVisitor;
    /**
     * Pending debounced search, kept so a later keystroke or an emptied box can remove it.
     */
    private Runnable runnable;
    private TextView textView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_service_list, container, false);
        refresh = view.findViewById(R.id.transfer_list_refresh);
        RecyclerView transferRecyclerView = view.findViewById(R.id.transfer_list);
        textView=view.findViewById(R.id.text);
        editText=view.findViewById(R.id.sousuo);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change removes the pending search and posts a new one 300 ms
                // later, so a burst of typing triggers a single sousuo after the last key.
                if (!s.toString().equals("")) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!s.equals("")) {
                                sousuo();
                            }
                        }
                    };

                    // 提交延迟300ms
                    handler.postDelayed(runnable, 300);
                }else {
                    // Clearing the box drops any pending search and shows the stored list
                    // unfiltered.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    transferList2.clear();
                    set(transferList);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RecyclerDivider2 recyclerDivider2 = new RecyclerDivider2(getActivity(), 1, 0, 0);
        transferRecyclerView.addItemDecoration(recyclerDivider2);
        transferRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty rather than null, so clearing the box before any data arrives shows an
        // empty list with the "no result" text.
        transferList=new ArrayList<>();
        transferAdapter = new TransferAdapter(getActivity(), transferList);
        transferAdapter.setOnTransferClickListener(this);
        transferRecyclerView.setAdapter(transferAdapter);
        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        refresh.setOnRefreshListener(this);
        // Triggers the first fetch immediately; it reaches refreshTransferList through onRefresh.
        refresh.autoRefresh();
        return view;
    }


    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed searches and
     * message 1 both run there, and the views are touched on that thread. Returning false also
     * lets Handler's own handleMessage run.
     */
    Handler handler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what==1){
                set(transferList2);
            }
            return false;
        }
    });

    /**
     * Keeps every stored entry whose real name, or the string Utils.getPinYinHeadChar returns for
     * that name, contains the typed text, then shows the matches through message 1. The match is
     * case-sensitive, so "li" does not match a name that contains only "Li".
     */
    public void sousuo(){
        transferList2.clear();
        // set may store a null list
        if (transferList != null) {
            for (int i=0;i<transferList.size();i++){
                String name=transferList.get(i).getServiceRealName();
                String Py= Utils.getPinYinHeadChar(name);
                // The query is read when the search runs, after the 300 ms wait, so it reflects
                // the box at that moment.
                String    sousuo=editText.getText().toString();
                if (name.contains(sousuo)||Py.contains(sousuo)){
                    transferList2.add(transferList.get(i));
                }
            }
        }
        handler.sendEmptyMessage(1);
    }


    /**
     * Stores and shows a list. The "no service online" text is visible for a null or empty list.
     * The stored list and visitor are what later searches and transfers use, and an unfinished
     * pull animation is ended here.
     */
    public void set(ArrayList<TransferServiceInfo> transferList, String currentReceiveVisitor) {
        textView.setText("暂无客服在线");
        if (transferList == null || transferList.size() == 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        this.currentReceiveVisitor = currentReceiveVisitor;
        this.transferList = transferList;
        transferAdapter.setData(transferList);
        transferAdapter.notifyDataSetChanged();
        if (refresh.isRefreshing()) {
            refresh.refreshComplete();
        }
    }

    /**
     * Shows a list without storing it, for search results and for restoring the stored list; its
     * empty text means "no result found", so that text also appears when the stored list is empty.
     */
    public void set(ArrayList<TransferServiceInfo> transferList){
        textView.setText("暂未查询到结果");
        if (transferList == null || transferList.size() == 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        transferAdapter.setData(transferList);
        transferAdapter.notifyDataSetChanged();
        if (refresh.isRefreshing()) {
            refresh.refreshComplete();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.yes) {
            // Uses the position against the adapter's current data, the list on screen, and that
            // entry's getServicePpName value as the target.
            String jid = transferAdapter.getData().get(currentSelectService).getServicePpName();
            String transferRemarks = transferEdit.getText().toString();
            // The request is asynchronous, so the dialog closes and the events below are posted
            // before the server answers.
            requestTransferTo(jid, currentReceiveVisitor, transferRemarks);
            alertDialog.dismiss();
            notifyFinishTransferActivity();

            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
            chatActivityEvent.setEventType(ChatActivityEvent.INVITATION_TR);
            EventBus.getDefault().post(chatActivityEvent);
        }
        else if (viewId == R.id.no) {
            alertDialog.dismiss();
        }
    }


    private void notifyFinishTransferActivity() {
        TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
        transferActivityEvent.setEventType(3);
        EventBus.getDefault().post(transferActivityEvent);
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void transferClick(int position) {
        currentSelectService = position;
        showRemarksDialog();
    }

    /**
     * Each call builds a new dialog and replaces alertDialog and transferEdit, which onClick
     * reads; both buttons call back into this fragment's onClick.
     */
    private void showRemarksDialog() {
        View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.transfer_remarks_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTransparent);

        builder.setView(view);
        alertDialog = builder.create();
        Button yesButton = view.findViewById(R.id.yes);
        Button noButton = view.findViewById(R.id.no);
        transferEdit = view.findViewById(R.id.transfer_edit);
        TextView message = view.findViewById(R.id.message);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }

    /**
     * Sends the transfer with the "single" mode argument on the background thread. A null result
     * posts nothing. Otherwise the result is posted from that thread as UPDATE_TRANSFER_RESULT for
     * chat screens and as MessageFragmentEvent type 22 carrying the result and the visitor's jid.
     */
    private void requestTransferTo(final String toServiceJid, final String transferVisitorJid, final String transferRemarks) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance()
                        .requestTransfer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID,
                                Constant.SERVICE_ID, toServiceJid, transferVisitorJid, transferRemarks,"single");
                if (result == null) {
                    return;
                }
                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_TRANSFER_RESULT);
                chatActivityEvent.setTransferResult(result);
                EventBus.getDefault().post(chatActivityEvent);

                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(22);
                TransferInfo transferInfo = new TransferInfo();
                transferInfo.setTransferResult(result);
                transferInfo.setTransferUserName(transferVisitorJid);
                messageFragmentEvent.setTransferInfo(transferInfo);
                EventBus.getDefault().post(messageFragmentEvent);

            }
        });
    }

    @Override
    public void onRefresh() {
        refreshTransferList();
    }

    /**
     * Fetches the list on the background thread and leaves the field and the views alone. A null result
     * posts type 4. A list posts type 2 carrying it, and showing it is left to whoever receives
     * that event.
     */
    private void refreshTransferList() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // currentReceiveVisitor is read here on the request thread and is still null if
                // set(list, visitor) has not run yet.
                ArrayList<TransferServiceInfo> transferList = RequestManager.getInstance().getOnlineServiceFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID, currentReceiveVisitor);
                if (transferList == null) {
                    TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
                    transferActivityEvent.setEventType(4);
                    EventBus.getDefault().post(transferActivityEvent);
                }
                else {
                    TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
                    transferActivityEvent.setEventType(2);
                    transferActivityEvent.setServiceInfo(transferList);
                    EventBus.getDefault().post(transferActivityEvent);
                }
            }
        });
    }


}
