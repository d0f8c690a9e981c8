/*
 * Binds a list of chat messages to RecyclerView rows. Each message's type code is returned as the
 * view type; onCreateViewHolder inflates the matching left or right layout and holder, and
 * onBindViewHolder fills in sender name, avatar, time label, body and load state. Avatars and
 * nicknames come from a per-JID cache that background fetches fill in, and each finished fetch
 * posts a refresh event. Taps, double taps and long presses pass through one shared gesture
 * detector to the registered OnChatMessageClickListener. Finished load animations, re-edit
 * requests and title updates go to the owner over EventBus, and the caller's list is read live, so
 * the owner must notify the adapter after changing it.
 */
package com.example.administrator.bangya.im.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.callback.CustomUrlSpan;
import com.example.administrator.bangya.im.callback.OnChatMessageClickListener;
import com.example.administrator.bangya.im.callback.OnTextUrlClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.CommonsUtils;
import com.example.administrator.bangya.im.utils.EmojiUtil;
import com.example.administrator.bangya.im.utils.StringUtils;
import com.example.administrator.bangya.im.view.RoundCornerImageView;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.utils.GlideApp;
import com.github.yanjiabin.extendsringprogressbarlib.RingProgressBar;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 聊天的recycleview的适配器
 */

public class ChatMessageAdapter extends RecyclerView.Adapter {
    /**
     * Message list shared with the caller by reference. animateHolder treats index 0 as the newest
     * item, and the item at the last index always shows its time label.
     */
    private ArrayList<ChatMessage> list;
    private Activity activity;
    /**
     * VCardInfo cache keyed by JID. An entry holding empty strings means a fetch has already
     * started, and entries are never removed here, so each JID is requested at most once while
     * this adapter lives.
     */
    private HashMap<String,VCardInfo> vCardInfoMap;
    private OnChatMessageClickListener onChatItemClickListener;
    /**
     * One gesture listener and one detector serve every row; MyTouchListener feeds touch events
     * into them and records which row and view the events came from.
     */
    private MyGestureDetector gestureDetector;
    private GestureDetectorCompat detectorCompat;
    /**
     * Handed to each CustomUrlSpan that interceptHyperLink builds for http and https links in
     * plain text messages; it is read at bind time, so it must be set before rows are bound.
     */
    private OnTextUrlClickListener urlClickListener;
    //18表示会话已结束
    public int isEndSession=19;
    /**
     * Time of the newest message already animated. 0 means nothing has been seen yet, and
     * animateHolder fills it on its first call so messages already present do not animate.
     */
    private long lastMessageTime = 0;


    /**
     * Values of ChatMessage.getRefreshStatus() read by the load-more row: either of the first two
     * shows the spinner, and the third shows the no-more-messages text.
     */
    public static final int CAN_REFRESH_LOCAL_MESSAGE = 0X01;
    public static final int CAN_REFRESH_CLOUD_MESSAGE = 0X02;
    public static final int NO_MORE_MESSAGE_TO_REFRESH = 0X03;


    /**
     * Keeps the list by reference and builds the shared gesture detector from the activity; the
     * avatar cache starts empty.
     */
    public ChatMessageAdapter(ArrayList<ChatMessage> list,Activity activity){
        this.list = list;
        this.activity = activity;
        vCardInfoMap = new HashMap<>();
        gestureDetector = new MyGestureDetector();
        detectorCompat = new GestureDetectorCompat(activity,gestureDetector);
    }



    /**
     * Maps each message type code to a layout and a holder. The left and right variants of text,
     * audio, image, video and file rows share one holder class and differ only in layout. Codes
     * 129 to 132 all inflate the same invitation layout but get separate holder classes, which
     * onBindViewHolder tells apart with instanceof. Every code not listed falls through to the
     * end-of-session row, so a new message type needs its own branch here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 55){//对方发给我的文本消息
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_text_left,parent,false);
            return new TextHolder(view);
        }else if(viewType == 58){//我发给对方的文本消息
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_text_right,parent,false);
            return new TextHolder(view);

        }else if(viewType == 142){//对方发给我的自由文本消息
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_autolink_left,parent,false);
            return new AutoLinkHolder(view);
        }else if(viewType == 141){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_autolink_right,parent,false);
            return new AutoLinkHolder(view);
        }else if(viewType == 53){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_audio_left,parent,false);
            return new AudioHolder(view);
        }else if(viewType == 56){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_audio_right,parent,false);
            return new AudioHolder(view);
        }else if(viewType == 54){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_image_left,parent,false);
            return new ImageHolder(view);
        }else if(viewType == 57){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_image_right,parent,false);
            return new ImageHolder(view);
        }else if(viewType == 67){//加载更多消息
            View view = LayoutInflater.from(activity).inflate(R.layout.load_message_layout,parent,false);
            return new LoadMessageHolder(view);
        }else if(viewType == 101) {
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_video_left, parent, false);
            return new VideoHolder(view);
        }else if(viewType == 100){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_messgae_video_right, parent, false);
            return new VideoHolder(view);
        }else if (viewType == 81) {
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_message_file_left, parent, false);
            return new FileHolder(view);
        }else if(viewType == 82){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_message_file_right, parent, false);
            return new FileHolder(view);
        }else if(viewType == 93){
            View view = LayoutInflater.from(activity).inflate(R.layout.split_line_holder_layout, parent, false);
            return new RobotMessageSplitHolder(view);
        }else if(viewType == 128){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_conversation_transfer_layout, parent, false);
            return new TransferHolder(view);
        }else if(viewType == 138){
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_conversation_transfering_layout, parent, false);
            return new TransferingHolder(view);
        }else if(viewType == 129){
            View view = LayoutInflater.from(activity).inflate(R.layout.invtation_back_item, parent, false);
            return new InvtationHolder(view);
        }else if(viewType == 130){
            View view = LayoutInflater.from(activity).inflate(R.layout.invtation_back_item, parent, false);
            return new InvtationHolderTo(view);
        }else if(viewType == 131){
            View view = LayoutInflater.from(activity).inflate(R.layout.invtation_back_item, parent, false);
            return new InvtationJuJue(view);
        }else if(viewType == 132){
            View view = LayoutInflater.from(activity).inflate(R.layout.invtation_back_item, parent, false);
            return new InvtationHolderback(view);
        }else if(viewType == 133){
            View view = LayoutInflater.from(activity).inflate(R.layout.invtation_revoke, parent, false);
            return new RevokeHolder(view);
        }else{
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_conversation_end_layout, parent, false);
            return new EndSessionHolder(view);
        }
    }

    /**
     * The message's own type code is the view type, so the codes tested in onCreateViewHolder,
     * onBindViewHolder and animateHolder must match the values ChatMessage carries.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getMessageType();
    }

    /**
     * The gesture callbacks and the row click handlers call this listener directly, so it must be
     * set before any row receives a tap or long press.
     */
    public void setOnChatItemClickListener(OnChatMessageClickListener listener){
        this.onChatItemClickListener=listener;
    }
    public void setOnTextUrlClickListener(OnTextUrlClickListener listener) {
        this.urlClickListener = listener;
    }

    /**
     * Serves both text layouts, 55 and 58; for a given type only the avatar on the sender's side
     * is filled. The card fields belong to the card view that replaces the text body when a
     * message contains card_custom.
     */
    private class TextHolder extends RecyclerView.ViewHolder{
        private TextView textChatTime;
        private CircleTextImageView textChatLeftAvatar;
        private CircleTextImageView textChatRightAvatar;
        private ProgressBar textChatLoading;
        private TextView serviceName;
        private TextView textContent;

        private View kapianlay;
        private TextView kapiantitle;
        private ImageView kapianimage;
        private TextView textView1,textView2,textView3;
        private TextHolder(View itemView) {
            super(itemView);
            textChatTime = (TextView) itemView.findViewById(R.id.text_chat_time);
            textChatLeftAvatar = (CircleTextImageView) itemView.findViewById(R.id.text_chat_left_avatar);
            textChatRightAvatar = (CircleTextImageView) itemView.findViewById(R.id.text_chat_right_avatar);
            textChatLoading = (ProgressBar) itemView.findViewById(R.id.text_chat_loading);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
            // Card views may be missing from a layout, and then these fields stay null; the
            // plain-text bind path checks kapianlay for null before hiding it.
            try {
                kapianlay=(View)itemView.findViewById(R.id.kapianlay);
                kapiantitle=(TextView)itemView.findViewById(R.id.kapiantitle);
                kapianimage=(ImageView)itemView.findViewById(R.id.kapianimage);
                textView1=(TextView)itemView.findViewById(R.id.text1);
                textView2=(TextView)itemView.findViewById(R.id.text2);
                textView3=(TextView)itemView.findViewById(R.id.text3);
            }catch (Exception e){

            }




        }

    }

    /**
     * Holder for types 141 and 142. Their body is parsed as HTML with images fetched from the
     * network, not run through the emoji and link handling that TextHolder rows get.
     */
    private class AutoLinkHolder extends RecyclerView.ViewHolder{
        private TextView textChatTime;
        private CircleTextImageView textChatLeftAvatar;
        private CircleTextImageView textChatRightAvatar;
        private ProgressBar textChatLoading;
        private TextView serviceName;
        private TextView textContent;

        private AutoLinkHolder(View itemView) {
            super(itemView);
            textChatTime = (TextView) itemView.findViewById(R.id.text_chat_time);
            textChatLeftAvatar = (CircleTextImageView) itemView.findViewById(R.id.text_chat_left_avatar);
            textChatRightAvatar = (CircleTextImageView) itemView.findViewById(R.id.text_chat_right_avatar);
            textChatLoading = (ProgressBar) itemView.findViewById(R.id.text_chat_loading);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
        }

    }
    /**
     * audioItem is the tappable bubble whose width grows with the clip length. audioReadState is
     * only toggled for received clips, and audioAnimal carries either a frame animation or a
     * static icon.
     */
    private class AudioHolder extends RecyclerView.ViewHolder {
        private TextView audioChatTime;
        private CircleTextImageView audioChatLeftAvatar;
        private CircleTextImageView audioChatRightAvatar;
        private ProgressBar audioChatLoading;
        private ImageView audioLoadFailed;
        private View audioReadState;
        private TextView serviceName;
        private LinearLayout audioItem;
        private ImageView audioAnimal;
        private TextView audioRecordTime;

        private AudioHolder(View itemView) {
            super(itemView);
            audioChatTime = (TextView) itemView.findViewById(R.id.audio_chat_time);
            audioChatLeftAvatar = (CircleTextImageView) itemView.findViewById(R.id.audio_chat_left_avatar);
            audioChatRightAvatar = (CircleTextImageView) itemView.findViewById(R.id.audio_chat_right_avatar);
            audioChatLoading = (ProgressBar) itemView.findViewById(R.id.audio_chat_loading);
            audioLoadFailed = (ImageView) itemView.findViewById(R.id.audio_load_failed);
            audioReadState = itemView.findViewById(R.id.audio_read_state);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            audioItem = (LinearLayout) itemView.findViewById(R.id.audio_item);
            audioAnimal = (ImageView) itemView.findViewById(R.id.audio_animal);
            audioRecordTime = (TextView) itemView.findViewById(R.id.audio_recorder_time);
        }
    }

    /**
     * imageText lies over the picture and serves as the touch target, the percentage label and the
     * surface of the reveal animation. frameLayout is resized to the image's pixel size on every
     * bind.
     */
    private class ImageHolder extends RecyclerView.ViewHolder{
        private TextView imageChatTime;
        private CircleTextImageView imageChatLeftAvatar;
        private CircleTextImageView imageChatRightAvatar;
        private ImageView imageChatLoading;
        private TextView serviceName;
        private TextView imageText;
        private FrameLayout frameLayout;
        private RoundCornerImageView imageContent;

        private ImageHolder(View itemView) {
            super(itemView);
            imageChatTime = (TextView) itemView.findViewById(R.id.image_chat_time);
            imageChatLeftAvatar = (CircleTextImageView) itemView.findViewById(R.id.image_chat_left_avatar);
            imageChatRightAvatar = (CircleTextImageView) itemView.findViewById(R.id.image_chat_right_avatar);
            imageChatLoading = (ImageView) itemView.findViewById(R.id.image_chat_loading);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            imageText = (TextView) itemView.findViewById(R.id.image_text);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_image);
            imageContent = (RoundCornerImageView) itemView.findViewById(R.id.image_content);
        }
    }

    /**
     * Row for type 67: it shows either a spinner or the no-more-messages text, depending on the
     * message's refresh status.
     */
    private class LoadMessageHolder extends RecyclerView.ViewHolder{

        private ProgressBar loadMessage;
        private TextView noMoreMessage;
        private View messageTooLittle;

        LoadMessageHolder(View itemView) {
            super(itemView);
            loadMessage = (ProgressBar) itemView.findViewById(R.id.load_message);
            noMoreMessage = (TextView) itemView.findViewById(R.id.no_more_message);
            messageTooLittle = itemView.findViewById(R.id.message_too_little);
        }
    }
    /**
     * Static row: onBindViewHolder sets nothing on it, so it shows the layout exactly as inflated.
     */
    private class RobotMessageSplitHolder extends RecyclerView.ViewHolder{

        RobotMessageSplitHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Fallback holder for every type code that onCreateViewHolder does not list; nothing is bound
     * to it.
     */
    private class EndSessionHolder extends RecyclerView.ViewHolder{

        EndSessionHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Static row with nothing bound, like the in-progress transfer row further down.
     */
    private class TransferHolder extends RecyclerView.ViewHolder{

        TransferHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * videoBack is the overlay that carries the progress text, the play, pause or download icon
     * and the reveal animation. videoChatContentLayout is resized to the thumbnail's pixel size.
     */
    private class VideoHolder extends RecyclerView.ViewHolder{
        private TextView videoChatTime;
        private FrameLayout videoChatContentLayout;
        private RoundCornerImageView videoContent;
        private CircleTextImageView videoChatRightAvatar;
        private CircleTextImageView videoChatLeftAvatar;
        private ImageView videoChatLoading;
        private TextView serviceName;
        private TextView videoDuration;
        private RelativeLayout videoBack;
        private ImageView videoImage;
        private TextView videoProgress;

        VideoHolder(View itemView){
            super(itemView);
            videoChatTime = (TextView) itemView.findViewById(R.id.video_chat_time);
            videoChatContentLayout = (FrameLayout) itemView.findViewById(R.id.video_content_layout);
            videoContent = (RoundCornerImageView) itemView.findViewById(R.id.video_content);
            videoChatRightAvatar = (CircleTextImageView) itemView.findViewById(R.id.video_chat_right_avatar);
            videoChatLeftAvatar = (CircleTextImageView) itemView.findViewById(R.id.video_chat_left_avatar);
            videoChatLoading = (ImageView) itemView.findViewById(R.id.video_chat_loading);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            videoDuration = (TextView) itemView.findViewById(R.id.chat_video_duration);
            videoBack = (RelativeLayout) itemView.findViewById(R.id.video_back);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            videoProgress = (TextView) itemView.findViewById(R.id.video_progress);
        }
    }

    /**
     * Holder for the file rows 81 and 82, reusing the video-style field names. FileLoad is the
     * button shown on failure or when no local file exists, and progressBar is the ring shown
     * while loading.
     */
    private class FileHolder extends RecyclerView.ViewHolder{
        private TextView videoChatTime;
        private FrameLayout videoChatContentLayout;
        private RoundCornerImageView videoContent;
        private CircleTextImageView videoChatRightAvatar;
        private CircleTextImageView videoChatLeftAvatar;
        private ImageView videoChatLoading;
        private TextView serviceName;
        private TextView videoDuration;
        private RelativeLayout videoBack;
        private ImageView videoImage;
        private ImageView FileLoad;
        private TextView file_name;
        private TextView chat_file_length;
        private RingProgressBar progressBar;

        FileHolder(View itemView){
            super(itemView);
            videoChatTime = (TextView) itemView.findViewById(R.id.video_chat_time);
            videoChatContentLayout = (FrameLayout) itemView.findViewById(R.id.file_content_layout);
            videoContent = (RoundCornerImageView) itemView.findViewById(R.id.video_content);
            videoChatRightAvatar = (CircleTextImageView) itemView.findViewById(R.id.video_chat_right_avatar);
            videoChatLeftAvatar = (CircleTextImageView) itemView.findViewById(R.id.video_chat_left_avatar);
            videoChatLoading = (ImageView) itemView.findViewById(R.id.video_chat_loading);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            videoDuration = (TextView) itemView.findViewById(R.id.chat_video_duration);
            videoBack = (RelativeLayout) itemView.findViewById(R.id.video_back);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            FileLoad= (ImageView)itemView.findViewById(R.id.file_chat_loading);
            file_name = (TextView)itemView.findViewById(R.id.file_name);
            chat_file_length = (TextView)itemView.findViewById(R.id.chat_file_length);
            progressBar = (RingProgressBar) itemView.findViewById(R.id.progressBar);

        }
    }
    /**
     * Types 129 to 132 each get their own class so onBindViewHolder can pick the sentence by
     * instanceof, even though all four read the same text view.
     */
    private class InvtationHolder extends RecyclerView.ViewHolder{
       private TextView text;

        InvtationHolder(View itemView){
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);


        }
    }
    private class InvtationHolderTo extends RecyclerView.ViewHolder{
        private TextView text;

        InvtationHolderTo(View itemView){
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);


        }
    }
    private class InvtationJuJue extends RecyclerView.ViewHolder{
        private TextView text;

        InvtationJuJue(View itemView){
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);


        }
    }
    private class InvtationHolderback extends RecyclerView.ViewHolder{
        private TextView text;

        InvtationHolderback(View itemView){
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);


        }
    }
    /**
     * text holds the fixed recall notice; text2 is the re-edit action, visible only for messages
     * whose isIsreovde() is true.
     */
    private class RevokeHolder extends RecyclerView.ViewHolder{
        private TextView text;
        private TextView text2;

        RevokeHolder(View itemView){
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            text2 = (TextView) itemView.findViewById(R.id.text2);

        }
    }
    /**
     * Static row for type 138 with nothing bound.
     */
    private class TransferingHolder extends RecyclerView.ViewHolder{
        TransferingHolder(View itemView){
            super(itemView);
        }
    }



    /**
     * Created on every bind with that row's view and the adapter position at bind time. Every
     * event goes to the shared detector, which decides whether it forms a double tap or a long
     * press. ACTION_DOWN coordinates are saved in adapter fields so onLongPress can pass them on.
     * Returning false leaves the event unconsumed, so the view's own click listener still fires on
     * a single tap.
     */
    private class MyTouchListener implements View.OnTouchListener {

        private View view;
        private int position;
        MyTouchListener(View view,int position){
            this.view = view;
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            detectorCompat.onTouchEvent(event);
            gestureDetector.setViewAndPosition(view,position);
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                rawX = (int)event.getRawX();
                rawY = (int) event.getRawY();
            }
            return false;
        }
    }

    /**
     * Shared by all rows and overwritten on each ACTION_DOWN; onLongPress passes whichever pair of
     * values the latest press stored, both item-relative and screen-relative.
     */
    private int touchX = 0;//相对于条目的坐标
    private int touchY = 0;//相对于条目的坐标
    private int rawX = 0;//相对于屏幕的坐标
    private int rawY = 0;//相对于屏幕的坐标



    /**
     * Reports gestures for whichever row was touched last; MyTouchListener replaces view and
     * position on every event. Single taps are left to each row's own click listener.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
        private View view;
        private int position;

        public void setViewAndPosition(View view,int position){
            this.view = view;
            this.position = position;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onChatItemClickListener.onChatMessageDoubleTap(position,view);
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onChatItemClickListener.onChatMessageItemLongClick(position,view,touchX,touchY,rawX,rawY);

            super.onLongPress(e);
        }
    }



    //用于显示两位以内的游客姓名
    private void showTwoTextVisitorName(String nickname, String vcardNickname, CircleTextImageView avatar){
        // The visitor test looks at the two-character tail, not the whole name. A tail starting
        // with "u" counts as a visitor, and the vCard nickname's tail is preferred when it is
        // non-empty; any other tail is shown as it is. For example "u7" gives the tail "u7", so a
        // vCard nickname "Li Ming" shows "ng", while "agent01" gives "01" and shows that directly.
        String nickTwoText = getTwoTextByNickName(nickname);
        String vcardNickTwoText = getTwoTextByNickName(vcardNickname);
        if(nickTwoText.startsWith("u")){//如果是游客
            if(vcardNickTwoText.equals("")){
                avatar.setText(nickTwoText);
            }else{
                avatar.setText(vcardNickTwoText);
            }
        }else{//如果是座席
            avatar.setText(nickTwoText);

        }

    }
    //用于显示两位以内的客服姓名
    private void showTwoTextServiceName(String serviceJid, String serviceNickName, CircleTextImageView avatar){
        // The vCard nickname's tail wins whenever it is non-empty. Otherwise the tail of the JID
        // is drawn, so a cache placeholder with an empty nickname shows the JID's last two
        // characters until the fetch returns.
        String jidTwoText = getTwoTextByNickName(serviceJid);
        String vcardNickTwoText = getTwoTextByNickName(serviceNickName);
        if(vcardNickTwoText.equals("")){
            avatar.setText(jidTwoText);
        }else{
            avatar.setText(vcardNickTwoText);
        }

    }
    //显示客服昵称，没有昵称时显示jid
    private void showServiceNickName(String nickName, String vcardNickName, TextView tv){
        // An empty vCard nickname, which is also what the cache placeholder holds, falls back to
        // the first argument; every caller passes the JID there.
        if(vcardNickName.equals("")){
            tv.setText(nickName);
        }else{
            tv.setText(vcardNickName);
        }

    }

    /**
     * Returns the last two characters, or the whole string when it has two or fewer: "zhangsan"
     * gives "an", "ab" stays "ab" and "" stays "". The argument must not be null.
     */
    private String getTwoTextByNickName(String nickName){
        int nameLength = nickName.length();
        String nickTwoText;
        if(nameLength > 2){
            nickTwoText = nickName.substring(nameLength - 2, nameLength);
        }else{
            nickTwoText = nickName;
        }
        return nickTwoText;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Branches on the holder class, and within most branches the type code then decides between
     * the right-side sender, whose name and JID come from the service fields, and the visitor on
     * the left. Holders are recycled, so any view state a branch does not set for the current load
     * state keeps whatever the previous message left. Most branches end with animateHolder, which
     * only ever changes position 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String chatVisitorName = list.get(position).getChatVisitorName();
        final String chatVisitorJid = list.get(position).getChatVisitorJid();
        int itemViewType = getItemViewType(position);

        if(holder instanceof TextHolder){//普通文本消息

            String message = list.get(position).getMessage();
            final TextHolder textHolder = (TextHolder) holder;

            // The listener is replaced on every bind, so a recycled view reports the row it now
            // shows rather than its previous one.
            textHolder.textContent.setOnTouchListener(new MyTouchListener(textHolder.textContent,textHolder.getAdapterPosition()));
            if(itemViewType == 58){//我发送的消息
                String chatServiceName = list.get(position).getChatServiceName();
                final String chatServiceJid = list.get(position).getChatServiceJid();
                // Robot messages skip the vCard lookup and use the fixed robot name and the
                // bundled avatar drawable.
                if(chatServiceName.equals("机器人小8")){

                    textHolder.serviceName.setVisibility(View.VISIBLE);
                    textHolder.serviceName.setText("机器人小8");

                    GlideApp.with(this.activity).load(R.drawable.robot8).into(textHolder.textChatRightAvatar);
                }else{
                    // Returns the cached entry, or an empty placeholder while a background fetch
                    // runs. The fetch later posts REFRESH_CHAT_UI, and the rebind that follows
                    // picks up the real head URL and nickname.
                    final VCardInfo vCardInfo = downloadVCardInfo(chatServiceJid);

                    final String headUrl = vCardInfo.getHeadUrl();
                    final String nickName = vCardInfo.getNickName();
                    // The name label is hidden when the sender name equals Constant.USER_NAME.
                    // Other senders get their vCard nickname, or the JID while none is known.
                    if(chatServiceName.equals(Constant.USER_NAME)){
                        textHolder.serviceName.setVisibility(View.GONE);
                    }else{
                        textHolder.serviceName.setVisibility(View.VISIBLE);
                        showServiceNickName(chatServiceJid,nickName,textHolder.serviceName);
                    }

                    //显示头像
                    if(headUrl.equals("")){//如果没有头像则显示名字
                        // Starting a new Glide request on the avatar replaces any request left
                        // from the row's previous message before the two-character text is drawn.
                        GlideApp.with(this.activity).load("").into(textHolder.textChatRightAvatar);
                        showTwoTextServiceName(chatServiceJid, nickName, textHolder.textChatRightAvatar);

                    }else{//如果找到了头像的话

                        // Clearing the text keeps leftover initials from a recycled holder from
                        // being drawn over the downloaded avatar.
                        textHolder.textChatRightAvatar.setText("");
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(textHolder.textChatRightAvatar);
                    }
                }

            }else{
                VCardInfo vCardInfo = downloadVCardInfo(chatVisitorJid);

                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();
                if(headUrl.equals("")){//如果没有头像
                    GlideApp.with(this.activity).load("").into(textHolder.textChatLeftAvatar);
                    // While isEndSession is 18, text avatars use the alternative fill colour and
                    // photo avatars load through GrayscaleTransformation without a placeholder;
                    // otherwise the normal colour and the placeholder are used. Every
                    // received-message branch below repeats this rule.
                    if(isEndSession==18){
                        textHolder.textChatLeftAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                    }else{
                        textHolder.textChatLeftAvatar.setFillColor(Color.parseColor("#4794f2"));
                    }
                    showTwoTextVisitorName(chatVisitorName, nickName, textHolder.textChatLeftAvatar);

                }else{//如果找到了头像的话
                    textHolder.textChatLeftAvatar.setText("");
                    if(isEndSession==18){
                        GlideApp.with(this.activity).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(textHolder.textChatLeftAvatar);
                    }else{
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(textHolder.textChatLeftAvatar);
                    }
                }
            }


            //显示聊天时间
            showChatTime(textHolder.textChatTime,list,position);


            //如果发送的消息不包含<card_custom>标签，就显示原消息
            //如果发送的消息包含<card_custom>标签，就拿到标签里面相应的
            //<card_custom url="..." picUrl="..." title="..." description="..."/>
            //属性 然后加载到手机上
            if(message.contains("card_custom")){
                // Any occurrence of card_custom anywhere in the body switches the row to card
                // mode, even if the tag then fails to match the pattern below.
                textHolder.textContent.setVisibility(View.GONE);
                textHolder.kapianlay.setVisibility(View.VISIBLE);
                // The attributes must appear in the order url, picUrl, title, description. Each of
                // the first three needs at least one character and no double quote; description
                // may be empty and, because of DOTALL, may span lines. The closing slash is
                // optional, and only the first matching tag is used.
                Pattern pattern = Pattern.compile("<card_custom\\s+url=\"([^\"]+)\"\\s+picUrl=\"([^\"]+)\"\\s+title=\"([^\"]+)\"\\s+description=\"(.*?)\"/?>", Pattern.DOTALL);

                Matcher matcher =pattern.matcher(message);

                if (matcher.find()) {
                    final  String url = matcher.group(1);
                    String picUrl = matcher.group(2);
                    String title = matcher.group(3);
                    String description = matcher.group(4);

                    // Cleared first so a recycled holder does not keep lines from an earlier card
                    // when this description has fewer than three items or fails to parse.
                    textHolder.textView1.setText("");
                    textHolder.textView2.setText("");
                    textHolder.textView3.setText("");
                    try {

                        // description must be a JSON array. Its items go to the three text lines
                        // in order, and anything past the third is ignored. For ["Price 20","In
                        // stock"] lines one and two are filled and line three stays empty; invalid
                        // JSON is logged and leaves all three empty.
                        JSONArray itemsArray = new JSONArray(description);
                        for (int i = 0; i < itemsArray.length(); i++) {
                            Object itemObject = itemsArray.get(i);
                            String itemString = itemObject.toString();
                            if(i==0){
                                textHolder.textView1.setText(itemString);
                            }else if(i==1){
                                textHolder.textView2.setText(itemString);
                            }else if(i==2){
                                textHolder.textView3.setText(itemString);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }




                    //将图片处理成圆角
                    int mBorderRadius = (int) (5 * MyApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
                    // The corner radius is 5 dp converted to pixels and rounded: at density 3.0
                    // that is 5*3+0.5 = 15.5, truncated to 15 px. The load is made with the
                    // application context, so it is not tied to the activity's lifecycle.
                    Glide.with(MyApplication.getContext())
                            .load(picUrl)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(mBorderRadius)))
                            .into(textHolder.kapianimage);
                    textHolder.kapiantitle.setText(title);
                    if(url!=null){
                        // Tapping the card opens CustMenu with the card URL and a fixed title,
                        // using the enter_in and enter_out transition.
                        textHolder.kapianlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, CustMenu.class);
                                intent.putExtra("url",  url);
                                intent.putExtra("title", "信息");
                                ActivityUtils.startActivity(intent);
                                activity.overridePendingTransition(R.anim.enter_in,R.anim.enter_out);

                            }
                        });
                    }

                    System.out.println("URL: " + url);
                    System.out.println("Pic URL: " + picUrl);
                    System.out.println("Title: " + title);
                    System.out.println("Description (raw): " + description);
                } else {
                    // 没有找到匹配内容
                    System.out.println("No match found.");
                }


            }else{
                // Plain-text path: the body view is shown again and the card is hidden, undoing
                // any card state a recycled holder carries.
                textHolder.textContent.setVisibility(View.VISIBLE);
                if(textHolder.kapianlay!=null){
                    textHolder.kapianlay.setVisibility(View.GONE);
                }
                try {
                    // The emoji height is 25 dp converted to pixels. interceptHyperLink reads the
                    // view's current text, so it has to run after EmojiUtil has filled the view.
                    int height = DImenUtil.dip2px(this.activity,25);//转换成像素
                    EmojiUtil.handlerEmojiText(textHolder.textContent,message, this.activity,height);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                interceptHyperLink(textHolder.textContent,urlClickListener);
            }

            //显示加载中

            int fileLoadState = list.get(position).getFileLoadState();
            // For text rows, state 8 shows the indicator, 9 hides it while keeping its space, and
            // 10 shows it with the failure background; any other value leaves it as the recycled
            // holder had it.
            if(fileLoadState == 8){
                textHolder.textChatLoading.setVisibility(View.VISIBLE);
            }else if(fileLoadState == 9){
                textHolder.textChatLoading.setVisibility(View.INVISIBLE);
            }else if(fileLoadState == 10){
                textHolder.textChatLoading.setVisibility(View.VISIBLE);
                textHolder.textChatLoading.setBackgroundResource(R.drawable.file_load_fail);
            }
            //增加动画
            animateHolder(textHolder, position);

        }else if(holder instanceof AutoLinkHolder){//富文本消息
            final AutoLinkHolder autoLinkHolder = (AutoLinkHolder) holder;
            autoLinkHolder.textContent.setOnTouchListener(new MyTouchListener(autoLinkHolder.textContent,autoLinkHolder.getAdapterPosition()));
            if(itemViewType == 141){//我发送的消息
                String chatServiceName = list.get(position).getChatServiceName();
                final String chatServiceJid = list.get(position).getChatServiceJid();
                if(chatServiceName.equals("机器人小8")){

                    autoLinkHolder.serviceName.setVisibility(View.VISIBLE);
                    autoLinkHolder.serviceName.setText("机器人小8");

                    GlideApp.with(this.activity).load(R.drawable.robot8).into(autoLinkHolder.textChatRightAvatar);
                }else{
                    final VCardInfo vCardInfo = downloadVCardInfo(chatServiceJid);

                    final String headUrl = vCardInfo.getHeadUrl();
                    final String nickName = vCardInfo.getNickName();
                    if(chatServiceName.equals(Constant.USER_NAME)){
                        autoLinkHolder.serviceName.setVisibility(View.GONE);
                    }else{
                        autoLinkHolder.serviceName.setVisibility(View.VISIBLE);
                        showServiceNickName(chatServiceJid,nickName,autoLinkHolder.serviceName);
                    }

                    //显示头像
                    if(headUrl.equals("")){//如果没有头像则显示名字
                        GlideApp.with(this.activity).load("").into(autoLinkHolder.textChatRightAvatar);
                        showTwoTextServiceName(chatServiceJid, nickName, autoLinkHolder.textChatRightAvatar);

                    }else{//如果找到了头像的话

                        autoLinkHolder.textChatRightAvatar.setText("");
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(autoLinkHolder.textChatRightAvatar);
                    }
                }

            }else{
                VCardInfo vCardInfo = downloadVCardInfo(chatVisitorJid);

                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();
                if(headUrl.equals("")){//如果没有头像
                    GlideApp.with(this.activity).load("").into(autoLinkHolder.textChatLeftAvatar);
                    if(isEndSession==18){
                        autoLinkHolder.textChatLeftAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                    }else{
                        autoLinkHolder.textChatLeftAvatar.setFillColor(Color.parseColor("#4794f2"));
                    }
                    showTwoTextVisitorName(chatVisitorName, nickName, autoLinkHolder.textChatLeftAvatar);

                }else{//如果找到了头像的话
                    autoLinkHolder.textChatLeftAvatar.setText("");
                    if(isEndSession==18){
                        GlideApp.with(this.activity).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(autoLinkHolder.textChatLeftAvatar);
                    }else{
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(autoLinkHolder.textChatLeftAvatar);
                    }
                }
            }

            //显示聊天时间
            showChatTime(autoLinkHolder.textChatTime,list,position);

            //按html解析消息，图片从网络加载
            Spanned spanned = Html.fromHtml(list.get(position).getMessage(), new NetworkImageGetter(autoLinkHolder.textContent), null);
            // Html.fromHtml is given a NetworkImageGetter, so each img tag becomes an empty
            // drawable that is filled in when its download finishes. LinkMovementMethod makes the
            // anchors in the parsed text respond to taps.
            autoLinkHolder.textContent.setMovementMethod(LinkMovementMethod.getInstance());
            autoLinkHolder.textContent.setText(spanned);

            //显示加载中
            int fileLoadState = list.get(position).getFileLoadState();
            if(fileLoadState == 8){
                autoLinkHolder.textChatLoading.setVisibility(View.VISIBLE);
            }else if(fileLoadState == 9){
                autoLinkHolder.textChatLoading.setVisibility(View.INVISIBLE);
            }else if(fileLoadState == 10){
                autoLinkHolder.textChatLoading.setVisibility(View.VISIBLE);
                autoLinkHolder.textChatLoading.setBackgroundResource(R.drawable.file_load_fail);
            }
            //增加动画
            animateHolder(autoLinkHolder, position);

        }else if(holder instanceof VideoHolder){
            final VideoHolder videoHolder = (VideoHolder) holder;
            final ChatMessage chatMessage = list.get(position);
            //设置触摸监听，用于实现点击事件
            videoHolder.videoChatContentLayout.setOnTouchListener(new MyTouchListener(videoHolder.videoChatContentLayout,videoHolder.getAdapterPosition()));
            // The thumbnail area and the loading icon both report a plain click with the adapter
            // position read at click time, not at bind time.
            videoHolder.videoChatContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatItemClickListener.onChatMessageItemClick(videoHolder.getAdapterPosition(), v);
                }
            });
            videoHolder.videoChatLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChatItemClickListener.onChatMessageItemClick(videoHolder.getAdapterPosition(), view);
                }
            });
            // Type 100 is the right-side video row and takes its sender from the service fields;
            // otherwise the visitor's vCard is used.
            if(itemViewType == 100){
                String chatServiceName = chatMessage.getChatServiceName();
                final String chatServiceJid = chatMessage.getChatServiceJid();
                if(chatServiceName.equals("机器人小8")){

                    videoHolder.serviceName.setVisibility(View.VISIBLE);
                    videoHolder.serviceName.setText("机器人小8");

                    GlideApp.with(this.activity).load(R.drawable.robot8).into(videoHolder.videoChatRightAvatar);
                }else{
                    final VCardInfo vCardInfo = downloadVCardInfo(chatServiceJid);

                    final String headUrl = vCardInfo.getHeadUrl();
                    final String nickName = vCardInfo.getNickName();
                    if(chatServiceName.equals(Constant.USER_NAME)){
                        videoHolder.serviceName.setVisibility(View.GONE);
                    }else{
                        videoHolder.serviceName.setVisibility(View.VISIBLE);
                        showServiceNickName(chatServiceJid,nickName,videoHolder.serviceName);
                    }

                    //显示头像
                    if(headUrl.equals("")){//如果没有头像则显示名字
                        GlideApp.with(this.activity).load("").into(videoHolder.videoChatRightAvatar);
                        showTwoTextServiceName(chatServiceJid, nickName, videoHolder.videoChatRightAvatar);

                    }else{//如果找到了头像的话

                        videoHolder.videoChatRightAvatar.setText("");
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(videoHolder.videoChatRightAvatar);
                    }
                }
            }else{
                //显示用户头像
                VCardInfo vCardInfo = downloadVCardInfo(chatVisitorJid);

                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();
                if (headUrl.equals("")) {//如果没有头像
                    GlideApp.with(this.activity).load("").into(videoHolder.videoChatLeftAvatar);
                    if(isEndSession==18){
                        videoHolder.videoChatLeftAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                    }else{
                        videoHolder.videoChatLeftAvatar.setFillColor(Color.parseColor("#4794f2"));
                    }
                    showTwoTextVisitorName(chatVisitorName, nickName, videoHolder.videoChatLeftAvatar);
                } else {//如果找到了头像的话
                    videoHolder.videoChatLeftAvatar.setText("");
                    if(isEndSession==18){
                        GlideApp.with(this.activity).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(videoHolder.videoChatLeftAvatar);
                    }else{
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(videoHolder.videoChatLeftAvatar);
                    }

                }
            }

            //显示聊天日期
            showChatTime(videoHolder.videoChatTime,list,position);
            //显示缩略图
            String filepath = chatMessage.getFilepath().split("=")[0];
            //决定缩略图的宽高
            final int imagePxHeight = chatMessage.getImageHeight();
            final int imagePxWidth =  chatMessage.getImageWidth();

            // The container is sized to the message's stored pixel width and height. The thumbnail
            // path keeps only the text before the first "=": "a/b.jpg=320" loads "a/b.jpg", and a
            // path without "=" loads unchanged.
            ViewGroup.LayoutParams layoutParams = videoHolder.videoChatContentLayout.getLayoutParams();
            layoutParams.height = imagePxHeight;
            layoutParams.width = imagePxWidth;
            videoHolder.videoChatContentLayout.setLayoutParams(layoutParams);
            //加载图片
            GlideApp.with(this.activity)
                    .load(filepath).placeholder(R.drawable.default_pic)
                    .into(videoHolder.videoContent);
            // The video message's body text is shown as its duration label.
            videoHolder.videoDuration.setText(chatMessage.getMessage());
            int fileLoadState = chatMessage.getFileLoadState();

            // While loading, only the left-side row, 101, shows the pause icon and the loading
            // icon. The right-side row hides both and shows just the percentage over the pressed
            // background.
            if(fileLoadState == 8){//如果加载未完成
                final int loadProgress = chatMessage.getLoadProgress();
                if(itemViewType == 101){
                    videoHolder.videoImage.setBackground(activity.getResources().getDrawable(R.drawable.video_pause5));
                    videoHolder.videoChatLoading.setVisibility(View.VISIBLE);
                    videoHolder.videoImage.setVisibility(View.VISIBLE);
                }else{
                    videoHolder.videoChatLoading.setVisibility(View.GONE);
                    videoHolder.videoImage.setVisibility(View.GONE);
                }

                videoHolder.videoProgress.setVisibility(View.VISIBLE);
                videoHolder.videoBack.setBackground(activity.getResources().getDrawable(R.drawable.image_press));
                videoHolder.videoProgress.setText(loadProgress+"%");

            }else if(fileLoadState == 9){//加载完成
                videoHolder.videoBack.setBackground(activity.getResources().getDrawable(R.drawable.image_selector));
                videoHolder.videoImage.setBackground(activity.getResources().getDrawable(R.drawable.video_play5));
                videoHolder.videoImage.setVisibility(View.VISIBLE);
                videoHolder.videoProgress.setVisibility(View.GONE);
                videoHolder.videoChatLoading.setVisibility(View.GONE);
            }else if(fileLoadState == 153){//显示图片加载完成的动画
                // State 153 plays a 500 ms circular reveal on videoBack, centred on the container
                // and shrinking from half its diagonal to zero: a 300 by 400 px container gives
                // sqrt(90000+160000)/2 = 250. It runs after layout via post and only on API 21 or
                // later. When it ends, it sets the finished look and posts
                // FILE_LOAD_SUCCESS_ANIMAL_END carrying the message time.
                final long messageTime = chatMessage.getMessageTime();
                final float radius = ((float) Math.sqrt(imagePxWidth * imagePxWidth + imagePxHeight * imagePxHeight)) / 2;
                videoHolder.videoBack.post(new Runnable() {
                    @Override
                    public void run() {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            Animator animator = ViewAnimationUtils.createCircularReveal(videoHolder.videoBack,imagePxWidth / 2,imagePxHeight / 2,radius,0f);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    videoHolder.videoProgress.setText("");
                                    videoHolder.videoImage.setVisibility(View.VISIBLE);
                                    videoHolder.videoProgress.setVisibility(View.GONE);
                                    videoHolder.videoChatLoading.setVisibility(View.GONE);
                                    videoHolder.videoImage.setBackground(activity.getResources().getDrawable(R.drawable.video_play5));
                                    videoHolder.videoBack.setBackground(activity.getResources().getDrawable(R.drawable.image_selector));
                                    notifyLoadSuccessfulAnimalEnd(messageTime);
                                }
                            });
                            animator.setDuration(500);
                            animator.start();
                        }
                    }
                });
            }else if(fileLoadState == 10){//加载失败
                // On failure the loading view shows the failure icon; it also takes clicks through
                // the listener set above.
                videoHolder.videoChatLoading.setVisibility(View.VISIBLE);
                videoHolder.videoChatLoading.setBackgroundResource(R.drawable.file_load_fail);
            }else if(fileLoadState == 150){//本地没有视频文件
                // 150 shows the download icon on the normal background with no progress. 151 shows
                // the same icon over the pressed background with the percentage taken from
                // getLoadProgress.
                videoHolder.videoChatLoading.setVisibility(View.GONE);
                videoHolder.videoBack.setBackground(activity.getResources().getDrawable(R.drawable.image_selector));
                videoHolder.videoImage.setBackground(activity.getResources().getDrawable(R.drawable.video_download5));
                videoHolder.videoImage.setVisibility(View.VISIBLE);
                videoHolder.videoProgress.setVisibility(View.GONE);
            }else if(fileLoadState == 151){//视频文件下载中
                final int loadProgress = chatMessage.getLoadProgress();
                videoHolder.videoChatLoading.setVisibility(View.VISIBLE);
                videoHolder.videoBack.setBackground(activity.getResources().getDrawable(R.drawable.image_press));
                videoHolder.videoImage.setBackground(activity.getResources().getDrawable(R.drawable.video_download5));
                videoHolder.videoImage.setVisibility(View.VISIBLE);
                videoHolder.videoProgress.setText(loadProgress+"%");
                videoHolder.videoProgress.setVisibility(View.VISIBLE);
            }
            //动画
            animateHolder(videoHolder, position);
        }else if(holder instanceof FileHolder){
            final FileHolder fileHolder = (FileHolder) holder;
            final ChatMessage chatMessage = list.get(position);
            //设置触摸监听，用于实现点击事件
            fileHolder.videoChatContentLayout.setOnTouchListener(new MyTouchListener(fileHolder.videoChatContentLayout,fileHolder.getAdapterPosition()));
            fileHolder.videoChatContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatItemClickListener.onChatMessageItemClick(fileHolder.getAdapterPosition(), v);
                }
            });
            fileHolder.FileLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatItemClickListener.onChatMessageItemClick(fileHolder.getAdapterPosition(), v);
                }
            });
            // Type 82 is the right-side file row. Both sides show the message's file size and name
            // strings exactly as stored.
            if(itemViewType == 82){
                String chatServiceName = chatMessage.getChatServiceName();
                String mFileSize = chatMessage.getFileSize();
                fileHolder.chat_file_length.setText(mFileSize);
                final String mFileName = chatMessage.getFileName();

                fileHolder.file_name.setText(mFileName);
                final String chatServiceJid = chatMessage.getChatServiceJid();
                if(chatServiceName.equals("机器人小8")){

                    fileHolder.serviceName.setVisibility(View.VISIBLE);
                    fileHolder.serviceName.setText("机器人小8");

                    GlideApp.with(this.activity).load(R.drawable.robot8).into(fileHolder.videoChatRightAvatar);
                }else{
                    final VCardInfo vCardInfo = downloadVCardInfo(chatServiceJid);

                    final String headUrl = vCardInfo.getHeadUrl();
                    final String nickName = vCardInfo.getNickName();
                    if(chatServiceName.equals(Constant.USER_NAME)){
                        fileHolder.serviceName.setVisibility(View.GONE);
                    }else{
                        fileHolder.serviceName.setVisibility(View.VISIBLE);
                        showServiceNickName(chatServiceJid,nickName,fileHolder.serviceName);
                    }

                    //显示头像
                    if(headUrl.equals("")){//如果没有头像则显示名字
                        GlideApp.with(this.activity).load("").into(fileHolder.videoChatRightAvatar);
                        showTwoTextServiceName(chatServiceJid, nickName, fileHolder.videoChatRightAvatar);

                    }else{//如果找到了头像的话

                        fileHolder.videoChatRightAvatar.setText("");
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(fileHolder.videoChatRightAvatar);
                    }
                }
            }else{
                //显示用户头像
                VCardInfo vCardInfo = downloadVCardInfo(chatVisitorJid);

                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();
                String mFileSize = chatMessage.getFileSize();
                fileHolder.chat_file_length.setText(mFileSize);
                String mFileName = chatMessage.getFileName();
                fileHolder.file_name.setText(mFileName);
                if (headUrl.equals("")) {//如果没有头像
                    GlideApp.with(this.activity).load("").into(fileHolder.videoChatLeftAvatar);
                    if(isEndSession==18){
                        fileHolder.videoChatLeftAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                    }else{
                        fileHolder.videoChatLeftAvatar.setFillColor(Color.parseColor("#4794f2"));
                    }
                    showTwoTextVisitorName(chatVisitorName, nickName, fileHolder.videoChatLeftAvatar);
                } else {//如果找到了头像的话
                    fileHolder.videoChatLeftAvatar.setText("");
                    if(isEndSession==18){
                        GlideApp.with(this.activity).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(fileHolder.videoChatLeftAvatar);
                    }else{
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(fileHolder.videoChatLeftAvatar);
                    }

                }
            }

            //显示聊天日期
            showChatTime(fileHolder.videoChatTime,list,position);

          int fileLoadState = chatMessage.getFileLoadState();
            // The ring shows the progress value while the state is 8 and hides the button. 9 and
            // 153 hide both, so 153 brings no animation and no end event for file rows. 10 and 150
            // show the button.
            if(fileLoadState == 8){//如果加载未完成
                fileHolder.progressBar.setVisibility(View.VISIBLE);
                int loadProgress = chatMessage.getLoadProgress();
                fileHolder.progressBar.setProgress(loadProgress);
                fileHolder.FileLoad.setVisibility(View.GONE);
            }else if(fileLoadState == 9){//加载完成
                fileHolder.progressBar.setVisibility(View.GONE);
                fileHolder.FileLoad.setVisibility(View.GONE);
            }else if(fileLoadState == 153){//加载完成的动画状态
                fileHolder.progressBar.setVisibility(View.GONE);
                fileHolder.FileLoad.setVisibility(View.GONE);
            }else if(fileLoadState == 10){//加载失败
                fileHolder.progressBar.setVisibility(View.GONE);
                fileHolder.FileLoad.setVisibility(View.VISIBLE);

            }else if(fileLoadState == 150){//本地没有文件
                fileHolder.progressBar.setVisibility(View.GONE);
                fileHolder.FileLoad.setVisibility(View.VISIBLE);
            }


            //动画
            animateHolder(fileHolder, position);
        }
        else if(holder instanceof ImageHolder){
            final ImageHolder imageHolder = (ImageHolder) holder;
            final ChatMessage chatMessage = list.get(position);
            // Touches land on imageText, but the gesture callbacks receive imageContent as the row
            // view; the click handler reports imageText itself.
            imageHolder.imageText.setOnTouchListener(new MyTouchListener(imageHolder.imageContent,imageHolder.getAdapterPosition()));
            imageHolder.imageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatItemClickListener.onChatMessageItemClick(imageHolder.getAdapterPosition(),v);
                }
            });

            //图片发送方的头像
            if (itemViewType == 57) {
                String chatServiceName = chatMessage.getChatServiceName();
                final String chatServiceJid = chatMessage.getChatServiceJid();
                if(chatServiceName.equals("机器人小8")){

                    imageHolder.serviceName.setVisibility(View.VISIBLE);
                    imageHolder.serviceName.setText("机器人小8");

                    GlideApp.with(this.activity).load(R.drawable.robot8).into(imageHolder.imageChatRightAvatar);
                }else{
                    final VCardInfo vCardInfo = downloadVCardInfo(chatServiceJid);

                    final String headUrl = vCardInfo.getHeadUrl();
                    final String nickName = vCardInfo.getNickName();
                    if(chatServiceName.equals(Constant.USER_NAME)){
                        imageHolder.serviceName.setVisibility(View.GONE);
                    }else{
                        imageHolder.serviceName.setVisibility(View.VISIBLE);
                        showServiceNickName(chatServiceJid,nickName,imageHolder.serviceName);
                    }

                    //显示头像
                    if(headUrl.equals("")){//如果没有头像则显示名字
                        GlideApp.with(this.activity).load("").into(imageHolder.imageChatRightAvatar);
                        showTwoTextServiceName(chatServiceJid, nickName, imageHolder.imageChatRightAvatar);

                    }else{//如果找到了头像的话

                        imageHolder.imageChatRightAvatar.setText("");
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(imageHolder.imageChatRightAvatar);
                    }
                }
            } else {
                //显示用户头像
                VCardInfo vCardInfo = downloadVCardInfo(chatVisitorJid);

                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();
                if (headUrl.equals("")) {//如果没有头像
                    GlideApp.with(this.activity).load("").into(imageHolder.imageChatLeftAvatar);
                    if(isEndSession==18){
                        imageHolder.imageChatLeftAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                    }else{
                        imageHolder.imageChatLeftAvatar.setFillColor(Color.parseColor("#4794f2"));
                    }
                    showTwoTextVisitorName(chatVisitorName, nickName, imageHolder.imageChatLeftAvatar);
                } else {//如果找到了头像的话
                    imageHolder.imageChatLeftAvatar.setText("");
                    if(isEndSession==18){
                        GlideApp.with(this.activity).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(imageHolder.imageChatLeftAvatar);
                    }else{
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(imageHolder.imageChatLeftAvatar);
                    }

                }
            }
            //显示聊天日期
            showChatTime(imageHolder.imageChatTime, list, position);
            //显示图片
            String filepath = chatMessage.getFilepath();
            //决定图片的宽高
            final int imagePxHeight = chatMessage.getImageHeight();
            final int imagePxWidth = chatMessage.getImageWidth();

            ViewGroup.LayoutParams layoutParams = imageHolder.frameLayout.getLayoutParams();
            layoutParams.height = imagePxHeight;
            layoutParams.width = imagePxWidth;
            imageHolder.frameLayout.setLayoutParams(layoutParams);
            //加载图片
            GlideApp.with(this.activity)
                    .load(filepath).placeholder(R.drawable.default_pic)
                    .into(imageHolder.imageContent);
            int fileLoadState = chatMessage.getFileLoadState();

            // While loading, the overlay shows the percentage over the pressed background, and the
            // loading icon stays hidden until a failure.
            if(fileLoadState == 8){//如果加载未完成
                final int loadProgress = chatMessage.getLoadProgress();
                imageHolder.imageChatLoading.setVisibility(View.GONE);
                imageHolder.imageText.setBackground(activity.getResources().getDrawable(R.drawable.image_press));
                imageHolder.imageText.setText(loadProgress + "%");

            }  else if(fileLoadState == 153){//显示图片加载完成的动画

                // The same reveal as the video row, but on imageText. It ends by clearing the
                // overlay text and restoring the selector background before posting the end event
                // with this message's time.
                final long messageTime = chatMessage.getMessageTime();
                final float radius = ((float) Math.sqrt(imagePxWidth * imagePxWidth + imagePxHeight * imagePxHeight)) / 2;
                imageHolder.imageText.post(new Runnable() {
                    @Override
                    public void run() {

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            Animator animator = ViewAnimationUtils.createCircularReveal(imageHolder.imageText,imagePxWidth / 2,imagePxHeight / 2,radius,0f);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    imageHolder.imageText.setText("");
                                    imageHolder.imageText.setBackground(activity.getResources().getDrawable(R.drawable.image_selector));
                                    notifyLoadSuccessfulAnimalEnd(messageTime);
                                }
                            });
                            animator.setDuration(500);
                            animator.start();
                        }
                    }
                });

            }else if(fileLoadState == 9){//加载完成
                imageHolder.imageText.setText("");
                imageHolder.imageText.setBackground(activity.getResources().getDrawable(R.drawable.image_selector));
                imageHolder.imageChatLoading.setVisibility(View.GONE);
            }else if(fileLoadState == 10){//加载失败
                // A failure shows the failure icon and clears the overlay text, so no stale
                // percentage stays over the picture.
                imageHolder.imageChatLoading.setVisibility(View.VISIBLE);
                imageHolder.imageChatLoading.setBackgroundResource(R.drawable.file_load_fail);
                imageHolder.imageText.setText("");
                imageHolder.imageText.setBackground(activity.getResources().getDrawable(R.drawable.image_selector));
            }
            //动画
            animateHolder(imageHolder, position);
        }else if(holder instanceof AudioHolder){
            final AudioHolder audioHolder = (AudioHolder) holder;
            //设置触摸监听，用于实现点击事件
            audioHolder.audioItem.setOnTouchListener(new MyTouchListener(audioHolder.audioItem,audioHolder.getAdapterPosition()));

            // The whole bubble takes both the gesture listener and a plain click, and the click
            // reports the adapter position read at click time.
            audioHolder.audioItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatItemClickListener.onChatMessageItemClick(audioHolder.getAdapterPosition(), v);
                }
            });


            //语音发送方的头像
            if (itemViewType == 56) {
                String chatServiceName = list.get(position).getChatServiceName();
                final String chatServiceJid = list.get(position).getChatServiceJid();
                if(chatServiceName.equals("机器人小8")){
                    audioHolder.serviceName.setVisibility(View.VISIBLE);
                    audioHolder.serviceName.setText("机器人小8");

                    GlideApp.with(this.activity).load(R.drawable.robot8).into(audioHolder.audioChatRightAvatar);
                }else{
                    final VCardInfo vCardInfo = downloadVCardInfo(chatServiceJid);

                    String headUrl = vCardInfo.getHeadUrl();
                    final String nickName = vCardInfo.getNickName();
                    if(chatServiceName.equals(Constant.USER_NAME)){
                        audioHolder.serviceName.setVisibility(View.GONE);
                    }else{
                        audioHolder.serviceName.setVisibility(View.VISIBLE);
                        showServiceNickName(chatServiceJid,nickName,audioHolder.serviceName);
                    }

                    //显示头像
                    if(headUrl.equals("")){//如果没有头像则显示名字
                        GlideApp.with(this.activity).load("").into(audioHolder.audioChatRightAvatar);
                        showTwoTextServiceName(chatServiceJid, nickName, audioHolder.audioChatRightAvatar);
                    }else{//如果找到了头像的话

                        audioHolder.audioChatRightAvatar.setText("");
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(audioHolder.audioChatRightAvatar);
                    }
                }
            } else {
                //显示用户头像
                VCardInfo vCardInfo = downloadVCardInfo(chatVisitorJid);

                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();
                if (headUrl.equals("")) {//如果没有头像
                    GlideApp.with(this.activity).load("").into(audioHolder.audioChatLeftAvatar);
                    if(isEndSession==18){
                        audioHolder.audioChatLeftAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                    }else{
                        audioHolder.audioChatLeftAvatar.setFillColor(Color.parseColor("#4794f2"));
                    }
                    showTwoTextVisitorName(chatVisitorName, nickName, audioHolder.audioChatLeftAvatar);
                } else {//如果找到了头像的话
                    audioHolder.audioChatLeftAvatar.setText("");
                    if(isEndSession==18){
                        GlideApp.with(this.activity).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(audioHolder.audioChatLeftAvatar);
                    }else{
                        GlideApp.with(this.activity).load(headUrl).placeholder(R.drawable.cccccc).into(audioHolder.audioChatLeftAvatar);
                    }

                }

                //只显示接收到的语音消息的已读情况
                int audioReadState = list.get(position).getAudioReadState();
                // A read state of 15 shows the marker and any other value hides it; sent clips
                // never touch this view.
                if(audioReadState == 15){
                    audioHolder.audioReadState.setVisibility(View.VISIBLE);
                }else{
                    audioHolder.audioReadState.setVisibility(View.GONE);
                }
            }

            //显示聊天日期
            showChatTime(audioHolder.audioChatTime,list,position);

            //聊天语音播放图标
            if(list.get(position).getRecordPlayState() == 12){//如果正在播放
                // When the play state is 12, the side-specific animation list becomes the
                // background and is started. Any other state sets the static icon, which also
                // replaces an animation a recycled holder may still be running.
                if(itemViewType == 56){
                    audioHolder.audioAnimal.setBackgroundResource(R.drawable.play_right);
                    AnimationDrawable mAudioAnimation = (AnimationDrawable) audioHolder.audioAnimal.getBackground();
                    mAudioAnimation.start();
                }else{
                    audioHolder.audioAnimal.setBackgroundResource(R.drawable.play_left);
                    AnimationDrawable mAudioAnimation = (AnimationDrawable) audioHolder.audioAnimal.getBackground();
                    mAudioAnimation.start();
                }
            }else{
                if(itemViewType == 56){
                    audioHolder.audioAnimal.setBackgroundResource(R.drawable.voiceright3);
                }else{
                    audioHolder.audioAnimal.setBackgroundResource(R.drawable.voiceleft3);
                }
            }
            // The duration is truncated to whole seconds for both the label and the width: 3.7
            // shows as 3" and CommonsUtils.getVoiceLineWight(activity, 3) sets the bubble width.
            float audioDuration = list.get(position).getAudioDuration();
            audioHolder.audioRecordTime.setText((int) audioDuration + "\"");
            ViewGroup.LayoutParams layoutParams = audioHolder.audioItem.getLayoutParams();
            layoutParams.width = CommonsUtils.getVoiceLineWight(activity,(int) audioDuration);
            audioHolder.audioItem.setLayoutParams(layoutParams);

            int fileLoadState = list.get(position).getFileLoadState();
            // 8 shows the spinner, 10 the failure icon, and 9 neither; other values leave both
            // views untouched.
            if(fileLoadState == 8){//如果加载未完成
                audioHolder.audioChatLoading.setVisibility(View.VISIBLE);
                audioHolder.audioLoadFailed.setVisibility(View.GONE);
            }else if(fileLoadState == 9){//加载完成
                audioHolder.audioChatLoading.setVisibility(View.GONE);
                audioHolder.audioLoadFailed.setVisibility(View.GONE);
            }else if(fileLoadState == 10){//加载失败
                audioHolder.audioChatLoading.setVisibility(View.GONE);
                audioHolder.audioLoadFailed.setVisibility(View.VISIBLE);
            }
            //增加动画
            animateHolder(audioHolder, position);
        }else if(holder instanceof RevokeHolder){
            RevokeHolder revokeHolder= (RevokeHolder) holder;
            final ChatMessage chatMessage = list.get(position);
            chatMessage.getChatServiceName();
           // The re-edit action is shown only for messages flagged as recalled; the notice text
           // below is the same fixed sentence for every sender.
           if (chatMessage.isIsreovde()){//是否是撤回的消息
               revokeHolder.text2.setVisibility(View.VISIBLE);
           }else{
               revokeHolder.text2.setVisibility(View.GONE);
           }
            revokeHolder.text.setText("你撤回了一条消息");
            // Re-edit posts REEDIT_MSG carrying the recalled message's body on the default
            // EventBus. The listener is attached even when text2 is hidden.
            revokeHolder.text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = chatMessage.getMessage();
                    ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                    chatActivityEvent.setEventType(ChatActivityEvent.REEDIT_MSG);
                    chatActivityEvent.setMessage(message);
                    EventBus.getDefault().post(chatActivityEvent);


                }
            });
        }else if(holder instanceof InvtationHolder){
            // Each invitation row builds its sentence around the service name in brackets; only
            // the holder class decides which sentence is used.
            InvtationHolder inv = (InvtationHolder) holder;
            String chatServiceName = list.get(position).getChatServiceName();
            inv.text.setText("客服["+chatServiceName+"]进入会话");
        }else if(holder instanceof InvtationHolderTo){
            InvtationHolderTo inv = (InvtationHolderTo) holder;
            String chatServiceName = list.get(position).getChatServiceName();
            inv.text.setText("您正在邀请["+chatServiceName+"]进入会话");
        }else if(holder instanceof InvtationJuJue){
            InvtationJuJue inv = (InvtationJuJue) holder;
            String chatServiceName = list.get(position).getChatServiceName();
            inv.text.setText("客服["+chatServiceName+"]拒绝进入会话");
        }else if(holder instanceof InvtationHolderback){
            InvtationHolderback inv = (InvtationHolderback) holder;
            String chatServiceName = list.get(position).getChatServiceName();
            inv.text.setText("客服["+chatServiceName+"]退出会话");
        }
        else if(holder instanceof LoadMessageHolder){
            LoadMessageHolder loadMessageHolder = (LoadMessageHolder) holder;
            int messageLoadState = list.get(position).getRefreshStatus();
            // Status values other than the three constants leave the row's visibility as it was;
            // messageTooLittle is hidden in both handled cases.
            if(messageLoadState == CAN_REFRESH_CLOUD_MESSAGE || messageLoadState == CAN_REFRESH_LOCAL_MESSAGE){
                loadMessageHolder.loadMessage.setVisibility(View.VISIBLE);
                loadMessageHolder.noMoreMessage.setVisibility(View.GONE);
                loadMessageHolder.messageTooLittle.setVisibility(View.GONE);
            } else if (messageLoadState == NO_MORE_MESSAGE_TO_REFRESH) {//加载完毕
                loadMessageHolder.loadMessage.setVisibility(View.GONE);
                loadMessageHolder.noMoreMessage.setVisibility(View.VISIBLE);
                loadMessageHolder.messageTooLittle.setVisibility(View.GONE);
            }
        }
    }

    //通知显示动画结束
    private void notifyLoadSuccessfulAnimalEnd(long messageTime){
        // Called from the reveal animations' end listeners. The message time is the only field on
        // the event that tells the receiver which message finished.
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(ChatActivityEvent.FILE_LOAD_SUCCESS_ANIMAL_END);
        chatActivityEvent.setMessageTime(messageTime);
        EventBus.getDefault().post(chatActivityEvent);
    }

    //根据消息的时间，判断是否显示消息发送时间
    private void showChatTime(TextView tv,ArrayList<ChatMessage> list,int position){
        // Compares this message with the one at the next index. The label shows when
        // ChatTimeUtil.getMinuteTimeDifference(this time, next time) is above 2, so a result of 5
        // shows it and 1 hides it. The item at the last index, and the only item of a one-item
        // list, always show their time. The text is relative to now, so it can change on a later
        // rebind.
        long messageTime = list.get(position).getMessageTime();


        //转换成友好的时间显示
        String friendlyTimeSpanByNow = ChatTimeUtil.getFriendlyTimeSpanByNow(messageTime);

        //话时间之间大于两分钟的话则显示消息时间
        if(list.size()>1){
            if(position < list.size() - 1){
                long lastTime = list.get(position + 1).getMessageTime();
                final boolean isMoreThan2Minutes = ChatTimeUtil.getMinuteTimeDifference(messageTime,lastTime) > 2;
                if(isMoreThan2Minutes){//如果超过2分钟
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(friendlyTimeSpanByNow);
                }else{
                    tv.setVisibility(View.GONE);
                }
            }else{//如果到了第一条
                tv.setVisibility(View.VISIBLE);
                tv.setText(friendlyTimeSpanByNow);
            }
        }else{//如果就第一条
            tv.setVisibility(View.VISIBLE);
            tv.setText(friendlyTimeSpanByNow);
        }






    }

    //获取头像信息，没有缓存时在子线程下载
    private VCardInfo downloadVCardInfo(String serviceJid){
        // Runs on the UI thread during binding. A cache miss stores an entry with empty nickname
        // and head URL before starting the fetch, so rows bound meanwhile get the placeholder and
        // start no second fetch. Empty strings, not null, mark an unknown value, and every caller
        // tests them with equals("").
        VCardInfo vCardInfo = vCardInfoMap.get(serviceJid);
        if(vCardInfo == null){//防止插服务器频繁下载vcardinfo是对象进行空值初始化
            vCardInfo = new VCardInfo();
            vCardInfo.setNickName("");
            vCardInfo.setHeadUrl("");
            vCardInfoMap.put(serviceJid,vCardInfo);
            newThreadDownload(serviceJid);
        }
        return vCardInfo;
    }

    //用子线程下载头像
    private void newThreadDownload(final String serviceJid){
        // Fetches the vCard on a new thread, turns null fields into empty strings and strips
        // blanks from the nickname with StringUtils.replaceBlank. For JIDs starting with "u", the
        // unstripped nickname is posted as UPDATE_CHAT_TITLE_NAME from this background thread. The
        // cache write and REFRESH_CHAT_UI happen on the UI thread, so in this adapter the HashMap
        // is only touched on that thread. A null result posts nothing and leaves the placeholder
        // in place.
        new Thread(){
            @Override
            public void run() {
                VCardInfo vCardInfo = ChatXmppManager.getInstance().getVCardInfoByJid(serviceJid);
                if(vCardInfo != null){
                    String headUrl = vCardInfo.getHeadUrl();
                    String nickname = vCardInfo.getNickName();
                    if(headUrl == null){
                        vCardInfo.setHeadUrl("");
                    }
                    if(nickname == null){
                        vCardInfo.setNickName("");
                    }else{
                        String replaceBlank = StringUtils.replaceBlank(nickname);
                        vCardInfo.setNickName(replaceBlank);
                        //游客的昵称通知标题显示
                        if(serviceJid.startsWith("u")){
                            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                            chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_CHAT_TITLE_NAME);
                            chatActivityEvent.setChatTitleName(nickname);
                            EventBus.getDefault().post(chatActivityEvent);
                        }
                    }
                    final VCardInfo info = vCardInfo;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vCardInfoMap.put(serviceJid,info);

                            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                            chatActivityEvent.setEventType(ChatActivityEvent.REFRESH_CHAT_UI);
                            EventBus.getDefault().post(chatActivityEvent);
                        }
                    });
                }
            }

        }.start();
    }
    //增加加载动画
    private void animateHolder(RecyclerView.ViewHolder viewHolder, int position) {
       // 如果是第一条新消息的话 则显示动画
        long messageTime = list.get(0).getMessageTime();
        // Only position 0 animates, and only when item 0's time is later than lastMessageTime; the
        // first call just records that time, so opening a chat animates nothing. The slide
        // direction follows item 0's type: the left-side codes start 50 px to the left, the
        // right-side codes 50 px to the right, and any other type only fades. With lastMessageTime
        // 1000, binding position 0 at time 2000 animates and stores 2000, and rebinding it at 2000
        // does nothing.
        int itemViewType = getItemViewType(0);
        if(lastMessageTime == 0){
            lastMessageTime = messageTime;
        }
        if(position == 0 && messageTime > lastMessageTime) {
            lastMessageTime = messageTime;
            if(itemViewType == 55 || itemViewType==53 ||itemViewType==54 ||itemViewType==101||itemViewType==94){
                viewHolder.itemView.setTranslationX(-50);
            }else if(itemViewType==58 ||itemViewType==56||itemViewType==57||itemViewType==100||itemViewType==95){
                viewHolder.itemView.setTranslationX(50);
            }

            // Offset and alpha are set first; the 300 ms animation then brings the row back to
            // offset 0 and full opacity.
            viewHolder.itemView.setAlpha(0);

            ViewCompat.animate(viewHolder.itemView)
                    .translationX(0)
                    .alpha(1)
                    .setDuration(300)
                    .start();
        }
    }
    //用于显示图片的加载
    private final class LoadImage extends AsyncTask<Object,Void,Bitmap> {
        /**
         * Downloads one HTML image on the AsyncTask background thread, with params[0] as a URL
         * string, and fills the LevelListDrawable from params[1] on the UI thread.
         */
        private LevelListDrawable mDrawable;
        TextView textView;
        LoadImage(TextView textView) {
            this.textView = textView;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            try {
                InputStream is = new URL(source).openStream();
                try {
                    // The stream is closed in finally, whether decoding succeeds or not. A null
                    // decode result, or any of the caught I/O failures, makes the task return
                    // null.
                    return BitmapFactory.decodeStream(is);
                } finally {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (FileNotFoundException e){
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Adds the bitmap as level 1 of the drawable already placed in the text, sizes it to
            // the bitmap and switches to that level. Setting the same text again makes the
            // TextView lay out and draw with the new size. A failed download leaves the drawable
            // empty, with zero bounds.
            if(bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                CharSequence t = textView.getText();
                textView.setText(t);
            }
        }
    }

    private final class NetworkImageGetter implements Html.ImageGetter {
        TextView textView;
        NetworkImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html.fromHtml calls this once per img tag. It returns an empty drawable at once and
            // starts one download task per image, so every bind of an HTML message starts fresh
            // downloads.
            LevelListDrawable mDrawable = new LevelListDrawable();
            LoadImage loadImage = new LoadImage(textView);
            loadImage.execute(source, mDrawable);
            return mDrawable;
        }
    }


    /**
     * 拦截富文本中的超链接文本
     */
    private void interceptHyperLink(TextView tv, OnTextUrlClickListener urlClickListener) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan url : urls) {
                String mUrl = url.getURL();
                if (mUrl.indexOf("http://") == 0 || mUrl.indexOf("https://") == 0) {
                    CustomUrlSpan span = new CustomUrlSpan(mUrl, urlClickListener);
                    style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(style);
        }
    }

    /**
     * Swaps the list reference without notifying, so the caller must call a notify method
     * afterwards. The avatar cache and lastMessageTime carry over to the new list.
     */
    public void setData(ArrayList<ChatMessage> list) {
       this.list = list;
    }
}
