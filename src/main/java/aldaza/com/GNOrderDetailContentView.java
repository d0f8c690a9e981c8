/*
 * Shows one work order read-only. A layout resource is inflated into this LinearLayout, each
 * labelled TextView is filled from the GNOrderInfo, and two image buttons open the phone dialer.
 * The support number is copied into a field at construction, while the client number is read back
 * from the contact TextView at click time, so both come from the order passed to the constructor.
 */
package aldaza.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aldaza.com.util.GNOrderInfo;
import aldaza.osp.android.R;

public class GNOrderDetailContentView extends LinearLayout {
	
	private View mRoot;
	private ImageView mCallSupport;
	private ImageView mCallClient;
	
	private TextView mOrderCreater;		//工单创建人
	private TextView mCompanyName;		//公司名称
	private TextView mLinkMan;			//联系人名称
	private TextView mContactWay;		//联系人电话
	private TextView mAddress;			//地址
	private TextView mVisitTime;		//上门时间
	private TextView mType;				//故障类型
	private TextView mDetail;			//故障描述
	private TextView mNote;				//备注
	
	/**
	 * Copied once from the order; the support dial listener reads this field and not the order
	 * object.
	 */
	private String mSupportPhone;
		
	public GNOrderDetailContentView(Context context,int nLayoutRes,GNOrderInfo oOrderInfo){
		super(context);		
		InitView(nLayoutRes,oOrderInfo);
	}
	
	private void InitView(int nLayoutRes,GNOrderInfo oOrderInfo){
		// With this layout as root and attachToRoot true, the inflated views become children of
		// this layout and the call returns this layout, so mRoot.findViewById searches the
		// inflated tree.
		mRoot = LayoutInflater.from(getContext()).inflate(nLayoutRes,this,true);
		mOrderCreater = (TextView)mRoot.findViewById(R.id.order_creator);
		mOrderCreater.setText(oOrderInfo.getSupportName());
		
		mSupportPhone = oOrderInfo.getSupportPhone();
		mCompanyName = (TextView)mRoot.findViewById(R.id.company_name);
		mCompanyName.setText(oOrderInfo.getCompanyName());
		
		mLinkMan = (TextView)mRoot.findViewById(R.id.linkman);
		mLinkMan.setText(oOrderInfo.getLinkman());
		
		mContactWay = (TextView)mRoot.findViewById(R.id.contact_way);
		mContactWay.setText(oOrderInfo.getContactWay());
		
		mAddress = (TextView)mRoot.findViewById(R.id.address);
		mAddress.setText(oOrderInfo.getAddress());
		
		mVisitTime = (TextView)mRoot.findViewById(R.id.visit_time);
		mVisitTime.setText(oOrderInfo.getVisitTime());
		
		mType = (TextView)mRoot.findViewById(R.id.problem_type);
		mType.setText(oOrderInfo.getType());
		
		mDetail = (TextView)mRoot.findViewById(R.id.problem_detail);
		mDetail.setText(oOrderInfo.getDetail());
		
		mNote = (TextView)mRoot.findViewById(R.id.note);
		mNote.setText(oOrderInfo.getNote());
		
		mCallSupport = (ImageView)mRoot.findViewById(R.id.order_call_support);
		mCallSupport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// has to press call; a null phone string turns into "tel:null" through string
				// concatenation.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mSupportPhone));
				// NEW_TASK lets startActivity work even when getContext() is not an Activity
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);				
			}
		});
		
		mCallClient = (ImageView)mRoot.findViewById(R.id.order_call_client);
		mCallClient.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is taken from the displayed contact text, so it always matches what
				// the field shows when tapped.
				String strPhone = mContactWay.getText().toString();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+strPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);				
			}
		});
	}
}
