/*
 * A Robolectric test of the spare-part stock screen opened from the apps tab's custom menu. It
 * walks through the user's own stock, a warehouse paged by ten with pull-up and pull-down, a name
 * filter, one part's detail fields, and a change of warehouse that keeps the filter. Warehouses
 * are chosen by opening the dropdown and calling onItemClick directly with the list position. The
 * helpers read row text either from laid-out children or from bound view holders.
 */
package com.example.administrator.bangya.stockmanger;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.stockmanger.activity.LibraryDatails;
import com.example.administrator.bangya.stockmanger.activity.StockActivity;
import com.example.administrator.bangya.stockmanger.activity.StockShaixuan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 41: the spare-part stock table, opened as the custom menu opens it (view only, "isgeren"); its data comes from
 * the fixed https://abtest.example, so the stand-in also serves HTTPS on port 443.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockTest {
    /**
     * Takes the i-th laid-out child, not adapter position i, so it matches the data only while the
     * list is shown from its top.
     */
    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Needs a bound view holder at that position; otherwise findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    private static String field(RecyclerView fields, int position, int id) {
        return ((TextView) fields.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first, a view before its children, and returns the first EditText or null if
     * none.
     */
    private static EditText firstField(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstField(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void myStockThenAWarehouseFilteredThenOnePart() throws Exception {
        try (AppHost host = new AppHost("Stock", AppHost.TLS_443)) {
            MainActivity m = host.mainTab(2);
            host.tile(m, "库存查询");                                // the company's stock menu (custom menu)
            StockActivity s = host.await(StockActivity.class);
            RecyclerView list = s.findViewById(R.id.stock_recycler);
            // Both counts must be 1, so the row read below is laid out as well as loaded.
            host.await("my stock", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            assertEquals("备件名称 : 硬盘 1TB", row(list, 0, R.id.text1));
            assertEquals("库存数量 : 2", row(list, 0, R.id.text3));

            host.click(R.id.stockxiala1);                          // 上海分仓: 11 parts, a page of 10
            s.onItemClick(null, null, 2, 2);
            host.await("the first page", () -> list.getAdapter().getItemCount() == 10);
            View refresh = s.findViewById(R.id.stock_refresh);
            // Scrolling to the last row and waiting until the list cannot scroll down makes the
            // upward drag count as a pull at the end.
            list.scrollToPosition(9);
            host.await("the list's end", () -> !list.canScrollVertically(1));
            AppHost.drag(refresh, 0, -400);                           // a pull up at the end: the next page
            // Eleven rows mean the second page appended its one part to the first ten.
            host.await("the 11th part", () -> list.getAdapter().getItemCount() == 11);
            list.scrollToPosition(10);
            host.await("the 11th part shown", () -> list.findViewHolderForAdapterPosition(10) != null);
            assertEquals("备件名称 : 打印头", ((TextView) list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.text1)).getText().toString());
            host.shoot("page2");
            list.scrollToPosition(0);
            host.await("the list's top", () -> !list.canScrollVertically(-1));
            // Back at the top, a downward drag reloads, and the count returning to 10 shows page 1
            // replaced both pages.
            AppHost.drag(refresh, 0, 400);                            // a pull down: page 1 again
            host.await("the list reloaded", () -> list.getAdapter().getItemCount() == 10);

            host.click(R.id.stockxiala1);                          // the warehouse list, then 北京总仓
            host.shoot("warehouses");
            s.onItemClick(null, null, 1, 1);
            host.await("the warehouse's stock", () -> list.getAdapter().getItemCount() == 2);
            assertEquals("北京总仓", ((TextView) s.findViewById(R.id.textview1)).getText().toString());

            host.click(R.id.shaixuan);                             // filter by part name
            StockShaixuan f = host.await(StockShaixuan.class);
            // Five children mean each filter field appears once.
            assertEquals("each field once (所属人 is not filtered)", 5, f.<LinearLayout>findViewById(R.id.lay_main).getChildCount());
            firstField(f.getWindow().getDecorView()).setText("电源");
            host.click(R.id.queding);
            // top() being s shows the filter screen closed, and one row ending in 电源模块 shows the
            // filter applied to 北京总仓.
            host.await("the filtered stock", () -> host.top() == s && list.getAdapter().getItemCount() == 1 && row(list, 0, R.id.text1).endsWith("电源模块"));

            list.getChildAt(0).performClick();
            LibraryDatails d = host.await(LibraryDatails.class);
            RecyclerView fields = d.findViewById(R.id.recyclerView);
            host.await("the part's fields", () -> fields.getAdapter().getItemCount() == 6);
            host.shoot("part");
            // Measuring and laying out at 720×5000 gives all six rows view holders, so field() can
            // read rows 2 to 5.
            fields.measure(0, 0);
            fields.layout(0, 0, 720, 5000);
            assertEquals("电源模块", field(fields, 2, R.id.text2));
            assertEquals("备件型号", field(fields, 3, R.id.text1));               // the model at row 3
            assertEquals("DPS-300AB", field(fields, 3, R.id.text2));
            assertEquals("库存数量", field(fields, 5, R.id.text1));               // the stock at row 5
            assertEquals("5", field(fields, 5, R.id.text2));

            host.click(R.id.go);                                   // back; 硬盘 filtered, then 上海分仓 with the filter kept
            host.await(StockActivity.class);
            host.click(R.id.shaixuan);
            firstField(host.await(StockShaixuan.class).getWindow().getDecorView()).setText("硬盘");
            host.click(R.id.queding);
            host.await("the stock filtered anew", () -> host.top() == s && list.getAdapter().getItemCount() == 1 && row(list, 0, R.id.text1).endsWith("硬盘 1TB"));
            host.click(R.id.stockxiala1);
            s.onItemClick(null, null, 2, 2);
            // After the warehouse change, the kept 硬盘 filter leaves exactly one row, the other
            // warehouse's 512GB drive.
            host.await("the other warehouse's part", () -> list.getChildCount() == 1 && row(list, 0, R.id.text1).endsWith("512GB"));
            assertEquals("备件名称 : 固态硬盘 512GB", row(list, 0, R.id.text1));   // its columns fetched before the filtered rows
        }
    }
}
