/*
 * Presents a form for creating a new work order, or for reassigning and editing an existing one
 * when the launching intent carries an OrderID. onCreate fills the two problem-type spinners and
 * the staff list from application data, then either uses the cached company list or requests it.
 * Only once companies are available does SetCompanyAdapter copy an existing order into the form.
 * Company and accepter are picked through a search screen, and a chosen company triggers a request
 * that auto-fills contact details. Submitting sends every field in one GET request, and replies
 * come back through the three handler keys CompanyInfo, ServiceInfo and Dispatch.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient.GNProblemTypeInfo;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSupportInfo;
import aldaza.com.util.GNTypeSpinnerAdapter;
import aldaza.osp.android.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 创建工单界面
 */
public class GNCreateOrderActivity extends Activity implements GNAsyncHttpResponseReceiver, View.OnClickListener {
  private GNApplication mApplication;

  /**
   * Request codes passed to startActivityForResult and matched again in onActivityResult; they
   * only need to differ from each other.
   */
  private static final int GET_DATETIME_CODE = 10000;  //获取日期的结果代码
  private static final int SEARCH_COMPANY_RESULT = 10001;//搜索公司的类型代码
  private static final int SEARCH_ACCEPTER_RESULT = 10002;//转单支持人员的类型代码

  /**
   * The accepter and company views keep the display name as text and the record ID as tag;
   * CreateOrDispatchOrder reads the tag back as the ID it sends.
   */
  private TextView mAccepterView = null;   //工单受理人员
  private ImageView mAccepterSeachView = null; //搜索

  private TextView mCompanyView = null; //公司名称
  private ImageView mCompanySeachView = null; //搜索

  private EditText mAddressView = null;//工单地址

  private TextView mServiceDueView = null; //工单结束时间
  private EditText mContactView = null;  //联系人
  private EditText mContactWayView = null;  //联系方式
  private Spinner mProblemTypeView = null;  //问题的大类型
  private Spinner mSecondTypeView = null;  //问题的小类型
  private EditText mProblemDetailView = null; //问题详细信息
  private EditText mSolutionView = null;  //解决方案
  private EditText mNoteView = null;  //备注信息

  private EditText mSoftwareVersionView = null; //软件版本
  private EditText mServicePriceView = null; //服务价格

  private TextView mVisitTimeView = null; //工单开始时间
  private ImageView mGetTimeView = null; //获取时间按钮

  private ImageButton mLeftButton = null;  //左返回按钮
  private Button mCreateOrderButton = null; //建立工单按钮
  private Button mCancelButton = null; //取消按钮

  /**
   * Loaded once from the client in onCreate; submission indexes this list by the top-level spinner
   * position.
   */
  private List<GNProblemTypeInfo> mProblemTypeList = null; //问题的大类实情描述的列表
  private GNTypeSpinnerAdapter mTypeListAdapter = null;//问题大类的实情描述适配器

  /**
   * Replaced whenever the top-level selection changes, and must stay in step with mSecondTypeView
   * because submission indexes it by that spinner's position.
   */
  private List<GNProblemTypeInfo> mSecondTypeList = null; //问题的小类实情描述的列表
  private GNTypeSpinnerAdapter mSecondTypeListAdapter = null;//问题小类的实情描述适配器

  /**
   * Filled from the application cache or from the CompanyInfo reply and null until then, which is
   * why the company search click returns early.
   */
  private ArrayList<GNSimpleInfo> mCompanyList = null; //公司列表
  /**
   * Built once in onCreate; it is shown in the accepter search and also used to resolve the picked
   * ID back to a name.
   */
  private ArrayList<GNSimpleInfo> mSupportList = null; //支持人员列表
  /**
   * Maps a top-level type ID to its list of second-level types.
   */
  private Map<String, List<GNProblemTypeInfo>> mSecondTypeMap = null;//问题类型及描述

  /**
   * Set to true in onCreate unless the intent carries an OrderID; it selects request type 6 or 7
   * and decides whether the second spinner restores the order's stored value.
   */
  private boolean mNewOrder = false; //是否是新建的工单

  /**
   * Set only for an existing order, or after a new order assigned to the signed-in user is
   * accepted.
   */
  private GNOrderInfo mOrderInfo = null;//需要处理的工单信息

  /**
   * One counter shared by all three request kinds: each request increments it and onWebKeyError
   * retries only while it is below 2, so after a reset a request is resent at most once (1, then
   * retry at 2, then give up).
   */
  private int mRetryCount = 0;//网络重试的次数

  //工单需要提交的参数
  private String sAccepterID;//受理人员
  /**
   * These captured values outlive CreateOrDispatchOrder so that onWebSuccess can copy them into
   * the local order when the Dispatch reply arrives.
   */
  private String sCompanyID; //公司编号
  private String sCompanyName; //公司名称
  private String sContact;  //联系人
  private String sContactWay; //联系方式
  private String sAddress;  //地址
  private String sVisitTime;//访问时间
  private String sProblemTypeName;//问题的类型描述
  private String sSecondTypeName;//问题的小类型描述
  private String sSecondTypeID; //问题的二级描述
  private String sProblemTypeID;  //问题的大类型
  private String sDetail;//问题的详细描述
  private String sNote;  //备注信息
  private String sSoftwareVersion; //软件版本
  private String sServicePrice;  //服务的价格

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView; the platform rejects it afterwards.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.create_order);

    mApplication = (GNApplication) getApplication();
    //初始化問題類型描述信息
    mProblemTypeList = mApplication.getClient().getProblemTypeList();
    mSecondTypeMap = mApplication.getClient().getProblemSecondTypeMap();

    GNFileLog log = mApplication.getWebLog();
    log.Log("GNCreateOrderActivity:onCreate:type=" + mProblemTypeList.size() + ",secont=" + mSecondTypeMap.size());

    //初始化界面元素
    mAccepterView = (TextView) findViewById(R.id.order_accepter);
    mAccepterSeachView = (ImageView) findViewById(R.id.accepter_search);
    mCompanyView = (TextView) findViewById(R.id.company_name);
    mCompanySeachView = (ImageView) findViewById(R.id.company_search);
    mAddressView = (EditText) findViewById(R.id.address);
    mServiceDueView = (TextView) findViewById(R.id.service_due);
    mContactView = (EditText) findViewById(R.id.contact);
    mContactWayView = (EditText) findViewById(R.id.contact_way);
    mProblemTypeView = (Spinner) findViewById(R.id.problem_type);
    mSecondTypeView = (Spinner) findViewById(R.id.secont_type);
    mProblemDetailView = (EditText) findViewById(R.id.problem_detail);
    mSolutionView = (EditText) findViewById(R.id.solution);
    mNoteView = (EditText) findViewById(R.id.note);
    mSoftwareVersionView = (EditText) findViewById(R.id.software_version);
    mServicePriceView = (EditText) findViewById(R.id.service_price);
    mVisitTimeView = (TextView) findViewById(R.id.visit_time);
    mGetTimeView = (ImageView) findViewById(R.id.gettime);
    mLeftButton = (ImageButton) findViewById(R.id.left_button);
    mCreateOrderButton = (Button) findViewById(R.id.create_order_ok);
    mCancelButton = (Button) findViewById(R.id.create_order_cancel);

    //初始化界面元素的监听事件
    mGetTimeView.setOnClickListener(this);
    mCreateOrderButton.setOnClickListener(this);
    mCancelButton.setOnClickListener(this);
    mLeftButton.setOnClickListener(this);
    mCompanySeachView.setOnClickListener(this);
    mAccepterSeachView.setOnClickListener(this);

    log.Log("GNCreateOrderActivity:onCreate:init view");
    //初始化問題類型描述信息列表
    mTypeListAdapter = new GNTypeSpinnerAdapter(this, mProblemTypeList);
    mProblemTypeView.setAdapter(mTypeListAdapter);
    if (mProblemTypeList.size() > 0)
      mProblemTypeView.setSelection(0);

    //對問題的小類型设置显示
    mProblemTypeView.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a top-level type looks up the map with that type's ID and rebuilds the second
        // spinner from the result.
        mSecondTypeList = mSecondTypeMap.get(mProblemTypeList.get(position).mTypeID);
        mSecondTypeListAdapter = new GNTypeSpinnerAdapter(GNCreateOrderActivity.this, mSecondTypeList);
        mSecondTypeView.setAdapter(mSecondTypeListAdapter);
        // For an existing order the second type is restored by ID; if no ID matches, the spinner
        // keeps its default position.
        if (!mNewOrder) {
          for (int i = 0; i < mSecondTypeList.size(); i++) {
            if (mSecondTypeList.get(i).mTypeID.equals(mOrderInfo.getSecondTypeID())) {
              mSecondTypeView.setSelection(i);
              break;
            }
          }
        } else {
          if (mSecondTypeList.size() > 0)
            mSecondTypeView.setSelection(0);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to the first top-level type so submission always has a position to index.
        mProblemTypeView.setSelection(0);
      }

    });


    //对第二个下拉框进行初始化
    if (mProblemTypeList.size() > 0)
      mSecondTypeList = mSecondTypeMap.get(mProblemTypeList.get(0).mTypeID);
    else
      mSecondTypeList = new ArrayList<GNProblemTypeInfo>();

    mSecondTypeListAdapter = new GNTypeSpinnerAdapter(this, mSecondTypeList);
    mSecondTypeView.setAdapter(mSecondTypeListAdapter);
    if (mSecondTypeList.size() > 0)
      mSecondTypeView.setSelection(0);

    log.Log("GNCreateOrderActivity:onCreate:init ProblemType:" + mSecondTypeList.size());
    //初始化所有支持人员 
    mSupportList = new ArrayList<GNSimpleInfo>();

    // The display name is the login name alone when the real name is empty, otherwise login plus
    // real name in brackets, e.g. login "ops" and real name "Ops Desk" give "ops [Ops Desk]".
    for (GNSupportInfo s : mApplication.getSupportList().getSupportList()) {
      String sName = s.getRealName();
      if (sName.isEmpty()) {
        sName = s.getLoginName();
      } else {
        sName = s.getLoginName() + " [" + sName + "]";
      }
      GNSimpleInfo info = new GNSimpleInfo(s.getUserID(), sName);
      mSupportList.add(info);
    }
    // The signed-in user is appended last so the order can be assigned to oneself; this entry uses
    // the client's user name as shown.
    GNSimpleInfo info = new GNSimpleInfo(mApplication.getClient().getUserID(), mApplication.getClient().getUserName());
    mSupportList.add(info);
    log.Log("GNCreateOrderActivity:onCreate:init Support");

    // Defaults to a new order; an OrderID extra switches to edit mode and fetches that order from
    // the order manager.
    mNewOrder = true;
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("OrderID")) {
      mNewOrder = false;
      mOrderInfo = GNOrderManager.getInstance(mApplication).getOrder(intent.getStringExtra("OrderID"));
    }

    log.Log("GNCreateOrderActivity:onCreate:init Intent");
    mCompanyList = mApplication.getCompanyInfo();
    // An empty cache counts as missing, and the counter is reset before the first request so a key
    // error still gets its one retry.
    if (mCompanyList == null || mCompanyList.isEmpty()) {
      mRetryCount = 0;
      RequeryCompanyInfo();
    } else {
      SetCompanyAdapter();
    }

    log.Log("GNCreateOrderActivity:onCreate:init over");
  }

  /**
   * Copies an existing order into the form. Selecting the stored top-level type fires the spinner
   * listener, which then restores the stored second-level type; with no matching type ID the
   * selection is left unchanged. Software version and price are not filled here.
   */
  private void DisplayOrderInfo() {
    mAccepterView.setText(mOrderInfo.getSupportName());
    mAccepterView.setTag(mOrderInfo.getSupportID());

    for (int i = 0; i < mProblemTypeList.size(); i++) {
      if (mProblemTypeList.get(i).mTypeID.equals(mOrderInfo.getTypeID())) {
        mProblemTypeView.setSelection(i);
        break;
      }
    }

    mAddressView.setText(mOrderInfo.getAddress());

    mServiceDueView.setText(mOrderInfo.getEndServicTime());
    mContactView.setText(mOrderInfo.getLinkman());
    mContactWayView.setText(mOrderInfo.getContactWay());
    mProblemDetailView.setText(mOrderInfo.getDetail());
    mSolutionView.setText(mOrderInfo.getSolution());
    mNoteView.setText(mOrderInfo.getNote());
    mVisitTimeView.setText(mOrderInfo.getVisitTime());
  }

  /**
   * 初始化公司列表
   */
  private void SetCompanyAdapter() {
    // Runs once the company list exists, either from the cache in onCreate or after the
    // CompanyInfo reply; it enables company search and, for an existing order only, fills the
    // company and all other order fields.
    mCompanySeachView.setClickable(true);
    if (mNewOrder)
      return;

    mCompanyView.setText(mOrderInfo.getCompanyName());
    mCompanyView.setTag(mOrderInfo.getCompanyID());
    DisplayOrderInfo();
  }

  /**
   * 重新读取公司信息
   */
  private void RequeryCompanyInfo() {
    // Each request increments the shared counter; the key "CompanyInfo" routes the reply to
    // onWebSuccess, onWebFail or onWebKeyError.
    mRetryCount++;
    String url = "/gnapi/searchCompanyName_v3_5.php";
    mApplication.getHttpClient().get(getApplicationContext(), url, new GNAsyncHttpResponseHandler(this, "CompanyInfo"));
  }

  /**
   * 重新读取服务内容
   *
   * @param sID 公司id号
   */
  private void RequeryServiceInfo(String sID) {
    mRetryCount++;
    // The company ID is appended as is, and the reply comes back under the key "ServiceInfo".
    String url = "/gnapi/GetUserServiceInfo.php?companyId=" + sID;
    mApplication.getHttpClient().get(getApplicationContext(), url, new GNAsyncHttpResponseHandler(this, "ServiceInfo"));
  }

  /**
   * 创建工单或者转单
   *
   * @return 必填内容是否完整
   */
  private boolean CreateOrDispatchOrder() {
    // Counts as an attempt even when validation then fails; onClick resets the counter before the
    // first call.
    mRetryCount++;
    // Every field is read into the member strings first, so a key-error retry rebuilds from the
    // current form and the Dispatch reply can reuse the values.
    String sAccepter = mAccepterView.getText().toString();
    sAccepterID = (String) mAccepterView.getTag();
    sCompanyID = (String) mCompanyView.getTag();
    sCompanyName = mCompanyView.getText().toString();
    sAddress = mAddressView.getText().toString();
    sContact = mContactView.getText().toString();
    sContactWay = mContactWayView.getText().toString();

    // Both selections are looked up by spinner position in the lists behind the adapters, so each
    // list must match its spinner.
    sProblemTypeID = mProblemTypeList.get(mProblemTypeView.getSelectedItemPosition()).mTypeID;
    sProblemTypeName = mProblemTypeList.get(mProblemTypeView.getSelectedItemPosition()).mTypeDetail;
    sSecondTypeID = mSecondTypeList.get(mSecondTypeView.getSelectedItemPosition()).mTypeID;
    sSecondTypeName = mSecondTypeList.get(mSecondTypeView.getSelectedItemPosition()).mTypeDetail;
    sDetail = mProblemDetailView.getText().toString();
    sNote = mNoteView.getText().toString();
    sSoftwareVersion = mSoftwareVersionView.getText().toString();
    sServicePrice = mServicePriceView.getText().toString();

    sVisitTime = mVisitTimeView.getText().toString();
    // Accepter name, contact, contact way, address and visit time are required; detail, note,
    // price and version are optional and sent only when non-empty. Returning false lets onClick
    // re-enable the button.
    boolean bEmpty = sAccepter.isEmpty();
    bEmpty = bEmpty || sContact.isEmpty();
    bEmpty = bEmpty || sContactWay.isEmpty();
    bEmpty = bEmpty || sAddress.isEmpty();
    bEmpty = bEmpty || sVisitTime.isEmpty();
    if (bEmpty) {
      AlertDialog.Builder dlg = new AlertDialog.Builder(this);
      dlg.setIcon(R.drawable.icon_log);
      dlg.setTitle(R.string.message_alert);
      dlg.setMessage(R.string.empty_content);
      dlg.setCancelable(false);
      dlg.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      dlg.show();
      return false;
    }

    try {

      // Each text value is turned into bytes in the charset named by the char_set resource,
      // Base64-encoded without line breaks, then URL-encoded because Base64 output can contain
      // '+', '/' and '='; an unsupported charset lands in the catch below.
      String sCharSet = getString(R.string.char_set);
      // UserID carries the company ID from the company view's tag, and assigndId carries the
      // accepter ID.
      String sParam = "UserID=" + sCompanyID + "&assigndId=" + sAccepterID;
      sParam += "&contactor=" + URLEncoder.encode(Base64.encodeToString(sContact.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      sParam += "&contactorMethod=" + URLEncoder.encode(Base64.encodeToString(sContactWay.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      sParam += "&address=" + URLEncoder.encode(Base64.encodeToString(sAddress.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      sParam += "&visitDateTime=" + URLEncoder.encode(Base64.encodeToString(sVisitTime.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);

      // Type IDs are appended raw, without encoding.
      if (!sProblemTypeID.isEmpty()) {
        sParam += "&ptId=" + sProblemTypeID;
      }

      if (!sSecondTypeID.isEmpty()) {
        sParam += "&ptChildId=" + sSecondTypeID;
      }

      if (!sDetail.isEmpty()) {
        sParam += "&ProblemDescription=" + URLEncoder.encode(Base64.encodeToString(sDetail.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      }

      if (!sNote.isEmpty()) {
        sParam += "&note=" + URLEncoder.encode(Base64.encodeToString(sNote.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      }

      if (!sServicePrice.isEmpty()) {
        sParam += "&ServicePrice=" + URLEncoder.encode(Base64.encodeToString(sServicePrice.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      }

      if (!sSoftwareVersion.isEmpty()) {
        sParam += "&SoftwareVersion=" + URLEncoder.encode(Base64.encodeToString(sSoftwareVersion.getBytes(sCharSet), Base64.NO_WRAP), sCharSet);
      }

      String url = "/osp2016/gnapi/CreateVisitService_v4_0_7.php?";

      // type=6 creates an order; type=7 updates the order named by orderId.
      if (mNewOrder) {
        url += sParam + "&type=6";
      } else {
        url += sParam + "&type=7&orderId=" + mOrderInfo.getOrderID();
      }

      mApplication.getHttpClient().get(getApplicationContext(), url, new GNAsyncHttpResponseHandler(this, "Dispatch"));
    } catch (Exception e) {
      AlertDialog.Builder dlg = new AlertDialog.Builder(this);
      dlg.setIcon(R.drawable.icon_log);
      dlg.setTitle(R.string.message_alert);
      dlg.setMessage(R.string.dispatch_fail);
      dlg.setCancelable(false);
      dlg.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      dlg.show();
    }
    // true only means the required fields were present; an encoding failure is reported by its own
    // dialog.
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled pick changes nothing.
    if (RESULT_OK != resultCode) {
      return;
    }

    if (GET_DATETIME_CODE == requestCode) {
      //获取日期
      if (data != null && data.hasExtra("time")) {
        mVisitTimeView.setText(data.getStringExtra("time"));
      }
    } else if (SEARCH_COMPANY_RESULT == requestCode) {
      //获取客户公司信息
      if (data == null || !data.hasExtra("ID")) {
        return;
      }
      String sID = data.getStringExtra("ID");
      // The picked ID is mapped back through the full list to get the name, and a match requests
      // ServiceInfo, whose reply auto-fills contact, contact way, address and due date.
      for (GNSimpleInfo info : mCompanyList) {
        if (!info.mID.equals(sID)) {
          continue;
        }
        mCompanyView.setText(info.mName);
        mCompanyView.setTag(info.mID);
        RequeryServiceInfo(info.mID);
        break;
      }
    } else if (SEARCH_ACCEPTER_RESULT == requestCode) {
      //转单时选择受理人和支持人员
      if (data == null || !data.hasExtra("ID")) {
        return;
      }
      String sID = data.getStringExtra("ID");
      // Resolves the picked staff ID to its display name; no request is made for an accepter.
      for (GNSimpleInfo info : mSupportList) {
        if (!info.mID.equals(sID)) {
          continue;
        }
        mAccepterView.setText(info.mName);
        mAccepterView.setTag(info.mID);
        break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v == mGetTimeView) {
      //点击获取时间
      Intent intent = new Intent(this, GNDateTimeActivity.class);
      startActivityForResult(intent, GET_DATETIME_CODE);
    } else if (v == mCreateOrderButton) {
      //创建工单
      mCreateOrderButton.setEnabled(false);
      // The button was just disabled to block duplicate submits; it is re-enabled when validation
      // fails, when Dispatch fails, or when key-error retries run out. The counter reset allows
      // one retry.
      mRetryCount = 0;
      boolean ret = CreateOrDispatchOrder();
      if (!ret) {
        mCreateOrderButton.setEnabled(true);
      }
    } else if (v == mLeftButton || v == mCancelButton) {
      //点击取消或者返回
      finish();
    } else if (v == mCompanySeachView) {
      //搜索公司
      if (mCompanyList == null) {
        return;
      }
      // Entries with ID "0" are left out of the search list, so they cannot be picked.
      ArrayList<GNSimpleInfo> datalist = new ArrayList<GNSimpleInfo>();
      for (GNSimpleInfo info : mCompanyList) {
        if (info.mID.equals("0")) {
          continue;
        }
        datalist.add(info);
      }
      Intent intent = new Intent(this, GNSearchActivity.class);
      intent.putParcelableArrayListExtra("List", datalist);
      startActivityForResult(intent, SEARCH_COMPANY_RESULT);
    } else if (v == mAccepterSeachView) {
      //搜索受理人员
      Intent intent = new Intent(this, GNSearchActivity.class);
      // Passes the same list that onActivityResult later searches for the picked ID.
      intent.putParcelableArrayListExtra("List", mSupportList);
      startActivityForResult(intent, SEARCH_ACCEPTER_RESULT);
    }
  }

  @Override
  public Context getContext() {
    // The response handler gets the application context rather than the activity.
    return getApplicationContext();
  }


  @Override
  public void onWebSuccess(String sKey, String sMsg) {
    // Reply format: entries separated by ';', each "id:name" with both parts Base64 of GB2312
    // text, e.g. "QQ==:Qg==" gives ID "A" and name "B". Entries with fewer than two columns or
    // that fail decoding are skipped.
    if (sKey.equals("CompanyInfo")) {
      mCompanyList = new ArrayList<GNSimpleInfo>();
      String[] array = sMsg.split(";");
      for (String s : array) {
        String[] sColumn = s.split(":");
        if (sColumn.length < 2)
          continue;
        try {
          String sID = new String(Base64.decode(sColumn[0], Base64.DEFAULT), "GB2312");
          String sName = new String(Base64.decode(sColumn[1], Base64.DEFAULT), "GB2312");
          GNSimpleInfo info = new GNSimpleInfo(sID, sName);
          mCompanyList.add(info);
        } catch (Exception ex) {
        }
      }
      // Cached on the application so later visits skip the request.
      mApplication.setCompanyInfo(mCompanyList);
      SetCompanyAdapter();

    } else if (sKey.equals("ServiceInfo")) {
      // Expects at least five ':'-separated fields. Field 0 is ignored, and fields 1 to 4 are
      // contact, contact way, address and service due date, each Base64 of GB2312 text; a shorter
      // reply or a decode failure leaves the form unchanged.
      String[] array = sMsg.split(":");
      if (array.length < 5)
        return;
      try {
        String sContact = new String(Base64.decode(array[1], Base64.DEFAULT), "GB2312");
        String sContactWay = new String(Base64.decode(array[2], Base64.DEFAULT), "GB2312");
        String sAddress = new String(Base64.decode(array[3], Base64.DEFAULT), "GB2312");
        String sDue = new String(Base64.decode(array[4], Base64.DEFAULT), "GB2312");
        mContactView.setText(sContact);
        mContactWayView.setText(sContactWay);
        mAddressView.setText(sAddress);
        mServiceDueView.setText(sDue);
      } catch (Exception e) {
      }

    } else if (sKey.equals("Dispatch")) {

      // 显示转工单信息 
      if (sAccepterID.equals(mApplication.getClient().getUserID())) {
        // Reaching here means the order went to the signed-in user, so it is mirrored locally. For
        // a new order the reply up to the first ';' is the order ID, e.g. "4711;ok" gives "4711";
        // with no ';', or one at position 0, the whole reply is used.
        if (mNewOrder) {
          int index = sMsg.indexOf(";");
          if (index > 0) {
            sMsg = sMsg.substring(0, index);
          }
          mOrderInfo = new GNOrderInfo(sMsg);
          GNOrderManager.getInstance(mApplication).getUnFinishedOrders().put(sMsg, mOrderInfo);
        }
        // Overwrites the local order with the submitted values and state "0"; software version and
        // price are not stored on it.
        mOrderInfo.setAddress(sAddress);
        mOrderInfo.setVisitTime(sVisitTime);
        mOrderInfo.setCompanyID(sCompanyID);
        mOrderInfo.setCompanyName(sCompanyName);
        mOrderInfo.setLinkman(sContact);
        mOrderInfo.setContactWay(sContactWay);
        mOrderInfo.setTypeID(sProblemTypeID);
        mOrderInfo.setType(sProblemTypeName);
        mOrderInfo.setSecondTypeID(sSecondTypeID);
        mOrderInfo.setSecondType(sSecondTypeName);
        mOrderInfo.setDetail(sDetail);
        mOrderInfo.setNote(sNote);
        mOrderInfo.setState("0");
      }

      AlertDialog.Builder dlg = new AlertDialog.Builder(this);
      dlg.setIcon(R.drawable.icon_log);
      dlg.setTitle(R.string.message_alert);
      dlg.setMessage(R.string.dispatch_success);
      dlg.setCancelable(false);
      dlg.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The caller receives RESULT_OK only after the user acknowledges the success dialog.
          setResult(RESULT_OK);
          finish();
        }
      });
      dlg.show();
    }
  }

  @Override
  public void onWebFail(String sKey, String sMsg) {
    // Only CompanyInfo and Dispatch failures are shown; a ServiceInfo failure is only logged and
    // leaves the form as typed.
    Log.e(sKey, sMsg);
    AlertDialog.Builder dlg = new AlertDialog.Builder(this);

    if (sKey.equals("CompanyInfo")) {
      dlg.setMessage(getString(R.string.requery_companyinfo_gail) + sMsg);
    } else if (sKey.equals("Dispatch")) {
      dlg.setMessage(getString(R.string.dispatch_fail) + sMsg);
      // Re-enabled so the user can submit again.
      mCreateOrderButton.setEnabled(true);
    } else {
      return;
    }

    dlg.setIcon(R.drawable.icon_log);
    dlg.setTitle(R.string.message_alert);
    dlg.setCancelable(false);
    dlg.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    dlg.show();
  }

  @Override
  public void onWebKeyError(String sKey) {
    // While the counter is below 2 this clears the web key and resends the same request kind:
    // ServiceInfo reuses the company ID in the view's tag and Dispatch re-reads the form. Once
    // retries run out, only Dispatch re-enables the button and the other requests stop silently.
    if (mRetryCount < 2) {
      mApplication.getHttpClient().clearWebKey();

      if (sKey.equals("CompanyInfo")) {
        RequeryCompanyInfo();
      } else if (sKey.equals("ServiceInfo")) {
        RequeryServiceInfo((String) mCompanyView.getTag());
      } else if (sKey.equals("Dispatch")) {
        CreateOrDispatchOrder();
      }
    } else {
      if (sKey.equals("Dispatch")) {
        mCreateOrderButton.setEnabled(true);
      }
    }
  }
}
