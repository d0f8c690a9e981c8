/*
 * Builds the chat input bar: a text field with a send button, a press-to-talk recorder, an emoji
 * grid, a tool grid and a quick-reply panel, only one panel open at a time. Text, voice, pictures,
 * files, camera results and video-call requests become calls on InputChatListener; GIFs go to
 * OnGifImageClickListener. The finish, visitor, invitation and transfer setters are read when the
 * view is created, and later disableAllSend3 or enableAllSend3 switch sending off and on. A
 * disable that comes before the view exists is kept in sendDisabled and applied in onCreateView.
 */
package com.example.administrator.bangya.im.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.activity.Invitation;
import com.example.administrator.bangya.im.activity.TransferActivity;
import com.example.administrator.bangya.im.adapter.ToolBoxAdapter;
import com.example.administrator.bangya.im.bean.ToolBoxItem;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.OnChatBoxShowListener;
import com.example.administrator.bangya.im.callback.OnFastTalkItemClickListener;
import com.example.administrator.bangya.im.callback.OnGifImageClickListener;
import com.example.administrator.bangya.im.callback.OnToolBoxItemClickListener;
import com.example.administrator.bangya.im.fragment.QuickreplyFragment;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.DialogManager;
import com.example.administrator.bangya.im.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 聊天输入栏：文字、按住录音、表情、工具栏（相册、拍摄、文件、快捷回复、转接、视频通话、邀请同事）。
 * 发送的内容交给 InputChatListener，由聊天界面显示并发出。
 * 会话结束或访客离开时 disableAllSend3 禁止发送；转接中的会话不能再转接。
 */
public class ChatInputFragment extends Fragment implements View.OnClickListener, OnToolBoxItemClickListener, OnFastTalkItemClickListener {

    public interface InputChatListener {
        void onSendMessage(String message);

        void onSendVoiceMessage(float seconds, String filePath);

        void onPickPhotoMessage(String filePath);

        void onTakePhotoMessage(String filePath);

        void onVideocallMessage(String roomid, String chatid);

        void onRecordVideoMessage(String imgUrl, String videoUrl);

        void onPickFileMessage(String path);
    }

    /**
     * Request codes for the activities started here; onActivityResult tells the results apart by
     * them.
     */
    private static final int PICK_PHOTO = 201;
    private static final int PICK_FILE = 202;
    private static final int TAKE_CAMERA = 203;
    /**
     * Result codes checked against the camera screen's result to tell a photo from a recorded
     * video.
     */
    private static final int CAPTURE_SUCCESS = 11;
    private static final int RECORD_SUCCESS = 12;
    /**
     * Serves both as the transfer tool's label and as the name setTransferEnable looks up, so the
     * two must stay identical.
     */
    private static final String TRANSFER = "转接";

    private InputChatListener inputChatListener;
    private OnGifImageClickListener onGifImageClickListener;
    private OnChatBoxShowListener onChatBoxShowListener;
    private int isFinish;
    private String visitorJid = "";
    private String invitation = "";
    /**
     * Starts at the transferable value, so transfer is allowed unless a setter says otherwise.
     */
    private int transferState = 134;
    /**
     * Kept apart from the widgets so a disable issued before onCreateView still takes effect, and
     * so the touch, tool, quick-reply and GIF handlers can refuse work.
     */
    private boolean sendDisabled;

    private EditText inputEdit;
    private TextView recordButton, sendButton;
    private ImageView voiceButton, emojiButton, moreButton;
    private RecyclerView emojiBox, toolBox;
    private View quickBox;
    private ToolBoxAdapter toolBoxAdapter;
    private final ArrayList<ToolBoxItem> toolItems = new ArrayList<>();

    private MediaRecorder recorder;
    private String recordPath;
    /**
     * Start time in milliseconds, used to work out the voice message's length.
     */
    private long recordStart;
    /**
     * Tracks whether the finger is in the cancel zone, so the dialog is switched only when this
     * changes.
     */
    private boolean wantToCancel;
    private DialogManager dialogManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable levelUpdater = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            // getMaxAmplitude gives 0 to 32767, mapped by integer division to levels 1 to 6; e.g.
            // 16384 gives 1 + 98304 / 32768 = 4.
            dialogManager.updateVoiceLevel(1 + 6 * recorder.getMaxAmplitude() / 32768);
            // Repeats every 100 ms until stopRecord removes it or the recorder is cleared.
            handler.postDelayed(this, 100);
        }
    };

    public void setInputChatListener(InputChatListener listener) {
        inputChatListener = listener;
    }

    public void setOnGifImageClickListener(OnGifImageClickListener listener) {
        onGifImageClickListener = listener;
    }

    public void setOnChatBoxShowListener(OnChatBoxShowListener listener) {
        onChatBoxShowListener = listener;
    }

    /** 18 表示会话已结束 */
    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setVisitorJid(String visitorJid) {
        this.visitorJid = visitorJid;
    }

    /** "1"、"2" 表示是被邀请加入的会话，不能转接 */
    public void setInviation(String invitation) {
        this.invitation = invitation == null ? "" : invitation;
    }

    /** 133 转接中，134 可转接 */
    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_input, container, false);
        inputEdit = (EditText) root.findViewById(R.id.chat_input_edit);
        recordButton = (TextView) root.findViewById(R.id.chat_input_record);
        sendButton = (TextView) root.findViewById(R.id.chat_input_send);
        voiceButton = (ImageView) root.findViewById(R.id.chat_input_voice);
        emojiButton = (ImageView) root.findViewById(R.id.chat_input_emoji);
        moreButton = (ImageView) root.findViewById(R.id.chat_input_more);
        emojiBox = (RecyclerView) root.findViewById(R.id.chat_input_emoji_box);
        toolBox = (RecyclerView) root.findViewById(R.id.chat_input_tool_box);
        quickBox = (FrameLayout) root.findViewById(R.id.chat_input_quick_box);
        dialogManager = new DialogManager(getActivity());

        voiceButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty, so the send and more buttons swap
                // only when there is real text.
                boolean hasText = s.toString().trim().length() > 0;
                sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecordTouch(event);
            }
        });

        // The order of these entries is the position numbering used by onToolBoxItemClick;
        // inserting or moving one means changing the switch too.
        toolItems.clear();
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_photo, getString(R.string.xiangce)));
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_camera, getString(R.string.paishe)));
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_file, getString(R.string.wenjian)));
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_quick_reply, getString(R.string.kuaijiehuifu)));
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_transfer, TRANSFER));
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_video_call, getString(R.string.shipintonghua)));
        toolItems.add(new ToolBoxItem(R.drawable.chat_tool_invitation, getString(R.string.yaoqingtongshi)));
        toolBoxAdapter = new ToolBoxAdapter(toolItems, getActivity());
        toolBoxAdapter.setOnToolBoxItemClickListener(this);
        // Four tools per row; the emoji grid uses seven columns, matching the cell size
        // EmojiAdapter computes.
        toolBox.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        toolBox.setAdapter(toolBoxAdapter);
        emojiBox.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        emojiBox.setAdapter(new EmojiAdapter());

        QuickreplyFragment quickreplyFragment = new QuickreplyFragment();
        quickreplyFragment.setListener(this);
        // A new quick-reply fragment is put in the container each time the view is created, and
        // this fragment receives its selections.
        getChildFragmentManager().beginTransaction().replace(R.id.chat_input_quick_box, quickreplyFragment).commit();

        // The starting transfer and send states come from setters called before the view was
        // built; later changes must go through disableTransfer, enableTransfer or the send
        // methods.
        if (transferState == 133 || invitation.equals("1") || invitation.equals("2")) {
            setTransferEnable(false);
        }
        if (isFinish == 18 || sendDisabled) {
            disableAllSend3();
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_input_send) {
            String text = inputEdit.getText().toString();
            // Nothing is sent when the text is blank or no listener is set; the text goes out
            // untrimmed, and the field is cleared only after sending.
            if (text.trim().length() > 0 && inputChatListener != null) {
                inputChatListener.onSendMessage(text);
                inputEdit.setText("");
            }
        } else if (id == R.id.chat_input_voice) {
            // Switches between press-to-talk and keyboard mode after closing every panel and the
            // keyboard.
            boolean toRecord = recordButton.getVisibility() != View.VISIBLE;
            hideAll();
            recordButton.setVisibility(toRecord ? View.VISIBLE : View.GONE);
            inputEdit.setVisibility(toRecord ? View.GONE : View.VISIBLE);
            voiceButton.setImageResource(toRecord ? R.drawable.chat_input_keyboard : R.drawable.chat_input_voice);
            // The permission is only requested here; onRecordTouch checks it again on each press.
            if (toRecord && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        } else if (id == R.id.chat_input_emoji) {
            toggleBox(emojiBox);
        } else if (id == R.id.chat_input_more) {
            toggleBox(toolBox);
        } else if (id == R.id.chat_input_edit) {
            hideBoxes();
        }
    }

    private void toggleBox(View box) {
        // Read before hideAll hides every box; read afterward, the box would always look hidden
        // and a second tap would reopen it instead of closing it.
        boolean show = box.getVisibility() != View.VISIBLE;
        hideAll();
        if (show) {
            // Opening a panel also leaves voice mode, so the text field shows above it.
            recordButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            box.setVisibility(View.VISIBLE);
            if (onChatBoxShowListener != null) onChatBoxShowListener.chatBoxShow();
        }
    }

    private void hideBoxes() {
        emojiBox.setVisibility(View.GONE);
        toolBox.setVisibility(View.GONE);
        quickBox.setVisibility(View.GONE);
    }

    public boolean isBoxShow() {
        // True when any of the three panels is open.
        return emojiBox.getVisibility() == View.VISIBLE || toolBox.getVisibility() == View.VISIBLE || quickBox.getVisibility() == View.VISIBLE;
    }

    /** 收起表情、工具栏和软键盘 */
    public void hideAll() {
        hideBoxes();
        InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input field's window token tells the input method which window's keyboard to close.
        if (imm != null) imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /** 软键盘弹出时收起表情和工具栏 */
    public void onKeyboardShow(int height) {
        // The height argument is not used.
        hideBoxes();
    }

    public void onKeyboardDismiss() {
        inputEdit.clearFocus();
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void enableTransfer() {
        setTransferEnable(true);
    }

    public void disableTransfer() {
        setTransferEnable(false);
    }

    private void setTransferEnable(boolean enable) {
        // Finds the item by its label. Before onCreateView fills the list this changes nothing.
        for (ToolBoxItem item : toolItems) {
            if (item.getFunctionName().equals(TRANSFER)) item.setEnableTransfer(enable);
        }
        // Guarded because the adapter exists only after onCreateView.
        if (toolBoxAdapter != null) toolBoxAdapter.notifyDataSetChanged();
    }

    /** 会话结束或访客离开：不能再发送 */
    public void disableAllSend3() {
        sendDisabled = true;
        // A recording in progress is thrown away as cancelled, not sent.
        if (recorder != null) stopRecord(true);
        // Without a view only the flag is stored, and onCreateView applies it later.
        if (inputEdit == null) return;
        hideAll();
        inputEdit.setEnabled(false);
        inputEdit.setHint(R.string.huihuayijieshu);
        for (View v : new View[]{voiceButton, emojiButton, moreButton, sendButton, recordButton}) v.setEnabled(false);
    }

    public void enableAllSend3() {
        sendDisabled = false;
        if (inputEdit == null) return;
        inputEdit.setEnabled(true);
        // Clears the hint set by disableAllSend3.
        inputEdit.setHint("");
        for (View v : new View[]{voiceButton, emojiButton, moreButton, sendButton, recordButton}) v.setEnabled(true);
    }

    @Override
    public void onToolBoxItemClick(int position) {
        // Positions follow the toolItems order built in onCreateView: 0 album, 1 camera, 2 file, 3
        // quick reply, 4 transfer, 5 video call, 6 invite.
        if (sendDisabled || position < 0) return;
        switch (position) {
            case 0:
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
                break;
            case 1:
                Intent camera = new Intent(getActivity(), CameraActivity.class);
                // Relative folders passed to the camera screen for its video and photo output.
                camera.putExtra("cameraVideoPath", "bangya/im/video");
                camera.putExtra("cameraImagePath", "bangya/im/image");
                startActivityForResult(camera, TAKE_CAMERA);
                break;
            case 2:
                // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE);
                break;
            case 3:
                hideBoxes();
                // Quick replies replace any open panel but keep text mode; the keyboard is left as
                // it is.
                quickBox.setVisibility(View.VISIBLE);
                if (onChatBoxShowListener != null) onChatBoxShowListener.chatBoxShow();
                break;
            case 4:
                Intent transfer = new Intent(getActivity(), TransferActivity.class);
                // The transfer and invite screens both get the visitor jid under the same extra
                // name.
                transfer.putExtra("currentReceiveVisitor", visitorJid);
                startActivity(transfer);
                break;
            case 5:
                if (inputChatListener != null) {
                    //视频房间以访客会话命名，本次通话以时间为 id
                    VisitorInfo info = Variable.visitorInfoMap.get(visitorJid);
                    // A visitor record with a chat id uses it as the room; a missing record or a
                    // null chat id falls back to the jid.
                    String room = info != null && info.getChatId() != null ? info.getChatId() : visitorJid;
                    inputChatListener.onVideocallMessage(room, String.valueOf(System.currentTimeMillis()));
                }
                break;
            case 6:
                Intent invitationIntent = new Intent(getActivity(), Invitation.class);
                invitationIntent.putExtra("currentReceiveVisitor", visitorJid);
                invitationIntent.putExtra("invitation", invitation);
                startActivity(invitationIntent);
                break;
        }
    }

    @Override
    public void OnFastTalkItemClick(View view, int position) {
    }

    /** 选中的快捷回复填入输入框 */
    @Override
    public void OnFastTalkItemClick2(String text) {
        if (sendDisabled) return;
        // Appended after any existing text with the cursor moved to the end, and the panel then
        // closes.
        inputEdit.append(text);
        inputEdit.setSelection(inputEdit.getText().length());
        quickBox.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops whenever no Intent comes back, for every request including the camera.
        if (inputChatListener == null || data == null) return;
        if (requestCode == TAKE_CAMERA) {
            // The camera screen answers with its own result codes instead of RESULT_OK; any other
            // code is ignored.
            if (resultCode == CAPTURE_SUCCESS) {
                inputChatListener.onTakePhotoMessage(data.getStringExtra("imagePath"));
            } else if (resultCode == RECORD_SUCCESS) {
                String video = data.getStringExtra("videoPath");
                // The video is sent together with the first-frame image path that UiManager gives
                // for it.
                inputChatListener.onRecordVideoMessage(UiManager.getLocalVideoFirstFrameImagePath(video), video);
            }
            return;
        }
        // Album and file picks need RESULT_OK and a content URI, which FileUtil turns into a file
        // path.
        if (resultCode != Activity.RESULT_OK || data.getData() == null) return;
        String path = FileUtil.getImagePathFromUriAfter19(getActivity(), data.getData());
        if (path == null) {
            // A URI that cannot be mapped to a path shows a toast and sends nothing.
            Toast.makeText(getActivity(), R.string.wenjianbucunzai, Toast.LENGTH_SHORT).show();
        } else if (requestCode == PICK_PHOTO) {
            inputChatListener.onPickPhotoMessage(path);
        } else if (requestCode == PICK_FILE) {
            inputChatListener.onPickFileMessage(path);
        }
    }

    // ---------- 按住录音 ----------

    private boolean onRecordTouch(MotionEvent event) {
        // While sending is disabled the press is not handled, so no recording starts.
        if (sendDisabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    // Returning false on the down event means the rest of this gesture's events do
                    // not come here.
                    return false;
                }
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so the finger must be more than one button height
                // above its top: with height 120, y of -130 cancels and -100 does not.
                boolean cancel = event.getY() < -recordButton.getHeight();
                if (cancel != wantToCancel) {
                    wantToCancel = cancel;
                    if (cancel) dialogManager.wantToCancel();
                    else dialogManager.recording();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A system cancel always discards the recording, as does a release inside the
                // cancel zone.
                stopRecord(wantToCancel || event.getAction() == MotionEvent.ACTION_CANCEL);
                return true;
        }
        return false;
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), "bangya/im/audio");
        if (!dir.exists()) dir.mkdirs();
        // The file is named by the current time in milliseconds, in the audio folder on external
        // storage.
        recordPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is released and cleared, so stopRecord and levelUpdater see
            // no recording and no dialog appears.
            recorder.release();
            recorder = null;
            return;
        }
        recordStart = System.currentTimeMillis();
        wantToCancel = false;
        recordButton.setText(R.string.songkaijieshu);
        dialogManager.showRecordingDialog();
        dialogManager.recording();
        handler.post(levelUpdater);
    }

    private void stopRecord(boolean cancel) {
        // The button text is reset even when nothing was recording, e.g. after a failed start.
        recordButton.setText(R.string.anzhushuohua);
        if (recorder == null) return;
        handler.removeCallbacks(levelUpdater);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid audio was captured, so such a recording is dropped as
            // cancelled.
            cancel = true;
        }
        recorder.release();
        recorder = null;
        float seconds = (System.currentTimeMillis() - recordStart) / 1000f;
        // A kept recording under one second, e.g. 0.6 s, shows the too-short state for 800 ms and
        // its file is deleted. A cancelled short one skips that and closes the dialog at once.
        if (!cancel && seconds < 1) {
            dialogManager.tooShort();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogManager.dimissDialog();
                }
            }, 800);
            new File(recordPath).delete();
            return;
        }
        dialogManager.dimissDialog();
        if (cancel) {
            new File(recordPath).delete();
        } else if (inputChatListener != null) {
            // The listener gets the length in seconds and the path; the file is kept for it.
            inputChatListener.onSendVoiceMessage(seconds, recordPath);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view mid-recording releases the recorder and deletes the file.
        if (recorder != null) stopRecord(true);
    }

    // ---------- 表情 ----------

    /** assets/emoji 下的 png 插入表情代码 [名称]；assets/gif 下的 gif 作为图片发出 */
    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<String> items = new ArrayList<>();

        EmojiAdapter() {
            // Emoji assets come first, then GIFs; each item keeps its folder prefix so
            // onEmojiClick can tell them apart. A folder that cannot be listed is skipped.
            for (String dir : new String[]{"emoji", "gif"}) {
                try {
                    String[] names = MyApplication.getContext().getAssets().list(dir);
                    if (names != null) for (String n : names) items.add(dir + "/" + n);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // One seventh of the screen width, matching the seven-column grid: at 1080 px a cell
            // is 154 px with 25 px padding.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 7;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setPadding(size / 6, size / 6, size / 6, size / 6);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String asset = items.get(position);
            ImageView image = (ImageView) holder.itemView;
            try (InputStream in = MyApplication.getContext().getAssets().open(asset)) {
                // Decoded from assets on every bind; on failure the image is cleared so a recycled
                // cell does not show an old picture.
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                image.setImageDrawable(null);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClick(asset);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private void onEmojiClick(String asset) {
        // Drops the folder prefix up to the first slash.
        String name = asset.substring(asset.indexOf('/') + 1);
        if (asset.startsWith("emoji/")) {
            // Example: "emoji/smile.png" inserts "[smile]" at the cursor. With no cursor the
            // selection start is -1, and the code is inserted at the start.
            inputEdit.getText().insert(Math.max(0, inputEdit.getSelectionStart()), "[" + name.substring(0, name.lastIndexOf('.')) + "]");
            return;
        }
        // GIFs are sent only when a listener exists and sending is allowed.
        if (onGifImageClickListener == null || sendDisabled) return;
        //gif 复制成文件后作为图片发送
        File out = new File(getActivity().getCacheDir(), name);
        try (InputStream in = MyApplication.getContext().getAssets().open(asset); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
            // Called only after the whole file is written; an I/O error sends nothing.
            onGifImageClickListener.gifImageClick(out.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
