/*
 * Builds the editable completion form for a work order. Fields are prefilled from the GNOrderInfo,
 * and two spinners offer a problem type and a sub-type from lists that the GNClient supplies at
 * construction. Sub-type choices follow the chosen type: the type spinner's listener looks up a
 * list in a map keyed by type ID and swaps the second spinner's adapter. getOrderInfo writes the
 * edited values back into the same order object and returns it. The constructor stores the order
 * and both lists before InitView runs, because InitView reads them.
 */
package aldaza.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import aldaza.com.util.GNClient;
import aldaza.com.util.GNClient.GNProblemTypeInfo;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNTypeSpinnerAdapter;
import aldaza.osp.android.R;

import java.util.List;
import java.util.Map;

public class GNOrderDetailFinishView extends LinearLayout {

	private GNOrderInfo mOrderInfo;
	private List<GNProblemTypeInfo> mTypeList;
	/**
	 * Sub-type lists keyed by a type's mTypeID; a type ID with no entry gives null from get.
	 */
	private Map<String,List<GNProblemTypeInfo>> mSecondTypeMap;
	
	
	private View mRoot;
	private ImageView mCallSupport;
	
	private TextView mOrderCreater;		//工单经理人
	private TextView mCompanyName;		//公司名称
	private EditText mLinkMan;			//联系人名称
	private EditText mContactWay;		//联系人电话
	private TextView mAddress;			//地址
	private TextView mServiceTime;		//服务时间
	private Spinner mType;				//故障类型
	private Spinner mSecondType;		//故障子类别
	private EditText mDetail;			//故障描述
	private EditText mSolution;			//处理结果描述
	private EditText mNote;				//备注
	
	
	private GNTypeSpinnerAdapter mTypeListAdapter;
	private GNTypeSpinnerAdapter mSecondTypeListAdapter;
	
	/**
	 * The sub-type list currently behind the second spinner; getOrderInfo indexes into it, so it
	 * is replaced together with mSecondTypeListAdapter.
	 */
	private List<GNProblemTypeInfo> mSecondTypeList;
	
	public GNOrderDetailFinishView(Context context,int nAndroidLayoutResource,GNOrderInfo oOrderInfo,GNClient oClient){
		super(context);

		mOrderInfo = oOrderInfo;
		mTypeList = oClient.getProblemTypeList();
		mSecondTypeMap = oClient.getProblemSecondTypeMap();
		
		InitView(nAndroidLayoutResource);
	}
	
	private void InitView(int nAndroidLayoutResource){
		mRoot = LayoutInflater.from(getContext()).inflate(nAndroidLayoutResource,this,true);
		mOrderCreater = (TextView)mRoot.findViewById(R.id.order_creator);
		mOrderCreater.setText(mOrderInfo.getSupportName());
		
		mCompanyName = (TextView)mRoot.findViewById(R.id.company_name);
		mCompanyName.setText(mOrderInfo.getCompanyName());
		
		mLinkMan = (EditText)mRoot.findViewById(R.id.linkman);
		mLinkMan.setText(mOrderInfo.getLinkman());
		
		mContactWay = (EditText)mRoot.findViewById(R.id.contact_way);
		mContactWay.setText(mOrderInfo.getContactWay());
		
		mAddress = (TextView)mRoot.findViewById(R.id.address);
		mAddress.setText(mOrderInfo.getAddress());
		
		mServiceTime = (TextView)mRoot.findViewById(R.id.service_time);
		mServiceTime.setText(mOrderInfo.getVisitTime());
		
		mDetail = (EditText)mRoot.findViewById(R.id.problem_detail);
		mDetail.setText(mOrderInfo.getDetail());
		
		// The solution field starts empty and is read only by getOrderInfo.
		mSolution = (EditText)mRoot.findViewById(R.id.solution);		
		
		mNote = (EditText)mRoot.findViewById(R.id.note);
		mNote.setText(mOrderInfo.getNote());
		
		mCallSupport = (ImageView)mRoot.findViewById(R.id.order_call_support);
		mCallSupport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mOrderInfo.getSupportPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);	
			}
		});
		
		mType = (Spinner)mRoot.findViewById(R.id.problem_type);		
		mTypeListAdapter = new GNTypeSpinnerAdapter(getContext(),mTypeList);
		mType.setAdapter(mTypeListAdapter);
		// Selects the first type whose mTypeDetail text equals the order's type and stores that
		// type's ID on the order; with no match the spinner stays at position 0 and the order's
		// type ID is not changed.
		for(int i=0;i<mTypeList.size();i++){
			if(mOrderInfo.getType().equals(mTypeList.get(i).mTypeDetail)){
				mType.setSelection(i);
				mOrderInfo.setTypeID(mTypeList.get(i).mTypeID);
				break;
			}					
		}
		
		// Choosing a type builds a new adapter from that type's sub-type list and selects its
		// first entry, so any earlier sub-type choice is dropped; e.g. choosing position 2 shows
		// the list stored under mTypeList.get(2).mTypeID.
		mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				GNProblemTypeInfo oTypeInfo = mTypeList.get(position);
				mSecondTypeList = mSecondTypeMap.get(oTypeInfo.mTypeID);
				mSecondTypeListAdapter = new GNTypeSpinnerAdapter(getContext(),mSecondTypeList);
				mSecondType.setAdapter(mSecondTypeListAdapter);				
				mSecondType.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first type when the spinner reports no selection.
				mType.setSelection(0);
			}
		});
		
		mSecondType = (Spinner)mRoot.findViewById(R.id.secont_type);
		// The first sub-type list is the one for the first type in mTypeList, not for the order's
		// matched type; the listener above replaces it when the type spinner reports its
		// selection.
		mSecondTypeList = mSecondTypeMap.get(mTypeList.get(0).mTypeID);
		mSecondTypeListAdapter = new GNTypeSpinnerAdapter(getContext(), mSecondTypeList);
		mSecondType.setAdapter(mSecondTypeListAdapter);
		mSecondType.setSelection(0);
	}
	
	/**
	 * Copies each editable field back into mOrderInfo and returns that same instance, so the
	 * caller gets the object passed to the constructor, now changed; the service time text is
	 * stored as the end service time.
	 */
	public GNOrderInfo getOrderInfo(){
		mOrderInfo.setLinkman(mLinkMan.getText().toString());
		mOrderInfo.setContactWay(mContactWay.getText().toString());
		mOrderInfo.setAddress(mAddress.getText().toString());
		mOrderInfo.setEndServicTime(mServiceTime.getText().toString());
		mOrderInfo.setDetail(mDetail.getText().toString());
		mOrderInfo.setSolution(mSolution.getText().toString());
		mOrderInfo.setNote(mNote.getText().toString());		
		// The type is stored as its mTypeDetail text, taken from mTypeList at the spinner's
		// position.
		mOrderInfo.setType(mTypeList.get(mType.getSelectedItemPosition()).mTypeDetail);
		int nPosition = mSecondType.getSelectedItemPosition();
		// An empty sub-type list or no selection (position -1) stores an empty sub-type string
		// instead of indexing the list.
		if(nPosition>=0 && nPosition<mSecondTypeList.size()){
			mOrderInfo.setSecondType(mSecondTypeList.get(nPosition).mTypeDetail);
		}		
		else
			mOrderInfo.setSecondType("");
		return mOrderInfo;
	}
}
