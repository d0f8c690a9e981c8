/*
 * Lets the user filter a list passed in the "List" extra by typed text, and returns the ID of the
 * picked entry. onCreate copies each entry with a positive numeric ID into both mSearchList, which
 * holds the full set, and mSelectList, which holds the entries on screen. The text watcher
 * rebuilds mSelectList in place. OnItemClick maps a position back to its ID as the string extra
 * "ID".
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import aldaza.com.GNDropdownListView.GNDropdownListCallback;
import aldaza.com.GNDropdownListView.GNDropdownListInfo;
import aldaza.com.util.GNSimpleInfo;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.List;

public class GNSearchActivity extends Activity implements GNDropdownListCallback {
	private ImageButton						mBack;
	private EditText						mInput;
	private GNDropdownListView				mListView;

	private List<GNDropdownListInfo>		mSearchList;
	private List<GNDropdownListInfo>		mSelectList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_dialog);
		
		mBack 		= (ImageButton)findViewById(R.id.left_button);
		mInput 		= (EditText)findViewById(R.id.input);
		mListView 	= (GNDropdownListView)findViewById(R.id.list);

		// Delete is turned off, so OnItemDelete has nothing to do.
		mListView.SetDelete(false);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		mSearchList = new ArrayList<GNDropdownListView.GNDropdownListInfo>();
		mSelectList = new ArrayList<GNDropdownListView.GNDropdownListInfo>();
		
		Intent i = getIntent();
		if ( null != i && i.hasExtra("List") ) {
			//取出传入的列表。
			List<GNSimpleInfo> llist = i.getParcelableArrayListExtra("List");
			if ( null != llist ) {
				for ( GNSimpleInfo info : llist ) {
					// Integer.parseInt throws on a non-numeric mID; only IDs above zero become
					// rows.
					int ID = Integer.parseInt(info.mID);
					if ( ID > 0 ) {
						GNDropdownListInfo linfo = new GNDropdownListInfo();
						linfo.mIndex = ID;
						linfo.mMsg	 = info.mName;

						// The same object goes into both lists, so the filtered list reuses the
						// full list's entries.
						mSearchList.add(linfo);
						mSelectList.add(linfo);
					}
				}
			}
		}
		
		// The list view keeps this exact list object, so filtering must clear and refill it rather
		// than assign a new list.
		mListView.InitView(mSelectList, this);

		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mSelectList.clear();
					
				for ( GNDropdownListInfo info : mSearchList ) {
					// The match is a case-sensitive substring test; empty input matches every
					// entry and restores the full list.
					if ( info.mMsg.contains(s) )
						mSelectList.add(info);
				}
				//循环结束后再刷新列表，不在循环中刷新
				mListView.NotifyDataChanged();
			}
		});
	}
	
	@Override
	public void OnItemClick(int pos) {
		// An out-of-range position returns a cancelled result without an ID.
		if ( pos < 0 || pos >= mSelectList.size() )
			setResult(Activity.RESULT_CANCELED);
		else {
			// The ID travels as a decimal string, for example 42 becomes "42".
			String ID = "" + mSelectList.get(pos).mIndex;
			Intent i = new Intent();
			i.putExtra("ID", ID);
			setResult(Activity.RESULT_OK, i);
		}
		
		finish();
	}

	@Override
	public void OnItemDelete(int pos) {
		
	}		
}
