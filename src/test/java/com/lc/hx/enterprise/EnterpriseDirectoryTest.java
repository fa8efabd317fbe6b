/*
 * Robolectric UI tests of the enterprise directory screens: browsing departments and members, a
 * member's detail and edit, member search inside and outside a department, and picking department
 * members for a call or a meeting. Setup logs in, creates users Ann and Bob, an enterprise 远景
 * holding them, and a department 研发部, using helpers from EnterpriseSupport. Screens are built with
 * Robolectric.buildActivity, and the activity each click starts is taken up through next. Bob
 * joins the department through the org manager of TransferClient inside change. Because member
 * data arrives through background syncs, each check that depends on one sits inside an await over
 * shown rows or the cached members.
 */
package com.lc.hx.enterprise;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.call.CallControlActivity;
import com.lc.hx.meeting.CreateMeetingActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxOrgMemberInfo;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The enterprise's directory: departments and members, a member's detail and edit, search, picking members. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDirectoryTest extends EnterpriseSupport {
    /**
     * Set in createEnterprise and shared by each test. org is the enterprise and department is 研发部
     * inside it.
     */
    private HxOrg org;
    private HxOrg department;
    /**
     * Bob is created in setup but is added to the department only by the tests that need him
     * there.
     */
    private HxUser bob;

    /** An enterprise of the known user with Ann and Bob in it, and a department, 研发部. */
    @Before
    public void createEnterprise() throws Exception {
        // Login comes first, so the enterprise created below has the logged-in user as a member;
        // theAdminEditsAMembersJob later finds him by TestBackend.PHONE.
        logInHome();
        bob = newUser("Bob");
        org = createEnterprise("远景", newUser("Ann"), bob);
        department = createDepartment(org, "研发部");
        // Tests read Bob from the member cache and list him in pickers, so setup does not finish
        // until he is there.
        await(() -> member(org.getId(), "Bob") != null);
    }

    /**
     * Opens the directory on the enterprise passed as EXTRA_ORGS_CUR. setup() carries the activity
     * through create, start and resume.
     */
    private EnterpriseShowActivity show() {
        return Robolectric.buildActivity(EnterpriseShowActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                EnterpriseShowActivity.class).putExtra(EnterpriseShowActivity.EXTRA_ORGS_CUR, org)).setup().get();
    }

    @Test
    public void theDirectoryShowsMembersAndDepartmentsAndAMembersDetail() throws Exception {
        EnterpriseShowActivity show = show();
        final RecyclerView list = (RecyclerView) show.findViewById(R.id.recycler_view);
        // row gives null until a row showing that text is present. At enterprise level, the member
        // Ann and the department 研发部 both appear.
        await(() -> row(list, "Ann") != null && row(list, "研发部") != null);

        row(list, "研发部").performClick();
        TextView orgName = (TextView) show.findViewById(R.id.tv_orgname);
        assertEquals("研发部", orgName.getText().toString());
        // a member sync while the department is shown reloads the department, not the enterprise
        await(() -> row(list, "Ann") == null);
        final HxOrgMemberInfo card = new HxOrgMemberInfo();
        card.setUserid(String.valueOf(bob.getId()));
        card.setUtel(bob.getUtel());
        EnterpriseSupport.<String>change(callback -> TransferClient.getInstance().getOrgManager().addMember(department.getId(), "", card, callback));
        // Either name ends the wait. The next line then requires that Ann is not listed, so the
        // reload brought back the department's rows and not the enterprise's.
        await(() -> row(list, "Bob") != null || row(list, "Ann") != null);
        assertEquals(null, row(list, "Ann"));
        // Back leaves the department, and the title returns to the enterprise name.
        show.findViewById(R.id.img_back).performClick();
        assertEquals("远景", orgName.getText().toString());

        show.findViewById(R.id.img_change).performClick();
        // Idling the main looper lets the fragment switch started by img_change run. Index 1 of
        // the fragment list must then be the members fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final RecyclerView members = (RecyclerView) show.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        await(() -> row(members, "Ann") != null);
        row(members, "Ann").performClick();
        OrgMemberDetailActivity detail = next(show, OrgMemberDetailActivity.class);
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Ann belongs only to the enterprise itself, so her department line shows 远景.
        assertEquals("远景", ((TextView) detail.findViewById(R.id.tv_depart)).getText().toString());
        detail.findViewById(R.id.btn_call).performClick();
        // Only the class of the started activity is checked. The call's extras are not.
        assertEquals(CallControlActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdminEditsAMembersJob() throws Exception {
        // his own card offers to leave the enterprise, another's does not
        HxOrgMember me = TransferClient.getInstance().getOrgManager().findMemberByName(org.getOrgtopid(), TestBackend.PHONE);
        final OrgMemberDetailActivity mine = Robolectric.buildActivity(OrgMemberDetailActivity.class, new android.content.Intent()
                .putExtra(OrgMemberDetailActivity.ORGMEMBER_KEY, me)).setup().get();
        mine.findViewById(R.id.btn_edit).performClick();
        // The edit screen may start after the click returns, so the test waits for a started
        // intent before taking it.
        await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        // On the user's own card, the exit button is visible.
        assertEquals(android.view.View.VISIBLE, next(mine, OrgMemberEditActivity.class).findViewById(R.id.btn_exit).getVisibility());

        HxOrgMember ann = member(org.getId(), "Ann");
        final OrgMemberDetailActivity detail = Robolectric.buildActivity(OrgMemberDetailActivity.class, new android.content.Intent()
                .putExtra(OrgMemberDetailActivity.ORGMEMBER_KEY, ann)).setup().get();
        detail.findViewById(R.id.btn_edit).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        final OrgMemberEditActivity edit = next(detail, OrgMemberEditActivity.class);
        assertEquals("Ann", ((TextView) edit.findViewById(R.id.cet_name)).getText().toString());
        // On another member's card, the name is prefilled and the exit button is GONE.
        assertEquals(android.view.View.GONE, edit.findViewById(R.id.btn_exit).getVisibility());
        ((TextView) edit.findViewById(R.id.cet_job)).setText("工程师");
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        // one look at the cache, which the change notice may be reloading
        await(() -> {
            HxOrgMember edited = member(org.getId(), "Ann");
            // All three conditions sit in one await, because the edit screen finishes and the
            // cache reloads at separate times.
            return edited != null && edit.isFinishing() && "工程师".equals(edited.getJobs());
        });
    }

    @Test
    public void membersAreFoundAsMemberAndAsAdmin() throws Exception {
        EnterpriseShowActivity show = show();
        show.findViewById(R.id.img_search).performClick();
        SearchMemberActivity search = next(show, SearchMemberActivity.class);
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.recyclerView);
        search(search, "Ann");
        // the title bar's field takes the bar's free width
        android.view.View field = search.findViewById(R.id.cet_search);
        // Passes only when the search field spans more than half the width of its parent bar.
        assertTrue(field.getWidth() > ((android.view.View) field.getParent()).getWidth() / 2);
        // Enter searched, and added no line to the word
        assertEquals("Ann", ((TextView) field).getText().toString());
        await(() -> row(found, "Ann") != null);
        row(found, "Ann").performClick();
        assertEquals("Ann", ((TextView) next(search, OrgMemberDetailActivity.class).findViewById(R.id.tv_name)).getText().toString());
        search(search, "Zed");
        // Compared with the latest toast only, so a different earlier toast cannot satisfy the
        // wait.
        await(() -> search.getString(R.string.cm_not_found_result).equals(ShadowToast.getTextOfLatestToast()));

        // within a department, its own members are found
        final HxOrgMemberInfo card = new HxOrgMemberInfo();
        card.setUserid(String.valueOf(bob.getId()));
        card.setUtel(bob.getUtel());
        // Bob joins 研发部 so that a search opened inside the department has a member of its own to
        // find.
        EnterpriseSupport.<String>change(callback -> TransferClient.getInstance().getOrgManager().addMember(department.getId(), "", card, callback));
        final RecyclerView list = (RecyclerView) show.findViewById(R.id.recycler_view);
        await(() -> row(list, "研发部") != null);
        row(list, "研发部").performClick();
        show.findViewById(R.id.img_search).performClick();
        SearchMemberActivity inDepartment = next(show, SearchMemberActivity.class);
        final RecyclerView departmentFound = (RecyclerView) inDepartment.findViewById(R.id.recyclerView);
        search(inDepartment, "Bob");
        await(() -> row(departmentFound, "Bob") != null);

        // The admin search opens on the department. A tap on a result hands the member back in the
        // result intent under EXTRA_KEY_ORG_MEMBER rather than opening his detail.
        final OrgAdminSearchActivity admin = Robolectric.buildActivity(OrgAdminSearchActivity.class, new android.content.Intent()
                .putExtra(OrgAdminSearchActivity.EXTRA_ORGS_OBJECT, department)).setup().get();
        final RecyclerView all = (RecyclerView) admin.findViewById(R.id.recyclerView);
        search(admin, "Bob");
        await(() -> row(all, "Bob") != null);
        row(all, "Bob").performClick();
        HxOrgMember picked = (HxOrgMember) shadowOf(admin).getResultIntent().getSerializableExtra(OrgAdminSearchActivity.EXTRA_KEY_ORG_MEMBER);
        assertEquals("Bob", picked.getNickName());
    }

    /** Opens the department's more menu in the directory and taps its action at the position. */
    private DeptMemberSelectActivity pickFor(EnterpriseShowActivity show, int action) throws Exception {
        final RecyclerView list = (RecyclerView) show.findViewById(R.id.recycler_view);
        await(() -> row(list, "研发部") != null);
        // img_more on the department row opens a dialog. The action is chosen by its row position
        // in that dialog's list view: 0 is the call and 1 is the meeting.
        row(list, "研发部").findViewById(R.id.img_more).performClick();
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The row view is built directly from the adapter and clicked, so this follows the
        // adapter's own click handling.
        actions.getAdapter().getView(action, null, actions).performClick();
        DeptMemberSelectActivity pick = next(show, DeptMemberSelectActivity.class);
        final RecyclerView members = (RecyclerView) pick.findViewById(R.id.recycler_view);
        // The picker lists Bob only when he is in the department, so callers add him before
        // opening it.
        await(() -> row(members, "Bob") != null);
        return pick;
    }

    /** Ticks Bob on the picker, confirms, and returns the screen that it starts with him. */
    private static android.content.Intent pickBob(DeptMemberSelectActivity pick, Class<?> next) {
        // rlay_content_muti is the row's tick area. Confirming then starts the next screen, whose
        // class is asserted before its intent is returned.
        row((RecyclerView) pick.findViewById(R.id.recycler_view), "Bob").findViewById(R.id.rlay_content_muti).performClick();
        shadowOf(pick).clickMenuItem(R.id.action_confirm);
        android.content.Intent started = shadowOf(pick).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A department's more menu picks its members for a call (多方通话) and for a meeting (即时会议). */
    @Test
    public void aDepartmentsMembersArePickedForACallAndAMeeting() throws Exception {
        final HxOrgMemberInfo card = new HxOrgMemberInfo();
        card.setUserid(String.valueOf(bob.getId()));
        card.setUtel(bob.getUtel());
        // Bob is added before the directory opens, so both pickers below list him.
        EnterpriseSupport.<String>change(callback -> TransferClient.getInstance().getOrgManager().addMember(department.getId(), "", card, callback));
        EnterpriseShowActivity show = show();
        android.content.Intent call = pickBob(pickFor(show, 0), CallControlActivity.class);
        @SuppressWarnings("unchecked")
        List<HxMptyUser> called = (List<HxMptyUser>) call.getSerializableExtra("key_member_list");
        assertEquals("Bob", called.get(0).getUsername());

        DeptMemberSelectActivity pick = pickFor(show, 1);
        // Confirming with no one ticked shows a toast and starts nothing. The next started
        // activity read in pickBob is therefore the meeting screen.
        shadowOf(pick).clickMenuItem(R.id.action_confirm);
        assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
        android.content.Intent meeting = pickBob(pick, CreateMeetingActivity.class);
        @SuppressWarnings("unchecked")
        List<HxMeetingUser> chosen = (List<HxMeetingUser>) meeting.getSerializableExtra("key_member_list");
        assertEquals("Bob", chosen.get(0).getUsername());
        // Meeting members also carry a phone number, which must not be null.
        assertNotNull(chosen.get(0).getUsertel());
    }
}
