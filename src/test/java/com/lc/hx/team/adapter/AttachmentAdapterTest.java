/*
 * Puts the attachment adapter in a real RecyclerView under Robolectric and taps rows by index.
 * Through the item click listener, it checks that positions still match the shown tasks after a
 * row has been removed.
 */
package com.lc.hx.team.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.entity.TransferTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The attachment strip: a first tap selects an attachment, a second one removes it. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentAdapterTest {

    /** After a removal, a tap on a row that moved up selects the attachment it shows. */
    @Test
    public void aTapAfterARemovalSelectsTheTappedAttachment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TransferTask> tasks = new ArrayList<>();
        for (String name : new String[]{"a.doc", "b.doc", "c.doc"}) {
            TransferTask task = new TransferTask();
            task.setLocalPath(name);
            tasks.add(task);
        }
        // A one-element array, so the lambda below can record the task that the listener receives.
        final TransferTask[] tapped = new TransferTask[1];
        AttachmentAdapter adapter = new AttachmentAdapter(activity, tasks);
        adapter.setOnItemClickListener((a, view, position, task) -> tapped[0] = task);
        RecyclerView strip = new RecyclerView(activity);
        // With no item animator, the removed row leaves the children at once, so child indices
        // match adapter positions.
        strip.setItemAnimator(null);
        strip.setLayoutManager(new LinearLayoutManager(activity));
        strip.setAdapter(adapter);

        // Two taps on the first row: the first selects a.doc and the second removes it, leaving
        // b.doc and c.doc.
        LoginSupport.layOut(strip).getChildAt(0).performClick();
        LoginSupport.layOut(strip).getChildAt(0).performClick();
        assertEquals(2, adapter.getItemCount());
        LoginSupport.layOut(strip).getChildAt(1).performClick();
        // Row 1 now shows c.doc; b.doc here would mean the listener still used a position from
        // before the removal.
        assertEquals("c.doc", tapped[0].getLocalPath());
    }
}
