/*
 * Binds the agenda screen's single EditText to edtInput and clears it on unbind; the layout must
 * contain edt_input, because the lookup treats the view as required.
 */
package com.lc.hx.meeting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingAgendaActivity$$ViewBinder<T extends com.lc.hx.meeting.MeetingAgendaActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edt_input, "field 'edtInput'");
        target.edtInput = finder.castView(view, R.id.edt_input, "field 'edtInput'");
    }

    @Override
    public void unbind(T target) {
        target.edtInput = null;
    }
}
