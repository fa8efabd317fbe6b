/*
 * Displays one group notice passed in the intent: its author's avatar, title, formatted time,
 * content and an attachment list. Tapping the info icon shows a popup with the title. onCreate
 * reads the notice and initView fills every section from it, so the notice must be present. The
 * author is looked up locally first and fetched over the network only when absent. Tapping an
 * attachment hands it to MessageOpener.
 */
package com.lc.hx.team.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.team.adapter.FileResultAdapter;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileResult;
import com.lc.hx.transfer.entity.HxGroupNotice;
import com.lc.hx.transfer.entity.HxUser;

import java.util.Date;

public class ShowBblActivity extends BaseActivity implements FileResultAdapter.OnFileClickListener {

    public static final String KEY_GROUP_NOTICE = "key_group_notice";

    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_sub_title)
    TextView tvSubTitle;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.llay_attach)
    LinearLayout llayAttach;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.img_info)
    ImageView imgInfo;

    private HxGroupNotice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_show_bbl);
        ButterKnife.bind(this);

        setTitle("群通知");

        Intent intent = getIntent();
        if (intent != null) {
            notice = (HxGroupNotice) intent.getSerializableExtra(KEY_GROUP_NOTICE);
        }

        initView();
    }

    private void initView() {
        // 头像
        HxUser user = TransferClient.getInstance().getFriendService().getUserById("" + notice.getUserid());
        // A locally known author is named by their description, or by the username when the
        // description is empty.
        if (user != null) {
            String name = TextUtils.isEmpty(user.getUserdesc()) ? user.getUsername() : user.getUserdesc();
            AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(), AppHelper.passThrough(name));
        } else {
            // Unknown author: a placeholder is loaded with null url and name, then the user is
            // fetched. On success the avatar is replaced and labelled with the username only. A
            // failure leaves the placeholder.
            AppHelper.loadCircleAvatar(activity, imgAvatar, null, null);

            TransferClient.getInstance().getFriendService().fetchUser("" + notice.getUserid(), new HttpCallback2<HxUser>() {

                @Override
                public void onSuccess(HxUser user) {
                    if (user != null) {
                        String name = user.getUsername();
                        AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(), AppHelper.passThrough(name));
                    }
                }

                @Override
                public void onFailure(int errorCode, String error) {

                }
            });
        }

        // 标题
        tvTitle.setText(notice.getTitle());
        try {
            // The time arrives in DATE_TIME_FORMAT and is shown as yyyy/MM/dd HH:mm. Any exception
            // while parsing or formatting is swallowed, leaving the subtitle as the layout sets
            // it.
            Date date = DateUtils.parse(notice.getUtime(), DateUtils.DATE_TIME_FORMAT);
            tvSubTitle.setText(DateUtils.format(date, "yyyy/MM/dd HH:mm"));
        } catch (Exception e) {

        }

        // 内容
        if (!TextUtils.isEmpty(notice.getContent())) {
            // Empty content keeps the layout's own text.
            tvContent.setText(notice.getContent());
        }

        // 附件
        if (notice.size() > 0) {
            // When notice.size() is positive, the section is revealed and getFileResults is listed
            // vertically with dividers. Clicks go to this activity.
            llayAttach.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            DividerDecoration divider = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
            divider.setDrawLastDivider(true);
            recyclerView.addItemDecoration(divider);

            FileResultAdapter adapter = new FileResultAdapter(activity, notice.getFileResults());
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            llayAttach.setVisibility(View.GONE);
        }

        imgInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showTitlePopup(view);
            }
        });
    }

    /**
     * Builds a one-line popup with the notice title in white on the rounded toast background at
     * 0.9 alpha. The text is padded 12dp left and right and 8dp top and bottom.
     */
    private void showTitlePopup(View v) {
        final LinearLayout layout = new LinearLayout(this);
        layout.setBackground(getResources().getDrawable(R.drawable.cloud_bg_toast_corner));
        layout.setAlpha(0.9f);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView menuText = new TextView(this);
        menuText.setLayoutParams(layoutParam);
        menuText.setTextColor(Color.WHITE);
        menuText.setPadding(DensityUtils.dpToPx(activity, 12.0f), DensityUtils.dpToPx(activity, 8.0f), DensityUtils.dpToPx(activity, 12.0f), DensityUtils.dpToPx(activity, 8.0f));
        menuText.setText(notice.getTitle());
        layout.addView(menuText);

        final PopupWindow menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // measure(0, 0) passes unspecified specs, giving the popup's natural size before it is
        // shown; an unmeasured view reports 0. Example: an anchor at x 500, y 200, height 48, and
        // a popup of 300 by 80 give x 200 and y 200 - (80 - 48) / 2 = 184.
        layout.measure(0, 0);
        // show to the left of the anchor, vertically centred on it
        menuWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - layout.getMeasuredWidth(), location[1] - (layout.getMeasuredHeight() - v.getMeasuredHeight()) / 2);

    }

    @Override
    public void onFileClick(FileResultAdapter adapter, View view, int position, HxFileResult fileResult) {
        MessageOpener.openFileResult(activity, view, fileResult);
    }
}
