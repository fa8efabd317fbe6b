/*
 * Top bar of the meeting screen with a title shown in dash-separated groups of three characters, a
 * subtitle, lock and hint indicators, and five icons whose taps become action codes for an
 * OnHeadControlListener. setType switches between an audio arrangement showing the sound icon and
 * a video arrangement showing the camera-switch and attendee icons. Sound and camera state live in
 * the icons' selected flags and are read back through the matching getters. The owner drives
 * everything through setters; the bar only reports taps.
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

public class MeetingHeadControl extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;

    private ImageView soundImage;
    private ImageView cameraSwitchImage;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView lockImage;
    private ImageView attendeeImage;
    private OnHeadControlListener listener;
    private View hintView;

    /**
     * Starts as TYPE_AUDIO, but icon visibilities stay as the layout defines them until setType is
     * called.
     */
    private int type = TYPE_AUDIO;

    public MeetingHeadControl(Context context) {
        super(context);

        initViews();
    }


    public MeetingHeadControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    public MeetingHeadControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        layoutInflater.inflate(R.layout.mt_view_head_control, this);

        soundImage = (ImageView) findViewById(R.id.img_sound);
        // The scale and more icons are only needed to register clicks, so they stay local.
        ImageView scaleScreenImage = (ImageView) findViewById(R.id.img_screen_scale);
        cameraSwitchImage = (ImageView) findViewById(R.id.img_camera_switch);
        ImageView moreImage = (ImageView) findViewById(R.id.img_more);

        titleText = (TextView) findViewById(R.id.tv_head_title);
        hintView = findViewById(R.id.v_hint);

        subTitleText = (TextView) findViewById(R.id.tv_sub_title);
        attendeeImage = (ImageView) findViewById(R.id.img_attendee);
        lockImage = (ImageView) findViewById(R.id.img_lock);

        // INVISIBLE rather than GONE keeps their space, so showing them later doesn't shift
        // neighbouring views.
        hintView.setVisibility(View.INVISIBLE);
        lockImage.setVisibility(View.INVISIBLE);

        soundImage.setOnClickListener(this);
        scaleScreenImage.setOnClickListener(this);
        cameraSwitchImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        attendeeImage.setOnClickListener(this);
    }

    public void setOnHeadControlListener(OnHeadControlListener listener) {
        this.listener = listener;
    }

    public void setHeadTitle(String title) {
        // title must be non-null. An empty title yields an empty builder and sets empty text.
        StringBuilder builder = new StringBuilder();

        // Split the title into groups of three characters joined by "-"
        for (int i = 0; i < title.length(); i += 3) {
            // Math.min keeps the last group short. For example, "12345678" builds "123-456-78-".
            builder.append(title.substring(i, Math.min(i + 3, title.length())));
            builder.append("-");
        }

        String valueConfer = builder.toString();
        int lengthConfer;

        // The builder result is never null here. The length check skips stripping when the title
        // was empty and no dash was added.
        if (valueConfer != null && valueConfer.length() > 0) {
            lengthConfer = valueConfer.length();
            // Drops the trailing dash, so "123-456-78-" becomes "123-456-78".
            valueConfer = valueConfer.substring(0, lengthConfer - 1);
        }

        titleText.setText(valueConfer);
    }


    public void setSoundState(boolean selected) {
        soundImage.setSelected(selected);
    }

    public boolean isSoundSelected() {
        return soundImage.isSelected();
    }

    public void setCameraState(boolean selected) {
        cameraSwitchImage.setSelected(selected);
    }

    public boolean isCameraSelected() {
        return cameraSwitchImage.isSelected();
    }


    /**
     * Takes a View visibility constant, unlike toggleHintVisibility, which only uses VISIBLE and
     * INVISIBLE.
     */
    public void setHintVisibility(int visibility) {
        hintView.setVisibility(visibility);
    }

    public void toggleHintVisibility() {
        // Any state other than VISIBLE, including GONE, becomes VISIBLE.
        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.INVISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    public void setSubTitle(String userName) {
        subTitleText.setText(userName);
    }


    public void setLockVisibility(int visibility) {
        lockImage.setVisibility(visibility);
    }


    public void setType(int type) {
        this.type = type;

        // Any value other than TYPE_AUDIO, not just TYPE_VIDEO, selects the video arrangement.
        if (type == TYPE_AUDIO) {
            cameraSwitchImage.setVisibility(View.INVISIBLE);
            attendeeImage.setVisibility(View.INVISIBLE);
            soundImage.setVisibility(View.VISIBLE);
        } else {
            cameraSwitchImage.setVisibility(View.VISIBLE);
            attendeeImage.setVisibility(View.VISIBLE);
            soundImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Codes are sound 0, screen scale 1, camera switch 2, more 3 and attendee 4. Any other
        // view passed in sends -1.
        int action = -1;

        switch (v.getId()) {
            case R.id.img_more:
                action = 3;
                break;
            case R.id.img_attendee:
                action = 4;
                break;
            case R.id.img_screen_scale:
                action = 1;
                break;
            case R.id.img_camera_switch:
                action = 2;
                break;
            case R.id.img_sound:
                action = 0;
                break;
        }

        if (listener != null) {
            listener.onHeadControlClick(this, action);
        }
    }

    public interface OnHeadControlListener {
        void onHeadControlClick(MeetingHeadControl control, int action);
    }
}
