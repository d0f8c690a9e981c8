/*
 * Runs a work order split on its own thread, one HTTP request per new order, and reports each step
 * through EventBus events posted on that thread. The volatile counter and finish flag are written
 * only by the loop thread and read by UI code through get and getx. A failed step ends the loop,
 * removes the entry from the application's split map and reports failure.
 */
package com.example.administrator.bangya.work.TintDialog;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 拆单循环: 创建后在后台线程里为工单tid逐张请求拆单, 每拆完一张发一次type 25(带已拆张数和第一张新工单号),
 * 失败发type 26并停止。放在MyApplication.ChaidanMap里, get()为false表示还在拆。
 */
public class ChaiDanLoop {
    private final int count;
    private final int tid;
    private final boolean jump;
    private final String splitneedcust;
    /**
     * Orders split so far; also the zero-based index of the next request.
     */
    private volatile int x;
    /**
     * Set true after the last success or on failure, so true alone does not mean success.
     */
    private volatile boolean finish;
    /**
     * Ticket id from the first successful request, repeated in every progress event.
     */
    private String first_ticket = "";

    public ChaiDanLoop(int count, int tid, boolean jump, String splitneedcust) {
        this.count = count;
        this.tid = tid;
        this.jump = jump;
        this.splitneedcust = splitneedcust;
        // Started from the constructor, so the loop runs as soon as the object exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }).start();
    }

    private void loop() {
        while (x < count) {
            RequsetManagerApp.getInstance().getPass();
            String url = APIddress.GONGDAN + APIddress.GETCHAIDAN + "user_name=" + LoginMessage.getInstance().username +
                    "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid +
                    "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_id=" + tid +
                    "&splitNeedCust=" + splitneedcust + "&index=" + (x + 1) + "&count=" + count;
            // Stays null on a non-zero code, an unparsable response or any exception, and all of
            // these count as failure.
            String newTicket = null;
            try {
                JSONObject json = new JSONObject(RequsetManagerApp.getInstance().get(url));
                if (json.getInt("code") == 0) {
                    newTicket = new JSONObject(json.getString("data")).getString("ticketId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.setTicketId(tid);
            if (newTicket == null) {//拆单失败
                finish = true;
                MyApplication.ChaidanMap.remove(tid);
                noticenworkorder.setType(Noticenworkorder.CHAIDANSHIABI);
                EventBus.getDefault().post(noticenworkorder);
                return;
            }
            if (x == 0) {
                first_ticket = newTicket;
            }
            // Example with count 3: requests use index 1, 2 and 3; after the third, x is 3, finish
            // turns true and the while condition ends the loop.
            x++;
            finish = x >= count;
            noticenworkorder.setType(Noticenworkorder.CHAIDANCOUNT);
            noticenworkorder.setChaiCount(x);
            noticenworkorder.setChaiDanCount(count);
            noticenworkorder.setFirst_ticket(first_ticket);
            noticenworkorder.setJump(jump);
            noticenworkorder.setSplitneedcust(splitneedcust);
            EventBus.getDefault().post(noticenworkorder);
        }
    }

    // 是否拆完
    public boolean get() {
        return finish;
    }

    public int getCount() {
        return count;
    }

    // 已拆张数
    public int getx() {
        return x;
    }
}
