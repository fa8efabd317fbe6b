/*
 * End-to-end Robolectric tests drive the cloud-disk screens against the test backend, acting
 * through clicks, menu picks and results delivered by hand. Most tests start from uploadPicture,
 * which logs in, makes a folder from the disk tab, opens it and uploads a PNG. Each later screen
 * is built from the intent the previous one started, taken from a Robolectric shadow. Server
 * answers arrive asynchronously, so every step waits with LoginSupport.await until the adapter or
 * view shows the expected state before acting on it. The static home field is shared:
 * uploadPicture, the meeting, enterprise and sharing tests assign it, and fromDrawer and diskHome
 * read it, so those helpers work only after it is set.
 */
package com.lc.hx.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.base.adapter.BaseSelectableAdapter;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.clouddisk.adapter.CloudItemAdapter;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.entity.SortType;
import com.lc.hx.clouddisk.fileops.FileActions;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.home.CloudFragment;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingCreate;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.preview.CommentListActivity;
import com.lc.hx.preview.PreviewAudioActivity;
import com.lc.hx.preview.PreviewFileActivity;
import com.lc.hx.preview.PreviewFileListActivity;
import com.lc.hx.preview.PreviewImageActivity;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.media.AudioPlayer;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.preview.ReceiveListActivity;
import com.lc.hx.preview.view.PreviewBottom;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.request.cloud.RspFile;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.common.http.callback.RequestCallback;
import com.lc.common.http.callback.HttpCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test picks its own folder and file name (sea, harbour, dune and so on), so a lookup by name
 * matches only the upload that test made, even if the backend keeps files from earlier tests.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskJobsTest {
    static {
        // Runs when the class is initialized, so the backend is started before any test's login
        // reaches it.
        TestBackend.start();
    }

    /**
     * Finds the first listed file whose name equals name exactly, skipping folder rows because
     * their getFileInfo is null. It returns null both before the first listing arrives and when no
     * row matches, so await predicates read null as "not yet".
     */
    private static HxFileInfo listed(CloudItemAdapter adapter, String name) {
        // The items are still null while a screen waits for its first listing, and the polling
        // predicates call this from the start.
        if (adapter.getItems() != null) {
            for (CloudItem item : adapter.getItems()) {
                if (item.getFileInfo() != null && name.equals(item.getFileInfo().getFilename())) {
                    return item.getFileInfo();
                }
            }
        }
        return null;
    }

    /**
     * Shared by the helpers; reassigned when a test logs in again as another user, so later drawer
     * and disk-tab lookups act for that user.
     */
    private static HomeActivity home;

    /** Opens the screen of the home drawer's item at position (recent 4, star 5, offline 6, trash 7). */
    private static <T extends Activity> T fromDrawer(int position, Class<T> type) {
        ListView drawer = home.findViewById(R.id.lv_drawer);
        // The view is null and the id equals the position; only the position selects the drawer
        // item.
        drawer.performItemClick(null, position, position);
        // The click only records the started intent on the shadow. Taking it here also removes it,
        // so the next read sees a later intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the returned screen has already begun
        // loading its list.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Works like listed but on folder rows. It takes the base adapter type, so it fits both
     * CloudItemAdapter lists and the adapters of the move, copy and save screens.
     */
    private static HxFolderInfo listedFolder(BaseSelectableAdapter<CloudItem, ?> adapter, String name) {
        if (adapter.getItems() != null) {
            for (CloudItem item : adapter.getItems()) {
                if (item.getFolderInfo() != null && name.equals(item.getFolderInfo().getFoldername())) {
                    return item.getFolderInfo();
                }
            }
        }
        return null;
    }

    /**
     * Logs in (the home screen starts the transfer client), makes a folder of name in the disk's
     * root from the disk tab's menu, opens it and uploads a small PNG picked as a file into it;
     * returns the folder's screen.
     */
    private static OpenFolderActivity uploadPicture(final String name) throws Exception {
        // Stored in the static field so that diskHome and fromDrawer can reach the logged-in home
        // screen.
        home = Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup().get();
        final CloudFragment disk = diskHome();
        // A RoboMenuItem with the add id stands in for the toolbar tap, and the action dialog it
        // opens is then driven through choose.
        disk.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        choose(home.getString(R.string.home_menu_createfloder));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_message)).setText(name);
        // The name dialog is the latest dialog, so its confirm button creates the folder with the
        // text set just above.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The cast to CloudItemAdapter checks that the disk tab's list is of that type; after it,
        // only the base type is used, because listedFolder accepts that.
        final BaseSelectableAdapter<CloudItem, ?> list = (CloudItemAdapter) ((RecyclerView) disk.getView().findViewById(R.id.recycler_view)).getAdapter();
        // The new folder shows only after the server answers and the tab relists, so the folder is
        // looked up again after the wait instead of being cached.
        LoginSupport.await(() -> listedFolder(list, name) != null);
        // Only the folder info matters to the open. The view is null and the position is 0
        // whatever the row's place.
        disk.onFolderClick(null, 0, listedFolder(list, name));
        // Consumes the intent the click started, so the next started activity read in a test is a
        // later one.
        OpenFolderActivity screen = Robolectric.buildActivity(OpenFolderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Uploads into the folder just opened, because the screen's folder is the upload target.
        upload(screen, name);
        return screen;
    }

    /** Taps the item of the title in the action menu that shows. */
    private static void choose(String title) {
        // Works only on the most recent dialog, so it must run right after the action that showed
        // the menu.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Every row whose title matches is clicked, not just the first. A title that matches
        // nothing clicks nothing, and the failure only shows in a later wait or assertion.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((ActionDialog.ActionItem) menu.getAdapter().getItem(i)).title)) {
                // A fresh row view is built for the position and clicked, so the action runs
                // through the listener the adapter's getView attaches, without the list being laid
                // out.
                menu.getAdapter().getView(i, null, menu).performClick();
            }
        }
    }

    /** Uploads a small PNG of name, picked as a file (the picker answers with an external storage document), into the folder the screen shows. */
    private static void upload(final CloudActivity screen, final String name) throws Exception {
        // The picture goes to external storage under name plus .png; for "sea" that is sea.png.
        File picture = new File(Environment.getExternalStorageDirectory(), name + ".png");
        // Files.copy throws FileAlreadyExistsException if the target exists, so each name can be
        // uploaded once per storage directory.
        Files.copy(Paths.get("src/main/res/drawable/cloud_ic_range_image.png"), picture.toPath());
        // Builds the kind of URI a document picker returns: the external storage documents
        // authority with the id "primary:" plus the file name, for example "primary:sea.png",
        // which names the file just written.
        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + name + ".png");
        // Delivers the picker's answer straight to the screen's result handler with the upload
        // request code; no picker is launched.
        screen.onActivityResult(CloudActivity.REQUEST_UPLOAD, Activity.RESULT_OK, new Intent().setData(document));
        // The upload finishes asynchronously; the wait ends once the file is in the screen's own
        // adapter.
        LoginSupport.await(() -> listed(screen.adapter, name + ".png") != null);
    }

    /** The disk home's (CloudFragment's) system folder of the kind, once listed. */
    private static HxFolderInfo systemFolder(RecyclerView home, int system) {
        // Returns the first folder row whose system kind equals the given constant, or null; await
        // predicates poll it until the kind is listed.
        for (CloudItem item : ((CloudItemAdapter) home.getAdapter()).getItems()) {
            if (item.getFolderInfo() != null && item.getFolderInfo().getSystem() == system) {
                return item.getFolderInfo();
            }
        }
        return null;
    }

    /** The home screen's disk tab, after a fresh listing of its root. */
    private static CloudFragment diskHome() throws Exception {
        // Switches to the disk tab, so its fragment is among the attached fragments when the loop
        // runs.
        home.findViewById(R.id.tv_tab_cloud).performClick();
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CloudFragment) {
                final RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                ((CloudFragment) fragment).reloadList();
                // The share system folder is taken as the sign that the root listing has arrived.
                LoginSupport.await(() -> systemFolder(list, HxFolderInfo.TYPE_SHARE) != null);
                return (CloudFragment) fragment;
            }
        }
        // Reached only when no attached fragment is a CloudFragment.
        throw new AssertionError("no disk tab");
    }

    private static HxFolderInfo systemFolder(CloudFragment disk, int system) {
        // Same lookup as above, reading the RecyclerView from the fragment's view.
        return systemFolder((RecyclerView) disk.getView().findViewById(R.id.recycler_view), system);
    }

    /** The row of the file or folder of name in a list screen, laid out so that it can be tapped. */
    private static View row(CloudActivity screen, String name) {
        // Rows exist as view holders only after measure and layout, so the list is given the
        // 1080x1920 screen size before lookup.
        RecyclerView list = screen.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The index comes from the item's place in the adapter's items. A missing name gives
        // indexOf(null), which is -1.
        int index = screen.adapter.getItems().indexOf(itemOf(screen.adapter, name));
        // findViewHolderForAdapterPosition returns null for a position that was not laid out
        // within the 1920-pixel height, and then itemView throws; only rows near the top can be
        // fetched this way.
        return list.findViewHolderForAdapterPosition(index + screen.adapter.f()).itemView;
    }

    /**
     * Because && binds tighter than ||, a row matches if either its file name or its folder name
     * equals name. A file and a folder of the same name give whichever comes first.
     */
    private static CloudItem itemOf(CloudItemAdapter adapter, String name) {
        for (CloudItem item : adapter.getItems()) {
            if (item.getFileInfo() != null && name.equals(item.getFileInfo().getFilename())
                    || item.getFolderInfo() != null && name.equals(item.getFolderInfo().getFoldername())) {
                return item;
            }
        }
        return null;
    }

    /** The screen laid out on a 1080x1920 display; returns its window's view. */
    private static View laidOut(Activity screen) {
        // The whole window is laid out, not one view, so getHeight and getLocationInWindow give
        // real numbers afterwards.
        View window = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        return window;
    }

    /** Where the view's bottom edge lies in its window. */
    private static int bottomOf(View view) {
        // getLocationInWindow fills x then y of the view's top-left corner.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Top plus height is the bottom edge. A bar at y 1800 with height 120 ends at 1920, the
        // screen height the tests compare against.
        return at[1] + view.getHeight();
    }

    private static String today() {
        // Formats with the default time zone as year-month-day with zero padding, the form the
        // created-time and comment-time texts are compared against.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    @Test
    public void anUploadedPictureIsListedDetailedPreviewedAndStarredAndIsRecent() throws Exception {
        // Uploads sea.png into a new folder named sea and keeps that folder's screen.
        OpenFolderActivity root = uploadPicture("sea");
        HxFileInfo file = listed(root.adapter, "sea.png");
        // The listed size equals the byte length of the resource PNG that upload copied, so the
        // server recorded the whole file.
        assertEquals(new File("src/main/res/drawable/cloud_ic_range_image.png").length(), file.getFilesize());

        // Starts the detail screen from the folder screen, so the intent is read from root's
        // shadow.
        FileActions.openShowFile(root, file);
        ShowFileActivity detail = Robolectric.buildActivity(ShowFileActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // The detail formats the size with the same FileUtils call, so the expected text cannot
        // drift from the screen's format.
        assertEquals(FileUtils.formatFileSize(file.getFilesize()), ((TextView) detail.findViewById(R.id.tv_file_size)).getText().toString());
        // made today, as the backend's time in seconds reads
        assertTrue(((TextView) detail.findViewById(R.id.tv_file_createtime)).getText().toString().startsWith(today()));
        // The uploader is the logged-in test user, so the owner field shows the backend's user
        // name.
        assertEquals(TestBackend.NAME, ((TextView) detail.findViewById(R.id.tv_file_owner)).getText().toString());

        // A bare View is passed as the clicked row; the preview is read from the application's
        // shadow rather than root's.
        root.onFileClick(new View(root), 0, file);
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewFileListActivity.class.getName(), preview.getComponent().getClassName());
        PreviewFileListActivity screen = Robolectric.buildActivity(PreviewFileListActivity.class, preview).setup().get();
        // One file in the folder and the first page shown give the counter 1/1.
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // the picture fills the page; back is seen in the title bar, the bottom bar's controls in a row
        final PreviewBottom bottom = screen.findViewById(R.id.preview_bottom);
        // The picture loads asynchronously, so sizes are compared only after its drawable is set.
        LoginSupport.await(() -> ((android.widget.ImageView) screen.findViewById(R.id.img_photo)).getDrawable() != null);
        // laidOut lays out the whole window first; the photo view's height matching the pager's
        // height means the picture fills the page.
        assertEquals(laidOut(screen).findViewById(R.id.view_pager).getHeight(), screen.findViewById(R.id.img_photo).getHeight());
        assertTrue(screen.findViewById(R.id.img_back).isShown() && screen.findViewById(R.id.img_back).getWidth() > 0);
        // The four bottom-bar controls all share the comment icon's top and have nonzero width,
        // which puts them in one visible row.
        for (View control : new View[] {bottom.getImgComment(), bottom.getImgStar(), bottom.getImgSvg(), bottom.getLlayWrite()}) {
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getTop() == bottom.getImgComment().getTop());
        }
        // write a comment: its field and 发送 stand at the screen's bottom
        bottom.getLlayWrite().performClick();
        // The send button and the text field must have this input bar as their direct parent.
        View input = screen.findViewById(R.id.rlay_input_acti_comments);
        assertTrue(screen.findViewById(R.id.btn_acti_send).getParent() == input && screen.findViewById(R.id.cet_acti_comments).getParent() == input);
        // A bottom edge of 1920 means the input bar sits flush with the bottom of the 1080x1920
        // screen.
        assertEquals(1920, bottomOf(laidOut(screen).findViewById(R.id.rlay_input_acti_comments)));
        // two comments sent, the badge counts two
        final EditText words = screen.findViewById(R.id.cet_acti_comments);
        // Each comment is sent and the field awaited until empty before the next one, so two
        // distinct sends reach the server.
        for (String comment : new String[] {"calm", "blue"}) {
            words.setText(comment);
            screen.findViewById(R.id.btn_acti_send).performClick();
            // The field clears after a send, and this wait uses that as the sign the send has
            // completed.
            LoginSupport.await(() -> words.length() == 0);
        }
        // After "calm" and "blue" the badge reads 2.
        assertEquals("2", ((TextView) bottom.findViewById(R.id.msg_view)).getText().toString());
        bottom.getImgStar().performClick();
        // The star state is shown as the icon's selected flag once the server accepts it.
        LoginSupport.await(() -> bottom.getImgStar().isSelected());

        // Drawer position 5 opens the starred list, which must now include the file starred above.
        final StarActivity stars = fromDrawer(5, StarActivity.class);
        LoginSupport.await(() -> listed(stars.adapter, "sea.png") != null);
        // Position 4 opens recent files; a fresh upload is expected to appear there.
        final RecentFileActivity recent = fromDrawer(4, RecentFileActivity.class);
        LoginSupport.await(() -> listed(recent.adapter, "sea.png") != null);
    }

    @Test
    public void searchFindsAFileByNameAndTellsAnEmptyQuery() throws Exception {
        // The upload's return value is not needed; only the file harbour.png on the server matters
        // here.
        uploadPicture("harbour");
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With the field still empty, the search shows the empty-query message in tv_empty.
        search.search();
        TextView empty = search.findViewById(R.id.tv_empty);
        assertEquals(search.getString(R.string.cloud_search_empty), empty.getText().toString());

        ((EditText) search.findViewById(R.id.et_search)).setText("harb");
        search.search();
        final RecyclerView results = search.findViewById(R.id.recycler_result);
        // The result list turns visible and holds the file only after the server answers.
        LoginSupport.await(() -> results.getVisibility() == View.VISIBLE
                && listed((CloudItemAdapter) results.getAdapter(), "harbour.png") != null);
    }

    @Test
    public void aCommentIsSentAndAnsweredOnItsReplies() throws Exception {
        OpenFolderActivity root = uploadPicture("dune");
        HxFileInfo file = listed(root.adapter, "dune.png");
        // The comment screen needs only the file id to load and post comments.
        Intent intent = new Intent().putExtra(CommentListActivity.KEY_FILE_ID, file.getFileid());
        final CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        ((EditText) comments.findViewById(R.id.cet_comments)).setText("nice");
        View send = comments.findViewById(R.id.btn_send);
        // Once the field has text, the send button is in its selected state.
        assertTrue(send.isSelected());
        send.performClick();
        final RecyclerView list = comments.findViewById(R.id.recycler_view);
        // The first comment row appears after the server stores "nice" and the list reloads.
        LoginSupport.await(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list makes its first view holder exist for the lookup
        // below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The comment time shows only the date, so it equals today's year-month-day string
        // exactly.
        assertEquals(today(), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(TestBackend.NAME, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // the commenter's avatar is small, not the list's width
        assertTrue(row.findViewById(R.id.img_avatar).getWidth() < 1080 / 4);
        // the comment's field and 发送 stand under the list, at the screen's bottom
        View input = comments.findViewById(R.id.rlay_input_comments);
        assertTrue(comments.findViewById(R.id.btn_send).getParent() == input && comments.findViewById(R.id.cet_comments).getParent() == input);
        assertEquals(1920, bottomOf(laidOut(comments).findViewById(R.id.rlay_input_comments)));
        // The reply link on the comment row opens the replies screen for that comment.
        row.findViewById(R.id.tv_receive).performClick();

        // Kept, because the same intent is passed back below when the result is delivered.
        Intent answer = shadowOf(comments).getNextStartedActivity();
        final ReceiveListActivity replies = Robolectric.buildActivity(ReceiveListActivity.class, answer).setup().get();
        // The replies screen shows the comment's text and uses the commenter's name as its title.
        assertEquals("nice", ((TextView) replies.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(TestBackend.NAME, replies.getTitle().toString());
        // Sending with an empty field does not post and shows the empty-reply toast.
        replies.findViewById(R.id.btn_send).performClick();
        assertEquals(replies.getString(R.string.pre_reply_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) replies.findViewById(R.id.cet_comments)).setText("thanks");
        replies.findViewById(R.id.btn_send).performClick();
        final RecyclerView answers = replies.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> answers.getAdapter().getItemCount() > 0);
        // The reply row's avatar is checked against a quarter of 480, which is 120 pixels.
        assertTrue(LoginSupport.layOut(answers).getChildAt(0).findViewById(R.id.img_avatar).getWidth() < 480 / 4);
        // Finishing the replies screen sets RESULT_OK, which the comment screen receives next.
        replies.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(replies).getResultCode());
        // back on the comments, the comment counts its reply
        shadowOf(comments).receiveResult(answer, Activity.RESULT_OK, null);
        // The reply count on the comment's row updates only after a reload, so the list is laid
        // out again on each poll.
        LoginSupport.await(() -> "1 条回复".equals(((TextView) LoginSupport.layOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_receive_num)).getText().toString()));
    }

    @Test
    public void aFileDeletedToTheTrashIsRestoredFromItOrDeletedForGood() throws Exception {
        final OpenFolderActivity folder = uploadPicture("attic");
        // Row taps select rows only in the header mode this opens.
        folder.showHeader();
        // Tapping the row selects the file, and the selected bottom bar shows the selection
        // actions.
        row(folder, "attic.png").performClick();
        assertTrue(folder.bottomView.isSelected());
        ((ViewGroup) folder.bottomView).getChildAt(1).performClick();
        // The delete asks for confirmation; after it, the file leaves the folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> listed(folder.adapter, "attic.png") == null);

        // Drawer position 7 opens the trash, where the deleted file must appear.
        final TrashActivity trash = fromDrawer(7, TrashActivity.class);
        LoginSupport.await(() -> listed(trash.adapter, "attic.png") != null);
        trash.showHeader();
        // The trash also needs header mode before a row tap selects it; the first bottom action
        // restores the file.
        row(trash, "attic.png").performClick();
        ((ViewGroup) trash.bottomView).getChildAt(0).performClick();
        LoginSupport.await(() -> listed(trash.adapter, "attic.png") == null);
        // The folder screen does not see the restore by itself, so it is refreshed before the
        // wait.
        folder.refreshList();
        LoginSupport.await(() -> listed(folder.adapter, "attic.png") != null);

        // The second delete goes through the API. The callback refreshes the trash only after the
        // server confirms, so the wait below sees the file.
        TransferClient.getInstance().getCloudFileApi().deleteFile(listed(folder.adapter, "attic.png").getFileid(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                trash.refreshList();
            }
        });
        LoginSupport.await(() -> listed(trash.adapter, "attic.png") != null);
        // The id is saved now, because after the permanent delete no row is left to read it from.
        final String fileId = listed(trash.adapter, "attic.png").getFileid();
        trash.showHeader();
        row(trash, "attic.png").performClick();
        ((ViewGroup) trash.bottomView).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> listed(trash.adapter, "attic.png") == null);
        // Carries the callback's outcome to the polling predicate; it stays null until the server
        // answers either way.
        final AtomicReference<String> gone = new AtomicReference<>();
        TransferClient.getInstance().getCloudFileApi().getFileInfo(fileId, new HttpCallback2<RspFile>() {
            @Override
            public void onSuccess(RspFile file) {
                gone.set("kept");
            }

            @Override
            public void onError(int code, String what) {
                // An error fetching the file's info is taken as proof the file is gone from the
                // server.
                gone.set("gone");
            }
        });
        LoginSupport.await(() -> gone.get() != null);
        assertEquals("gone", gone.get());

        // Deleting the whole folder through the API puts it in the trash, so the trash has
        // something to clear.
        TransferClient.getInstance().getCloudFileApi().deleteFolder(folder.folderInfo.getFolderid(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                trash.refreshList();
            }
        });
        LoginSupport.await(() -> !trash.adapter.getItems().isEmpty());
        // The clear-all bar empties the trash after its confirmation.
        trash.findViewById(R.id.rlay_bottom_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> trash.adapter.getItems().isEmpty());
    }

    /**
     * Uploads name.png into a folder of name, opens its menu's move or copy screen (item), which
     * refuses the folder it is in with the message, and puts it into the disk's root, which lists it.
     */
    private static void intoTheRootButNotWhereItIs(final String name, String item, String refusal) throws Exception {
        OpenFolderActivity folder = uploadPicture(name);
        // Opens the file's menu; the view and position are not used to find the file.
        folder.onFileMenuClick(null, 0, listed(folder.adapter, name + ".png"));
        choose(item);
        Intent intent = shadowOf(folder).getNextStartedActivity();
        // The started screen's class is loaded from the intent and checked with asSubclass. The
        // same helper drives the move and the copy screen, and any other class throws
        // ClassCastException.
        final FileOptActivity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FileOptActivity.class), intent).setup().get();
        // The move or copy screen opens at the root, where the file's folder is listed.
        LoginSupport.await(() -> listedFolder(screen.adapter, name) != null);
        // Enters the folder the file is already in.
        screen.onFolderClick(new View(screen), 0, listedFolder(screen.adapter, name));
        // Waits until the folder's contents are listed.
        LoginSupport.await(() -> screen.adapter.getItems() != null);
        // Bottom item 1 confirms the target; inside the file's own folder it is refused with the
        // toast passed in as refusal.
        screen.onBottomItemClick(null, 1);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());

        // Back goes up from the folder to the root, where the folder is listed again.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginSupport.await(() -> listedFolder(screen.adapter, name) != null);
        // At the root the same action asks for confirmation, and the screen finishes once the
        // server finishes.
        screen.onBottomItemClick(null, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> screen.isFinishing());
        // Built with no intent, so it shows the root listing, where the moved or copied file is
        // expected.
        final OpenFolderActivity root = Robolectric.buildActivity(OpenFolderActivity.class).setup().get();
        LoginSupport.await(() -> listed(root.adapter, name + ".png") != null);
    }

    @Test
    public void aFileIsMovedToTheRootButNotIntoTheFolderItIsIn() throws Exception {
        // The move refusal is read from resources, while the copy test compares a literal string.
        intoTheRootButNotWhereItIs("loft", "移动到", RuntimeEnvironment.getApplication().getString(R.string.cloud_toast_nomove));
    }

    @Test
    public void aFileIsCopiedToTheRootButNotIntoTheFolderItIsIn() throws Exception {
        intoTheRootButNotWhereItIs("kiln", "复制", "不能复制到相同的文件夹下");
    }

    @Test
    public void aFileOfAChatIsSavedIntoTheDisk() throws Exception {
        OpenFolderActivity folder = uploadPicture("cellar");
        HxFileInfo file = listed(folder.adapter, "cellar.png");
        // The body stands in for a chat message's file: its id is the uploaded file's and its text
        // is the file name.
        HxFileBody body = new HxFileBody();
        body.setFileid(file.getFileid());
        body.setTxt("cellar.png");
        // Opening a cloud file from a chat starts the save screen, taken from folder's shadow.
        MessageOpener.openCloudFile(folder, body);
        Intent intent = shadowOf(folder).getNextStartedActivity();
        final FileSaveActivity save = Robolectric.buildActivity(FileSaveActivity.class, intent).setup().get();
        // The save screen lists the root, where the folder cellar appears.
        LoginSupport.await(() -> listedFolder(save.adapter, "cellar") != null);
        // Bottom item 1 saves into the folder the screen shows, the root, after confirmation.
        save.onBottomItemClick(null, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> save.isFinishing());
        // A new root screen must list the saved copy of cellar.png.
        final OpenFolderActivity root = Robolectric.buildActivity(OpenFolderActivity.class).setup().get();
        LoginSupport.await(() -> listed(root.adapter, "cellar.png") != null);
    }

    @Test
    public void aDocumentOpensAsItsPagesAPictureWithItsWordsAndAnUnplayableAudioTellsItsError() throws Exception {
        OpenFolderActivity folder = uploadPicture("study");
        // The PNG's id is reused with a .pdf name; the name's extension makes openPreview start
        // the document preview screen, as the assertion checks.
        PreviewFile document = new PreviewFile();
        document.setFileId(listed(folder.adapter, "study.png").getFileid());
        document.setFileName("report.pdf");
        PreviewUtils.openPreview(folder, document, false);
        Intent intent = shadowOf(folder).getNextStartedActivity();
        assertEquals(PreviewFileActivity.class.getName(), intent.getComponent().getClassName());
        final PreviewFileActivity pages = Robolectric.buildActivity(PreviewFileActivity.class, intent).setup().get();
        final TextView title = pages.findViewById(R.id.tv_title);
        // Its counter shows 1/1 once its single page has loaded.
        LoginSupport.await(() -> "1/1".equals(title.getText().toString()));
        // its page fills the screen
        final RecyclerView list = pages.findViewById(R.id.recycler_view);
        // laidOut never returns null; it sits in the predicate so that the window is laid out
        // again on each poll.
        LoginSupport.await(() -> list.getChildCount() > 0 && laidOut(pages) != null);
        // Width and height are joined as "WxH" so a failure shows both sizes of the page against
        // the list's.
        assertEquals(list.getWidth() + "x" + list.getHeight(), list.getChildAt(0).getWidth() + "x" + list.getChildAt(0).getHeight());

        PreviewFile picture = new PreviewFile();
        picture.setFileId(document.getFileId());
        picture.setFileName("study.png");
        // A sid and a description are set, and the image screen is expected to show the
        // description.
        picture.setSid("message-3");
        picture.setDescribe("the desk");
        PreviewUtils.openPreview(folder, picture, false);
        intent = shadowOf(folder).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), intent.getComponent().getClassName());
        PreviewImageActivity image = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        assertEquals("the desk", ((TextView) image.findViewById(R.id.tv_describe)).getText().toString());

        PreviewFile other = new PreviewFile();
        other.setFileId(document.getFileId());
        other.setFileName("data.bin");
        // A .bin name gets no dedicated preview; it opens in the list screen with the unknown-type
        // view shown.
        PreviewUtils.openPreview(folder, other, false);
        PreviewFileListActivity unknown = Robolectric.buildActivity(PreviewFileListActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        assertTrue(unknown.findViewById(R.id.tv_unknow).isShown());

        PreviewFile audio = new PreviewFile();
        // The audio id names no stored file, so playback fails and the player shows its play-error
        // toast.
        audio.setFileId("missing");
        audio.setFileName("song.mp3");
        PreviewUtils.openPreview(folder, audio, false);
        intent = shadowOf(folder).getNextStartedActivity();
        assertEquals(PreviewAudioActivity.class.getName(), intent.getComponent().getClassName());
        PreviewAudioActivity player = Robolectric.buildActivity(PreviewAudioActivity.class, intent).setup().get();
        assertEquals(player.getString(R.string.cloud_redio_play_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChatPictureNotYetOnTheServerIsNotForwardedFromItsPreview() throws Exception {
        // The picture is only in the app's cache, with a local path and no file id.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lane.png");
        Files.copy(Paths.get("src/main/res/drawable/cloud_ic_range_image.png"), picture.toPath());
        PreviewFile local = new PreviewFile();
        local.setFileName("lane.png");
        local.setLocalPath(picture.getPath());
        local.setSid("message-4");
        // Started from the application context, so the intent is read from the application's
        // shadow.
        PreviewUtils.openPreview(RuntimeEnvironment.getApplication(), local, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PreviewImageActivity image = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        // The menu button opens an action dialog, from which forward is chosen.
        image.findViewById(R.id.img_menu).performClick();
        choose(image.getString(R.string.cloud_dialog_forward));
        // With no file id, forwarding is refused with the not-on-server toast.
        assertEquals(image.getString(R.string.pre_file_not_on_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAudioFilePlaysShowingItsLength() throws Exception {
        OpenFolderActivity folder = uploadPicture("song");
        // Every media source reports a 65000 ms duration and no preparation delay; 65 seconds is 1
        // minute 5 seconds, shown as 01:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        PreviewFile audio = new PreviewFile();
        // The PNG's id with an .mp3 name opens the audio player, whose media the shadow answers
        // above.
        audio.setFileId(listed(folder.adapter, "song.png").getFileid());
        audio.setFileName("song.mp3");
        PreviewUtils.openPreview(folder, audio, false);
        final PreviewAudioActivity player = Robolectric.buildActivity(PreviewAudioActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        // The duration text appears once the player has prepared the media.
        LoginSupport.await(() -> "01:05".equals(((TextView) player.findViewById(R.id.duration)).getText().toString()));
        // playing, it says 正在准备... no more
        assertFalse(player.findViewById(R.id.load_text).isShown());

        // among a chat's pages, left and come back to, its button plays it again
        PreviewFile picture = new PreviewFile();
        // The chat's pages are the picture and the song, opened at index 1, the song.
        picture.setFileId(audio.getFileId());
        picture.setFileName("song.png");
        PreviewUtils.openPreviewList(folder, java.util.Arrays.asList(picture, audio), 1);
        PreviewFileListActivity pages = Robolectric.buildActivity(PreviewFileListActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        ((ViewPager) pages.findViewById(R.id.view_pager)).setCurrentItem(0);
        ((ViewPager) pages.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The player is taken after paging away and back, so it is the page's view at that point.
        final AudioPlayer song = pages.findViewById(R.id.audio_player);
        ArrayList<View> button = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the pause label, ignoring case.
        song.findViewsWithText(button, pages.getString(R.string.pre_audio_pause), View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view carries that label.
        button.get(0).performClick();
        LoginSupport.await(() -> song.i());
    }

    @Test
    public void aFolderIsSortedByNameAndShownAsAGrid() throws Exception {
        final OpenFolderActivity folder = uploadPicture("yard");
        // The second file is named to sort after yard.png by name, because "y" comes before "z".
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "z-notes.txt");
        Files.write(notes.toPath(), "notes".getBytes("UTF-8"));
        // This one is picked as a file URI, not a document URI, so both ways of picking are
        // covered.
        folder.onActivityResult(CloudActivity.REQUEST_UPLOAD, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        LoginSupport.await(() -> listed(folder.adapter, "z-notes.txt") != null);

        // The sort bar opens the sort type panel, which must be visible before a type can be
        // chosen.
        folder.findViewById(R.id.llay_sort).performClick();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.llay_sort_type).getVisibility());
        folder.findViewById(R.id.llay_sort_name).performClick();
        // After choosing name, the sort label shows the name type's label.
        assertEquals(SortType.NAME.getLabel(), ((TextView) folder.findViewById(R.id.tv_sort_name)).getText().toString());
        // Positions are read anew on each poll, because the list is sorted again after the choice.
        LoginSupport.await(() -> folder.adapter.getItems().indexOf(itemOf(folder.adapter, "yard.png"))
                < folder.adapter.getItems().indexOf(itemOf(folder.adapter, "z-notes.txt")));

        // The grid toggle swaps the list to a GridLayoutManager.
        folder.findViewById(R.id.img_layout_grid).performClick();
        assertTrue(folder.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, folder.adapter.c(0));
    }

    @Test
    public void aDownloadedFileIsOfflineAndOpensFromThere() throws Exception {
        final OpenFolderActivity folder = uploadPicture("shed");
        final HxFileInfo file = listed(folder.adapter, "shed.png");
        // Starts a download of the file into offline storage.
        FileActions.addDownloadTask(folder, file);
        // The file is looked up again on each poll, since the listing holds the file with its
        // offline flag once the download ends.
        LoginSupport.await(() -> listed(folder.adapter, "shed.png") != null && listed(folder.adapter, "shed.png").hasOffline());

        // Drawer position 6 opens the offline list, where the downloaded file must appear.
        final OfflineActivity offline = fromDrawer(6, OfflineActivity.class);
        LoginSupport.await(() -> listed(offline.adapter, "shed.png") != null);
        // Opening an offline file hands it to another app through a view intent.
        offline.onFileClick(new View(offline), 0, listed(offline.adapter, "shed.png"));
        Intent open = shadowOf(offline).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // handed to the other app as a content address it may read
        assertEquals("content", open.getData().getScheme());
        // The length read through the content resolver equals the file's size, so the whole file
        // can be read.
        assertEquals(file.getFilesize(), offline.getContentResolver().openAssetFileDescriptor(open.getData(), "r").getLength());
    }

    @Test
    public void aDownloadOfAFileTheServerNoLongerHoldsShowsThatItFailed() throws Exception {
        // the folder opened again once the upload's refreshes are over, and waited for its own listing
        Intent intent = new Intent().putExtra(CloudActivity.EXTRA_FOLDER_INFO, uploadPicture("well").folderInfo);
        // Only create runs first, so the adapter's items can be captured before the screen starts
        // loading.
        ActivityController<OpenFolderActivity> opening = Robolectric.buildActivity(OpenFolderActivity.class, intent).create();
        // Holds the list the adapter has right after create.
        final java.util.List<CloudItem> cached = opening.get().adapter.getItems();
        final OpenFolderActivity folder = opening.start().resume().visible().get();
        // The identity comparison waits for a list object different from the one held at create,
        // that is, a new listing.
        LoginSupport.await(() -> folder.adapter.getItems() != cached && listed(folder.adapter, "well.png") != null);
        HxFileInfo file = listed(folder.adapter, "well.png");
        final AtomicReference<String> purged = new AtomicReference<>();
        // The purge takes the file off the server; its callback sets the flag the wait below
        // checks.
        TransferClient.getInstance().getCloudFileApi().purgeFile(file.getFileid(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                purged.set("done");
            }
        });
        LoginSupport.await(() -> purged.get() != null);
        // The download now starts for a file the server no longer holds.
        FileActions.addDownloadTask(folder, file);
        // The row's content text turns to 离线失败 once the download fails; the row is laid out again
        // on each poll.
        LoginSupport.await(() -> "离线失败".equals(((TextView) row(folder, "well.png").findViewById(R.id.tv_content)).getText().toString()));
    }

    @Test
    public void anExportedFileIsDownloadedAndOpened() throws Exception {
        final OpenFolderActivity folder = uploadPicture("mill");
        HxFileInfo file = listed(folder.adapter, "mill.png");
        folder.onFileMenuClick(null, 0, file);
        // Export downloads the file and then opens it.
        choose("导出");
        // its progress shows on a panel
        LoginSupport.panel(ShadowDialog.getLatestDialog());
        // Peeking leaves the intent in place for the read on the next line.
        LoginSupport.await(() -> shadowOf(folder).peekNextStartedActivity() != null);
        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // handed to the other app as a content address it may read
        assertEquals("content", open.getData().getScheme());
        // Like the offline test, the exported file is readable in full through the content
        // resolver.
        assertEquals(file.getFilesize(), folder.getContentResolver().openAssetFileDescriptor(open.getData(), "r").getLength());
    }

    @Test
    public void chatPicturesVideosAndSongsArePagedThroughFromTheTappedOne() throws Exception {
        OpenFolderActivity folder = uploadPicture("pier");
        PreviewFile picture = new PreviewFile();
        picture.setFileId(listed(folder.adapter, "pier.png").getFileid());
        picture.setFileName("pier.png");
        picture.setSid("message-1");
        PreviewFile video = new PreviewFile();
        video.setFileId("clip");
        video.setFileName("clip.mp4");
        video.setSid("message-2");
        PreviewFile song = new PreviewFile();
        song.setFileId("tune");
        song.setFileName("tune.mp3");
        // Three chat files opened at index 1, the video, so paging starts from the tapped one.
        PreviewUtils.openPreviewList(folder, java.util.Arrays.asList(picture, video, song), 1);
        Intent intent = shadowOf(folder).getNextStartedActivity();
        final PreviewFileListActivity pages = Robolectric.buildActivity(PreviewFileListActivity.class, intent).setup().get();
        TextView title = pages.findViewById(R.id.tv_title);
        // The counter is 1-based: index 1 of three shows 2/3.
        assertEquals("2/3", title.getText().toString());
        // On the video page the title bar is hidden.
        assertEquals(View.GONE, pages.findViewById(R.id.rlay_title).getVisibility());
        ((ViewPager) pages.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Paging to the picture updates the counter and shows the title bar again.
        assertEquals("1/3", title.getText().toString());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.rlay_title).getVisibility());
        // Back closes the pager.
        pages.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginSupport.await(() -> pages.isFinishing());
    }

    @Test
    public void aFolderIsSharedWithAPickedUserWhoReadsItsFilesAndLeavesIt() throws Exception {
        final OpenFolderActivity folder = uploadPicture("gate");
        // The uploader owns both the folder and its file.
        assertTrue(folder.folderInfo.hasOwnFolder() && listed(folder.adapter, "gate.png").hasOwnFile());
        final String phone = "13900002222";
        // A second user is added to the backend, to be picked as a reader and logged in as later.
        TestBackend.addUser(phone, TestBackend.PASSWORD, "Reader");
        final AtomicReference<HxUser> reader = new AtomicReference<>();
        // The user is fetched from the server, so the object passed to the picker result is the
        // server's.
        TransferClient.getInstance().getFriendService().fetchUserByPhone(phone, new HttpCallback2<HxUser>() {
            @Override
            public void onSuccess(HxUser user) {
                reader.set(user);
            }
        });
        LoginSupport.await(() -> reader.get() != null);

        FolderActions.openShareFolderDetail(folder, folder.folderInfo);
        // Built as ShareFolderDetailActivity and held as ShareFileDetailActivity, which compiles
        // only because the first extends the second.
        final ShareFileDetailActivity detail = Robolectric.buildActivity(ShareFolderDetailActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.tv_add).performClick();
        // The add button asks for a member through a started-for-result intent, whose target is
        // checked next.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CallMemberSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The pick is answered by hand with an ArrayList holding the reader, under the key the
        // detail screen reads.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_select_attendee", new ArrayList<>(Collections.singletonList(reader.get()))));
        // Two rows: the header row and the reader.
        LoginSupport.await(() -> detail.adapter.getItems().size() == 2);
        // The first row's name is the members text formatted with 1 member.
        assertEquals(detail.getString(R.string.cloud_share_members, 1), detail.adapter.getItems().get(0).getUsername());
        // A reader added this way gets read-only access.
        assertTrue(detail.adapter.getItems().get(1).hasOnlyRead());

        // Setting this makes the next login go through the login screen.
        HxPreferences.getInstance(folder).setLoginFirst(true);
        // Logs in as the reader, who now sees the folder shared by the first user.
        final LoginActivity login = LoginSupport.submitLogin(phone, TestBackend.PASSWORD);
        LoginSupport.await(() -> login.isFinishing());
        // Replaces the shared home, so diskHome below acts for the reader.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        CloudFragment disk = diskHome();
        // The share system folder lists folders shared with the reader.
        disk.onFolderClick(null, 0, systemFolder(disk, HxFolderInfo.TYPE_SHARE));
        final ShareFileActivity shared = Robolectric.buildActivity(ShareFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> listedFolder(shared.adapter, "gate") != null);
        HxFolderInfo gate = listedFolder(shared.adapter, "gate");
        // The reader sees the shared folder as read-only.
        assertTrue(gate.hasReadOnly());
        // the row names who shared it before its time
        assertTrue(((TextView) row(shared, "gate").findViewById(R.id.tv_content)).getText().toString().startsWith(TestBackend.NAME + " "));
        // Opening it lists its file, which is also read-only for the reader.
        shared.onFolderClick(new View(shared), 0, gate);
        LoginSupport.await(() -> listed(shared.adapter, "gate.png") != null && listed(shared.adapter, "gate.png").hasReadOnly());
        // its file's detail names its owner
        FileActions.openShowFile(shared, listed(shared.adapter, "gate.png"));
        ShowFileActivity file = Robolectric.buildActivity(ShowFileActivity.class, shadowOf(shared).getNextStartedActivity()).setup().get();
        // The file's detail names the first user, who uploaded it, as owner.
        assertEquals(TestBackend.NAME, ((TextView) file.findViewById(R.id.tv_file_owner)).getText().toString());

        FolderActions.openShareFolderDetail(shared, gate);
        final ShareFileDetailActivity left = Robolectric.buildActivity(ShareFolderDetailActivity.class, shadowOf(shared).getNextStartedActivity()).setup().get();
        // The reader cannot add members, so the add button is gone.
        assertEquals(View.GONE, left.findViewById(R.id.tv_add).getVisibility());
        // The cancel button leaves the share after confirmation and closes the detail.
        left.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> left.isFinishing());
        // Back to the share list, which must drop the folder once the reader has left it.
        shared.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginSupport.await(() -> listedFolder(shared.adapter, "gate") == null);
    }

    @Test
    public void theDiskHomeOpensMyMeetingsFoldersWhereTheirFilesAreUploaded() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup().get();
        ReqMeetingCreate meeting = new ReqMeetingCreate();
        meeting.setTheme("rollout");
        final AtomicReference<RspCreateMeeting> created = new AtomicReference<>();
        // A meeting made through the API gets its own folder under the meeting root.
        TransferClient.getInstance().getCallManager().createMeeting(meeting, new HttpCallback2<RspCreateMeeting>() {
            @Override
            public void onSuccess(RspCreateMeeting answer) {
                created.set(answer);
            }
        });
        LoginSupport.await(() -> created.get() != null);

        CloudFragment disk = diskHome();
        // The meeting folder is not listed in the disk's root.
        assertEquals(null, listedFolder((CloudItemAdapter) ((RecyclerView) disk.getView().findViewById(R.id.recycler_view)).getAdapter(), "rollout"));
        // It is reached through the meeting root system folder instead.
        disk.onFolderClick(null, 0, systemFolder(disk, HxFolderInfo.TYPE_MEETING_ROOT));
        final MeetingFileActivity meetings = Robolectric.buildActivity(MeetingFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> listedFolder(meetings.adapter, "rollout") != null);
        meetings.onFolderClick(new View(meetings), 0, listedFolder(meetings.adapter, "rollout"));
        // upload takes any CloudActivity, so the meeting folder screen accepts the same simulated
        // pick.
        upload(meetings, "minutes");
    }

    @Test
    public void theDiskHomeOpensMyEnterpriseAndItsDepartmentWhereFilesAreUploadedAndDeletedToItsRecycleFolder() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup().get();
        HxOrg org = new HxOrg();
        org.setOrgname("dockside");
        org.setMembers(new java.util.ArrayList<>());
        final AtomicReference<HxOrg> created = new AtomicReference<>();
        // The department is created inside the organization's success callback, so it is made only
        // once the organization exists, with the organization's id as its parent.
        TransferClient.getInstance().getOrgManager().createOrg(org, new HxEnterprise(), new RequestCallback<HxOrg>() {
            @Override
            public void onSuccess(HxOrg data) {
                TransferClient.getInstance().getOrgManager().createSubOrg("quay", String.valueOf(data.getId()), new RequestCallback<HxOrg>() {
                    @Override
                    public void onSuccess(HxOrg department) {
                        created.set(department);
                    }
                });
            }
        });
        LoginSupport.await(() -> created.get() != null);

        CloudFragment disk = diskHome();
        // The enterprise root system folder lists the new organization.
        disk.onFolderClick(null, 0, systemFolder(disk, HxFolderInfo.TYPE_ENTERPRISE_ROOT));
        final EnterpriseFileActivity enterprises = Robolectric.buildActivity(EnterpriseFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> listedFolder(enterprises.adapter, "dockside") != null);
        // The organization is entered first; its department is listed inside it.
        enterprises.onFolderClick(new View(enterprises), 0, listedFolder(enterprises.adapter, "dockside"));
        LoginSupport.await(() -> listedFolder(enterprises.adapter, "quay") != null);
        enterprises.onFolderClick(new View(enterprises), 0, listedFolder(enterprises.adapter, "quay"));
        // Uploads into the department folder.
        upload(enterprises, "manifest");

        enterprises.onFileMenuClick(null, 0, listed(enterprises.adapter, "manifest.png"));
        // Deleting from the file menu confirms and then removes the file from the department
        // listing.
        choose("删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> listed(enterprises.adapter, "manifest.png") == null);
        // The department's recycle system folder is found in the current listing, through the
        // RecyclerView overload.
        enterprises.onFolderClick(new View(enterprises), 0, systemFolder(enterprises.recyclerView, HxFolderInfo.TYPE_DEPARTMENT_RECYCLE));
        // In the recycle folder the file is listed with its recycle flag.
        LoginSupport.await(() -> listed(enterprises.adapter, "manifest.png") != null && listed(enterprises.adapter, "manifest.png").hasRecycle());
        enterprises.onFileMenuClick(null, 0, listed(enterprises.adapter, "manifest.png"));
        // Restoring removes it from the recycle folder.
        choose("还原");
        LoginSupport.await(() -> listed(enterprises.adapter, "manifest.png") == null);
        // Back returns to the department, where the restored file is listed again.
        enterprises.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginSupport.await(() -> listed(enterprises.adapter, "manifest.png") != null);
    }

    @Test
    public void anOwnFileIsRenamedFromItsMenuKeepingItsExtension() throws Exception {
        final OpenFolderActivity folder = uploadPicture("porch");
        HxFileInfo file = listed(folder.adapter, "porch.png");
        // The file's real position in the items is passed here, unlike the other menu calls.
        folder.onFileMenuClick(null, folder.adapter.getItems().indexOf(itemOf(folder.adapter, "porch.png")), file);
        choose("重命名");
        // it asks on a panel, 取消 and 确定 apart
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog is checked to sit on a panel with its two buttons apart.
        LoginSupport.panel(rename);
        assertTrue(LoginSupport.apart(rename.findViewById(R.id.tv_cancel), rename.findViewById(R.id.tv_positive)));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_message)).setText("terrace");
        // Only "terrace" is typed, and the wait expects terrace.png, so the rename keeps the
        // extension.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The file object from the listing is polled, so the rename changes that same object once
        // the server answers.
        LoginSupport.await(() -> "terrace.png".equals(file.getFilename()));
        // A refresh relists the folder, which must now show the new name.
        folder.refreshList();
        LoginSupport.await(() -> listed(folder.adapter, "terrace.png") != null);
    }

    @Test
    public void aFolderIsMovedIntoAnotherButNotWhereItIs() throws Exception {
        uploadPicture("barn");
        final AtomicReference<String> made = new AtomicReference<>();
        // A second folder, silo, is made through the API to serve as the move target.
        TransferClient.getInstance().getCloudFileApi().createFolder("", "silo", new HttpCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                made.set(result);
            }
        });
        LoginSupport.await(() -> made.get() != null);
        // diskHome reloads the root, so both barn and silo are listed.
        CloudFragment disk = diskHome();
        CloudItemAdapter listing = (CloudItemAdapter) ((RecyclerView) disk.getView().findViewById(R.id.recycler_view)).getAdapter();
        // Opens barn's menu and chooses move, which starts the folder move screen from the home
        // screen.
        disk.onFolderMenuClick(null, 0, listedFolder(listing, "barn"));
        choose("移动到");
        final FolderMoveActivity move = Robolectric.buildActivity(FolderMoveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> listedFolder(move.adapter, "silo") != null);
        // The folder being moved is not offered as a target.
        assertEquals(null, listedFolder(move.adapter, "barn"));
        // Moving into the root, where barn already is, is refused with the no-move toast.
        move.onBottomItemClick(null, 1);
        assertEquals(move.getString(R.string.cloud_toast_nomove), ShadowToast.getTextOfLatestToast());

        // Inside silo the move is allowed after confirmation.
        move.onFolderClick(new View(move), 0, listedFolder(move.adapter, "silo"));
        move.onBottomItemClick(null, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> move.isFinishing());
        // A new root screen lists silo; opening it must show barn inside.
        final OpenFolderActivity root = Robolectric.buildActivity(OpenFolderActivity.class).setup().get();
        LoginSupport.await(() -> listedFolder(root.adapter, "silo") != null);
        root.onFolderClick(new View(root), 0, listedFolder(root.adapter, "silo"));
        LoginSupport.await(() -> listedFolder(root.adapter, "barn") != null);
    }
}
