/*
 * ArrayAdapter of problem types using the platform's spinner layouts; since no view method is
 * overridden, each row shows the item's toString().
 */
package aldaza.com.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 问题类型下拉框适配器，显示类型描述
 */
public class GNTypeSpinnerAdapter extends ArrayAdapter<GNClient.GNProblemTypeInfo> {
	public GNTypeSpinnerAdapter(Context context, List<GNClient.GNProblemTypeInfo> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
