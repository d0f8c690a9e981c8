/*
 * Feeds an ExpandableListView from two public collections that callers fill directly. m_group
 * holds the groups, and m_child is a SparseArray of child lists keyed by group position. Each
 * group and each child is a Vector of strings. Element 1 of a group vector is its title, and
 * elements 0 and 1 of a child vector fill the item's two text fields. Every group position needs
 * an entry in m_child, or the child lookups hit null.
 */
package aldaza.com.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.Vector;

public class EListAdapter extends BaseExpandableListAdapter{

    private LayoutInflater mInflater;
    public ArrayList<Vector<String>> m_group;
    public SparseArray<ArrayList<Vector<String>>> m_child;

    public EListAdapter(Context ctx)
    {
        // 3 and 7 are only initial capacities; neither collection is limited to that size.
        m_group = new ArrayList<Vector<String>>(3);
        m_child = new SparseArray<ArrayList<Vector<String>>>(7);
        mInflater = LayoutInflater.from(ctx);
    }

    //组别总数
    @Override
    public int getGroupCount() {
        return m_group.size();
    }

    //子项目总数
    @Override
    public int getChildrenCount(int groupPosition) {
        return m_child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so children in different groups share the same child ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //获取到显示组别的view
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,   View convertView, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.elist_group,  null);
        //绑定图片
        ImageView ivICO = (ImageView) v.findViewById(R.id.giv);
        //如果此项目处于展开状态就将图片改为展开的资源图片，如果此组别已经收缩就将图片资源改为收缩后的图片
        if(isExpanded){
            // go_btn marks an expanded group and slidedown a collapsed one.
            ivICO.setImageResource(R.drawable.go_btn);
        }
        else{
            ivICO.setImageResource(R.drawable.slidedown);
        }
        //绑定组别名
        TextView txtName = (TextView) v.findViewById(R.id.gtv);
        //获取到组别名
        String groupname = m_group.get(groupPosition).elementAt(1);
        // The title shows the child count in brackets: a group titled Sales with 4 children reads
        // "Sales  [ 4 ]".
        txtName.setText(groupname +"  [ " + getChildrenCount(groupPosition) + " ]");
        return v;
    }

    //获取显示子项目的view
    @Override
    public View getChildView(int groupPosition, int childPosition,  boolean isLastChild, View convertView, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.elist_item,  null);

        TextView tID = (TextView) v.findViewById(R.id.text_ID);
        // Element 0 goes to the ID field and element 1 to the computer field, so each child vector
        // needs at least two elements.
        String sOnlineUser = m_child.get(groupPosition).get(childPosition).elementAt(0);
        tID.setText(sOnlineUser);

        TextView tComputer =(TextView)v.findViewById(R.id.text_computer);
        String sComputer =m_child.get(groupPosition).get(childPosition).elementAt(1);
        tComputer.setText(sComputer);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
