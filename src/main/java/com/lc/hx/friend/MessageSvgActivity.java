/*
 * Adds a drawing board to a message screen. The user opens a blank board or picks a background
 * image and draws brush strokes on it. Each change is shown locally and also sent to getTargetId()
 * through the transfer client's message sender, tagged with the current call index. Point-call
 * events and SVG page messages for the same call index replay these actions with upload set to
 * false, so they are never sent back. editState records whether the board is closed, blank or over
 * a photo, and it decides which toolbars show. View fields exist only after inflateContent runs.
 */
package com.lc.hx.friend;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.media.MediaScanner;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.friend.adapter.ColorAdapter;
import com.lc.hx.friend.view.ColorView;
import com.lc.hx.friend.view.ScaleColorView;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.photoview.PhotoView;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.NoteItem;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeState;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxPointCall;
import com.lc.hx.transfer.entity.HxSvgPage;
import com.lc.hx.transfer.request.svg.RspSVG;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.MessageListener;
import com.lc.hx.transfer.sync.PointCallListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SVG消息界面
 */
public abstract class MessageSvgActivity extends MessageMediaActivity
        implements View.OnClickListener, ColorAdapter.ColorSelectListener, NoteGraphView.NoteGraphListener,
        MessageListener, PointCallListener {
    /**
     * Added to the seek bar progress before the dp-to-pixel conversion, so progress 0 still gives
     * a 2 dp stroke and progress 5 gives 7 dp; the listener and the initial setup both use it.
     */
    private static final int DEFAULT_PROGRESS_BASE = 2;

    /**
     * Closed state: the board and the photo layer are hidden. resetToNormal returns here, and both
     * the image picker and the edit button treat this state as a request to open a new board.
     */
    protected static final int MODE_NORMAL = 0;
    /**
     * A blank board opened by showSvgPage(null, ...). Closing the edit panel in this state also
     * resets the whole board.
     */
    protected static final int MODE_NEW_SVG = 1;
    /**
     * A board drawn over a photo. It is the only state in which an added note enables the save
     * button.
     */
    protected static final int MODE_EDIT_SVG = 2;

    /**
     * Shared by both image buttons. onActivityResult acts only on this code.
     */
    private static final int REQUEST_PICK_IMAGE = 100;
    /**
     * Key of the NoteItem extra that holds the note's generated id. It is set on local notes in
     * onNoteAdded and on received notes in onMessagesReceived.
     */
    private static final int NID_KEY = 101;

    /**
     * saveSvgImage captures this layout as a bitmap, so the saved file contains whatever the
     * layout holds, photo and strokes alike.
     */
    private RelativeLayout screenShotLayout;
    private PhotoView photoView;
    private NoteGraphView noteGraphView;

    private LinearLayout callOptLayout;
    private ImageView editButton;
    private ImageView ratioButton;
    private ImageView imageButton;
    private LinearLayout svgOptLayout;
    private ImageView svgCloseButton;
    private ColorView colorView;
    private ImageView strokeButton;
    private ImageView deleteButton;
    private ImageView saveButton;
    private RelativeLayout imageOptLayout;
    private ImageView bottomCloseButton;
    private ImageView bottomImageButton;

    private RelativeLayout selectionLayout;
    private RecyclerView colorList;
    private LinearLayout strokePanel;
    private ScaleColorView strokeHint;
    private SeekBar strokeSeekBar;

    /**
     * Set only by showSvgPage (to NEW or EDIT) and resetToNormal (to NORMAL). onClick,
     * onActivityResult, hideEditPanel and the note callbacks branch on it.
     */
    protected int editState = MODE_NORMAL;
    /**
     * Shared by showEditPanel and hideEditPanel. Each starts a new animation only when this one is
     * absent or finished, so taps during the 200 ms animation are ignored.
     */
    protected AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen for onMessagesReceived and onPointCall delivery. The matching
        // removals in onDestroy keep a destroyed screen from receiving further callbacks.
        TransferClient.getInstance().getMessageSender().addListener(this);
        TransferClient.getInstance().getSvgService().addListener(this);
    }

    @Override
    public void inflateContent(int layoutResId, boolean expand){
        // The views are looked up right after the parent inflates the layout. Any board method
        // called before this point would hit null view fields.
        super.inflateContent(layoutResId, expand);
        bindViews();
    }

    private void bindViews() {
        screenShotLayout = (RelativeLayout) findViewById(R.id.rlay_screen_shot);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        noteGraphView = (NoteGraphView) findViewById(R.id.note_graph_view);

        callOptLayout = (LinearLayout) findViewById(R.id.llay_call_opt);
        editButton = (ImageView) findViewById(R.id.img_edit);
        ratioButton = (ImageView) findViewById(R.id.img_ratio);
        imageButton = (ImageView) findViewById(R.id.img_image);
        svgOptLayout = (LinearLayout) findViewById(R.id.llay_svg_opt);
        svgCloseButton = (ImageView) findViewById(R.id.img_svg_close);
        colorView = (ColorView) findViewById(R.id.svg_color);
        strokeButton = (ImageView) findViewById(R.id.img_svg_stroke);
        deleteButton = (ImageView) findViewById(R.id.img_svg_delete);
        saveButton = (ImageView) findViewById(R.id.img_svg_save);
        imageOptLayout = (RelativeLayout) findViewById(R.id.rlay_image_opt);
        bottomCloseButton = (ImageView) findViewById(R.id.img_bottom_close);
        bottomImageButton = (ImageView) findViewById(R.id.img_bottom_image);

        selectionLayout = (RelativeLayout) findViewById(R.id.rlay_opt_selection);
        colorList = (RecyclerView) findViewById(R.id.rc_color);
        strokePanel = (LinearLayout) findViewById(R.id.llay_panel_stroke);
        strokeHint = (ScaleColorView) findViewById(R.id.stroke_hint);
        strokeSeekBar = (SeekBar) findViewById(R.id.seek_bar);

        // 图片预览设置
        photoView.setZoomable(false);

        // 绘图笔触设置
        noteGraphView.setOptMode(NoteGraphView.OptMode.NONE);
        noteGraphView.setOnNoteGraphListener(this);
        noteGraphView.setZoomable(false);
        noteGraphView.setCanAppend(true);
        noteGraphView.setCanConsume(true);
        // The drawing area covers the full screen rectangle, the same rectangle prepareBoardImage
        // uses for its aspect ratio.
        Rect screen = DensityUtils.getScreenRect(activity);
        noteGraphView.setDrawRect(screen);
        ShapeState noteState = noteGraphView.getNoteConfig();
        noteState.type = ShapeConfig.ShapeType.BRUSH;
        // The first stroke width comes from the seek bar's value in the layout. For example,
        // progress 3 becomes dip2px(5).
        noteState.style.setStrokeWidth((float) DensityUtils.dip2px(activity, strokeSeekBar.getProgress() + DEFAULT_PROGRESS_BASE));
        // The brush colour starts as the colour shown by colorView, so the indicator and the brush
        // agree before any colour is picked.
        noteState.style.setColor(colorView.getColor());

        // 功能按钮设置
        editButton.setEnabled(false);
        ratioButton.setEnabled(false);
        imageButton.setEnabled(false);
        // The ratio button shows only when a subclass overrides supportsRatio to return true.
        if (!supportsRatio()) {
            ratioButton.setVisibility(View.GONE);
        }

        // 颜色列表设置
        colorList.setHasFixedSize(true);
        // Five colour swatches per row.
        GridLayoutManager gridManager = new GridLayoutManager(activity, 5);
        colorList.setLayoutManager(gridManager);

        ColorAdapter colorAdapter = new ColorAdapter();
        colorAdapter.setColorSelectListener(this);
        colorList.setAdapter(colorAdapter);

        // 笔迹大小设置
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ShapeState noteState = noteGraphView.getNoteConfig();
                // The width is changed on the current note config, so only strokes drawn from now
                // on use it.
                if(noteState != null){
                    noteState.getStyle().setStrokeWidth((float) DensityUtils.dip2px(activity, progress + DEFAULT_PROGRESS_BASE));
                }
                // The hint takes a percentage of the seek bar's range. Multiplying first keeps
                // integer precision, so progress 7 of max 20 gives 700 / 20 = 35.
                strokeHint.setProgress(progress * 100 / seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A single onClick handles every button. selectionLayout is included so that tapping the
        // overlay outside the colour or stroke panel closes it.
        IntentUtils.setClickListeners(this, editButton, ratioButton, imageButton, svgCloseButton,
                colorView, strokeButton, deleteButton, saveButton, bottomCloseButton, bottomImageButton, selectionLayout);
    }

    /**
     * The default is false. This hides the ratio button and makes a new blank board use the
     * generated solid-colour background image.
     */
    protected boolean supportsRatio(){
        return false;
    }

    /**
     * Subclasses call this once the edit, ratio and image actions may be used.
     */
    protected void enableToolButtons(){
        editButton.setEnabled(true);
        ratioButton.setEnabled(true);
        imageButton.setEnabled(true);
    }

    /**
     * 显示SVG页面.
     */
    protected void showSvgPage(String photo, boolean upload) {
        noteGraphView.setVisibility(View.VISIBLE);
        noteGraphView.setOptMode(NoteGraphView.OptMode.EDIT);

        if (photo == null) {
            editState = MODE_NEW_SVG;

            // 显示笔触工具
            callOptLayout.setVisibility(View.INVISIBLE);
            svgOptLayout.setVisibility(View.VISIBLE);
            svgOptLayout.setScaleX(1.f);
            svgOptLayout.setScaleY(1.f);

            if (!supportsRatio()) {
                // 显示背景图
                photoView.setVisibility(View.VISIBLE);
                // A solid-colour board image, cached on disk by prepareBoardImage, serves as the
                // blank background. If no path comes back, the photo view stays visible without a
                // new image.
                String boardImage = prepareBoardImage(0xff08a1ef);
                if (boardImage != null) {
                    ImageLoader.with(activity).
                            load(boardImage).
                            applyOptions().
                            into(photoView);
                }
            } else {
                // 隐藏背景图
                photoView.setVisibility(View.INVISIBLE);
            }

            ratioButton.setVisibility(supportsRatio() ? View.VISIBLE : View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageOptLayout.setVisibility(View.INVISIBLE);
        } else {
            editState = MODE_EDIT_SVG;

            // 显示保存工具
            callOptLayout.setVisibility(View.VISIBLE);
            svgOptLayout.setVisibility(View.INVISIBLE);
            svgOptLayout.setScaleX(1.f);
            svgOptLayout.setScaleY(1.f);

            // 显示背景图
            photoView.setVisibility(View.VISIBLE);
            // A path that exists as a local file is loaded directly. Any other value is treated as
            // a remote file id and turned into a download URL.
            String photoUrl = AppHelper.fileExists(photo) ? photo : AppHelper.buildFileDownloadUrl(photo);
            ImageLoader.with(activity).
                    load(photoUrl).
                    applyOptions().
                    into(photoView);

            // In photo mode the top image and ratio buttons are hidden. The background is then
            // changed through the bottom image button, which routes to showBackground.
            ratioButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.GONE);
            imageOptLayout.setVisibility(View.VISIBLE);
        }

        // 禁用删除和保存按钮
        deleteButton.setEnabled(false);
        saveButton.setEnabled(false);

        if (upload) {
            CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
            if (callSession != null && callSession.callIndex != null) {
                TransferClient.getInstance().getMessageSender().sendSvgCreate(callSession.callIndex,
                        getTargetId(), photo, null);
            }
        }
    }

    /**
     * 显示背景图片
     */
    private void showBackground(String photo, boolean upload) {
        // Changes only the photo layer and leaves the strokes and editState untouched. A null
        // photo hides the layer, which lets a remote peer remove the background.
        if (photo != null) {
            // 显示背景图
            photoView.setVisibility(View.VISIBLE);
            String photoUrl = AppHelper.fileExists(photo) ? photo : AppHelper.buildFileDownloadUrl(photo);
            ImageLoader.with(activity).
                    load(photoUrl).
                    applyOptions().
                    into(photoView);
        } else {
            // 隐藏背景图
            photoView.setVisibility(View.INVISIBLE);
        }

        if (upload) {
            CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
            if (callSession != null && callSession.callIndex != null) {
                TransferClient.getInstance().getMessageSender().sendSvgBackground(callSession.callIndex,
                        getTargetId(), photo, null);
            }
        }
    }

    /**
     * 重置
     */
    protected void resetToNormal(int state, boolean upload) {
        // Returns to the closed state. It drops all strokes, hides the board, photo and every
        // option layer, and restores the call toolbar and tool buttons.
        editState = MODE_NORMAL;

        // 隐藏笔迹
        noteGraphView.setVisibility(View.INVISIBLE);
        noteGraphView.setOptMode(NoteGraphView.OptMode.NONE);
        // Passing null clears every note from the board. clearNotes uses the same call.
        noteGraphView.setNoteList(null);

        editButton.setVisibility(View.VISIBLE);
        ratioButton.setVisibility(supportsRatio() ? View.VISIBLE : View.GONE);
        imageButton.setVisibility(View.VISIBLE);

        callOptLayout.setVisibility(View.VISIBLE);
        svgOptLayout.setVisibility(View.INVISIBLE);
        imageOptLayout.setVisibility(View.INVISIBLE);
        selectionLayout.setVisibility(View.INVISIBLE);

        photoView.setVisibility(View.INVISIBLE);

        if (upload) {
            CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
            if (callSession != null && callSession.callIndex != null) {
                TransferClient.getInstance().getMessageSender().sendSvgReset(callSession.callIndex,
                        getTargetId(), null);
            }
        }
    }

    /**
     * 清空笔迹
     */
    protected void clearNotes(boolean upload) {
        // Removes all strokes but keeps the board, background and editState.
        noteGraphView.setNoteList(null);

        // 禁用删除和保存按钮
        deleteButton.setEnabled(false);
        saveButton.setEnabled(false);

        if (upload) {
            CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
            if (callSession != null && callSession.callIndex != null) {
                TransferClient.getInstance().getMessageSender().sendSvgClear(callSession.callIndex,
                        getTargetId(), null);
            }
        }
    }

    /**
     * 保存SVG图片
     */
    protected void saveSvgImage() {
        // Nothing happens without a current call index. The capture runs on an IO thread and the
        // result is handled on the main thread.
        CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
        if (callSession != null && callSession.callIndex != null) {
            final String callIndex = callSession.callIndex;

            Observable.
                    just("").
                    subscribeOn(Schedulers.io()).
                    map(new Function<String, String>() {
                        @Override
                        public String apply(@NonNull String localId) throws Exception {
                            String imagePath;
                            try {
                                Bitmap captureBitmap = AppHelper.viewToBitmap(screenShotLayout);
                                // The file name is the call index, an underscore and the current
                                // milliseconds, so repeated saves in one call do not overwrite
                                // each other.
                                imagePath = FileUtils.saveBitmap(AppConfig.cameraDir, callIndex + "_" + System.currentTimeMillis(), captureBitmap);
                                captureBitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any capture or write failure becomes an empty path, which the
                                // subscriber treats as a failed save.
                                imagePath = "";
                            }
                            return imagePath;
                        }
                    }).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String result) throws Exception {
                            if (!TextUtils.isEmpty(result)) {
                                // The saved file is passed to the media scanner with its MIME type
                                // before the success toast shows.
                                new MediaScanner().startScan(new String[]{result},
                                        new String[]{FileUtils.getMimeType(result)});
                                ToastHelper.show(activity, R.drawable.tm_ic_save_succeed, "", Toast.LENGTH_SHORT);
                            } else {
                                IntentUtils.showToast(activity, "");
                            }
                        }
                    });
        }
    }

    /**
     * A hook run by the ratio button. It does nothing here.
     */
    protected void onRatioChanged(){

    }

    /**
     * A hook for point-call code 2001 on the current call. It does nothing here.
     */
    protected void onSvgPointCall(HxPointCall pointCall){

    }

    ////////////////////////////////////////////////////////////////
    private String prepareBoardImage(int background) {
        // The board image is cached per colour as board<colour>.jpg in the image directory, with
        // the colour written as a signed decimal int, so each colour is generated once.
        String imagePath = AppConfig.imageDir;
        String localId = String.format("board%d", background);
        imagePath = imagePath + "/" + localId + ".jpg";

        // 如果文件不存在
        if (!new File(imagePath).exists()) {
            Rect rect = DensityUtils.getScreenRect(activity);
            int twidth = 720;
            // The width is fixed at 720 and the height follows the screen's aspect ratio. For
            // example, a 1080 by 1920 screen gives 720 * 1920 / 1080 = 1280.
            int theight = twidth * rect.height() / rect.width();
            Bitmap bitmap = Bitmap.createBitmap(twidth, theight, Bitmap.Config.ARGB_4444);
            bitmap.eraseColor(background);
            // The path returned by saveBitmap replaces the computed one, so the caller gets
            // whatever that method reports for the new file.
            imagePath = FileUtils.saveBitmap(AppConfig.imageDir, localId, bitmap);
        }

        return imagePath;
    }

    private void showEditPanel(){
        // The toolbars swap before the animation so the stroke toolbar grows into view. It scales
        // from 0 to 1 around the centre of its close button over 200 ms.
        if (animatorSet == null || !animatorSet.isRunning()) {
            callOptLayout.setVisibility(View.INVISIBLE);
            svgOptLayout.setVisibility(View.VISIBLE);

            animatorSet = new AnimatorSet();
            svgOptLayout.setPivotX(svgCloseButton.getLeft() + svgCloseButton.getWidth() / 2);
            svgOptLayout.setPivotY(svgCloseButton.getTop() + svgCloseButton.getHeight() / 2);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(svgOptLayout, "scaleX", 0.f, 1.f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(svgOptLayout, "scaleY", 0.f, 1.f);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();
        }
    }

    private void hideEditPanel(){
        // The reverse of showEditPanel, scaling from 1 to 0. The toolbars swap only when the
        // animation ends, so the shrinking panel stays visible while it animates.
        if (animatorSet == null || !animatorSet.isRunning()) {
            animatorSet = new AnimatorSet();
            svgOptLayout.setPivotX(svgCloseButton.getLeft() + svgCloseButton.getWidth() / 2);
            svgOptLayout.setPivotY(svgCloseButton.getTop() + svgCloseButton.getHeight() / 2);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(svgOptLayout, "scaleX", 1.f, 0.f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(svgOptLayout, "scaleY", 1.f, 0.f);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    callOptLayout.setVisibility(View.VISIBLE);
                    svgOptLayout.setVisibility(View.INVISIBLE);
                    // Closing the panel on a blank board also closes the board itself and sends a
                    // reset. A board over a photo stays open with the call toolbar.
                    if (editState == MODE_NEW_SVG) {
                        resetToNormal(editState, true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    ////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.img_image:
                AppHelper.pickSingleImageNoPreview(activity, REQUEST_PICK_IMAGE);
                break;
            case R.id.rlay_opt_selection:
                selectionLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_edit:
                // From the closed state the edit button first opens a blank board and announces
                // it. In either open state it only replays the panel's grow animation.
                if (editState == MODE_NORMAL) {
                    showSvgPage(null, true);
                }
                showEditPanel();
                break;
            case R.id.img_ratio:
                onRatioChanged();
                break;
            case R.id.img_svg_close:
                hideEditPanel();
                break;
            case R.id.svg_color:
                // The colour grid and the stroke panel share one overlay. Each button shows its
                // own panel and hides the other.
                selectionLayout.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.VISIBLE);
                strokePanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_svg_stroke:
                selectionLayout.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.INVISIBLE);
                strokePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.img_svg_delete:
                clearNotes(true);
                break;
            case R.id.img_svg_save:
                saveSvgImage();
                break;
            case R.id.img_bottom_close:
                // Closes the board in any state and sends a reset.
                resetToNormal(editState, true);
                break;
            case R.id.img_bottom_image:
                AppHelper.pickSingleImageNoPreview(activity, REQUEST_PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first picked item is used. In the closed state it opens a board over that
        // image; otherwise it replaces just the background. Both paths send the change.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            List<MediaItem> mediaList = MediaSelector.getMediaListFromIntent(data);
            if (mediaList != null && mediaList.size() > 0) {
                MediaItem mediaItem = mediaList.get(0);
                if (editState == MODE_NORMAL) {
                    showSvgPage(mediaItem.getPath(), true);
                } else {
                    showBackground(mediaItem.getPath(), true);
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        TransferClient.getInstance().getMessageSender().removeListener(this);
        TransferClient.getInstance().getSvgService().removeListener(this);
    }

    @Override
    public void onColorSelected(ColorAdapter adapter, int position, int color) {
        // The indicator, the stroke hint and the brush colour all take the picked colour, and the
        // overlay closes.
        colorView.setColor(color);
        strokeHint.setColor(color);
        selectionLayout.setVisibility(View.INVISIBLE);

        ShapeState noteState = noteGraphView.getNoteConfig();
        if (noteState != null) {
            noteState.getStyle().setColor(color);
        }
    }

    @Override
    public void onNoteSelected(NoteGraphView view, NoteItem note) {

    }

    @Override
    public void onNoteAdded(NoteGraphView view, NoteItem newNote) {
        // 启用删除和保存按钮
        deleteButton.setEnabled(true);
        // The save button is enabled only for a board over a photo. On a blank board it stays
        // disabled.
        if (editState == MODE_EDIT_SVG) {
            saveButton.setEnabled(true);
        }

        FileSVG fileSVG = new FileSVG();
        // A single new id serves as the note's label, name, tag and NID_KEY extra, and as both
        // svgid and nid of the outgoing entry.
        fileSVG.nid = SvgFileConverter.newId();
        newNote.getAttrs().setLabel(fileSVG.nid);
        newNote.getAttrs().setName(fileSVG.nid);
        newNote.setTag(fileSVG.nid);

        newNote.setExtra(NID_KEY, fileSVG.nid);
        // The value "0" is the only opr value onMessagesReceived turns into a note on the
        // receiving side.
        fileSVG.opr = "0";
        SvgFileConverter.copyToFileSvg(fileSVG, newNote);

        List<RspSVG> svgList = new ArrayList<>();
        RspSVG rspSVG = new RspSVG();
        rspSVG.setSvgid(fileSVG.nid);
        rspSVG.setNid(fileSVG.nid);
        // The entry's content is the FileSVG's toString form, which the receiver parses back into
        // a FileSVG with the JSON library.
        rspSVG.setContent(fileSVG.toString());
        svgList.add(rspSVG);

        CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
        // The note is drawn locally either way, but it is sent only while a call with an index
        // exists.
        if (callSession != null && callSession.callIndex != null) {
            TransferClient.getInstance().getMessageSender().sendSvgData(callSession.callIndex,
                    getTargetId(), svgList, null);
        }
    }

    @Override
    public void onNotesAdded(NoteGraphView view, List<NoteItem> notes) {

    }

    @Override
    public void onNotesRemoved(NoteGraphView view, List<NoteItem> notes) {

    }

    @Override
    public void onPointCall(int opt, HxPointCall pointCall) {
        CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
        // Events are ignored unless the event's call index matches the current call. Every action
        // below passes upload as false, so replaying a remote change sends nothing.
        if (callSession != null && callSession.callIndex != null
                && pointCall != null && callSession.callIndex.equals(pointCall.getCallindex())) {
            switch (opt) {
                case 2001:
                    onSvgPointCall(pointCall);
                    break;
                case 2002:
                    if (!TextUtils.isEmpty(pointCall.getFileid())) {
                        // A non-empty file id opens the board over that image; an empty or null id
                        // opens a blank board.
                        showSvgPage(pointCall.getFileid(), false);
                    } else {
                        showSvgPage(null, false);
                    }
                    break;
                case 2003:
                    showBackground(pointCall.getFileid(), false);
                    break;
                case 2004:
                    resetToNormal(editState, false);
                    break;
                case 2005:
                    clearNotes(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMessagesReceived(List<HxMsg> msgList) {
        // Only message type 5110 is handled; other types fall through. Its minfo string is parsed
        // into a page, which must carry the current call index and a data list.
        if (msgList != null) {
            CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
            if (callSession != null && callSession.callIndex != null) {
                final String callIndex = callSession.callIndex;

                for (HxMsg hxMsg : msgList) {
                    int messageType = Integer.parseInt(hxMsg.getMtp());
                    switch (messageType) {
                        case 5110:
                            HxSvgPage msgSvgPage = JSON.parseObject(hxMsg.toMinfoStr(), HxSvgPage.class);
                            if (callIndex.equals(msgSvgPage.getCallindex()) && msgSvgPage.getData() != null) {
                                for (RspSVG rspSVG : msgSvgPage.getData()) {
                                    FileSVG fileSVG = JSON.parseObject(rspSVG.getContent(), FileSVG.class);
                                    // Entries whose opr is not "0" are skipped.
                                    if ("0".equals(fileSVG.opr)) {
                                        NoteItem newNote = SvgFileConverter.readSvgView(fileSVG);
                                        // The received note takes its label and tag from the
                                        // entry's svgid and its NID_KEY extra from the parsed nid.
                                        // In onNoteAdded both are the same id.
                                        newNote.getAttrs().setLabel(rspSVG.getSvgid());
                                        newNote.setTag(rspSVG.getSvgid());
                                        newNote.setExtra(NID_KEY, fileSVG.nid);
                                        noteGraphView.appendNote(newNote);

                                        // 启用删除和保存按钮
                                        deleteButton.setEnabled(true);
                                        if (editState == MODE_EDIT_SVG) {
                                            saveButton.setEnabled(true);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * The target passed with every outgoing board message.
     */
    protected abstract String getTargetId();
}
