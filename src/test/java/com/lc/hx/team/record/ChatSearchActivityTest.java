/*
 * Checks the search and records screens of one group. A text message sent in the chat is found by
 * a word from it, and the result opens the chat history around that message. The same text is also
 * listed under today's date in the records calendar, and under the group's one member in the
 * by-member search. Each screen is built from the intent its predecessor started, and every
 * asynchronous load is awaited with LoginSupport.await before its views are read.
 */
package com.lc.hx.team.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lc.hx.R;
import com.lc.hx.base.view.calendar.CalendarManager;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.ChatGroupActivityTest;
import com.lc.hx.team.GroupInfoActivity;
import com.lc.hx.team.MemberSingleActivity;
import com.lc.hx.team.adapter.RecyclerMessageAdapter;
import com.lc.hx.team.chat.MessageListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxTxtBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat records: the search of a group's messages, a result's place in the history, the records by
 * date and by member.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchActivityTest {

    @Test
    public void searchFindsASentTextAndAnEmptyWordIsRefused() throws Exception {
        final HxGroup group = ChatGroupActivityTest.loggedInGroup("Search");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        ((EditText) chat.findViewById(R.id.edt_message)).setText("budget review");
        chat.findViewById(R.id.btn_send).performClick();
        final MessageListAdapter chatAdapter = (MessageListAdapter) chat.getMessageList().getAdapter();
        // The group is new, so the sent text is the first message in the adapter; the wait ends
        // once its send has finished.
        LoginSupport.await(() -> !chatAdapter.getMessages().get(0).isSending());

        // The chat's info page leads to the search.
        shadowOf(chat).clickMenuItem(R.id.action_info);
        // The info menu item starts GroupInfoActivity, and its search entry starts
        // ChatSearchActivity.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.llay_search).performClick();
        final ChatSearchActivity search = Robolectric.buildActivity(ChatSearchActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();

        // An empty word only shows the toast checked below.
        search.onSearch("");
        assertEquals("请输入想搜索的内容", ShadowToast.getTextOfLatestToast());

        search.onSearch("budget");
        // The mask becoming visible is taken as the sign that results have arrived.
        LoginSupport.await(() -> search.findViewById(R.id.rlay_mask).getVisibility() == View.VISIBLE);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rlv_search);
        // Exactly one message of the group contains "budget".
        assertEquals(1, results.getAdapter().getItemCount());

        // A result opens the chat's history around it.
        LoginSupport.layOut(results).getChildAt(0).performClick();
        // The tapped result starts ChatRecordActivity, whose list loads the history containing the
        // found message.
        ChatRecordActivity record = Robolectric.buildActivity(ChatRecordActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final MessageListAdapter history = (MessageListAdapter) ((RecyclerView) record.findViewById(R.id.recycler_view)).getAdapter();
        // The wait loops over the loaded history until one text body equals the sent text, so it
        // also passes if other messages load around it.
        LoginSupport.await(() -> {
            for (HxMessage message : history.getMessages()) {
                if (message.getMessageBody() instanceof HxTxtBody && "budget review".equals(((HxTxtBody) message.getMessageBody()).getTxt())) {
                    return true;
                }
            }
            return false;
        });

        // The records by date mark today and list today's text.
        search.findViewById(R.id.tv_date).performClick();
        // The date entry starts RecordCalendarActivity.
        final RecordCalendarActivity days = Robolectric.buildActivity(RecordCalendarActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView dayList = (ListView) days.findViewById(R.id.listview);
        // The wait ends once the day list is visible and the calendar's mark data has an entry for
        // today's date string, the day the text was sent.
        LoginSupport.await(() -> dayList.getVisibility() == View.VISIBLE && CalendarManager.getMarkData().containsKey(new CalendarDay().toDateString()));
        // The day list's first item is the message sent today.
        assertEquals("budget review", ((HxTxtBody) ((HxMessage) dayList.getAdapter().getItem(0)).getMessageBody()).getTxt());

        // By member: the one member picked, his messages are listed.
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroupMembers(group.getId()).size() == 1);
        search.findViewById(R.id.tv_member).performClick();
        // The member entry starts MemberSingleActivity; the wait above makes sure the group's
        // members are synced first.
        MemberSingleActivity members = Robolectric.buildActivity(MemberSingleActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final RecyclerView memberList = (RecyclerView) members.findViewById(R.id.recycler_view);
        // The list must show exactly one row, the logged-in user, before it is tapped.
        LoginSupport.await(() -> LoginSupport.layOut(memberList).getChildCount() == 1);
        memberList.getChildAt(0).performClick();
        // Picking the member starts SearchResultActivity with that member's messages.
        SearchResultActivity mine = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        final RecyclerMessageAdapter found = (RecyclerMessageAdapter) ((RecyclerView) mine.findViewById(R.id.recycler_view)).getAdapter();
        // The adapter's messages stay null until loaded, so the null check comes before the search
        // for the sent text.
        LoginSupport.await(() -> found.getMessages() != null && found.getMessages().stream().anyMatch(
                m -> m.getMessageBody() instanceof HxTxtBody && "budget review".equals(((HxTxtBody) m.getMessageBody()).getTxt())));
    }
}
