/*
 * Binds cloud-disk rows (folders, files, and files being downloaded or uploaded) into RecyclerView
 * holders, in either a list or a grid layout chosen by the view mode. Each bind picks one of four
 * bind paths from the item's folder info, file info and transfer entities, resets the views a
 * recycled holder may still carry, and stores the row position in view tags. One click handler
 * reads those tags back and routes each click by view id, either to the selection logic of the
 * base adapter or to the two listener fields. Files, and folders of the NORMAL or MEETING system
 * types, are the only rows that can be selected, and selectAll, bindFolder and onClick all use
 * that same test.
 */
package com.lc.hx.clouddisk.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseSelectableAdapter;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadState;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.clouddisk.view.RateTextCircularProgressBar;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is registered as the click listener of every row's item view, more button, cancel
 * button and progress view, so onClick tells the targets apart only by view id.
 */
public class CloudItemAdapter extends BaseSelectableAdapter<CloudItem, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Holder type 0 inflates this list layout and type 1 the grid layout. Both must define the ids
     * that findView looks up, or the matching fields stay null.
     */
    private static final int LIST_LAYOUT_RES = R.layout.cloud_item_body_list;
    private static final int GRID_LAYOUT_RES = R.layout.cloud_item_body_grid;

    /**
     * Used for colour resources, ImageLoader requests and dp-to-pixel conversion in every bind
     * path.
     */
    private Context context2;
    /**
     * Switched through setViewMode, which rebinds every row. It decides the holder type, the icon
     * variant passed to getFileIcon and getFolderIcon, the content text, and the progress colours.
     */
    private ViewMode viewMode = ViewMode.LIST;
    /**
     * Read only outside the base class's selection mode, where it decides whether the more button
     * is shown.
     */
    private boolean selectMode = false;
    /**
     * Value 1 prefixes the share id name to the content text and forces the share icon visible.
     * Values 2 to 5 only choose the icon. Any other value, including the default 0, uses the plain
     * share icon.
     */
    private int shareType = 0;

    /**
     * May be null; onClick then skips the folder and file callbacks.
     */
    private CloudItemListener moreListener;
    /**
     * May be null; onClick then skips the cancel and progress-button callbacks.
     */
    private CloudOperationListener actionListener;

    public CloudItemAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    public CloudItemAdapter(Context context, List<CloudItem> items) {
        super(context, items);
        this.context2 = context;
    }

    /**
     * Returns a holder that does not look up its child views, unlike the one returned by the
     * three-argument overload.
     */
    @Override
    public RecyclerView.ViewHolder a(View view) {
        return createPlainHolder(view);
    }

    /**
     * The viewType passed in comes from c(position), so list and grid holders follow the current
     * viewMode.
     */
    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateBodyHolder(parent, viewType, isItem);
    }

    /**
     * The cast assumes that every holder this adapter creates is an ItemHolder, which both creator
     * methods guarantee.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads, boolean isItem) {
        ItemHolder holder = (ItemHolder) viewHolder;
        bindItemHolder(holder, position, payloads, isItem);
    }

    /**
     * Forwards to bindHolder, which binds nothing, so the fields of plain holders are never
     * touched along this path.
     */
    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        ItemHolder holder = (ItemHolder) viewHolder;
        bindHolder(holder, position, isItem);
    }

    /**
     * All view fields of this holder stay null, so it must not be passed to bindItemHolder, which
     * dereferences them without checks.
     */
    public ItemHolder createPlainHolder(View view) {
        return new ItemHolder(view, false);
    }

    /**
     * viewType 0 inflates the list layout and any other value the grid layout, matching
     * c(position). These holders look up all their views.
     */
    public ItemHolder inflateBodyHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view;
        if (viewType == 0) {
            view = inflater.inflate(LIST_LAYOUT_RES, parent, false);
        } else {
            view = inflater.inflate(GRID_LAYOUT_RES, parent, false);
        }
        // Passing true makes the holder run findView, which bindItemHolder depends on.
        return new ItemHolder(view, true);
    }

    /**
     * Must stay in step with inflateBodyHolder: 0 means the list layout and 1 the grid layout. A
     * change of viewMode only reaches rows that are rebound, which setViewMode forces.
     */
    @Override
    public int c(int position) {
        if (viewMode == ViewMode.LIST) {
            return 0;
        } else {
            return 1;
        }
    }

    public void bindHolder(ItemHolder holder, int position, boolean isItem) {
    }

    /**
     * Stores tags and listeners first, then applies selection visibility, then hands off to
     * exactly one bind path. The bind paths may override the visibilities and the click listener
     * set here, so their order matters.
     */
    public void bindItemHolder(ItemHolder holder, int position, List<Object> payloads, boolean isItem) {
        final CloudItem item = items.get(position);

        HxFolderInfo hxFolderInfo = item.getFolderInfo();
        HxFileInfo hxFileInfo = item.getFileInfo();

        // Writing null clears file info left over on a recycled holder whose new row is a folder
        // or an upload.
        if (hxFileInfo != null) {
            holder.itemView.setTag(R.id.anifile, hxFileInfo);
        } else {
            holder.itemView.setTag(R.id.anifile, null);
        }
        // onClick reads the avatar back from this tag and passes it along with a file click.
        holder.itemView.setTag(R.id.aniurl, holder.avatarView);

        // Only the first payload is used. Any payload that is not a DownloadEntity is cast to
        // UploadEntity, so partial updates must send one of these two types.
        if (payloads != null && payloads.size() > 0) {
            Object payload = payloads.get(0);
            if (payload instanceof DownloadEntity) {
                item.setDownloadEntity((DownloadEntity) payload);
            } else {
                item.setUploadEntity((UploadEntity) payload);
            }
        }

        UploadEntity uploadEntity = item.getUploadEntity();
        DownloadEntity downloadEntity = item.getDownloadEntity();

        // onClick reads these tags back to find the item. Each tag indexes items as they were at
        // this bind, so a row must be rebound after its item moves.
        holder.itemView.setTag(position);
        holder.moreView.setTag(position);
        holder.cancelView.setTag(position);
        holder.progressView.setTag(position);
        // The item view gets its listener back on every bind, so transfer rows, which clear it, do
        // not stay unclickable after recycling.
        holder.itemView.setOnClickListener(this);
        holder.moreView.setOnClickListener(this);
        holder.cancelView.setOnClickListener(this);
        holder.progressView.setOnClickListener(this);
        // Cancels any pending thumbnail load for a recycled holder, so an old image cannot land on
        // the new row.
        ImageLoader.with(context2).clear(holder.avatarView);

        // In selection mode, rows that have neither a file nor a folder (upload-only rows) keep
        // the checkbox's space but hide it. bindFolder can override this for system folders.
        if (isSelectionMode()) {
            if (hxFileInfo == null && hxFolderInfo == null) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(getSelectedItems().contains(item));
            }
            holder.moreView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);

            // Outside selection mode, selectMode alone shows or hides the more button. bindFolder
            // refines this for system folders, and the transfer paths hide it again.
            if (isSelectMode()) {
                holder.moreView.setVisibility(View.VISIBLE);
            } else {
                holder.moreView.setVisibility(View.GONE);
            }
        }

        //bind data
        if (hxFolderInfo != null) {
            // A folder takes priority over file info, and file info over an upload entity. A row
            // with none of the three keeps whatever the recycled holder last showed, apart from
            // the resets made above.
            bindFolder(holder, hxFolderInfo);
        } else if (hxFileInfo != null) {
            // A download still counts as in progress in every state except DONE and CANCEL. For
            // example, a PAUSE entity goes to the transfer view, while a DONE entity shows the
            // plain file row.
            if (downloadEntity != null && downloadEntity.getState() != DownloadState.DONE && downloadEntity.getState() != DownloadState.CANCEL) {
                bindDownloadingFile(holder, downloadEntity, hxFileInfo);
            } else {
                bindFile(holder, hxFileInfo);
            }
        } else if (item.getUploadEntity() != null) {
            // Rows with no folder and no file info show progress only from the upload entity.
            bindUploadingFile(holder, uploadEntity);
        }
    }

    /**
     * 绑定下载数据
     */
    private void bindDownloadingFile(ItemHolder holder, DownloadEntity downloadEntity, HxFileInfo hxFileInfo) {
        // Dims the avatar and title and shows the progress overlay. bindFolder and bindFile undo
        // these changes, because the holder may be recycled.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.moreView.setVisibility(View.GONE);

        holder.offlineLayout.setVisibility(View.VISIBLE);
        holder.avatarView.setAlpha(0.6f);
        holder.titleView.setTextColor(context2.getResources().getColor(R.color.norm_four));
        // Turns off row taps while the file is transferring. The progress and cancel buttons keep
        // their listeners.
        holder.itemView.setOnClickListener(null);

        if (holder.imageLayout != null) {
            holder.imageLayout.setVisibility(View.GONE);
        }

        // Image files get a small server thumbnail built from the file id, with a 500 ms
        // cross-fade and the type icon as placeholder. Other types show only the icon.
        int resId = com.lc.hx.clouddisk.fileops.FileUtils.getFileIcon(hxFileInfo.getFilename(), viewMode);

        if (resId == R.drawable.cloud_ic_range_image || resId == R.drawable.cloud_ic_range_image_grid) {
            String url = AppHelper.buildSmallThumbnailUrl(hxFileInfo.getFileid());
            ImageLoader.with(context2).load(url).placeholder(resId).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(resId);
        }

        holder.titleView.setText(hxFileInfo.getFilename());

        // Queued and running downloads show the pause icon and hide cancel. Paused and failed ones
        // show the play icon and allow cancel. Other states change neither.
        DownloadState state = downloadEntity.getState();
        switch (state) {
            case QUEUE:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.GONE);
                holder.contentView.setText("等待离线");
                holder.progressView.setProgress(parseProgress(downloadEntity));
                showPauseState(holder);
                break;
            case DOWNLOADING:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.GONE);
                holder.contentView.setText("文件离线中...");
                holder.progressView.setProgress(parseProgress(downloadEntity));
                showPauseState(holder);
                break;
            case PAUSE:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.contentView.setText("离线暂停");
                holder.progressView.setProgress(parseProgress(downloadEntity));
                showPlayState(holder);
                break;
            case ERROR:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.contentView.setText("离线失败");
                showPlayState(holder);
                holder.progressView.setProgress(parseProgress(downloadEntity));
                break;
            default:
                break;
        }
    }

    /**
     * 绑定上传数据
     */
    private void bindUploadingFile(ItemHolder holder, UploadEntity uploadEntity) {
        // Mirrors bindDownloadingFile, but takes its name, thumbnail and progress from the
        // UploadEntity alone, since such rows may have no file info.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.moreView.setVisibility(View.GONE);

        holder.offlineLayout.setVisibility(View.VISIBLE);
        holder.avatarView.setAlpha(0.6f);
        holder.titleView.setTextColor(context2.getResources().getColor(R.color.norm_four));
        holder.itemView.setOnClickListener(null);

        if (holder.imageLayout != null) {
            holder.imageLayout.setVisibility(View.GONE);
        }

        int resId = com.lc.hx.clouddisk.fileops.FileUtils.getFileIcon(uploadEntity.getFileName(), viewMode);

        if (resId == R.drawable.cloud_ic_range_image || resId == R.drawable.cloud_ic_range_image_grid) {
            // Image uploads are previewed from the local path, without the cross-fade used for
            // server thumbnails.
            ImageLoader.with(context2).load(uploadEntity.getPath()).placeholder(resId).into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(resId);
        }

        holder.titleView.setText(uploadEntity.getFileName());

        // DONE pins the bar at 100. Neither DONE nor CANCEL changes the visibility of the progress
        // view or the cancel button, so both keep whatever was set before.
        UploadState state = uploadEntity.getState();
        switch (state) {
            case QUEUE:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.GONE);
                holder.contentView.setText("等待上传");
                holder.progressView.setProgress(parseProgress(uploadEntity));
                showPauseState(holder);
                break;
            case UPLOADING:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.GONE);
                holder.contentView.setText("文件上传中...");
                holder.progressView.setProgress(parseProgress(uploadEntity));
                showPauseState(holder);
                break;
            case PAUSE:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.contentView.setText("上传暂停");
                holder.progressView.setProgress(parseProgress(uploadEntity));
                showPlayState(holder);
                break;
            case DONE:
                holder.contentView.setText("上传完成");
                showPlayState(holder);
                holder.progressView.setProgress(100);
                break;
            case ERROR:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.contentView.setText("上传失败");
                showPlayState(holder);
                holder.progressView.setProgress(parseProgress(uploadEntity));
                break;
            case CANCEL:
                holder.contentView.setText("取消上传");
                holder.progressView.setProgress(0);
                showPlayState(holder);
                holder.progressView.setProgress(parseProgress(uploadEntity));
                break;
            default:
                break;
        }
    }

    /**
     * 绑定文件夹数据
     */
    private void bindFolder(ItemHolder holder, HxFolderInfo folderInfo) {
        // Undoes the 0.6 alpha, the visible overlay and the dimmed title that a transfer bind may
        // have left on this holder.
        holder.avatarView.setAlpha(1.0f);
        holder.offlineLayout.setVisibility(View.GONE);
        holder.titleView.setTextColor(context2.getResources().getColor(R.color.norm_eighteen));

        if (holder.imageLayout != null) {
            holder.imageLayout.setVisibility(View.VISIBLE);
        }

        // getFolderIcon receives the whole folder info and the view mode, so both can affect the
        // icon.
        int resId = com.lc.hx.clouddisk.fileops.FileUtils.getFolderIcon(folderInfo, viewMode);
        holder.avatarView.setImageResource(resId);

        holder.titleView.setText(folderInfo.getFoldername());

        if (holder.starView != null) {
            if (folderInfo.hasMark()) {
                holder.starView.setVisibility(View.VISIBLE);
            } else {
                holder.starView.setVisibility(View.GONE);
            }
        }

        if (holder.shareView != null) {
            if (folderInfo.hasShare()) {
                holder.shareView.setVisibility(View.VISIBLE);
            } else {
                holder.shareView.setVisibility(View.GONE);
            }
        }

        String timeStamp = DateUtils.formatDateRelative(folderInfo.getModifytime(), DateUtils.DEFAULT_PATTERN);
        // With shareType 1 the share icon is shown even when hasShare is false, and it is taken
        // from the read-only or modify flag. If both flags are false, the previous image stays.
        if (shareType == 1) {
            timeStamp = String.format("%s %s", folderInfo.getShareIDname(), timeStamp);
            if (holder.shareView != null) {
                if (folderInfo.hasReadOnly()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_read);
                } else if (folderInfo.hasModifity()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_edit);
                }
                holder.shareView.setVisibility(View.VISIBLE);
            }
        } else if (shareType == 2 || shareType == 3
                || shareType == 4 || shareType == 5) {
            if (holder.shareView != null) {
                if (folderInfo.hasOwnFolder()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_item_share);
                } else if (folderInfo.hasReadOnly()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_read);
                } else if (folderInfo.hasModifity()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_edit);
                }
            }
        } else {
            if (holder.shareView != null) {
                holder.shareView.setImageResource(R.drawable.cloud_ic_item_share);
            }
        }

        if (holder.offlineView != null) {
            holder.offlineView.setVisibility(View.GONE);
        }

        // Grid cells show no date for folders. The content view is still made visible or hidden
        // below.
        if (viewMode == ViewMode.LIST) {
            holder.contentView.setText(timeStamp);
        } else {
            holder.contentView.setText("");
        }

        // 特殊处理
        if (folderInfo != null && (folderInfo.getSystem() == HxFolderInfo.TYPE_NORMAL || folderInfo.getSystem() == HxFolderInfo.TYPE_MEETING)) {
            // The NORMAL and MEETING system types are the folders treated as ordinary. Other
            // system folders hide their date line here and get no visible checkbox below.
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // Folders flagged as system never show the more button, even when selectMode is on.
        if (!isSelectionMode()) {
            if (isSelectMode()) {
                holder.moreView.setVisibility(folderInfo.hasSystem() ? View.GONE : View.VISIBLE);
            } else {
                holder.moreView.setVisibility(View.GONE);
            }
        } else {
            holder.moreView.setVisibility(View.GONE);

            // This check matches the one in selectAll and onClick, so a hidden checkbox always
            // belongs to a row that cannot be selected.
            if (folderInfo != null && (folderInfo.getSystem() == HxFolderInfo.TYPE_NORMAL || folderInfo.getSystem() == HxFolderInfo.TYPE_MEETING)) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 绑定文件数据
     */
    private void bindFile(ItemHolder holder, HxFileInfo fileInfo) {
        // Resets the transfer overlay the same way bindFolder does, and also makes the content
        // view visible.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.avatarView.setAlpha(1.0f);
        holder.offlineLayout.setVisibility(View.GONE);
        holder.titleView.setTextColor(context2.getResources().getColor(R.color.norm_eighteen));

        if (holder.imageLayout != null) {
            holder.imageLayout.setVisibility(View.VISIBLE);
        }

        int resId = com.lc.hx.clouddisk.fileops.FileUtils.getFileIcon(fileInfo.getFilename(), viewMode);
        if (resId == R.drawable.cloud_ic_range_image || resId == R.drawable.cloud_ic_range_image_grid) {
            String url = AppHelper.buildSmallThumbnailUrl(fileInfo.getFileid());
            ImageLoader.with(context2).load(url).placeholder(resId).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(resId);
        }

        holder.titleView.setText(fileInfo.getFilename());

        // The list layout shows "time size", for example "<relative time> 1.2 MB". The grid shows
        // only the size.
        String timestamp = DateUtils.formatDateRelative(fileInfo.getModifytime(), DateUtils.DEFAULT_PATTERN);
        String filesize = FileUtils.formatFileSize(fileInfo.getFilesize());
        String content = String.format("%s %s", timestamp, filesize);

        if (holder.starView != null) {
            if (fileInfo.hasMark()) {
                holder.starView.setVisibility(View.VISIBLE);
            } else {
                holder.starView.setVisibility(View.GONE);
            }
        }

        if (holder.shareView != null) {
            if (fileInfo.hasShare()) {
                holder.shareView.setVisibility(View.VISIBLE);
            } else {
                holder.shareView.setVisibility(View.GONE);
            }
        }

        // Shares the rules of the folder path, except that ownership comes from hasOwnFile and the
        // share id name is placed before both time and size.
        if (shareType == 1) {
            content = String.format("%s %s", fileInfo.getShareIDname(), content);
            if (holder.shareView != null) {
                if (fileInfo.hasReadOnly()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_read);
                } else if (fileInfo.hasModifity()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_edit);
                }
                holder.shareView.setVisibility(View.VISIBLE);
            }
        } else if (shareType == 2 || shareType == 3
                || shareType == 4 || shareType == 5) {
            if (holder.shareView != null) {
                if (fileInfo.hasOwnFile()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_item_share);
                } else if (fileInfo.hasReadOnly()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_read);
                } else if (fileInfo.hasModifity()) {
                    holder.shareView.setImageResource(R.drawable.cloud_ic_shareme_edit);
                }
            }
        } else {
            if (holder.shareView != null) {
                holder.shareView.setImageResource(R.drawable.cloud_ic_item_share);
            }
        }

        // Files flagged by hasOffline show the offline marker. bindFolder hides it for every
        // folder.
        if (holder.offlineView != null) {
            if (fileInfo.hasOffline()) {
                holder.offlineView.setVisibility(View.VISIBLE);
            } else {
                holder.offlineView.setVisibility(View.GONE);
            }
        }

        // Grid cells show only the file size.
        if (viewMode == ViewMode.LIST) {
            holder.contentView.setText(content);
        } else {
            holder.contentView.setText(filesize);
        }
    }

    /**
     * Used while a transfer is queued or running. Unlike showPlayState, it also sets the ring
     * width to 2 dp.
     */
    private void showPauseState(ItemHolder holder) {
        if (viewMode == ViewMode.LIST) {
            holder.progressView.setStateImage(R.drawable.cloud_ic_list_puase);
            holder.progressView.setStateImageColor(Color.parseColor("#08a1ef"));
            holder.progressView.getCircularProgressBar().setCircleWidth(DensityUtils.dpToPx(context2, 2.0f));
            holder.progressView.getCircularProgressBar().setPrimaryColor(Color.parseColor("#08a1ef"));
            holder.progressView.getCircularProgressBar().setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            holder.progressView.setStateImage(R.drawable.cloud_ic_grid_puase);
            holder.progressView.setStateImageColor(Color.parseColor("#ffffffff"));
            holder.progressView.getCircularProgressBar().setCircleWidth(DensityUtils.dpToPx(context2, 2.0f));
            holder.progressView.getCircularProgressBar().setPrimaryColor(Color.parseColor("#ffffffff"));
            holder.progressView.getCircularProgressBar().setBackgroundColor(Color.parseColor("#5ec6fb"));
        }
    }

    /**
     * Used for paused, failed and finished transfers. The ring width is not set here, so it keeps
     * its earlier value.
     */
    private void showPlayState(ItemHolder holder) {
        if (viewMode == ViewMode.LIST) {
            holder.progressView.setStateImage(R.drawable.cloud_ic_list_play);
            holder.progressView.setStateImageColor(Color.parseColor("#08a1ef"));
            holder.progressView.getCircularProgressBar().setPrimaryColor(Color.parseColor("#08a1ef"));
            holder.progressView.getCircularProgressBar().setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            holder.progressView.setStateImage(R.drawable.cloud_ic_grid_play);
            holder.progressView.setStateImageColor(Color.parseColor("#ffffffff"));
            holder.progressView.getCircularProgressBar().setPrimaryColor(Color.parseColor("#ffffffff"));
            holder.progressView.getCircularProgressBar().setBackgroundColor(Color.parseColor("#5ec6fb"));
        }
    }

    /**
     * Returns the rounded percentage for either entity type, and -1 for any other object. A zero
     * file size gives 0 instead of dividing by zero.
     */
    private int parseProgress(Object entity) {
        int result = -1;
        if (entity instanceof DownloadEntity) {
            DownloadEntity downloadEntity = (DownloadEntity) entity;
            result = Integer.parseInt(formatPercent(downloadEntity.getDownloadSize(), downloadEntity.getFileSize()));
        } else if (entity instanceof UploadEntity) {
            UploadEntity uploadEntity = (UploadEntity) entity;
            result = Integer.parseInt(formatPercent(uploadEntity.getUploadSize(), uploadEntity.getFileSize()));
        }
        return result;
    }

    /**
     * DecimalFormat("0") rounds to a whole number using HALF_EVEN by default. For example, 512 of
     * 2048 gives "25", 1 of 3 gives "33", and 1 of 8 (12.5) gives "12".
     */
    private String formatPercent(long size, long fileSize) {
        if (fileSize > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0");
            return decimalFormat.format((double) size / (double) fileSize * 100);
        }
        return "0";
    }

    /**
     * Replaces the selection with every file row and every NORMAL or MEETING folder. Upload-only
     * rows and other system folders are left out, matching the checkbox rules.
     */
    @Override
    public void selectAll() {
        List<CloudItem> list = new ArrayList<>();
        for (CloudItem item : items) {
            HxFolderInfo folderInfo = item.getFolderInfo();
            if (item.getFileInfo() != null || (folderInfo != null && (folderInfo.getSystem() == HxFolderInfo.TYPE_NORMAL || folderInfo.getSystem() == HxFolderInfo.TYPE_MEETING))) {
                list.add(item);
            }
        }
        setSelectedItems(list);
    }

    /**
     * 设置视图模式
     */
    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        // A full refresh is needed because the holder type changes, so every cell is inflated
        // again with the other layout.
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 设置选在模式
     */
    public void setSelectMode(boolean selectMode) {
        // Does not refresh rows; the caller must rebind for the more buttons to change.
        this.selectMode = selectMode;
    }

    /**
     * 设置分享类型
     */
    public void setShareType(int shareType) {
        // Does not refresh rows; the caller must rebind for the share icons and content text to
        // change.
        this.shareType = shareType;
    }

    @Override
    public void setItems(List<CloudItem> data) {
        super.setItems(data);
        // In selection mode the listener is notified after the data is replaced, with a null view
        // and position 0, so it must handle a null view.
        if (isSelectionMode() && listener != null) {
            listener.onItemClick(null, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // The Integer tag was written by bindItemHolder. It is the plain tag on each clickable
        // view, separate from the keyed tags on the item view.
        int position = (Integer) view.getTag();
        CloudItem item = items.get(position);

        HxFolderInfo folderInfo = item.getFolderInfo();
        HxFileInfo fileInfo = item.getFileInfo();

        switch (view.getId()) {
            // The cancel button passes the download entity for file rows and the upload entity for
            // upload-only rows. The download entity may be null.
            case R.id.img_cancel:
                if (actionListener != null) {
                    if (fileInfo != null) {
                        actionListener.onFileAction(view, position, fileInfo, item.getDownloadEntity());
                    } else {
                        actionListener.onItemAction(view, position, item.getUploadEntity());
                    }
                }
                break;
            // The progress ring routes the same way as cancel, but to the menu-action callbacks.
            case R.id.rtcp_start:
                if (actionListener != null) {
                    if (fileInfo != null) {
                        actionListener.onFileMenuAction(view, position, fileInfo, item.getDownloadEntity());
                    } else {
                        actionListener.onItemMenuAction(view, position, item.getUploadEntity());
                    }
                }
                break;
            // Both checks run independently, so a row holding both folder and file info would fire
            // both callbacks.
            case R.id.img_more:
                if (folderInfo != null && moreListener != null) {
                    moreListener.onFolderMenuClick(view, position, folderInfo);
                }
                if (fileInfo != null && moreListener != null) {
                    moreListener.onFileMenuClick(view, position, fileInfo);
                }
                break;
            default:
                // Only the item view reaches this branch. In selection mode, non-selectable rows
                // ignore the tap and the listener is not called.
                if (isSelectionMode()) {
                    if (fileInfo != null || (folderInfo != null && (folderInfo.getSystem() == HxFolderInfo.TYPE_NORMAL || folderInfo.getSystem() == HxFolderInfo.TYPE_MEETING))) {
                        toggleSelection(item);
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                } else {
                    if (folderInfo != null && moreListener != null) {
                        moreListener.onFolderClick(view, position, folderInfo);
                    }
                    if (fileInfo != null && moreListener != null) {
                        // The avatar stored under the aniurl tag is cast to CornerImageView, so
                        // the layouts' avatar view must be that type.
                        moreListener.onFileClick((CornerImageView) view.getTag(R.id.aniurl), position, fileInfo);
                    }
                }
                break;
        }
    }

    public void setMoreListener(CloudItemListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setActionListener(CloudOperationListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * One holder class serves both layouts. The fields that bind paths check for null may be
     * missing from one of the layouts.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView titleView;
        TextView contentView;
        CheckBox checkBox;
        ImageView moreView;

        RelativeLayout offlineLayout;
        RateTextCircularProgressBar progressView;
        ImageView cancelView;

        LinearLayout imageLayout;
        ImageView starView;    // 星标
        ImageView shareView;   // 分享
        ImageView offlineView; // 离线

        /**
         * Child views are looked up only when lookupViews is true. Otherwise every field stays
         * null.
         */
        public ItemHolder(View itemView, boolean lookupViews) {
            super(itemView);
            if (lookupViews) {
                findView(itemView);
            }
        }

        /**
         * findViewById returns null for ids a layout lacks. That is why imageLayout, starView,
         * shareView and offlineView are null-checked before each use.
         */
        private void findView(View view) {
            avatarView = view.findViewById(R.id.img_avatar);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            checkBox = view.findViewById(R.id.cbx_checked);
            moreView = view.findViewById(R.id.img_more);

            offlineLayout = view.findViewById(R.id.rlay_offline);
            progressView = view.findViewById(R.id.rtcp_start);
            cancelView = view.findViewById(R.id.img_cancel);

            imageLayout = view.findViewById(R.id.llay_image);
            starView = view.findViewById(R.id.img_stars);
            shareView = view.findViewById(R.id.img_share);
            offlineView = view.findViewById(R.id.img_offline);
        }
    }
}
