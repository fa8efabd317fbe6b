/*
 * Connects the live meeting screen's views to the matching fields of LiveMeetingActivity and
 * releases them again. bind looks up each id in the given source through the ButterKnife finder
 * and casts the view to the field's declared type. unbind sets the same thirteen fields back to
 * null, so the activity stops referencing its views. The two methods must stay in step: a field
 * added to one belongs in the other.
 */
package com.lc.hx.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.hx.R;
import com.lc.hx.base.view.NoScrollViewPager;
import com.lc.hx.meeting.view.SiriWaveView;
import com.lc.hx.meeting.view.VideoLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

/**
 * Generic in T, so a subclass of LiveMeetingActivity is bound by the same code; the fields are
 * assigned directly, so they must stay visible to this package.
 */
public class LiveMeetingActivity$$ViewBinder<T extends com.lc.hx.meeting.LiveMeetingActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding
     * fail; the quoted field text names the binding that failed.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup; it only carries the found view into the cast that
        // follows.
        View view;
        view = finder.findRequiredView(source, R.id.wave_recorder, "field 'waveRecorder'");
        target.waveRecorder = finder.castView(view, R.id.wave_recorder, "field 'waveRecorder'");
        view = finder.findRequiredView(source, R.id.tab_title, "field 'tabTitle'");
        target.tabTitle = finder.castView(view, R.id.tab_title, "field 'tabTitle'");
        view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
        target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
        view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
        target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
        target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        // The cast target comes from the field's type, so this view must really be a
        // NiceVideoPlayer, just as video_layout below must be a VideoLayout; a view of another
        // class fails the cast.
        view = finder.findRequiredView(source, R.id.ijkPlayer, "field 'ijkPlayer'");
        target.ijkPlayer = finder.castView(view, R.id.ijkPlayer, "field 'ijkPlayer'");
        view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
        target.videoLayout = finder.castView(view, R.id.video_layout, "field 'videoLayout'");
        view = finder.findRequiredView(source, R.id.video_layout_perch, "field 'videoLayoutPerch'");
        target.videoLayoutPerch = finder.castView(view, R.id.video_layout_perch, "field 'videoLayoutPerch'");
        view = finder.findRequiredView(source, R.id.tv_livetv_audio, "field 'tvLivetvAudio'");
        target.tvLivetvAudio = finder.castView(view, R.id.tv_livetv_audio, "field 'tvLivetvAudio'");
        view = finder.findRequiredView(source, R.id.img_screen_scale, "field 'imgScreenScale'");
        target.imgScreenScale = finder.castView(view, R.id.img_screen_scale, "field 'imgScreenScale'");
        view = finder.findRequiredView(source, R.id.img_start, "field 'imgStart'");
        target.imgStart = finder.castView(view, R.id.img_start, "field 'imgStart'");
    }

    /**
     * Clears the fields in the same order as bind; after this, every read of these fields gives
     * null.
     */
    @Override
    public void unbind(T target) {
        target.waveRecorder = null;
        target.tabTitle = null;
        target.vpContent = null;
        target.imgBack = null;
        target.tvTitle = null;
        target.tvMore = null;
        target.tvName = null;
        target.ijkPlayer = null;
        target.videoLayout = null;
        target.videoLayoutPerch = null;
        target.tvLivetvAudio = null;
        target.imgScreenScale = null;
        target.imgStart = null;
    }
}
