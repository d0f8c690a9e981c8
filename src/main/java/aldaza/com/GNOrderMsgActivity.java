/*
 * Shows the order messages held by the GNOrderManager singleton, each row showing the order's note
 * text. Tapping a row, or the view item in its context menu, opens GNOrderDetailActivity with that
 * order's ID. That path and the delete item both pass the order to DisposeOrderMsg and refresh the
 * adapter. The adapter reads mOrderList, the list returned by getOrdersMessges, on every call, so
 * notifyDataSetChanged is what makes the manager's changes to that list visible.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

import java.util.List;

public class GNOrderMsgActivity extends Activity implements GNOrderManager.GNOrderChangeListener{
	
	private ImageButton mGoBack;
	private ListView mListView;
	private GNMsgListAdapter mAdapter;
	private List<GNOrderInfo> mOrderList;
	
	private GNOrderManager mOrderManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance triggers a re-login and returns before any view or adapter is set
		// up.
		if(savedInstanceState!=null){
			GNUtilFunction.ReLogin(this);
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_message);
		
		mGoBack = (ImageButton)findViewById(R.id.left_button);
		mListView = (ListView)findViewById(R.id.msg_list);
		
		mGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GNOrderMsgActivity.this.finish();
			}
		});
		
		mOrderManager = GNOrderManager.getInstance((GNApplication)getApplication());
		// Fetched once here and not again in onResume, so the rows follow whatever the manager
		// does to this list object.
		mOrderList = mOrderManager.getOrdersMessges();
		mAdapter = new GNMsgListAdapter();
		mListView.setAdapter(mAdapter);
		registerForContextMenu(mListView);		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside the current list are ignored, because the list can shrink
				// between drawing and the tap.
				if(position>=0 && position<mOrderList.size()){
					GNOrderInfo orderInfo = mOrderList.get(position);
					String strOrderID = orderInfo.getOrderID();
					Intent intent = new Intent(GNOrderMsgActivity.this, GNOrderDetailActivity.class);
					intent.putExtra("OrderID", strOrderID);
					startActivity(intent);
					// The detail screen is started before the message is disposed, and the order
					// object is still at hand from the lookup above.
					mOrderManager.DisposeOrderMsg(orderInfo);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		((GNApplication)getApplication()).cancelMsgNotification();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if(v.getId() == mListView.getId()){
			menu.clearHeader();
			// Item IDs 1 and 2 are matched in onContextItemSelected, so both places must change
			// together.
			menu.add(0, 1, 0, R.string.view_detail);			
			menu.add(0, 2, 0, R.string.delete);
		}
		else 
			super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
		case 1:
		case 2:
			// Both items take this path: the message is disposed either way, and only item 1 also
			// opens the detail screen.
			AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			if(adapterContextMenuInfo.position>=0 && adapterContextMenuInfo.position<mOrderList.size()){
				GNOrderInfo orderInfo = mOrderList.get(adapterContextMenuInfo.position);
				mOrderManager.DisposeOrderMsg(orderInfo);
				mAdapter.notifyDataSetChanged();
				if(1 == item.getItemId()){					
					String strOrderID = orderInfo.getOrderID();
					Intent intent = new Intent(this, GNOrderDetailActivity.class);
					intent.putExtra("OrderID", strOrderID);
					startActivity(intent);					
				}
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		mAdapter.notifyDataSetChanged();
		// Change events are received only while resumed. The notify above shows the changes made
		// during a pause.
		mOrderManager.addOnOrderChangeListener(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mOrderManager.removeOnOrderChangeListener(this);
		super.onPause();
	}
	
	/**
	 * Adapter over the activity's mOrderList; getItemId returns the position, because orders have
	 * no numeric row ID here.
	 */
	class GNMsgListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		
		public GNMsgListAdapter(){
			mInflater = LayoutInflater.from(GNOrderMsgActivity.this);
		}		

		@Override
		public int getCount() {
			return mOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// Each call inflates a new row and shows the order's note as the message text.
			View msgItem = mInflater.inflate(R.layout.order_message_item, null);
			TextView msgText = (TextView)msgItem.findViewById(R.id.message_text);
			GNOrderInfo orderInfo = mOrderList.get(position);
			msgText.setText(orderInfo.getNote());
			ImageButton view_detail = (ImageButton)msgItem.findViewById(R.id.view_detail);
			// The row's button is disabled and not focusable, so touches reach the ListView and
			// the row click and long press for the context menu work.
			view_detail.setEnabled(false);
			view_detail.setFocusable(false);
			view_detail.setFocusableInTouchMode(false);
			return msgItem;
		}

		@Override
		public boolean isEmpty() {
			return mOrderList.size() == 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
	}

	@Override
	public void OnOrderChange(int nChangeType) {		
		// Only change type 1024 refreshes the list. The change may come from the socket thread, so
		// the adapter is told on the UI thread.
		if(Type_Order_Action == nChangeType)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
	}
}
