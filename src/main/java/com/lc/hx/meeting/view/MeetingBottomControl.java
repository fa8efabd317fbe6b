/*
 * Bottom toolbar of the meeting screen, with six tappable sections whose taps become integer codes
 * sent to an OnBottomControlListener. The owner sets the voice and video states, which flip each
 * icon's selected flag and swap its label text and colour. isVoiceSelected and isVideoSelected
 * read the state back from those icons, so the icons themselves hold it. setType chooses whether
 * the attendee section or the video section is shown. Two hint badges for messages and attendees
 * start hidden and are toggled separately.
 */
package com.lc.hx.meeting.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class MeetingBottomControl extends LinearLayout implements View.OnClickListener {

    /**
     * Arguments for setType only. TYPE_BOARD shows attendees and hides video; any other value, not
     * just TYPE_VIDEO, does the reverse.
     */
    public static final int TYPE_BOARD = 0;
    public static final int TYPE_VIDEO = 1;

    private ImageView voiceImage;
    private TextView voiceText;
    private ImageView videoImage;
    private TextView videoText;
    private LinearLayout attendeeLayout;
    private LinearLayout voiceLayout;
    private LinearLayout videoLayout;
    private ImageView messageHintImage;
    private ImageView attendeeHintImage;

    /**
     * Optional; onClick checks it, so taps are dropped while it is null.
     */
    private OnBottomControlListener listener;

    public MeetingBottomControl(Context context) {
        super(context);

        initViews();
    }


    public MeetingBottomControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    public MeetingBottomControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.mt_view_bottom_control, this);


        // Board, share and message sections are only needed to register clicks, so they stay
        // local.
        LinearLayout boardLayout = (LinearLayout) findViewById(R.id.llay_board);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.llay_share);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.llay_message);
        attendeeLayout = (LinearLayout) findViewById(R.id.llay_attendee);
        voiceLayout = (LinearLayout) findViewById(R.id.llay_voice);
        videoLayout = (LinearLayout) findViewById(R.id.llay_video);

        boardLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        attendeeLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        voiceImage = (ImageView) findViewById(R.id.img_voice);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        videoImage = (ImageView) findViewById(R.id.img_video);
        videoText = (TextView) findViewById(R.id.tv_video);
        messageHintImage = (ImageView) findViewById(R.id.img_message_hint);
        attendeeHintImage = (ImageView) findViewById(R.id.img_attendee_hint);

        // Both badges start hidden whatever the layout says, until setMessageHintVisible or
        // setAttendeeHintVisible turns them on.
        messageHintImage.setVisibility(View.GONE);
        attendeeHintImage.setVisibility(View.GONE);
    }

    public void setOnBottomControlListener(OnBottomControlListener listener) {
        this.listener = listener;
    }

    public void setMessageHintVisible(boolean visible) {
        if (visible) {
            messageHintImage.setVisibility(View.VISIBLE);
        } else {
            messageHintImage.setVisibility(View.GONE);
        }
    }

    public void setAttendeeHintVisible(boolean visible) {
        if (visible) {
            attendeeHintImage.setVisibility(View.VISIBLE);
        } else {
            attendeeHintImage.setVisibility(View.GONE);
        }
    }


    public void setVoiceState(boolean selected) {
        // The selected flag is the stored voice state read by isVoiceSelected. true shows the "静音"
        // label in norm_twenty, false shows "解除静音" in norm_seven.
        voiceImage.setSelected(selected);

        if (selected) {
            voiceText.setText("静音");
            voiceText.setTextColor(getContext().getResources().getColor(R.color.norm_twenty));
        } else {
            voiceText.setText("解除静音");
            voiceText.setTextColor(getContext().getResources().getColor(R.color.norm_seven));
        }
    }

    public void setVideoState(boolean selected) {
        // Same pattern as setVoiceState. The selected flag on videoImage is the state returned by
        // isVideoSelected, and the label and colour follow it.
        videoImage.setSelected(selected);

        if (selected) {
            videoText.setText("视频");
            videoText.setTextColor(getContext().getResources().getColor(R.color.norm_twenty));
        } else {
            videoText.setText("开启视频");
            videoText.setTextColor(getContext().getResources().getColor(R.color.norm_seven));
        }
    }

    public boolean isVoiceSelected() {
        return voiceImage.isSelected();
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean.
     */
    public void setVoiceVisible(int visible) {
        voiceLayout.setVisibility(visible);
    }

    public boolean isVideoSelected() {
        return videoImage.isSelected();
    }

    public void setType(int type) {
        if (type == TYPE_BOARD) {
            videoLayout.setVisibility(View.GONE);
            attendeeLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            attendeeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The six sections registered in initViews map to board 0, message 1, share 2, attendee 3,
        // voice 4 and video 5. For any other view passed in, -1 is what reaches the listener.
        int control = -1;

        switch (v.getId()) {
            case R.id.llay_board:
                control = 0;
                break;
            case R.id.llay_share:
                control = 2;
                break;
            case R.id.llay_message:
                control = 1;
                break;
            case R.id.llay_attendee:
                control = 3;
                break;
            case R.id.llay_voice:
                control = 4;
                break;
            case R.id.llay_video:
                control = 5;
                break;
        }

        // The code is forwarded unchanged, including -1.
        if (listener != null) {
            listener.onControlClick(this, control);
        }
    }


    /**
     * code receives the control code from onClick, not a TYPE_ constant.
     */
    public interface OnBottomControlListener {
        void onControlClick(MeetingBottomControl control, int code);
    }
}
