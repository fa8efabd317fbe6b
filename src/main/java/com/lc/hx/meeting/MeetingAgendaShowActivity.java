package com.lc.hx.meeting;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

/**
 * 会议议程: shows the agenda text passed under MeetingAgendaActivity.KEY_INPUT.
 */
public class MeetingAgendaShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_agenda_show);
        setToolbarTitle("会议议程");
        TextView agendaText = (TextView) findViewById(R.id.tv_agenda);
        agendaText.setText(getIntent().getStringExtra(MeetingAgendaActivity.KEY_INPUT));
    }
}
