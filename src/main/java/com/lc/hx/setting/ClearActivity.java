/*
 * Shows how much disk space the app's chat files, local image caches and download folder take up,
 * lets the user pick any of the three groups, and deletes the chosen ones. refreshSpaceSizes
 * measures the folders, writes formatted text to the size labels and keeps the raw byte counts as
 * view tags. updateSelectionSummary later reads those tags back to total the selected groups. The
 * selection exists only as the selected state of the three rows and the select-all row. The
 * initial load and each deletion run through RxJava pipelines held in one CompositeDisposable,
 * which onDestroy disposes.
 */
package com.lc.hx.setting;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

/**
 * 清理空间界面
 *
 */

public class ClearActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_space_size)
    TextView tvSpaceSize;
    @Bind(R.id.tv_im_size)
    TextView tvImSize;
    @Bind(R.id.llay_im_space)
    LinearLayout llayImSpace;
    @Bind(R.id.tv_local_size)
    TextView tvLocalSize;
    @Bind(R.id.llay_local_space)
    LinearLayout llayLocalSpace;
    @Bind(R.id.tv_cloud_size)
    TextView tvCloudSize;
    @Bind(R.id.llay_cloud_space)
    LinearLayout llayCloudSpace;
    @Bind(R.id.llay_checked_all)
    LinearLayout llayCheckedAll;
    @Bind(R.id.tv_select_size)
    TextView tvSelectSize;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.tv_check_text)
    TextView tvCheckText;

    /**
     * Holds the load and clear subscriptions so that onDestroy can cancel them before their
     * main-thread callbacks touch the views of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_clear);
        ButterKnife.bind(this);
        setToolbarTitle("一键清理");

        // Registers this activity as click handler for the three group rows, the select-all row
        // and the clear button; onClick tells them apart by id.
        IntentUtils.setClickListeners(this, llayImSpace, llayLocalSpace, llayCloudSpace, llayCheckedAll, tvClear);

        // Sizes arrive asynchronously, so the tags that updateSelectionSummary reads stay unset
        // until this pipeline's callback has run.
        loadInitialData();
    }

    /**
     * The grand total is the sum of the three group sizes, so it equals the sum of the three group
     * tags. The tags are stored as boxed Long values, and updateSelectionSummary unboxes them with
     * a (long) cast.
     */
    private void refreshSpaceSizes() {
        long imSize = computeImSize();
        long localSize = computeLocalSize();
        long cloudSize = computeCloudSize();
        long total = imSize + localSize + cloudSize;

        tvSpaceSize.setText(FileUtils.formatFileSize(total));
        tvSpaceSize.setTag(total);

        tvImSize.setText(FileUtils.formatFileSize(imSize));
        tvImSize.setTag(imSize);

        tvLocalSize.setText(FileUtils.formatFileSize(localSize));
        tvLocalSize.setTag(localSize);

        tvCloudSize.setText(FileUtils.formatFileSize(cloudSize));
        tvCloudSize.setTag(cloudSize);
    }

    /**
     * Chat files span three folders: im, capture and voice.
     */
    private long computeImSize() {
        return FileUtils.getFolderSize(AppConfig.imDir)
                + FileUtils.getFolderSize(AppConfig.captureDir)
                + FileUtils.getFolderSize(AppConfig.voiceDir);
    }

    /**
     * Combines Glide's photo cache folder with the app's own image folder; clearLocalFiles empties
     * the same two places.
     */
    private long computeLocalSize() {
        return FileUtils.getFolderSize(Glide.getPhotoCacheDir(context).getPath())
                + FileUtils.getFolderSize(AppConfig.imageDir);
    }

    /**
     * Only the download folder counts toward the cloud group.
     */
    private long computeCloudSize() {
        return FileUtils.getFolderSize(AppConfig.downloadDir);
    }

    /**
     * Deletes the same three folders that computeImSize measures, so the displayed size and the
     * cleared content stay in step.
     */
    private void clearImFiles() {
        FileUtils.deleteFolder(AppConfig.imDir);
        FileUtils.deleteFolder(AppConfig.captureDir);
        FileUtils.deleteFolder(AppConfig.voiceDir);
    }

    // 清理云空间缓存
    private void clearCloudFiles() {
        FileUtils.deleteFolder(AppConfig.downloadDir);
    }

    // 清理本地缓存
    private void clearLocalFiles() {
        // Glide's clearDiskCache has to run off the main thread. That holds here because
        // startClearing calls this method from its io step.
        Glide.get(context).clearDiskCache();
        FileUtils.deleteFolder(AppConfig.imageDir);
    }

    /**
     * Precondition: refreshSpaceSizes has already run, because an unset tag would fail on the
     * (long) unboxing. Example: with tags of 100, 200 and 50 bytes and the IM and cloud rows
     * selected, totalSelect is 100 + 50 = 150. The check label reads 反选 while select-all is on and
     * 全选 otherwise.
     */
    private void updateSelectionSummary() {
        long imSize = (long) tvImSize.getTag();
        long localSize = (long) tvLocalSize.getTag();
        long cloudSize = (long) tvCloudSize.getTag();

        long totalSelect = 0;
        if (llayImSpace.isSelected()) {
            totalSelect += imSize;
        }
        if (llayLocalSpace.isSelected()) {
            totalSelect += localSize;
        }
        if (llayCloudSpace.isSelected()) {
            totalSelect += cloudSize;
        }

        tvSelectSize.setText(String.format("已选中(" + FileUtils.formatFileSize(totalSelect) + ")"));
        tvCheckText.setText(llayCheckedAll.isSelected() ? "反选" : "全选");
    }

    /**
     * Deletion runs in map on the io scheduler and reads the row selection at that moment. The
     * main-thread subscriber then measures the folders again and recomputes the selected total, so
     * the labels show what is left after deletion.
     */
    private void startClearing() {
        disposables.add(Observable.just("清理缓存")
                .subscribeOn(Schedulers.io())
                .map((String s) -> {
                    if (llayImSpace.isSelected()) {
                        clearImFiles();
                    }
                    if (llayLocalSpace.isSelected()) {
                        clearLocalFiles();
                    }
                    if (llayCloudSpace.isSelected()) {
                        clearCloudFiles();
                    }

                    return "successful";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String s) -> {
                    refreshSpaceSizes();
                    updateSelectionSummary();
                }));
    }

    /**
     * The io step does no work of its own. refreshSpaceSizes runs in the subscriber, after the
     * switch back to the main thread.
     */
    private void loadInitialData() {
        disposables.add(Observable.just("初始化数据")
                .subscribeOn(Schedulers.io())
                .map((String s) -> {

                    return "successful";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String s) -> {
                    refreshSpaceSizes();
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps a pending load or clear callback from calling refreshSpaceSizes
        // after the activity is gone.
        disposables.dispose();
        super.onDestroy();

        // Passes null in place of the activity for the same five views that onCreate registered.
        IntentUtils.setClickListeners(null, llayImSpace, llayLocalSpace, llayCloudSpace, llayCheckedAll, tvClear);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llay_im_space:
            case R.id.llay_local_space:
            case R.id.llay_cloud_space:
                // A tapped row toggles itself, and select-all is then on only when all three rows
                // are selected. Example: with IM and local already selected, tapping cloud selects
                // it and turns select-all on.
                v.setSelected(!v.isSelected());
                llayCheckedAll.setSelected(llayImSpace.isSelected() && llayLocalSpace.isSelected() && llayCloudSpace.isSelected());
                updateSelectionSummary();
                break;
            case R.id.llay_checked_all:
                // Select-all flips first, and its new state is copied to all three rows, so one
                // tap selects all or deselects all.
                v.setSelected(!v.isSelected());

                llayImSpace.setSelected(v.isSelected());
                llayLocalSpace.setSelected(v.isSelected());
                llayCloudSpace.setSelected(v.isSelected());
                updateSelectionSummary();
                break;
            case R.id.tv_clear:
                // This check compares the rendered summary text, not the tag total. If the text
                // contains any of the three listed strings, the toast is shown and nothing is
                // deleted; any other text starts the clear.
                if (tvSelectSize.getText().toString().contains("已选中（0MB）") ||
                        tvSelectSize.getText().toString().contains("已选中(0K)") ||
                        tvSelectSize.getText().toString().contains("已选中(1K)")) {
                    IntentUtils.showToast(activity, "暂无文件清理");
                } else {
                    startClearing();
                }
                break;
        }
    }
}
