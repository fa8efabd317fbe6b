/*
 * Shows the details of one cloud file, passed in the launching intent as a serialized HxFileInfo.
 * onCreate reads the file, then setupViews fills a header view with the file's icon or thumbnail,
 * name, size, type, folder, owner, times, cloud size and share count. It then loads the adapter
 * with one owner row followed by the file's share entries. Pull refresh and load-more are switched
 * off, so the list is built once and never reloaded. Tapping the info icon in the header opens a
 * small popup with the file name to the left of the icon.
 */
package com.lc.hx.clouddisk;

import android.content.Intent;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.adapter.CloudShareAdapter;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxAccessInfo;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowFileActivity extends BaseActivity {
    /**
     * Intent key under which callers put the HxFileInfo to show; the value is read back with
     * getSerializableExtra.
     */
    public static final String EXTRA_FILE_INFO = "key_file_info";
    /**
     * Filled by ButterKnife.bind in onCreate. These fields must stay non-private and keep their
     * names, because the view binder assigns them directly.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    private CloudShareAdapter adapter;
    /**
     * File being shown; it is set once in onCreate and read by setupViews and the name popup.
     */
    private HxFileInfo fileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        // Binding must follow setContentView so that both views exist, and must come before
        // setupViews, which uses them at once.
        ButterKnife.bind(this);
        setToolbarTitle("文件详情");

        Intent intent = getIntent();
        // fileInfo stays null when there is no intent or no extra, and setupViews reads it
        // throughout, so callers must supply EXTRA_FILE_INFO.
        if (intent != null) {
            fileInfo = (HxFileInfo) intent.getSerializableExtra(EXTRA_FILE_INFO);
        }

        setupViews();
    }

    private void setupViews() {
        // Every pull gesture is disabled and the header and footer do not move, so the view acts
        // as a plain container for the list.
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        SectionDividerDecoration decoration = new SectionDividerDecoration(activity, 66);
        recyclerView.addItemDecoration(decoration);

        // The adapter is used read-only here, with no item selection and no selection mode.
        adapter = new CloudShareAdapter(activity);
        adapter.setSelectable(false);
        adapter.setSelectionMode(false);
        recyclerView.setAdapter(adapter);

        View headerView = LayoutInflater.from(activity).inflate(R.layout.cloud_view_showfile, null);
        // Inflated without a parent and handed to the adapter, which shows it above the share
        // rows.
        adapter.setHeaderView(headerView, recyclerView);

        CornerImageView headerIcon = (CornerImageView) headerView.findViewById(R.id.img_avatar);
        TextView titleTxt = (TextView) headerView.findViewById(R.id.tv_title);
        TextView contentTxt = (TextView) headerView.findViewById(R.id.tv_content);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.img_info);
        TextView fileSizeTxt = (TextView) headerView.findViewById(R.id.tv_file_size);
        TextView fileTypeTxt = (TextView) headerView.findViewById(R.id.tv_file_type);
        TextView fileLocationTxt = (TextView) headerView.findViewById(R.id.tv_file_location);
        TextView fileOwnerTxt = (TextView) headerView.findViewById(R.id.tv_file_owner);
        TextView fileCreateTimeTxt = (TextView) headerView.findViewById(R.id.tv_file_createtime);
        TextView fileEditTimeTxt = (TextView) headerView.findViewById(R.id.tv_file_edittime);
        TextView fileCloudSizeTxt = (TextView) headerView.findViewById(R.id.tv_file_cloudsize);
        TextView authCountTxt = (TextView) headerView.findViewById(R.id.tv_auth_count);

        // Image files get a small remote thumbnail, with the type icon as placeholder and a 500 ms
        // cross-fade. Every other type shows only its static icon. Both the list and the grid
        // image icon count as an image.
        int icRes = FileUtils.getFileIcon(fileInfo.getFilename(), ViewMode.LIST);
        if (icRes == R.drawable.cloud_ic_range_image
                || icRes == R.drawable.cloud_ic_range_image_grid) {
            String url = AppHelper.buildSmallThumbnailUrl(fileInfo.getFileid());
            ImageLoader.with(activity)
                    .load(url)
                    .placeholder(icRes)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(headerIcon);
        } else {
            headerIcon.setImageResource(icRes);
        }
        titleTxt.setText(fileInfo.getFilename());

        String editAt = DateUtils.format(fileInfo.getModifytime(), DateUtils.PATTERN_DATETIME);
        // fileSize is reused for the summary line, the size row and, when the viewer is the owner,
        // the cloud size row.
        String fileSize = com.lc.common.util.FileUtils.formatFileSize(fileInfo.getFilesize());
        contentTxt.setText(String.format("上次修改时间 %s %s", editAt, fileSize));
        fileSizeTxt.setText(fileSize);
        fileTypeTxt.setText(fileInfo.getFiletype().toUpperCase());
        fileLocationTxt.setText(fileInfo.getParentfoldername());

        // Row for the file owner, which is placed first in the share list. Its priority is fixed
        // at "3". The user fields are filled only if an access entry has the owner flag.
        HxShareInfo owner = new HxShareInfo();
        owner.setPriority("3");
        List<HxAccessInfo> accessInfos = fileInfo.getAccess();
        if (accessInfos != null) {
            for (HxAccessInfo accessInfo : accessInfos) {
                // Only the first owner entry is used. A known friend's nickname wins over the
                // username stored on the access entry.
                if (accessInfo.hasOwner()) {
                    owner.setUserid(accessInfo.getUserid());
                    owner.setAvatar(accessInfo.getAvatar());
                    HxFriend hxFriend = TransferClient.getInstance().getFriendService()
                            .getFriend(accessInfo.getUserid());
                    if (hxFriend != null) {
                        fileOwnerTxt.setText(hxFriend.getNickName());
                        owner.setUsername(hxFriend.getNickName());
                    } else {
                        fileOwnerTxt.setText(accessInfo.getUsername());
                        owner.setUsername(accessInfo.getUsername());
                    }
                    break;
                }
            }
        }
        fileCreateTimeTxt.setText(DateUtils.format(fileInfo.getCreatetime(), DateUtils.PATTERN_DATETIME));
        fileEditTimeTxt.setText(editAt);
        // The id is turned into a String so it can be compared with the owner string below.
        String uid = user.getId() + "";
        // The cloud size shows the file size only when the owner string equals the current
        // user's id. In every other case, including a null owner, it shows "0B".
        if (fileInfo.getOwner() != null && fileInfo.getOwner().equals(uid)) {
            fileCloudSizeTxt.setText(fileSize);
        } else {
            fileCloudSizeTxt.setText("0B");
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilenamePopup(v);
            }
        });

        List<HxShareInfo> shareInfos = fileInfo.getShare();
        if (shareInfos != null) {
            // The count covers share entries only, not the owner row. For example, two shares give
            // "已共享2人" and a list of three rows.
            authCountTxt.setText(String.format("已共享%d人", shareInfos.size()));
            List<HxShareInfo> items = new ArrayList<>();
            items.add(owner);
            // Each share entry's username is overwritten in place with the friend's nickname when
            // one is known; unknown users keep the server name.
            for (HxShareInfo shareInfo : shareInfos) {
                HxFriend hxFriend = TransferClient.getInstance().getFriendService().getFriend(shareInfo.getUserid());
                if (hxFriend != null) {
                    shareInfo.setUsername(hxFriend.getNickName());
                }
            }
            items.addAll(shareInfos);
            adapter.setItems(items);
        } else {
            // With no share list the adapter receives no items, so not even the owner row is
            // shown.
            authCountTxt.setText(String.format("已共享%d人", 0));
        }
    }

    /**
     * Builds a rounded, semi-transparent bubble holding the file name in white text and shows it
     * beside the tapped view v.
     */
    private void showFilenamePopup(View v) {
        // 一个自定义的布局，作为显示的内容
        LinearLayout rootLayout = new LinearLayout(this);
        Drawable background = getResources()
                .getDrawable(R.drawable.cloud_bg_toast_corner);
        rootLayout.setBackground(background);
        rootLayout.setAlpha(0.9f);

        TextView contentTxt = new TextView(this);
        contentTxt.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentTxt.setTextColor(Color.WHITE);
        contentTxt.setPadding(DensityUtils.dp2px(activity, 12),
                DensityUtils.dp2px(activity, 8),
                DensityUtils.dp2px(activity, 12),
                DensityUtils.dp2px(activity, 8));
        contentTxt.setText(fileInfo.getFilename());
        rootLayout.addView(contentTxt);

        PopupWindow popupWindow = new PopupWindow(rootLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The content is measured before showing, because the popup has not been laid out yet and
        // its size is needed for the offset.
        rootLayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // x puts the bubble's right edge at v's left edge, and y centres it vertically on v. For
        // example, v at (500, 300) with height 40 and a bubble of 200 by 60 gives x = 300 and y =
        // 300 - (60 - 40) / 2 = 290.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] - rootLayout.getMeasuredWidth(),
                location[1] - (rootLayout.getMeasuredHeight() - v.getMeasuredHeight()) / 2);
    }
}
