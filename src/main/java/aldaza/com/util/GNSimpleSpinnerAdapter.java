/*
 * Spinner adapter over GNSimpleInfo items that shows each item's mName, instead of its toString(),
 * in both the closed spinner and the drop-down list.
 */
package aldaza.com.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ID/名称列表的下拉框适配器，显示名称
 */
public class GNSimpleSpinnerAdapter extends ArrayAdapter<GNSimpleInfo> {
	public GNSimpleSpinnerAdapter(Context context, List<GNSimpleInfo> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter first fills the built-in TextView with the item's toString(); setName then
		// overwrites that text with mName.
		return setName(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setName(super.getDropDownView(position, convertView, parent), position);
	}

	private View setName(View view, int position) {
		((TextView) view).setText(getItem(position).mName);
		return view;
	}
}
