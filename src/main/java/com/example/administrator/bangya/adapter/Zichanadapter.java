/*
 * Renders the rows of an asset or form table. Each outer row holds a nested list whose
 * Zichanxiangqing adapter is built from the shared field list listmap and that row's value map
 * from infomap. infomap drives the row count and is edited in place by modify and add, which
 * return it for the caller to keep, while sdd replaces both lists. Detail screens opened from the
 * nested rows report back to the first host that is set: CreateWorkorder, then the WorkorderInfo
 * fragment's activity, then the constructor activity.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.administrator.bangya.work.Fragment.WorkorderInfo_fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产表/表单字段里的数据行: 每行用Zichanxiangqing列出该行前几个字段的值; 可编辑时每行有删除按钮,
 * 点删除回调Butreturn.back(行的_id, 位置, true, false), 由字段控件确认后删除。
 * iszichan为true(资产表)时点行里的字段打开资产详情。
 */
public class Zichanadapter extends RecyclerView.Adapter<Zichanadapter.Holder> {
    private Activity context;
    private List<Map<String, String>> listmap;
    private List<Map<String, Object>> infomap;
    private String tableNameId, tag, rowId, columnId, ticket_create_unique_id;
    private boolean isreadOnly, iszichan;
    /**
     * Starts empty so the containsKey check in binding works before setMap is called; binding also
     * guards against setMap passing null.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
    private CreateWorkorder createWorkorder;
    private WorkorderInfo_fragment workorderInfo;
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, int postion, boolean delete, boolean check);
    }

    /**
     * The lists are kept by reference, so modify and add also change the caller's infomap.
     */
    public Zichanadapter(Activity context, List<Map<String, String>> listmap, List<Map<String, Object>> infomap, String tableNameId, String tag,
                         boolean isreadOnly, String rowId, boolean iszichan, int tid, boolean more, boolean isnew, String columnId,
                         String ticket_create_unique_id) {
        this.context = context;
        this.listmap = listmap;
        this.infomap = infomap;
        this.tableNameId = tableNameId;
        this.tag = tag;
        this.isreadOnly = isreadOnly;
        this.rowId = rowId;
        this.iszichan = iszichan;
        this.columnId = columnId;
        this.ticket_create_unique_id = ticket_create_unique_id;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    // 新建工单或工单详情里的字段, 资产详情的结果回到对应页面
    public void setAct(CreateWorkorder createWorkorder, WorkorderInfo_fragment workorderInfo) {
        this.createWorkorder = createWorkorder;
        this.workorderInfo = workorderInfo;
    }

    /**
     * Decides whether asset details can open, so all rows rebind.
     */
    public void setMap(Map<String, Map<String, Boolean>> assetAttribute) {
        this.assetAttribute = assetAttribute;
        notifyDataSetChanged();
    }

    public void sdd(List<Map<String, String>> listmap, List<Map<String, Object>> infomap) {
        this.listmap = listmap;
        this.infomap = infomap;
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> modify(Map<String, Object> map, int position) {
        // Replaces that row's values in place and rebinds only that row; position must lie within
        // infomap.
        infomap.set(position, map);
        notifyItemChanged(position);
        return infomap;
    }

    public List<Map<String, Object>> add(Map<String, Object> map) {
        infomap.add(map);
        // The new row is last, so its index is size - 1; with two rows before add, it becomes
        // index 2.
        notifyItemInserted(infomap.size() - 1);
        return infomap;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.zichanadapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Prefers the create screen, then the fragment's activity while attached, then the
        // constructor activity; getActivity returns null once the fragment is detached.
        Activity host = createWorkorder != null ? createWorkorder : workorderInfo != null && workorderInfo.getActivity() != null ? workorderInfo.getActivity() : context;
        // Details open only when all four hold: asset mode, isreadOnly true, a non-null attribute
        // map and an entry for this column.
        boolean open = iszichan && isreadOnly && assetAttribute != null && assetAttribute.containsKey(columnId);
        // A new nested adapter is made on every bind, so the row always shows its current infomap
        // entry.
        holder.recyclerView.setAdapter(new Zichanxiangqing(host, listmap, infomap.get(position), rowId, false, tag, tableNameId, false,
                columnId, ticket_create_unique_id, assetAttribute, open));
        // Shown only when isreadOnly is true, the same flag that gates opening details above.
        holder.delete.setVisibility(isreadOnly ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    // Sends the row's _id with delete true and check false; the row is not removed
                    // here, so the receiver must update infomap and notify.
                    butreturn.back(Utils.valueOf(infomap.get(position).get("_id")), position, true, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infomap.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        ImageView delete;

        Holder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
            // Each nested list gets its own vertical layout manager, created once per holder.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Nested scrolling is off, so the inner lists move with the outer list instead of
            // scrolling on their own.
            recyclerView.setNestedScrollingEnabled(false);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
