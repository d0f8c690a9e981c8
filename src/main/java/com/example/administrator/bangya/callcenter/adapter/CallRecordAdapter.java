/*
 * Binds a list of CallRecordInfo rows into a RecyclerView, choosing one of three holder layouts
 * from each row's type: a key/value text row, a phone number with a call button, or a recording
 * player with a play button and seek bar. onCreateViewHolder picks the layout from
 * getItemViewType. onBindViewHolder fills the holder and gives each row first, middle or last
 * styling through setViewStyleByPosition. Phone numbers are masked when LoginMessage's
 * secretStatus is "1", and the call button passes the raw number to CallBack_SystemCall through
 * MyApplication.phonenumber. Play clicks and user seek moves are forwarded to the listeners from
 * the two setters, so those must be set before the controls are touched.
 */
package com.example.administrator.bangya.callcenter.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.bean.CallRecordInfo;
import com.example.administrator.bangya.callcenter.callback.OnItemViewClickListener;
import com.example.administrator.bangya.callcenter.callback.OnSeekChangeListener;
import com.example.administrator.bangya.utils.CallBack_SystemCall;

import aldaza.remote.GNdimenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallRecordAdapter extends RecyclerView.Adapter {
    /**
     * Row type codes returned by CallRecordInfo.getType(); onCreateViewHolder maps 20 and 30 to
     * their own holders and any other value, TYPE_TEXT included, to the text holder.
     */
    public static final int TYPE_TEXT = 10;
    public static final int TYPE_PHONE = 20;
    public static final int TYPE_RECORD = 30;

    private LayoutInflater m_layoutinflater;
    private final CallBack_SystemCall callBack_systemCall;
    /**
     * Side margin for every row and outer vertical margin for the first and last rows, computed
     * once in the constructor from GNdimenUtil.dip2px with 8f.
     */
    private final int ITEM_MARGIN;

    private ArrayList<CallRecordInfo> list;
    private OnItemViewClickListener listener;
    private OnSeekChangeListener seekChangeLIstener;

    /**
     * Play-state codes compared with CallRecordInfo.getPlayStatus() to pick the play button image;
     * any other value leaves the image the recycled holder already showed.
     */
    private static final int IMAGE_PLAY = 1;
    private static final int IMAGE_PAUSE = 2;
    private static final int IMAGE_DOWNLOAD = 3;

    private Activity context;

    public CallRecordAdapter(Activity context, ArrayList<CallRecordInfo> list, LayoutInflater layoutInflater, View view) {
        super();
        ITEM_MARGIN = GNdimenUtil.dip2px(context, 8f);
        this.context = context;
        this.list = list;
        this.m_layoutinflater = layoutInflater;
        // A separate calljiemian layout is inflated without a parent and handed, together with the
        // caller's view, to the CallBack_SystemCall that the phone rows' call button uses.
        views = m_layoutinflater.inflate(R.layout.calljiemian, null);
        this.view = view;
        callBack_systemCall = new CallBack_SystemCall(views, true, context, view);
    }

    private int currentStatus = IMAGE_PLAY;
    private MediaPlayer mediaPlayer;
    private View view;
    private View views;
    private View bt2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_PHONE) {
            View phoneView = LayoutInflater.from(context).inflate(R.layout.holder_type_phone_layout, parent, false);
            return new PhoneHolder(phoneView);
        } else if(viewType == TYPE_RECORD) {
            View recordView = LayoutInflater.from(context).inflate(R.layout.holder_type_record_layout, parent, false);
            return new RecordHolder(recordView);
        } else {
            View textView = LayoutInflater.from(context).inflate(R.layout.holder_type_text_layout, parent, false);
            return new TextHolder(textView);
        }
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    public void setOnSeekChangeLIstener(OnSeekChangeListener listener) {
        this.seekChangeLIstener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type drives onCreateViewHolder, so a CallRecordInfo gets the phone or
        // record layout only if its type is 20 or 30.
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Margins and background are set again on every bind because a holder can be recycled
        // between first, middle and last positions.
        setViewStyleByPosition(holder.itemView, position);

        CallRecordInfo recordInfo = list.get(position);
        if(holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.infoKey.setText(recordInfo.getKey());
            textHolder.infoValue.setText(recordInfo.getValue());
        } else if(holder instanceof PhoneHolder) {
            PhoneHolder phoneHolder = (PhoneHolder) holder;

            // With no secretStatus the method returns before setting the number or the call
            // listener, so a recycled holder keeps whatever it showed before.
            if(LoginMessage.getInstance().secretStatus==null){
                return;
            }
            // Status "1" masks the number; 11-character values hide indexes 3 to 6, so 13812345678
            // shows as 138****5678.
            if(LoginMessage.getInstance().secretStatus.equals("1")) {
                if(recordInfo.getValue().length() == 11) {
                    if (recordInfo.getValue().length() > 6) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < recordInfo.getValue().length(); i++) {
                            char c = recordInfo.getValue().charAt(i);
                            if (i >= 3 && i <= 6) {
                                sb.append('*');
                            } else {
                                sb.append(c);
                            }
                        }
                        phoneHolder.phoneText.setText(sb.toString());
                    } else {
                        phoneHolder.phoneText.setText(recordInfo.getValue());
                    }
                } else {
                    // Other values longer than 4 characters hide their last four, since the upper
                    // bound check always holds; 0101234567 shows as 010123****, and values of four
                    // characters or fewer show in full.
                    if(recordInfo.getValue().length() > 4) {
                        StringBuilder sb = new StringBuilder();
                        for(int i = 0; i < recordInfo.getValue().length(); i++) {
                            char c = recordInfo.getValue().charAt(i);
                            if (i <= recordInfo.getValue().length() && i >= recordInfo.getValue().length() - 4) {
                                sb.append('*');
                            } else {
                                sb.append(c);
                            }
                        }
                        phoneHolder.phoneText.setText(sb.toString());
                    } else {
                        phoneHolder.phoneText.setText(recordInfo.getValue());
                    }
                }
            } else {
                phoneHolder.phoneText.setText(recordInfo.getValue());
            }

            // secretStatus is read again at click time; when it is "1", setQuanxian runs first,
            // then the unmasked value is stored in the static MyApplication.phonenumber before
            // set() is called.
            phoneHolder.call_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                        callBack_systemCall.setQuanxian();
                    }
                    MyApplication.phonenumber = recordInfo.getValue();
                    callBack_systemCall.set();
                }
            });

        } else if(holder instanceof RecordHolder) {
            final RecordHolder recordHolder = (RecordHolder) holder;

            // Both branches set the visibility of every view, because a recycled holder may carry
            // the other state.
            if(recordInfo.isHideRecord()) {
                recordHolder.duration.setVisibility(View.GONE);
                recordHolder.playImage.setVisibility(View.GONE);
                recordHolder.seekBar.setVisibility(View.GONE);
                recordHolder.recordBack.setVisibility(View.GONE);
                recordHolder.noText.setVisibility(View.VISIBLE);
            } else {
                recordHolder.noText.setVisibility(View.GONE);
                recordHolder.duration.setVisibility(View.VISIBLE);
                recordHolder.playImage.setVisibility(View.VISIBLE);
                recordHolder.seekBar.setVisibility(View.VISIBLE);
                recordHolder.recordBack.setVisibility(View.VISIBLE);
            }

            int currProgressValue = recordInfo.getPlayProgress();
            // Elapsed time comes from the play progress in milliseconds, and the total after the
            // slash is the value of the row at index 12, so the list needs at least 13 rows
            // whenever a record row is bound.
            recordHolder.duration.setText(getCurrentDuration(currProgressValue) + "/" + list.get(12).getValue());
            // Max and progress come from getDuration and getPlayProgress, which this bind treats
            // as the same unit, so the thumb position matches the elapsed text.
            recordHolder.seekBar.setMax(recordInfo.getDuration());
            recordHolder.seekBar.setProgress(currProgressValue);

            int playStatus = recordInfo.getPlayStatus();
            switch (playStatus) {
                case IMAGE_PLAY:
                    recordHolder.playImage.setImageResource(R.mipmap.play);
                    break;
                case IMAGE_PAUSE:
                    recordHolder.playImage.setImageResource(R.mipmap.callstop);
                    break;
                case IMAGE_DOWNLOAD:
                    recordHolder.playImage.setImageResource(R.mipmap.downcall);
                    break;
            }

            // getAdapterPosition is read at click time, so the listener gets the row's current
            // position rather than the one captured when the row was bound.
            recordHolder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemViewClick(view, recordHolder.getAdapterPosition());
                }
            });

            recordHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Only user drags are forwarded; the setProgress call during binding also
                    // fires onProgressChanged, but with fromUser false, so it does not reach the
                    // listener.
                    if (b) {
                        seekChangeLIstener.onSeekChange(i);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for recording rows; recordBack is found by online_value_textview and is hidden or
     * shown together with the player controls.
     */
    class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView duration;
        private final ImageView playImage;
        private final SeekBar seekBar;
        private final TextView noText;
        private final View recordBack;

        RecordHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.record_duration);
            playImage = itemView.findViewById(R.id.play_icon);
            seekBar = itemView.findViewById(R.id.record_seek);
            noText = itemView.findViewById(R.id.record_no_textview);
            recordBack = itemView.findViewById(R.id.online_value_textview);
        }
    }

    class PhoneHolder extends RecyclerView.ViewHolder {
        private final TextView phoneText;
        private final ImageView call_icon;

        PhoneHolder(View itemView) {
            super(itemView);
            phoneText = itemView.findViewById(R.id.phone_value_textview);
            call_icon = itemView.findViewById(R.id.call_icon);
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        private final TextView infoKey;
        private final TextView infoValue;

        TextHolder(View itemView) {
            super(itemView);
            infoKey = itemView.findViewById(R.id.call_key_textview);
            infoValue = itemView.findViewById(R.id.call_value_textview);
        }
    }

    /**
     * Only the first row gets a top margin and only the last gets a bottom margin, so the rows
     * read as one card. With a single row, position 0 wins, so that row gets the first-row shape
     * and no bottom margin.
     */
    private void setViewStyleByPosition(View item, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        if(position == 0) {
            layoutParams.setMargins(ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN, 0);
            item.setLayoutParams(layoutParams);
            item.setBackgroundResource(R.drawable.holder_first_item_shape);
        } else if(position == list.size() - 1) {
            layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, ITEM_MARGIN);
            item.setLayoutParams(layoutParams);
            item.setBackgroundResource(R.drawable.holder_last_item_shape);
        } else {
            layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
            item.setLayoutParams(layoutParams);
            item.setBackgroundResource(R.drawable.holder_middle_item_shape);
        }
    }

    /**
     * Formats a millisecond count as minutes:seconds.
     */
    private String getCurrentDuration(int millsTime) {
        // Integer division drops leftover milliseconds, and minutes are not wrapped at 60: 125000
        // gives 02:05 and 3725000 gives 62:05.
        int totalSeconds = millsTime / 1000;
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

}
