/*
 * Shows one service order, picked by the "OrderID" extra from GNOrderManager, and moves it through
 * its states by calling the server. RefreshView picks the content view, button label and visible
 * panels from the order's state and cancel state. The OK button and the cancel dialog call
 * UpdateOrder, which stores the target state in mNextState and sends a GET request; onWebSuccess
 * then applies mNextState and redraws. The photo and file buttons return through onActivityResult
 * to UploadFileToWeb, which may recompress the image before a multipart POST whose progress
 * arrives in onProgress. The mRetryCount field, shared by both request paths, allows one automatic
 * resend after a key error.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.StateSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNBinaryAsyncHttpResponseHandler;
import aldaza.com.util.GNBinaryAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNSupportInfo;
import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GNOrderDetailActivity extends Activity
        implements View.OnClickListener,
                   GNBinaryAsyncHttpResponseReceiver
{
    /**
     * Config key under which the directory of the last file picked through request code 10000 is
     * saved.
     */
    private static final String FILEMANAGER_LAST_PATH = "GNFILE_LAST_PATH";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which screen returned.
     */
    private static final int REQUEST_PHOTO_CODE = 1000;
    private static final int REQUEST_PICTURE_CODE = 1001;
    private static final int REQUEST_PICTURE_CODE_AFTER19 = 1002;
    private static final int REQUEST_TURN_DISPATCH = 1003;


    private GNApplication mApp;
    private GNOrderManager mOrderManager;
    private GNAsyncHttpClient mHttpClient;
    private GNFileLog mWebLog;

    private GNOrderInfo mOrderInfo;
    private GNOrderDetailFinishView mFinishView;

    private Button mOKButton;
    private Button mCancelButton;
    private Button mPhotoButton;
    private Button mFileButton;
    private ViewGroup mOrderRoot;
    private ViewGroup mUploadView;
    private ViewGroup mOperateView;
    private View mOrderContent;
    private EditText mCancelReason;
    private Dialog mCancelDlg;
    private AlertDialog mMsgDlg;
    private ProgressDialog mWaitProgress;
    private ProgressDialog mUpLoadProgress;

    /**
     * Set once the user has started an accept, arrive, finish or cancel action; the back key and
     * left button then report RESULT_OK to the caller.
     */
    private boolean mbChanged;
    /**
     * True only between onResume and onPause; the error callbacks show the message dialog only
     * while it is true.
     */
    private boolean mbActive;
    /**
     * Raised by one for each request sent and reset to 0 by onWebSuccess, onWebFail and by giving
     * up in onWebKeyError, so onWebKeyError can tell a first failure (1) from a failed retry (2).
     */
    private int mRetryCount;
    /**
     * Target state chosen by UpdateOrder before the request is sent; onWebSuccess writes it into
     * the order, so it must be set before the reply arrives.
     */
    private String mNextState;
    /**
     * Path of the image to upload, kept so onWebKeyError can resend the same file.
     */
    private String mCapturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated after being killed; the user is
        // sent to log in again and no views are set up.
        if( null!=savedInstanceState )
        {
            GNUtilFunction.ReLogin(this);
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题;
        setContentView(R.layout.order_detail);

        Intent intent=getIntent();
        String sID = intent.getStringExtra("OrderID");
        mApp = (GNApplication)getApplication();
        mWebLog = mApp.getWebLog();
        // mOrderInfo comes from the manager by ID; every later method reads it without a null
        // check, so the extra must name a known order.
        mOrderManager = GNOrderManager.getInstance(mApp);
        mOrderInfo=mOrderManager.getOrder(sID);

        // 显示负责人；
        GNSupportInfo supportInfo = ((GNApplication)(getApplication())).getSupportList().getSupportByID(mOrderInfo.getSupportID());
        // Fills the support person's name and phone into the order, taking the real name and the
        // mobile number first and falling back to the login name and the landline when those are
        // null or empty.
        if( null!=supportInfo )
        {
            String creatorName = supportInfo.getRealName();
            if( (null==creatorName) || creatorName.isEmpty() )
            {
                creatorName = supportInfo.getLoginName();
            }
            mOrderInfo.setSupportName(creatorName);

            String creatorPhone = supportInfo.getMobile();
            if( (null==creatorPhone) || creatorPhone.isEmpty() )
            {
                creatorPhone = supportInfo.getPhone();
            }
            mOrderInfo.setSupportPhone(creatorPhone);

        }

        // InitView must run before RefreshView, since RefreshView uses the buttons and panels that
        // InitView looks up.
        InitView();
        RefreshView();

        //取消通知；
        int id = Integer.parseInt(sID);
        mApp.cancelMsgNotification(id);
        mApp.cancelOrderNotification(id);


        // Click handlers and UpdateOrder use mHttpClient, which is safe to reach only after
        // onCreate has set it here.
        mHttpClient = mApp.getHttpClient();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed pickers and camera runs are ignored; super is still called for every
        // result.
        if( RESULT_OK == resultCode )
        {
            if( REQUEST_PHOTO_CODE == requestCode )
            {
                // mCapturePath was set in onClick to the file the camera was told to write, so it
                // points at the new photo here.
                File photo=new File( mCapturePath );
                if( !photo.exists() )
                {
                    mMsgDlg.setMessage( getString(R.string.order_photo_fail));
                    mMsgDlg.show();
                }

                try {
                    UploadFileToWeb( mCapturePath );
                }
                catch (Exception e)
                {}
            }
            else if( REQUEST_PICTURE_CODE == requestCode )
            {
                Uri selectedImage = data.getData();
                // Before Android 4.4 the gallery Uri is turned into a file path by one helper, and
                // from 4.4 on by getImagePathFromUriAfter19; each request code maps to its own
                // helper.
                mCapturePath  = GNUtilFunction.getImagePathFromUri(this, selectedImage, null, null);

                UploadFileToWeb( mCapturePath );
            }
            else if( REQUEST_PICTURE_CODE_AFTER19 == requestCode )
            {
                Uri selectedImage = data.getData();

                mCapturePath = GNUtilFunction.getImagePathFromUriAfter19(this, selectedImage );
                UploadFileToWeb( mCapturePath );
            }
            else if( 10000 == requestCode )
            {
                // This result carries a bundle with a list of paths; only the first path is
                // uploaded and the rest are ignored.
                Bundle bundle= data.getBundleExtra("PATHBUNDLE");
                ArrayList<String> sImageFileArray  = bundle.getStringArrayList( "PATHARRAY" );

                if( sImageFileArray.size()>0 )
                {
                    mCapturePath = sImageFileArray.get(0);
                    UploadFileToWeb(mCapturePath);

                    //本页面存储路径
                    String sCurrentPath = mCapturePath.substring(0,mCapturePath.lastIndexOf('/'));
                    GNConfigHelper helper = GNConfigHelper.getInstance(this);
                    helper.save(FILEMANAGER_LAST_PATH, sCurrentPath);
                }
            }
            else if( REQUEST_TURN_DISPATCH == requestCode )
            {
                // Coming back from the create-order screen redraws the page from mOrderInfo.
                RefreshView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if( R.id.left_button==id )
        {
            // RESULT_OK tells the calling screen that an action was started here.
            if( mbChanged )
            {
                this.setResult(RESULT_OK);
            }
            finish();
        }
        else if( R.id.order_detail_cancel==id )
        {
            // The window attributes are set after show(); width is 90% of the display, e.g. 1080
            // px gives 972, and the vertical offset is 200 on displays taller than 1280 px, else
            // 100.
            mCancelDlg.show();
            Display display = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mCancelDlg.getWindow().getAttributes();
            lp.width  = (int)(display.getWidth() * 0.9);		//设置宽度
            lp.y = (display.getHeight() > 1280)?200:100;
            mCancelDlg.getWindow().setAttributes(lp);
            // Marks the page as changed as soon as the cancel dialog opens, before any reason is
            // sent.
            mbChanged = true;
        }
        else if( R.id.order_detail_ok==id )
        {
            UpdateOrder(false);
            mbChanged = true;
        }
        else if( R.id.order_detail_photo==id )
        {
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String fileName=sdf.format(Calendar.getInstance().getTime());
            // The name is the client's unique ID, a dash, the current time as yyyyMMddHHmmss and
            // ".jpg", so each capture gets its own file.
            fileName=mApp.getClient().getUniqueID()+"-"+fileName+".jpg";

            mCapturePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            GNUtilFunction.CreateDirectorys(mCapturePath);
            mCapturePath = mCapturePath + "/" + fileName;
            File photo=new File( mCapturePath);
            try
            {
                // The empty file is created ahead of time; EXTRA_OUTPUT below makes the camera
                // write the full-size photo into it.
                photo.createNewFile();
            }
            catch (Exception e)
            {}

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent,REQUEST_PHOTO_CODE);
        }
        else if( R.id.order_detail_file==id )
        {
            // KITKAT is API 19; the two request codes let onActivityResult use the matching
            // Uri-to-path helper.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            {//提供4.4以上版本的适应
                GNUtilFunction.selectImageUriAfterAndroid19(this, REQUEST_PICTURE_CODE_AFTER19);
            }
            else
            {//4.4以下的版本
                GNUtilFunction.selectImageUri(this, REQUEST_PICTURE_CODE);
            }

        }
        else if( R.id.right_button==id )
        {
            // Opens the create-order screen for this order; its result comes back under
            // REQUEST_TURN_DISPATCH.
            Intent intent = new Intent(this, GNCreateOrderActivity.class);
            intent.putExtra( "OrderID", mOrderInfo.getOrderID() );
            startActivityForResult( intent, REQUEST_TURN_DISPATCH );
        }
    }

    private void UploadFileToWeb(String sPath)
    {
        try
        {
            if( (null!=sPath) && !sPath.isEmpty() )
            {
                String sCurrentFile=sPath;
                File currentFile=new File(sCurrentFile);
                // File.length returns 0 for a missing file, so the size checks below also treat a
                // missing file as empty.
                long fileSize=currentFile.length();

                //判断文件是否存在；
                if (!currentFile.exists() || !currentFile.isFile() || (currentFile.length() <= 0) )
                {
                    Toast.makeText(this, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
                    return;
                }

                //上传的文件名字
                String filename=sCurrentFile.substring(sCurrentFile.lastIndexOf('/')+1);

                //如果超过5M，提示，不允许上传；
                if( fileSize>5242880L )
                {
                    mMsgDlg.setMessage( getString(R.string.order_big_file));
                    mMsgDlg.show();
                    return;
                }

                //处理压缩；
                int quality=100;
                if( fileSize>2621440L )
                {
                    quality=50;
                }
                else if( fileSize>1572864L )
                {
                    quality=60;
                }
                else if( fileSize>1048576L )
                {
                    quality=70;
                }
                else if( fileSize>524288L )
                {
                    quality=80;
                }

                if( quality < 100 )
                {
                    // The bitmap is decoded as RGB_565 to halve memory against ARGB_8888; a failed
                    // decode stops the upload with a message.
                    Bitmap bmp = GNUtilFunction.loadBitmap(sCurrentFile, Bitmap.Config.RGB_565);
                    if( null==bmp )
                    {
                        mMsgDlg.setMessage( getString(R.string.order_comp_fail));
                        mMsgDlg.show();
                        return;
                    }

                    // The compressed copy is written to the external cache directory under the
                    // original file name and that copy is uploaded instead.
                    String sCompPath = getExternalCacheDir() + "/" + filename;

                    FileOutputStream out = new FileOutputStream(sCompPath);
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.close();

                    sCurrentFile = sCompPath;
                }

                File myFile = new File(sCurrentFile);

                RequestParams params = new RequestParams();
                params.put("orderID", mOrderInfo.getOrderID());
                params.put("filePic", new File( sCurrentFile ));

                // The upload dialog is built once and reused; each upload resets it to 0 of 100
                // until onProgress reports real byte counts.
                if( null==mUpLoadProgress )
                {
                    mUpLoadProgress = new ProgressDialog(this);
                    mUpLoadProgress.setTitle(R.string.info_tip);
                    mUpLoadProgress.setIcon(R.drawable.icon_log);
                    mUpLoadProgress.setMessage(getString(R.string.order_upload));
                    mUpLoadProgress.setIndeterminate(false);
                    mUpLoadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mUpLoadProgress.setCancelable(false);
                    mUpLoadProgress.setCanceledOnTouchOutside(false);
                }
                mUpLoadProgress.setMax(100);
                mUpLoadProgress.setProgress(0);
                mUpLoadProgress.show();

                // Counts this send for the retry check in onWebKeyError; the reply comes back to
                // this activity under the key "Upload_File".
                mRetryCount++;
                mHttpClient.post("/gnapi/uploadServiceSingle.php", params, new GNBinaryAsyncHttpResponseHandler(this, "Upload_File"));
            }
            else
            {
                Toast.makeText(this, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // Any exception while reading, compressing or sending closes the upload dialog and
            // shows the compression-failed toast.
            if( (null!=mUpLoadProgress) && mUpLoadProgress.isShowing() )
            {
                mUpLoadProgress.dismiss();
            }
            Toast.makeText(this, R.string.order_comp_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume()
    {
        // Message dialogs from the web callbacks are shown only while this flag is true.
        mbActive = true;
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        mbActive = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the result is set here; super.onKeyDown still performs the normal back handling
        // that closes the page.
        if( KeyEvent.KEYCODE_BACK == keyCode )
        {
            if( mbChanged )
            {
                this.setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void RefreshView()
    {
        String sTaskState = mOrderInfo.getState();

        // States "0" and "01" show the same accept screen; "0" is first changed to "01" and saved
        // through the manager.
        if( sTaskState.equals("01") || sTaskState.equals("0") )
        {
            if( sTaskState.equals("0") )
            {
                mOrderInfo.setState("01");
                mOrderManager.UpdateOrderState(mOrderInfo);
            }

            mOKButton.setText(R.string.order_accept);

            // A new content view is built on every refresh and replaces the old one at the end of
            // this method.
            mOrderContent = new GNOrderDetailContentView(this, R.layout.order_detail_content, mOrderInfo);
        }
        else if( sTaskState.equals("1") )
        {
            mOKButton.setText(R.string.order_arrive);

            mOrderContent = new GNOrderDetailContentView(this, R.layout.order_detail_content, mOrderInfo);
        }
        else if( sTaskState.equals("2") )
        {
            // Only state "2" shows the upload panel and the editable finish view, which is kept in
            // mFinishView so UpdateOrder can read the entered data.
            mUploadView.setVisibility( View.VISIBLE );

            mOKButton.setText(R.string.order_finish);
            GNApplication app = (GNApplication)getApplication();
            mOrderContent = new GNOrderDetailFinishView(this, R.layout.order_detail_content_finish, mOrderInfo, app.getClient());
            mFinishView = (GNOrderDetailFinishView)mOrderContent;
        }
        else
        {
            // Any other state, such as "9" after finishing, hides both the action buttons and the
            // upload panel.
            mOperateView.setVisibility( View.GONE );
            mUploadView.setVisibility( View.GONE );
            mOrderContent = new GNOrderDetailContentView(this, R.layout.order_detail_content, mOrderInfo);
        }

        // A cancelled order hides the action and upload panels whatever its state is.
        if( mOrderInfo.getCancelState().equals("1") )
        {
            mOperateView.setVisibility( View.GONE );
            mUploadView.setVisibility( View.GONE );
        }

        mOrderRoot.removeAllViews();
        mOrderRoot.addView(mOrderContent);
    }

    private void InitView()
    {
        mOrderRoot = (ViewGroup)findViewById(R.id.order_content);

        mOperateView = (ViewGroup)findViewById(R.id.order_detail_operate);
        mOKButton = (Button)findViewById(R.id.order_detail_ok);
        mOKButton.setOnClickListener(this);
        mCancelButton = (Button)findViewById(R.id.order_detail_cancel);
        mCancelButton.setOnClickListener(this);

        mUploadView = (ViewGroup)findViewById(R.id.order_detail_upload);
        mPhotoButton = (Button)findViewById(R.id.order_detail_photo);
        mPhotoButton.setOnClickListener(this);
        mFileButton = (Button)findViewById(R.id.order_detail_file);
        mFileButton.setOnClickListener(this);

        //Title
        ImageButton leftButton = (ImageButton)findViewById(R.id.left_button);
        leftButton.setOnClickListener(this);
        ImageButton rightButton = (ImageButton)findViewById(R.id.right_button);
        rightButton.setOnClickListener(this);

        TextView textView = (TextView)findViewById(R.id.titleText);
        textView.setText(mOrderInfo.getOrderID()+"  "+getString(R.string.order_detail));

        // The OK-button background, the cancel dialog and the message dialog are built only when
        // the state is not "finish".
        if( !mOrderInfo.getState().equals("finish") )
        {
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}
                    , getResources().getDrawable(R.drawable.order_action_button_p));
            stateDrawable.addState(StateSet.WILD_CARD
                    , getResources().getDrawable(R.drawable.order_action_button));
            mOKButton.setBackgroundDrawable(stateDrawable);


            View layoutRoot = LayoutInflater.from(this).inflate(R.layout.order_cancel, null);

            //任务提交者
            TextView creator = (TextView)layoutRoot.findViewById(R.id.order_creator);
            creator.setText( getString(R.string.order_creator)+":"+mOrderInfo.getSupportName() );

            //原因
            mCancelReason = (EditText)layoutRoot.findViewById(R.id.cancel_reason);


            // The dialog inflates its own copy of order_cancel, so mCancelReason is pointed at the
            // dialog's field below; UpdateOrder and onWebSuccess read the reason from it.
            mCancelDlg = new Dialog(this, R.style.transparent_dialog);
            mCancelDlg.setContentView(R.layout.order_cancel); //注意本行代码要在显示dialog内容参数设置代码之前
            mCancelDlg.setCancelable(false);
            mCancelDlg.setCanceledOnTouchOutside(false);

            //原因
            mCancelReason = (EditText)mCancelDlg.findViewById(R.id.cancel_reason);

            //任务编号
            TextView creator1 = (TextView)mCancelDlg.findViewById(R.id.order_id);
            creator1.setText( mOrderInfo.getOrderID() );

            //创建者
            TextView creator2 = (TextView)mCancelDlg.findViewById(R.id.order_creator);
            creator2.setText( mOrderInfo.getSupportName() );

            Button cancelBtn = (Button)mCancelDlg.findViewById(R.id.cancel_button);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mCancelDlg.dismiss();
                }
            });

            //改按钮按下显示不同颜色
            StateListDrawable stateDrawable2 = new StateListDrawable();
            stateDrawable2.addState(new int[]{android.R.attr.state_pressed}
                    , getResources().getDrawable(R.drawable.order_action_button_p));
            stateDrawable2.addState(StateSet.WILD_CARD
                    , getResources().getDrawable(R.drawable.order_action_button));

            Button okBtn = (Button)mCancelDlg.findViewById(R.id.ok_button);
            okBtn.setBackground(stateDrawable2);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mCancelDlg.dismiss();

                    // An empty reason shows a toast and sends nothing; otherwise the reason is
                    // stored on the order and a cancel request is sent.
                    String sReason = mCancelReason.getText().toString();
                    if( sReason.isEmpty() )
                    {
                        Toast.makeText(GNOrderDetailActivity.this, R.string.empty_reason, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        mOrderInfo.setCancelReason(sReason);
                        UpdateOrder(true);
                    }
                }
            });


            // One message dialog is reused everywhere; callers set its message and then show it.
            AlertDialog.Builder msgDlgBuilder = new AlertDialog.Builder(this);
            mMsgDlg = msgDlgBuilder.create();
            mMsgDlg.setTitle(R.string.info_tip);
            mMsgDlg.setIcon(R.drawable.icon_log);
            mMsgDlg.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        //等待窗口；
        mWaitProgress = new ProgressDialog(this);
        mWaitProgress.setTitle(R.string.info_tip);
        mWaitProgress.setIcon(R.drawable.icon_log);
        mWaitProgress.setMessage( getString(R.string.wait_progress) );
        mWaitProgress.setIndeterminate(true);
        mWaitProgress.setCancelable(false);
        mWaitProgress.setCanceledOnTouchOutside(false);
        mWaitProgress.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels requests started with this activity as context, as UpdateOrder's GET is,
                // then closes the dialog.
                mHttpClient.cancelRequest( GNOrderDetailActivity.this );
                dialog.dismiss();
            }
        });
    }

    private void UpdateOrder(boolean bCancel)
    {
        String sSuffix = "/gnapi/updateVisitState.php?serviceID=" + mOrderInfo.getOrderID();
        String sState = mOrderInfo.getState();
        String sKey;
        if( bCancel )
        {
            // A cancel always targets cancel state "1" and sends taskState=1 with the URL-encoded
            // reason; if encoding throws, the request goes out without these two parameters.
            mNextState = "1";

            try {
                String sReason = mCancelReason.getText().toString();
                sReason = URLEncoder.encode(sReason, getString(R.string.char_set));
                sSuffix = sSuffix + "&taskState=1&CancelReason=" + sReason;
            }
            catch (Exception e)
            {}

            sKey = "Order_Cancel";
        }
        else
        {
            // Each step sends the next state, e.g. order 123 in state "1" gives
            // "/gnapi/updateVisitState.php?serviceID=123&serviceState=2".
            if( sState.equals("0") || sState.equals("01") )
            {//已接收
                mNextState = "1";
                sSuffix = sSuffix + "&serviceState="+mNextState;
            }
            else if( sState.equals("1") )
            {//已到达
                mNextState = "2";
                sSuffix = sSuffix + "&serviceState="+mNextState;
            }
            else if( sState.equals("2") )
            {//已完成
                mNextState = "9";

                // Finishing first copies the form data from the finish view into the order and
                // saves it locally, then builds a request to a different endpoint with every field
                // URL-encoded.
                mOrderInfo = mFinishView.getOrderInfo();
                mOrderManager.UpdateOrderState(mOrderInfo);

                sSuffix = "/gnapi/updateServiceSingle.php?serviceID=" + mOrderInfo.getOrderID();

                String param="";
                // If one encode throws, the fields after it are left out and the shorter URL is
                // still sent.
                try {
                    //联系人
                    param = mOrderInfo.getLinkman();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&contactperson=" + param;

                    //联系方式
                    param = mOrderInfo.getContactWay();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&contactphone=" + param;

                    //问题类型
                    param = mOrderInfo.getType();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&problemtype=" + param;

                    param = mOrderInfo.getSecondType();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&secondtype=" + param;


                    //问题描述
                    param = mOrderInfo.getDetail();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&problem=" + param;

                    //解决方案
                    param = mOrderInfo.getSolution();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&solution=" + param;

                    //备注
                    param = mOrderInfo.getNote();
                    param = URLEncoder.encode(param, getString(R.string.char_set));
                    sSuffix = sSuffix + "&note=" + param;

                } catch (Exception e) {
                }

            }
            else
            {//未知状态
                // An unknown state logs an error and returns before the wait dialog is shown or a
                // request is sent.
                Log.e("OrderDetail", "Invalid order state");
                return;
            }

            sKey = "Order_Update";
        }

        // The key chosen above is echoed back to onWebSuccess, onWebKeyError and onWebFail, which
        // use it to pick the follow-up.
        mWaitProgress.show();
        mRetryCount++;
        mHttpClient.get(this, sSuffix, new GNAsyncHttpResponseHandler(this, sKey));
    }

    @Override
    public void onWebSuccess(String sKey, String sMsg)
    {
        // Any success ends the retry sequence.
        mRetryCount = 0;
        mWebLog.Log("Request web Success:Key=" + sKey);

        if( sKey.equals("Order_Cancel") )
        {
            // mNextState is "1" here, so RefreshView hides the action and upload panels.
            mOrderInfo.setCancelState(mNextState);
            RefreshView();

            String sText = "header:order" + '\0';
            sText += "id:" + mOrderInfo.getOrderID() + '\0';
            String sReason = mCancelReason.getText().toString();

            String sRecvUID = GNClient.getUniqueID( mOrderInfo.getSupportID() );

            if( mWaitProgress.isShowing() )
            {
                mWaitProgress.dismiss();
            }
        }
        else if( sKey.equals("Order_Update") )
        {
            mOrderInfo.setState(mNextState);

            // State "9" means finished, so the order is also handed to the manager's finish step
            // before the redraw.
            if( mNextState.equals("9") )
            {
                mOrderManager.FinishOrder(mOrderInfo);
            }

            RefreshView();

            String sText = "header:order" + '\0';
            sText += "id:" + mOrderInfo.getOrderID() + '\0';
            String sRecvUID;

            if( mNextState.equals("1") )
            {//已接收
                sRecvUID = GNClient.getUniqueID( mOrderInfo.getSupportID() );
            }
            else if( mNextState.equals("2") )
            {//已到达
                sRecvUID = GNClient.getUniqueID( mOrderInfo.getSupportID() );
            }
            else if( mNextState.equals("9") )
            {//已完成
                sRecvUID = GNClient.getUniqueID( mOrderInfo.getSupportID() );
            }
            else
            {//未知状态
                Log.e("OrderDetail", "Invalid order state");
                return;
            }

            if( mWaitProgress.isShowing() )
            {
                mWaitProgress.dismiss();
            }
        }
        else if( sKey.equals("Upload_File") )
        {
            if( (null!=mUpLoadProgress) && mUpLoadProgress.isShowing() )
            {
                mUpLoadProgress.dismiss();
            }
        }
    }

    @Override
    public void onWebKeyError(String sKey)
    {
        // The first key error (count 1) resends the same request, which raises the count to 2; a
        // second key error gives up, resets the count and shows a failure message if the page is
        // visible.
        if( mRetryCount > 1 )
        {
            mWebLog.Log("Request "+sKey+" PassWord Error:RetryCount="+mRetryCount);

            mRetryCount = 0;
            // Only one of the two progress dialogs is closed, and the wait dialog takes
            // precedence.
            if( mWaitProgress.isShowing() )
            {
                mWaitProgress.dismiss();
            }
            else if( (null!=mUpLoadProgress) && mUpLoadProgress.isShowing() )
            {
                mUpLoadProgress.dismiss();
            }

            if( mbActive )
            {
                mMsgDlg.setMessage( getString(R.string.task_fail) );
                mMsgDlg.show();
            }
        }
        else
        {
            if( sKey.equals("Order_Cancel") )
            {
                UpdateOrder(true);
            }
            else if( sKey.equals("Order_Update") )
            {
                UpdateOrder(false);
            }
            else if( sKey.equals("Upload_File") )
            {
                // The resend uses mCapturePath, so a new pick made before the retry would be
                // uploaded instead.
                UploadFileToWeb( mCapturePath );
            }
        }
    }

    @Override
    public void onWebFail(String sKey, String sMsg)
    {
        // A plain failure is not retried; the server's message is appended to the failure text.
        mRetryCount = 0;
        mWebLog.Log("Request web Fail:Key=" + sKey + ";Msg=" + sMsg);

        if( mWaitProgress.isShowing() )
        {
            mWaitProgress.dismiss();
        }
        else if( (null!=mUpLoadProgress) && mUpLoadProgress.isShowing() )
        {
            mUpLoadProgress.dismiss();
        }

        if( mbActive )
        {
            String sTip = getString(R.string.task_fail) + "\n" + sMsg;
            mMsgDlg.setMessage( sTip );
            mMsgDlg.show();
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize)
    {
        // The bar is rescaled to the byte total, e.g. 300000 of 600000 bytes shows half; values
        // are cast to int.
        mUpLoadProgress.setMax((int)totalSize);
        mUpLoadProgress.setProgress((int)bytesWritten);
    }

    @Override
    public Context getContext()
    {
        // Gives the response handlers this activity as their context.
        return this;
    }
}
