/*
 * Opens the knowledge-base web page in the CustMenu shell, at its home view or, when a ticketId
 * extra is present, at the add view prefilled from a ticket reply. It registers a JavaScript
 * object named "android" whose saved() call returns RESULT_OK with the ticketReplyId extra and
 * closes the page.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.api.APIddress;

/**
 * 知识库网页模块：应用页打开知识库；工单回复处带 "ticketId"/"ticketReplyId" 打开时把该回复生成知识，
 * 网页保存后调用 android.saved()，返回 RESULT_OK 和 ticketReplyId
 */
public class KnowledgeBase extends CustMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because CustMenu reads the title extra there.
        getIntent().putExtra("title", getString(R.string.zhishiku));
        super.onCreate(savedInstanceState);
        mwebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void saved() {
                setResult(RESULT_OK, new Intent().putExtra("ticketReplyId", getIntent().getStringExtra("ticketReplyId")));
                finish();
            }
        }, "android");
    }

    @Override
    protected String getUrl() {
        // Password stored under "password" in the userInfo preferences; empty when absent.
        String password = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", "");
        String ticketId = getIntent().getStringExtra("ticketId");
        // Only the password and question are URI-encoded; without a ticketId the ticket, reply and
        // question parameters are left out.
        return APIddress.GONGDAN + "/static/mobile/vite/index.html#/knowledge/" + (ticketId == null ? "home" : "add") + "?username=" + LoginMessage.getInstance().username
                + "&password=" + Uri.encode(password) + "&sId=" + LoginMessage.getInstance().uid + "&aId=" + LoginMessage.getInstance().companyid
                + (ticketId == null ? "" : "&ticketId=" + ticketId + "&ticketReplyId=" + getIntent().getStringExtra("ticketReplyId")
                + "&question=" + Uri.encode(getIntent().getStringExtra("question")));
    }
}
