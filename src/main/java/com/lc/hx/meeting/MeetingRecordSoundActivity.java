/*
 * Builds the meeting recording list screen. onCreate inflates the shared recycler layout, binds
 * its two views, sets the title and configures the refresh container. Only pull-to-refresh is
 * turned on; load-more and auto-load are off. An empty view with the recording icon and the shared
 * empty text is installed on the container.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

public class MeetingRecordSoundActivity extends BaseActivity {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        // Runs after setContentView so that both views exist before initRefreshView uses them.
        ButterKnife.bind(this);
        setToolbarTitle("会议录音");
        initRefreshView();
    }

    private void initRefreshView() {
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(false);
        // Inflated with no parent, so layout parameters on the root of cm_layout_empty are ignored
        // until the refresh view attaches it.
        View empty = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) empty.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) empty.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.mt_ic_recordsound_empty);
        tvEmpty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(empty);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
