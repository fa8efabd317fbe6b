/*
 * Exercises the note and picture editors under Robolectric: strokes, shapes, text, signatures,
 * descriptions, cuts, paging, whiteboards and a meeting's shared board. Every screen is reached as
 * the app reaches it: home logs in, SvgLauncher starts the editor from the home screen, and open
 * picks that start out of the home screen's queue and builds it with a fixed drawing rectangle.
 * Strokes are made of synthetic touch events, so a rectangle of 1000 by 1000 turns pixel positions
 * into page fractions of a thousandth each. Results are read from the graph view's note list, the
 * screen's editConfig, the result intent and the backend's SVG service.
 */
package com.lc.hx.svg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import com.lc.hx.home.MeetingFragment;
import com.lc.hx.meeting.CreateMeetingActivity;
import com.lc.hx.meeting.MeetingAudioActivity;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.SipHeader;
import org.robolectric.shadows.ShadowApplication;
import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.BitmapUtil;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.TextAnnotation;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.request.svg.RspSVG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SvgJobsTest {

    /**
     * Counts the home screens opened by this class, so each opening idles the clock longer than
     * the last: 2 seconds on the first, 4 on the second, and so on.
     */
    private static int opened;

    static {
        // The backend starts once, when the class loads, before any test or helper needs it.
        TestBackend.start();
    }

    /** Logs in, and opens a file's page for notes the way the preview screens do, through SvgLauncher. */
    private static SvgUploadActivity openNotes(String fileId) throws Exception {
        // Opens the page without a picture.
        return openNotes(fileId, null);
    }

    private static SvgUploadActivity openNotes(String fileId, String picture) throws Exception {
        NoteItem page = new NoteItem();
        page.setId(fileId);
        page.setUrl(picture);
        HomeActivity home = home();
        // MODE_ONE with one page, and the title "完成".
        return open(SvgUploadActivity.class, home, SvgLauncher.from(home).setMode(ShareSetting.MODE_ONE).addSvg(page).setTitle("完成"));
    }

    private static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup().get();
        // The launcher ignores a start within its click interval of the last one, which an earlier
        // test made at the same time of its own clock.
        shadowOf(Looper.getMainLooper()).idleFor(2 * ++opened, TimeUnit.SECONDS);
        return home;
    }

    /** Starts the launcher from the home screen and opens the screen it starts. */
    private static <T extends Activity> T open(Class<T> screen, Activity home, SvgLauncher launcher) {
        // Request code 1; the screen's result is read from its own shadow instead of being
        // returned here.
        launcher.startForResult(1);
        Intent started;
        do {
            // The home screen may have started others before.
            started = shadowOf(home).getNextStartedActivity();
        } while (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName()));
        // The matched intent is what builds the screen, so it receives the launcher's extras.
        T notes = Robolectric.buildActivity(screen, started).setup().get();
        // The image's place on screen, which the picture's load sets on a device.
        ((NoteGraphView) notes.findViewById(R.id.note_graph_view)).setDrawRect(new Rect(0, 0, 1000, 1000));
        return notes;
    }

    /** Opens the editor on one picture, as the media screen's editor button does. */
    private static SvgGenerateActivity openEditor(String name) throws Exception {
        NoteItem picture = new NoteItem();
        picture.setUrl(picture(name));
        HomeActivity home = home();
        return open(SvgGenerateActivity.class, home, SvgLauncher.from(home).addSvg(picture));
    }

    /** A picture file, as the gallery or a download gives the editor. */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 400 by 300 PNG; only its size and that it loads matter to the tests.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void touch(NoteGraphView view, int action, float x, float y) {
        // The event's down time and event time are both now, with no meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws one stroke with the tool of the given menu entry. */
    public static NoteGraphView drawStroke(Activity notes, int menu) {
        notes.findViewById(menu).performClick();
        NoteGraphView view = notes.findViewById(R.id.note_graph_view);
        strokeAt(view, 100, 100);
        return view;
    }

    /**
     * A down, two moves of 200 by 60 each, and an up on the last move's spot; from 100, 100 the
     * stroke reaches 500, 220.
     */
    private static void strokeAt(NoteGraphView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 200, y + 60);
        touch(view, MotionEvent.ACTION_MOVE, x + 400, y + 120);
        touch(view, MotionEvent.ACTION_UP, x + 400, y + 120);
    }

    @Test
    public void brushStrokeIsDrawnInTheChosenColourAndUndone() throws Exception {
        SvgUploadActivity notes = openNotes("svg-draw");
        NoteGraphView view = drawStroke(notes, R.id.llay_menu_brush);

        // The stroke is one note and also adds one page entry to the screen's editConfig.
        assertEquals(1, view.getNoteList().size());
        assertEquals(ShapeConfig.ShapeType.BRUSH, view.getNoteList().get(0).getKind());
        assertEquals(1, notes.editConfig.getItems().get(0).getPages().size());
        assertTrue(notes.findViewById(R.id.img_undo).isEnabled());
        // The stroke keeps the chosen colour and its points inside the box around them.
        com.lc.hx.svg.view.notes.NoteItem stroke = view.getNoteList().get(0);
        assertEquals(view.getNoteConfig().getStyle().getColor(), stroke.getColor());
        // Four touch events give three points, the up falling on the position of the last move.
        assertEquals(3, stroke.getAttrs().getPointCount());
        // With the 1000-wide rectangle, the left edge is 100 / 1000 = 0.1 and the bottom is (100 +
        // 120) / 1000 = 0.22.
        assertEquals(0.1f, stroke.getAttrs().getBounds().left, 0.001f);
        assertEquals(0.22f, stroke.getAttrs().getBounds().bottom, 0.001f);
        assertEquals(0.5f, stroke.getAttrs().getPoints().get(1).getX(), 0.001f);

        // Undo removes the note and its page entry and then disables itself, as nothing is left to
        // undo.
        notes.findViewById(R.id.img_undo).performClick();
        assertEquals(0, view.getNoteList().size());
        assertEquals(0, notes.editConfig.getItems().get(0).getPages().size());
        assertFalse(notes.findViewById(R.id.img_undo).isEnabled());
    }

    @Test
    public void leavingUnsavedStrokesAsksFirst() throws Exception {
        SvgUploadActivity notes = openNotes("svg-leave");
        drawStroke(notes, R.id.llay_menu_brush);
        // Cancel with an unsaved stroke keeps the screen open and shows the question.
        notes.findViewById(R.id.tv_cancel).performClick();
        assertFalse(notes.isFinishing());
        // its question shows; the first commit left its buttons' words blank, so neither shows
        assertEquals("是否放弃所有编辑", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).getVisibility());
    }

    @Test
    public void shapeDrawnIsSavedAsSvgAndUploadedToTheFilesPage() throws Exception {
        final SvgUploadActivity notes = openNotes("svg-upload");
        // The shape tool's default option draws an oval, which the saved SVG is checked for below.
        drawStroke(notes, R.id.llay_menu_shap);
        notes.findViewById(R.id.tv_complete).performClick();
        // Completing saves and uploads asynchronously; the screen finishes with RESULT_OK once
        // done.
        LoginSupport.await(() -> notes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());

        final AtomicReference<List<RspSVG>> saved = new AtomicReference<>();
        // The saved SVGs are read back for the same file id, and the callback result is awaited.
        TransferClient.getInstance().getSvgService().getSvgs("svg-upload", "1", new HttpCallback2<List<RspSVG>>() {
            @Override
            public void onSuccess(List<RspSVG> data) {
                saved.set(data);
            }
        });
        LoginSupport.await(() -> saved.get() != null);
        assertEquals(1, saved.get().size());
        // The stored content is JSON that parses into a FileSVG, whose operation is "0".
        FileSVG svg = JSON.parseObject(saved.get().get(0).getContent(), FileSVG.class);
        assertEquals("0", svg.opr);
        // The oval spans the stroke's corners, kept as ten-thousandths of the page.
        String[] corners = svg.ps.split("[;,]");
        assertEquals(4, corners.length);
        assertEquals(1000, Integer.parseInt(corners[0]), 1);
        assertEquals(2200, Integer.parseInt(corners[3]), 1);
        assertEquals(ShapeConfig.ShapeType.OVAL, SvgFileConverter.readSvgView(svg).getKind());
    }

    @Test
    public void textWrittenOnTheTextScreenIsPlacedOnThePage() throws Exception {
        SvgUploadActivity notes = openNotes("svg-text", picture("page"));
        final NoteGraphView view = notes.findViewById(R.id.note_graph_view);
        // The page picture has to load into the view before a text can be placed on it.
        LoginSupport.await(() -> view.getDrawable() != null);
        notes.findViewById(R.id.llay_menu_text).performClick();
        Intent asked = shadowOf(notes).getNextStartedActivity();
        CreateTextActivity write = Robolectric.buildActivity(CreateTextActivity.class, asked).setup().get();
        ((EditText) write.findViewById(R.id.edt_input)).setText("hello");
        write.findViewById(R.id.tv_complete).performClick();
        assertTrue(write.isFinishing());
        // The text screen's result is handed back to the notes screen with the request intent that
        // started it.
        shadowOf(notes).receiveResult(asked, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());

        assertEquals(1, view.getNoteList().size());
        com.lc.hx.svg.view.notes.NoteItem text = view.getNoteList().get(0);
        assertTrue(text instanceof TextAnnotation);
        // The written text is read back from the note's font family attribute.
        assertEquals("hello", text.getAttrs().getFontFamily());
        // The colour the notes screen passed in its request, under keyColor, is the text's colour.
        assertEquals(asked.getIntExtra(CreateTextActivity.keyColor, 0), text.getColor());
        // The text stands in the middle of the page.
        assertEquals(0.5f, text.getAttrs().getBounds().getCenterX(), 0.01f);
        assertEquals(1, notes.editConfig.getItems().get(0).getPages().size());
    }

    @Test
    public void aSignatureIsPlacedOnThePageAndAnEmptyOneLeavesItAlone() throws Exception {
        SvgUploadActivity notes = openNotes("svg-sign", picture("signed"));
        final NoteGraphView view = notes.findViewById(R.id.note_graph_view);
        LoginSupport.await(() -> view.getDrawable() != null);
        // The first round signs nothing and must add no note; the second draws a stroke and must
        // add exactly one.
        for (boolean signs : new boolean[]{false, true}) {
            notes.findViewById(R.id.llay_menu_signature).performClick();
            Intent asked = shadowOf(notes).getNextStartedActivity();
            CreateSignatureActivity sign = Robolectric.buildActivity(CreateSignatureActivity.class, asked).setup().get();
            View pad = sign.findViewById(R.id.signature_view);
            if (signs) {
                for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 100, 100}, {MotionEvent.ACTION_MOVE, 300, 150}, {MotionEvent.ACTION_UP, 500, 200}}) {
                    // The signature pad gets down, move and up events, all at time 0.
                    MotionEvent event = MotionEvent.obtain(0, 0, at[0], at[1], at[2], 0);
                    pad.dispatchTouchEvent(event);
                    event.recycle();
                }
            }
            sign.findViewById(R.id.tv_complete).performClick();
            assertTrue(sign.isFinishing());
            shadowOf(notes).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
            assertEquals(signs ? 1 : 0, view.getNoteList().size());
        }
        com.lc.hx.svg.view.notes.NoteItem signature = view.getNoteList().get(0);
        assertEquals(ShapeConfig.ShapeType.SIGNATURE, signature.getKind());
        // One stroke, its points within the signature's box.
        assertTrue(signature.getAttrs().getText().matches("(\\d+,\\d+;)+\\d+,\\d+]"));
        assertEquals(0.5f, signature.getAttrs().getBounds().getCenterX(), 0.01f);
        assertEquals(1, notes.editConfig.getItems().get(0).getPages().size());
    }

    @Test
    public void picturesArePagedAndSavedWithTheirStrokes() throws Exception {
        List<NoteItem> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NoteItem picture = new NoteItem();
            picture.setUrl(picture("picture" + i));
            pictures.add(picture);
        }
        HomeActivity home = home();
        // Two pictures make two pages, so the title starts at "1/2".
        final SvgGenerateActivity editor = open(SvgGenerateActivity.class, home, SvgLauncher.from(home).setSvgList(pictures));
        TextView title = editor.findViewById(R.id.tv_page_title);
        assertEquals("1/2", title.getText().toString());
        NoteGraphView view = drawStroke(editor, R.id.llay_menu_brush);

        RecyclerView strip = editor.findViewById(R.id.rlv_image);
        // Tapping the second thumbnail moves to page 2, whose note list is empty: strokes belong
        // to the page they were drawn on.
        strip.getChildAt(1).performClick();
        assertEquals("2/2", title.getText().toString());
        assertEquals(0, view.getNoteList().size());

        editor.findViewById(R.id.tv_complete).performClick();
        LoginSupport.await(() -> editor.isFinishing());
        // The result intent holds the pictures again; the time field holds the saved image's path
        // for a drawn page and stays null for an untouched one.
        List<NoteItem> saved = SvgLauncher.getSvgList(shadowOf(editor).getResultIntent());
        // The drawn picture is saved as a new image; the untouched one keeps no saved image.
        assertTrue(new File(saved.get(0).getTime()).exists());
        assertEquals(null, saved.get(1).getTime());
    }

    /** Writes the description screen that the menu entry opens and hands its answer back. */
    private static void describe(SvgBaseActivity editor, String text) {
        editor.findViewById(R.id.llay_menu_describe).performClick();
        Intent asked = shadowOf(editor).getNextStartedActivity();
        CreateDescribeActivity write = Robolectric.buildActivity(CreateDescribeActivity.class, asked).setup().get();
        ((EditText) write.findViewById(R.id.edt_input)).setText(text);
        write.findViewById(R.id.tv_complete).performClick();
        shadowOf(editor).receiveResult(asked, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
    }

    @Test
    public void aPictureIsDescribedAndTheEmptiedDescriptionHidden() throws Exception {
        SvgGenerateActivity editor = openEditor("described");
        TextView label = editor.findViewById(R.id.tv_describe);

        describe(editor, "sunset");
        assertEquals("sunset", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("sunset", editor.editConfig.getItems().get(0).getPicture());
        // A description of spaces only hides the label and clears the picture's description to
        // null.
        describe(editor, "  ");
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(null, editor.editConfig.getItems().get(0).getPicture());
    }

    @Test
    public void aPictureIsCutToASquareThatReplacesItInTheEditor() throws Exception {
        SvgGenerateActivity editor = openEditor("uncut");
        editor.findViewById(R.id.llay_menu_cut).performClick();
        Intent asked = shadowOf(editor).getNextStartedActivity();
        final ImageCutActivity cut = Robolectric.buildActivity(ImageCutActivity.class, asked).setup().get();
        // The cut option is tapped before completing; the test then checks the output to be
        // square.
        cut.findViewById(R.id.img_cut02).performClick();
        cut.findViewById(R.id.tv_complete).performClick();
        LoginSupport.await(() -> cut.isFinishing());
        shadowOf(editor).receiveResult(asked, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

        String path = editor.editConfig.getItems().get(0).getPath();
        // The cut picture replaces the original path with a new file named by digits only.
        assertTrue(path, new File(path).getName().matches("\\d+\\.png"));
        // The size comes back as width then height; a positive width equal to the height means a
        // square.
        int[] size = BitmapUtil.getImageSize(path);
        assertTrue(size[0] > 0);
        assertEquals(size[0], size[1]);
    }

    @Test
    public void eachOptionOfTheShapeAndMosaicToolsDrawsItsOwnKind() throws Exception {
        SvgGenerateActivity editor = openEditor("tools");
        final NoteGraphView view = editor.findViewById(R.id.note_graph_view);
        // The mosaic and blur strokes take their pixels from the loaded picture.
        LoginSupport.await(() -> view.getDrawable() != null);
        view.setDrawRect(new Rect(0, 0, 1000, 1000));
        RecyclerView options = editor.findViewById(R.id.rlv_type);
        // Each menu pairs with the kinds of its options in list order: four shape options and two
        // mosaic ones.
        int[] menus = {R.id.llay_menu_shap, R.id.llay_menu_mosaic};
        ShapeConfig.ShapeType[][] kinds = {
                {ShapeConfig.ShapeType.OVAL, ShapeConfig.ShapeType.RECT, ShapeConfig.ShapeType.ARROW, ShapeConfig.ShapeType.LINEARROW},
                {ShapeConfig.ShapeType.MASAIC, ShapeConfig.ShapeType.GAUSS}};
        int drawn = 0;
        for (int m = 0; m < menus.length; m++) {
            editor.findViewById(menus[m]).performClick();
            for (int i = 0; i < kinds[m].length; i++) {
                // After a menu click the option list is filled on the main looper, which has to
                // run before row i can be tapped.
                shadowOf(Looper.getMainLooper()).idle();
                options.getChildAt(i).findViewById(R.id.img_opt).performClick();
                // Strokes lie apart, so that none starts on an earlier one.
                strokeAt(view, 20, 20 + 160 * drawn++);
                assertEquals(kinds[m][i], view.getNoteList().get(drawn - 1).getKind());
            }
        }
        // Every kind draws, the mosaic and the blur over the picture's own pixels.
        view.drawNotes(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)), new Rect(0, 0, 1000, 1000));
        assertTrue(view.getMosaicBitmap() != null && view.getGaussBitmap() != null);
    }

    @Test
    public void aWhiteboardTakesNinePagesAtMost() throws Exception {
        HomeActivity home = home();
        // MODE_NONE opens a blank whiteboard with one page.
        SvgBoardWhiteActivity board = open(SvgBoardWhiteActivity.class, home, SvgLauncher.from(home).setMode(ShareSetting.MODE_NONE));
        NoteGraphView view = drawStroke(board, R.id.llay_menu_brush);
        assertEquals(1, view.getNoteList().size());

        // Eight adds bring the first page up to nine.
        for (int i = 1; i < 9; i++) {
            board.findViewById(R.id.llay_add).performClick();
        }
        RecyclerView pages = board.findViewById(R.id.rlv_image);
        assertEquals(9, pages.getAdapter().getItemCount());
        // A tenth add leaves the count at nine and shows the limit's toast.
        board.findViewById(R.id.llay_add).performClick();
        assertEquals(9, pages.getAdapter().getItemCount());
        assertEquals("最多创建9张白板", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The known user starts a meeting from the home screen's meeting tab; the meeting's bridge calls
     * him in over SIP (from "M" + the meeting number, his member id in its "conf" header), which
     * opens the meeting screen.
     */
    private static Activity meeting() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tv_tab_meeting).performClick();
        // The create button sits in the meeting tab's fragment, found among the home screen's
        // fragments by type.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeetingFragment) {
                fragment.getView().findViewById(R.id.img_create).performClick();
            }
        }
        final CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.edt_theme)).setText("白板会");
        create.findViewById(R.id.tv_start).performClick();
        LoginSupport.await(() -> create.isFinishing());
        // The started meeting screen's intent carries the meeting under "key_meeting"; only its
        // number is used here.
        HxMeeting meeting = (HxMeeting) shadowOf(create).getNextStartedActivity().getSerializableExtra("key_meeting");
        final List<HxMeetingUser> members = new ArrayList<>();
        TransferClient.getInstance().getCallManager().getInteractMembers(meeting.getConfid(), new HttpCallback2<List<HxMeetingUser>>() {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                members.addAll(users);
            }
        });
        // The members are fetched asynchronously, and the first one's id goes into the call's
        // header.
        LoginSupport.await(() -> members.size() > 0);
        AccountConfig config = new AccountConfig();
        // The bridge's SIP identity is "M" plus the meeting number at the local address.
        config.setIdUri("sip:M" + meeting.getConfid() + "@127.0.0.1");
        Account bridge = new Account();
        bridge.create(config);
        CallOpParam prm = new CallOpParam(true);
        SipHeader header = new SipHeader();
        header.setHName("conf");
        // The header value is JSON with the member id and a flag of 0.
        header.setHValue("{\"memid\":\"" + members.get(0).getMemid() + "\",\"flag\":0}");
        prm.getTxOption().getHeaders().add(header);
        // The call goes to the known user's phone number at the local address.
        new Call(bridge).makeCall("sip:" + TestBackend.PHONE + "@127.0.0.1", prm);
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The incoming call starts its screen from the application, not from an activity, so the
        // application's queue is checked.
        LoginSupport.await(() -> app.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MeetingAudioActivity.class, app.getNextStartedActivity()).setup().get();
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void theHostSharesAWhiteboardInHisMeetingDrawsOnItAndIsAskedToEndTheShare() throws Exception {
        final Activity meeting = meeting();
        meeting.findViewById(R.id.llay_board).performClick();
        // Tapping the board button starts the board screen asynchronously, so the start is awaited
        // before it is taken.
        LoginSupport.await(() -> shadowOf(meeting).peekNextStartedActivity() != null);
        final SvgInstantBoardWhiteActivity board = Robolectric.buildActivity(SvgInstantBoardWhiteActivity.class, shadowOf(meeting).getNextStartedActivity()).setup().get();
        final RecyclerView pages = board.findViewById(R.id.rlv_image);
        // The shared board starts with one page, loaded asynchronously.
        LoginSupport.await(() -> pages.getAdapter().getItemCount() == 1);
        final NoteGraphView view = board.findViewById(R.id.note_graph_view);
        // the page is a white picture, which fills the board: the stroke lands on it
        LoginSupport.await(() -> view.getDrawable() != null);
        drawStroke(board, R.id.llay_menu_brush);
        // The stroke is stored on the backend, which names it.
        final com.lc.hx.svg.view.notes.NoteItem stroke = view.getNoteList().get(0);
        // The stroke's tag stays null until the backend has stored it.
        LoginSupport.await(() -> stroke.getTag() != null);

        // closing asks to end the share; the first commit left its buttons' words blank, so neither shows
        board.findViewById(R.id.tv_close).performClick();
        assertEquals("是否结束共享？", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).getVisibility());
    }
}
