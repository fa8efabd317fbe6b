/*
 * Binds the eight view fields that MeetingFragment reads, by resource id, and clears them again on
 * unbind. In bind, each id is found under the given source and cast to the field's declared type.
 * In unbind, every bound field is set back to null.
 */
package com.lc.hx.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.calendar.view.MonthPager;

/**
 * ButterKnife looks up this binder for MeetingFragment and its subclasses, and runs it when
 * ButterKnife.bind is called on the fragment.
 */
public class MeetingFragment$$ViewBinder<T extends MeetingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field when the layout lacks the id, so a
        // renamed or removed id breaks binding at runtime rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.tv_month, "field 'tvMonth'");
        target.tvMonth = finder.castView(view, R.id.tv_month, "field 'tvMonth'");
        view = finder.findRequiredView(source, R.id.calendar_view, "field 'calendarView'");
        target.calendarView = finder.castView(view, R.id.calendar_view, "field 'calendarView'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.img_create, "field 'imgCreate'");
        target.imgCreate = finder.castView(view, R.id.img_create, "field 'imgCreate'");
        view = finder.findRequiredView(source, R.id.img_join, "field 'imgJoin'");
        target.imgJoin = finder.castView(view, R.id.img_join, "field 'imgJoin'");
        view = finder.findRequiredView(source, R.id.img_future, "field 'imgFuture'");
        target.imgFuture = finder.castView(view, R.id.img_future, "field 'imgFuture'");
        view = finder.findRequiredView(source, R.id.img_history, "field 'imgHistory'");
        target.imgHistory = finder.castView(view, R.id.img_history, "field 'imgHistory'");
        view = finder.findRequiredView(source, R.id.llay_empty, "field 'llayEmpty'");
        target.llayEmpty = finder.castView(view, R.id.llay_empty, "field 'llayEmpty'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the views, so a view hierarchy
        // that is gone is not held by these fields.
        target.tvMonth = null;
        target.calendarView = null;
        target.listView = null;
        target.imgCreate = null;
        target.imgJoin = null;
        target.imgFuture = null;
        target.imgHistory = null;
        target.llayEmpty = null;
    }
}
