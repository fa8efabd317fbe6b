/*
 * Shows one emoji packet, passed in through EXTRA_EMOJI_PACKET, with its cover, name, artist and a
 * four-column grid of its emojis. The user can download the packet or, once it is downloaded, open
 * the send screen. setupViews reads the packet's current download task to choose among the
 * download button, progress bar and send button. The activity then registers with DownloadManager,
 * and onStateChanged and onError apply the same choice as later events arrive. loadEmojis fills
 * the grid from stored emojis, and a long-pressed emoji opens a preview popup that the next touch
 * closes.
 */
package com.lc.hx.team.emoji;

import io.reactivex.functions.Consumer;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.AppConfig;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.c.ZipDownloadTask;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.base.view.GridSpacingItemDecoration2;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.choice.EmojiSendActivity;
import com.lc.hx.friend.adapter.EmojiAdapter;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.friend.view.ProgressView;
import com.lc.hx.friend.view.EmojiPreviewPopup;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmojiPacketActivity extends BaseActivity implements View.OnClickListener,
        DownloadListener, EmojiAdapter.EmojiClickListener {

    /**
     * Intent key for the Serializable HxEmojiPacket this activity shows; EmojiMainActivity uses it
     * when opening a packet, and onClick reuses it to pass the packet to EmojiSendActivity.
     */
    public static final String EXTRA_EMOJI_PACKET = "key_emoji_packet";

    @Bind(R.id.img_avatar)
    CornerImageView imgAvatar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_sub_title)
    TextView tvSubTitle;
    @Bind(R.id.tv_download)
    TextView tvDownload;
    @Bind(R.id.tv_send)
    TextView tvSend;
    @Bind(R.id.progress_view)
    ProgressView progressView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    /**
     * Set once in onCreate from the intent and read by every later step; setupViews and loadEmojis
     * dereference it with no null check, so the extra must be present.
     */
    private HxEmojiPacket packet;
    private EmojiAdapter emojiAdapter;
    private EmojiPreviewPopup previewPopup;
    /**
     * Collects the loadEmojis subscription so onDestroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_emoji_packet);
        ButterKnife.bind(this);
        setToolbarTitle("表情商店");
        Intent intent = getIntent();
        if (intent != null) {
            packet = (HxEmojiPacket) intent.getSerializableExtra(EXTRA_EMOJI_PACKET);
        }
        // setupViews runs before the listener is added: it shows the task's state as it is at this
        // moment, and the listener keeps the buttons current from then on.
        setupViews();
        loadEmojis();
        DownloadManager.getInstance().addListener(this);
    }

    private void setupViews() {
        recyclerLayout.setEmptyImage(R.drawable.frd_ic_emoji_empty);
        recyclerLayout.setEmptyText("这里还是空的");

        String portraitUri = EmojiUtils.expressionUrl(packet.getPortrait());
        ImageLoader.with(activity)
                .load(portraitUri)
                .placeholder(R.drawable.cm_image_placeholder)
                .override(500)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imgAvatar);

        tvTitle.setText(packet.getName());
        tvSubTitle.setText(packet.getArtist_name());

        recyclerView.setHasFixedSize(true);
        // The grid has four columns, and the decoration is given the same column count of 4 with a
        // 2dp gap.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(4, DensityUtils.dp2px(this, 2.0F), false));
        emojiAdapter = new EmojiAdapter(activity);
        emojiAdapter.setListener(this);
        recyclerView.setAdapter(emojiAdapter);

        // The task id comes from emojiKey of the packet id, the same key onClick uses to create
        // the task and the download callbacks use to filter events.
        String taskId = EmojiUtils.emojiKey(packet.getId() + "");
        DownloadEntity entity = DownloadManager.getInstance().getTask(taskId);
        // A finished task whose file is gone counts as not downloaded
        if (entity != null && entity.getState() == DownloadState.DONE) {
            File dest = new File(entity.getSavePath(), entity.getFileName());
            if (!dest.exists()) {
                entity = null;
            }
        }
        // Example: a task in QUEUE or DOWNLOADING shows only the progress bar, DONE with its file
        // present shows only the send button, and any other state, or no task, shows only the
        // download button.
        if (entity != null) {
            DownloadState state = entity.getState();
            if (state == DownloadState.DOWNLOADING || state == DownloadState.QUEUE) {
                tvDownload.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                tvSend.setVisibility(View.GONE);
                // Percent is downloadSize * 100 / fileSize, truncated, so 512000 of 2048000 bytes
                // gives 25. A file size of 0 or less shows 0 and avoids dividing by zero.
                if (entity.getFileSize() > 0) {
                    int progress = (int) (entity.getDownloadSize() * 100 / entity.getFileSize());
                    progressView.setProgress(progress);
                } else {
                    progressView.setProgress(0);
                }
            } else if (state == DownloadState.DONE) {
                tvDownload.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                tvSend.setVisibility(View.VISIBLE);
            } else {
                tvDownload.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
            }
        } else {
            tvDownload.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            tvSend.setVisibility(View.GONE);
        }

        IntentUtils.setClickListeners(this, tvDownload, tvSend);
    }

    private void loadEmojis() {
        // Read the stored emojis on the io scheduler; fetch them from the server when none are stored
        disposables.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxEmoji>>() {
                    @Override
                    public List<HxEmoji> apply(String id) throws Exception {
                        List<HxEmoji> emojis = TransferClient.getInstance().getEmojiService().getEmojis(packet.getId() + "");
                        // A null from the service becomes an empty list, which then counts as
                        // nothing stored and leads to the server fetch below.
                        if (emojis == null) {
                            return new ArrayList<>();
                        }
                        return emojis;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxEmoji>>() {
                    @Override
                    public void accept(List<HxEmoji> emojis) throws Exception {
                        if (emojis.size() > 0) {
                            emojiAdapter.setEmojis(emojis);
                            emojiAdapter.notifyDataSetChanged();
                        } else {
                            // fetchEmojis takes the packet id as is, while getEmojis above takes
                            // it as a string; its success callback fills the adapter the same way
                            // as the stored path.
                            TransferClient.getInstance().getEmojiService().fetchEmojis(packet.getId(), new HttpCallback<List<HxEmoji>>(activity) {
                                @Override
                                public void onSuccess(List<HxEmoji> emojis) {
                                    emojiAdapter.setEmojis(emojis);
                                    emojiAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // a failed read of the stored emojis leaves the grid as it was
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the composite disposes a load still in flight, so its subscriber no longer
        // touches the adapter.
        disposables.clear();
        if (previewPopup != null) {
            if (previewPopup.isShowing()) {
                previewPopup.dismiss();
            }
            previewPopup = null;
        }
        // Passes null as the listener for the two buttons and removes the download listener, so
        // DownloadManager stops calling back into this destroyed activity.
        IntentUtils.setClickListeners(null, tvDownload, tvSend);
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Send passes the same packet on to EmojiSendActivity under EXTRA_EMOJI_PACKET.
        if (viewId == R.id.tv_send) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_EMOJI_PACKET, packet);
            IntentUtils.startActivityWithBundle(activity, EmojiSendActivity.class, bundle);

        } else if (viewId == R.id.tv_download) {
            String taskId = EmojiUtils.emojiKey(packet.getId() + "");
            DownloadEntity entity = DownloadManager.getInstance().getTask(taskId);
            // A DONE task whose zip is no longer on disk is treated as absent, so a fresh task is
            // started instead of resuming a finished one.
            if (entity != null && entity.getState() == DownloadState.DONE) {
                File dest = new File(entity.getSavePath(), entity.getFileName());
                if (!dest.exists()) {
                    entity = null;
                }
            }
            if (entity == null) {
                entity = new DownloadEntity();
                entity.setTaskId(taskId);
                // The zip is named from the packet id, so id 42 gives 42.zip, saved under
                // AppConfig.emojiDir; the packet itself is stored as JSON in the tag, and the
                // EMOJI category code in the flag.
                entity.setFileName(String.format("%d.zip", packet.getId()));
                entity.setPath(EmojiUtils.packetDownloadUrl(packet.getId() + ""));
                entity.setSavePath(AppConfig.emojiDir);
                entity.setFlag(TransferCategory.EMOJI.getCode());
                entity.setTag(JSON.toJSONString(packet));
                ZipDownloadTask task = new ZipDownloadTask(entity);
                DownloadManager.getInstance().startTask(task);
            } else {
                // Any task still known to DownloadManager is resumed by its id rather than
                // recreated.
                DownloadManager.getInstance().resumeTask(entity.getTaskId());
            }
        }
    }

    @Override
    public void onEmojiClick(EmojiAdapter adapter, int position, HxEmoji emoji) {

    }

    @Override
    public void onEmojiChecked(EmojiAdapter adapter, int position, HxEmoji emoji, boolean checked) {

    }

    @Override
    public void onEmojiLongPress(View v, int position, HxEmoji emoji) {
        if (previewPopup == null) {
            previewPopup = new EmojiPreviewPopup(activity);
        }
        // isGif on the emoji's exp value tells the popup whether to show the file as a GIF.
        String emojiPath = EmojiUtils.getEmojiPath(emoji);
        previewPopup.show(v, emojiPath, EmojiUtils.isGif(emoji.getExp()));
    }

    @Override
    public void onEmojiTouch(View v, int position, HxEmoji emoji) {
        // Any touch after a long press closes the preview; if no popup has been created yet, this
        // does nothing.
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
    }

    @Override
    public void onError(DownloadEntity entity, Exception e) {
        // Events for other tasks are ignored, and only an entity whose task id matches this
        // packet's key changes the views. A failed download brings the download button back, so
        // the next tap resumes or restarts the task.
        String taskId = EmojiUtils.emojiKey(packet.getId() + "");
        if (entity.getTaskId().equals(taskId)) {
            tvDownload.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            tvSend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(DownloadEntity entity) {
        // Uses the same state-to-button mapping and percent calculation as setupViews, applied
        // only when the event's task id matches this packet's key.
        String taskId = EmojiUtils.emojiKey(packet.getId() + "");
        if (entity.getTaskId().equals(taskId)) {
            DownloadState state = entity.getState();
            if (state == DownloadState.DOWNLOADING || state == DownloadState.QUEUE) {
                tvDownload.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                tvSend.setVisibility(View.GONE);
                if (entity.getFileSize() > 0) {
                    int progress = (int) (entity.getDownloadSize() * 100 / entity.getFileSize());
                    progressView.setProgress(progress);
                } else {
                    progressView.setProgress(0);
                }
            } else if (state == DownloadState.DONE) {
                tvDownload.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                tvSend.setVisibility(View.VISIBLE);
            } else {
                tvDownload.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
            }
        }
    }
}
