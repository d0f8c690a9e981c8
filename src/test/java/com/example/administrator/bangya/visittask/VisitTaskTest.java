package com.example.administrator.bangya.visittask;

import static com.example.administrator.bangya.AppHost.withText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 42: the visit tasks (no tile starts them): both lists from the server, accepting a task, its flow record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VisitTaskTest {
    @Test
    public void listsAcceptAndRecord() throws Exception {
        try (AppHost host = new AppHost("VisitTasks")) {
            MainActivity m = host.mainTab(2);
            m.startActivity(new Intent(m, TheDoorActivity.class));                 // as the apps grid's code 2 does
            TheDoorActivity d = host.await(TheDoorActivity.class);
            View pages = d.findViewById(R.id.visit_task_page);
            host.await("both lists", () -> withText(pages, "北京示例商贸") != null && withText(pages, "上海示例物流") != null);
            host.click(R.id.visit_task_yipaifa);                                    // the dispatched tab
            host.shoot("dispatched");
            host.click(R.id.visit_task_daichuli);
            View row = withText(pages, "北京示例商贸");
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            row.performClick();
            TheDoorDatalis t = host.await(TheDoorDatalis.class);
            assertEquals("未接收", ((TextView) t.findViewById(R.id.xinjian_taskstate)).getText().toString());
            host.click(R.id.right);                                                 // 接收
            host.await("the task accepted on the server", () -> host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1")
                    .contains("\"serviceState\":{\"value\":\"1\"}"));
            host.await("the accepted state shown", () -> host.top() == t && "已接收".equals(((TextView) t.findViewById(R.id.xinjian_taskstate)).getText().toString()));
            host.click(R.id.go_renwu_jilu);
            TaskRecord r = host.await(TaskRecord.class);
            ListView list = r.findViewById(R.id.task_recore_list);
            host.await("the two steps of the flow", () -> list.getAdapter().getCount() == 2);
            host.shoot("record");
        }
    }
}
