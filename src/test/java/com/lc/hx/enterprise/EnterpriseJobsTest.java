/*
 * These Robolectric tests drive the enterprise screens against the test backend. Most tests log
 * the known user in, create an enterprise through the org manager, and build the screen under test
 * from an Intent that carries the returned HxOrg. They then click views or menu items and check
 * toasts, texts, or the org manager's local state. Robolectric does not launch a screen that
 * another screen starts, so each test reads the started Intent from the shadow, builds the next
 * Activity itself, and returns results with receiveResult, in the same order the app navigates.
 * Backend answers are awaited by conditions. The main looper clock is advanced only where a screen
 * ignores taps that come too quickly.
 */
package com.lc.hx.enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.common.http.callback.RequestCallback;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.enterprise.certification.CertificationActivity;
import com.lc.hx.enterprise.certification.CertificationOrgActivity;
import com.lc.hx.enterprise.certification.CertificationRealNameActivity;
import com.lc.hx.enterprise.certification.CertificationRoleActivity;
import com.lc.hx.enterprise.externals.ExternalContactActivity;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.home.OrgListActivity;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxExternals;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMemberInfo;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests use EnterpriseSupport's static helpers: logInHome, createEnterprise, change, member,
 * next and row.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest extends EnterpriseSupport {

    @Test
    public void aCreatedEnterpriseIsShownUnderItsName() throws Exception {
        logInHome();
        // createEnterprise waits until the org manager can look the enterprise up locally, so the
        // HxOrg returned here is already synced.
        HxOrg org = createEnterprise("星河科技");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), EnterpriseShowActivity.class)
                .putExtra(EnterpriseShowActivity.EXTRA_ORGS_CUR, org);
        EnterpriseShowActivity screen = Robolectric.buildActivity(EnterpriseShowActivity.class, show).setup().get();
        // The title is read from the HxOrg extra, so it shows the name that went into createOrg.
        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void realNameCertificationRefusesAnEmptyName() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("云帆");
        // An empty HxEnterprise is passed because the real-name screen reads its record under
        // CertificationOrgActivity's key, just as the other steps do.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CertificationRealNameActivity.class)
                .putExtra(CertificationActivity.EXTRA_ORG, org)
                .putExtra(CertificationOrgActivity.EXTRA_ENTERPRISE_CERT, new HxEnterprise());
        CertificationRealNameActivity screen = Robolectric.buildActivity(CertificationRealNameActivity.class, start).setup().get();
        // The name field is left untouched, so confirming must stop at the empty-name toast and
        // submit nothing.
        shadowOf(screen).clickMenuItem(R.id.action_confirm);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the step's row until the screen it opens gets the record that the steps screen loads. */
    private static Intent openStep(final CertificationActivity steps, final int row) throws Exception {
        // A one-element array holds the Intent, because the lambda can only capture an effectively
        // final local.
        final Intent[] opened = new Intent[1];
        await(() -> {
            // Each try clicks again, since a click made before the steps screen has its record
            // starts the step without it.
            steps.findViewById(row).performClick();
            // getNextStartedActivity removes the Intent from the shadow's queue, so each try reads
            // only what its own click started.
            opened[0] = shadowOf(steps).getNextStartedActivity();
            return opened[0].getSerializableExtra(CertificationOrgActivity.EXTRA_ENTERPRISE_CERT) != null;
        });
        return opened[0];
    }

    /** Hands a picture file to the screen as the album it opened (its last started screen) picks it. */
    private static void pickPicture(Activity screen) throws Exception {
        // A real temp file is used, so the picked item points to a path that the upload can read.
        File picture = File.createTempFile("proof", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        MediaItem item = new MediaItem(picture.getPath(), "image/png");
        // The shadow's last started Intent is taken as the album request, and the MediaSelector
        // result is handed back as if the user had picked the item.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, MediaSelector.toIntent(item));
    }

    /** Certification from the settings: the licence and a role's proof are uploaded and handed in, and their steps show it. */
    @Test
    public void certificationUploadsThePicturesAndHandsTheStepsIn() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("启明");
        EnterpriseConfigActivity config = Robolectric.buildActivity(EnterpriseConfigActivity.class,
                new Intent().putExtra(EnterpriseConfigActivity.EXTRA_ORGS_CUR, org)).setup().get();
        // The certification entry of the settings starts the steps screen, and next checks its
        // class before building it.
        config.findViewById(R.id.tv_certification).performClick();
        final CertificationActivity steps = next(config, CertificationActivity.class);

        Intent step = openStep(steps, R.id.llay_org);
        ActivityController<CertificationOrgActivity> licence = Robolectric.buildActivity(CertificationOrgActivity.class, step).setup();
        // The licence form is prefilled with the enterprise name.
        assertEquals("启明", ((TextView) licence.get().findViewById(R.id.cet_name)).getText().toString());
        // Confirming before any picture shows the picture toast, so the picture is checked before
        // the code field.
        shadowOf(licence.get()).clickMenuItem(R.id.action_confirm);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        licence.get().findViewById(R.id.btn_upload).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The clock is moved one second ahead, so the album choice is not ignored as a second tap
        // that came too quickly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the album refuses a fast second tap
        // getView builds the row at position 1 of the dialog's list and clicks it; pickPicture
        // then answers whatever screen that click started.
        choices.getAdapter().getView(1, null, choices).performClick();
        pickPicture(licence.get());
        shadowOf(licence.get()).clickMenuItem(R.id.action_confirm);
        // With a picture attached, the next check is the empty credit code.
        assertEquals("企业信用代码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) licence.get().findViewById(R.id.cet_code)).setText("91310000MA1K000000");
        shadowOf(licence.get()).clickMenuItem(R.id.action_confirm);
        // A confirmation dialog comes first, and only its positive button hands the licence in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        await(() -> licence.get().isFinishing());
        // The finished licence screen is torn down before the steps screen receives its result, as
        // it would be when returning.
        licence.pause().stop().destroy();
        shadowOf(steps).receiveResult(step, Activity.RESULT_OK, null);
        // A selected row is how the steps screen marks a step as handed in.
        await(() -> steps.findViewById(R.id.llay_org).isSelected());

        step = openStep(steps, R.id.llay_role);
        final CertificationRoleActivity role = Robolectric.buildActivity(CertificationRoleActivity.class, step).setup().get();
        // The clock is moved again, so that the upload tap is not refused as a quick repeat after
        // the role screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        role.findViewById(R.id.btn_upload).performClick();
        pickPicture(role);
        shadowOf(role).clickMenuItem(R.id.action_confirm);
        await(() -> role.isFinishing());
        shadowOf(steps).receiveResult(step, Activity.RESULT_OK, null);
        // Only the two steps that were handed in are selected, and the real-name row stays
        // unselected.
        await(() -> steps.findViewById(R.id.llay_role).isSelected() && !steps.findViewById(R.id.llay_realname).isSelected());
    }

    /** A licence form left open and not confirmed is not handed in when the role step's picture finishes uploading. */
    @Test
    public void anUnconfirmedLicenceIsNotHandedInByAnotherStepsUpload() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("长庚");
        // The steps screen is built directly with the org extra, skipping the settings.
        final CertificationActivity steps = Robolectric.buildActivity(CertificationActivity.class,
                new Intent().putExtra(CertificationActivity.EXTRA_ORG, org)).setup().get();
        // The licence form is opened and given a code, but it is never confirmed.
        ActivityController<CertificationOrgActivity> licence = Robolectric.buildActivity(CertificationOrgActivity.class, openStep(steps, R.id.llay_org)).setup();
        ((TextView) licence.get().findViewById(R.id.cet_code)).setText("91310000MA1K000001");

        Intent step = openStep(steps, R.id.llay_role);
        final CertificationRoleActivity role = Robolectric.buildActivity(CertificationRoleActivity.class, step).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        role.findViewById(R.id.btn_upload).performClick();
        pickPicture(role);
        shadowOf(role).clickMenuItem(R.id.action_confirm);
        await(() -> role.isFinishing());
        shadowOf(steps).receiveResult(step, Activity.RESULT_OK, null);
        await(() -> steps.findViewById(R.id.llay_role).isSelected());
        // After the role upload, the licence row is still unselected and its form still open, so
        // the role upload did not submit the licence.
        assertTrue(!steps.findViewById(R.id.llay_org).isSelected() && !licence.get().isFinishing());
        // The licence screen was never finished, so the test destroys it here.
        licence.pause().stop().destroy();
    }

    /** The settings opened after an enterprise is created: its industry is picked and saved, then it is dissolved. */
    @Test
    public void theSettingsPickAnIndustryAndDissolveTheEnterprise() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("北辰");
        EnterpriseSuccessfulActivity created = Robolectric.buildActivity(EnterpriseSuccessfulActivity.class,
                new Intent().putExtra(EnterpriseSuccessfulActivity.EXTRA_KEY_ORGS_CUR, org)).setup().get();
        // The success screen's settings link starts the settings, and next checks that they are
        // EnterpriseConfigActivity.
        created.findViewById(R.id.tv_setting).performClick();
        final EnterpriseConfigActivity config = next(created, EnterpriseConfigActivity.class);
        assertEquals("北辰", ((TextView) config.findViewById(R.id.tv_orgname)).getText().toString());

        config.findViewById(R.id.tv_industry).performClick();
        Intent pick = shadowOf(config).getNextStartedActivity();
        final IndustryInfoActivity industries = Robolectric.buildActivity(IndustryInfoActivity.class, pick).setup().get();
        final RecyclerView list = (RecyclerView) industries.findViewById(R.id.recycler_view);
        // The industry list loads asynchronously, so the test waits for the row before clicking
        // it.
        await(() -> row(list, "教育") != null);
        row(list, "教育").performClick();
        // The picker's own result code and Intent are handed back to the settings, under the
        // Intent that started the picker.
        shadowOf(config).receiveResult(pick, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        await(() -> "教育".equals(((TextView) config.findViewById(R.id.tv_industry)).getText().toString()));

        // Dissolving runs inside noticed, as the enterprise changes in EnterpriseSupport.change
        // do.
        noticed(() -> config.findViewById(R.id.btn_exit).performClick());
        await(() -> config.isFinishing());
        // After dissolving, the local lookup by id finds nothing.
        assertEquals(null, TransferClient.getInstance().getOrgManager().getOrgById(String.valueOf(org.getId())));
    }

    /** The directory's header opens the enterprise's external contacts. */
    @Test
    public void theExternalContactsAreListed() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("南星");
        HxExternals contact = new HxExternals();
        contact.setMusername("王经理");
        contact.setCompany("东港物流");
        contact.setUtel("13912345678");
        // orgtopid ties the contact to this enterprise.
        contact.setOrgtopid(org.getOrgtopid());
        // The explicit type argument is needed, because T appears only in the callback's type and
        // cannot be inferred from the lambda.
        EnterpriseSupport.<String>change(callback -> TransferClient.getInstance().getOrgManager().updateExternal("", contact, callback));

        EnterpriseShowActivity show = Robolectric.buildActivity(EnterpriseShowActivity.class,
                new Intent().putExtra(EnterpriseShowActivity.EXTRA_ORGS_CUR, org)).setup().get();
        final RecyclerView directory = (RecyclerView) show.findViewById(R.id.recycler_view);
        // The directory is loaded once a row shows "Tester"; until then, clicking its first child
        // could reach nothing.
        await(() -> row(directory, "Tester") != null);
        directory.getChildAt(0).performClick();
        ExternalContactActivity externals = next(show, ExternalContactActivity.class);
        final RecyclerView list = (RecyclerView) externals.findViewById(R.id.recycler_view);
        await(() -> row(list, "王经理") != null);
        // The test only needs the contact row to exist and accept a click without throwing.
        row(list, "王经理").performClick();
    }

    /** Logs out and in again as the given user, who lands on the home screen. */
    private static void switchTo(String phone) throws Exception {
        // Unlike FriendJobsTest.switchTo, this version neither settles background work nor clears
        // local data before logging in.
        HxPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginFirst(true);
        final LoginActivity login = submitLogin(phone, TestBackend.PASSWORD);
        await(() -> login.isFinishing());
        // Home is built from the Intent that the finished login started, as the app would open it.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /**
     * A new user (logged in with a database of his own) asks for an enterprise by name from the
     * drawer's 企业通讯录, is shown it created, and opens its directory; the known user logs in again after.
     */
    @Test
    public void aNewUserCreatesAnEnterpriseFromTheListAndReachesItsDirectory() throws Exception {
        TestBackend.addUser("13900000024", TestBackend.PASSWORD, "Dora");
        // FriendJobsTest.switchTo clears local data first, so the new user starts on a database of
        // his own.
        FriendJobsTest.switchTo("13900000024");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, 12, 12);
        ActivityController<OrgListActivity> orgs = Robolectric.buildActivity(OrgListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(orgs.get()).clickMenuItem(R.id.action_add);
        final Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.edit_message)).setText("青禾");
        noticed(() -> ask.findViewById(R.id.tv_positive).performClick());
        // peek leaves the Intent queued, so next can still take it and check its class.
        await(() -> shadowOf(orgs.get()).peekNextStartedActivity() != null);
        EnterpriseSuccessfulActivity created = next(orgs.get(), EnterpriseSuccessfulActivity.class);
        // The created org travels to the success screen as an extra, and its name is the one typed
        // into the dialog.
        assertEquals("青禾", ((HxOrg) created.getIntent().getSerializableExtra(EnterpriseSuccessfulActivity.EXTRA_KEY_ORGS_CUR)).getOrgname());
        shadowOf(created).clickMenuItem(R.id.action_close);
        assertTrue(created.isFinishing());

        // Pausing and resuming the list screen makes it load again on resume, so the new
        // enterprise appears.
        orgs.pause().resume();
        final RecyclerView list = (RecyclerView) orgs.get().findViewById(R.id.recyclerView);
        await(() -> row(list, "青禾") != null);
        row(list, "青禾").performClick();
        EnterpriseShowActivity show = next(orgs.get(), EnterpriseShowActivity.class);
        final RecyclerView directory = (RecyclerView) show.findViewById(R.id.recycler_view);
        // The new user shows up as a member of his own enterprise's directory.
        await(() -> row(directory, "Dora") != null);
        // Switching back leaves the known user logged in for the tests that follow.
        FriendJobsTest.switchTo(TestBackend.PHONE);
    }

    /** Opens the notice of the enterprise's list that names the user. */
    private static NotifyOrgActivity openNotice(NotifyListActivity notices, String name) throws Exception {
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.recycler_view);
        await(() -> row(list, name) != null);
        // The click goes to the inner llay_content view, which holds the row's click listener.
        row(list, name).findViewById(R.id.llay_content).performClick();
        return next(notices, NotifyOrgActivity.class);
    }

    /** A member invites two users; the admin accepts one invitation from the enterprise's notices and refuses the other, and the list shows each at once on return. */
    @Test
    public void theAdminAcceptsOneInvitationAndRefusesAnother() throws Exception {
        logInHome();
        HxUser ann = newUser("Ann");
        HxUser[] invited = {newUser("Bob"), newUser("Carl")};
        // Ann is passed as a member, so she may invite others after she logs in.
        HxOrg org = createEnterprise("东方", ann);
        // The invitations are sent while Ann is logged in, so the notices show her as their
        // sender.
        switchTo(ann.getUtel());
        for (HxUser user : invited) {
            HxOrgMemberInfo card = new HxOrgMemberInfo();
            card.setUserid(String.valueOf(user.getId()));
            card.setUtel(user.getUtel());
            // A one-element array is captured by the anonymous callback; each invitation is
            // awaited before the next one is sent.
            final String[] sent = new String[1];
            TransferClient.getInstance().getOrgManager().addMember(org.getId(), "", card, new RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    sent[0] = data;
                }
            });
            await(() -> sent[0] != null);
        }
        // The invitations are answered as the known user, the enterprise's creator.
        switchTo(TestBackend.PHONE);

        NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class,
                new Intent().putExtra(NotifyListActivity.EXTRA_ORGS_CUR, org)).setup().get();
        final NotifyOrgActivity bob = openNotice(notices, "Bob");
        assertEquals("Ann", ((TextView) bob.findViewById(R.id.tv_from)).getText().toString());
        bob.findViewById(R.id.btn_agree).performClick();
        // Both conditions are awaited together: the notice closes, and the accepted user reaches
        // the synced member list.
        await(() -> bob.isFinishing() && member(org.getId(), "Bob") != null);
        // The notice's own result code goes back to the list, with no data.
        shadowOf(notices).receiveResult(bob.getIntent(), shadowOf(bob).getResultCode(), null);
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.recycler_view);
        // A visible tv_add in the accepted row shows the list updated on return, with no reload.
        await(() -> row(list, "Bob").findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);

        final NotifyOrgActivity carl = openNotice(notices, "Carl");
        carl.findViewById(R.id.btn_refuse).performClick();
        await(() -> carl.isFinishing());
        shadowOf(notices).receiveResult(carl.getIntent(), shadowOf(carl).getResultCode(), null);
        // A refused invitation leaves the list entirely, and its user never becomes a member.
        await(() -> row(list, "Carl") == null);
        assertEquals(null, member(org.getId(), "Carl"));
    }
}
