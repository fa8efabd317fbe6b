/*
 * Shows and edits the current user's profile. Tapping the avatar toggles a horizontal avatar list
 * whose first entry is a camera item. Picking the camera item starts an image pick-and-crop; the
 * result is uploaded under a new avatar id and then applied. Picking an earlier avatar applies it
 * directly. Both paths, like the name dialog, end in updateInfo, which sends avatar and name
 * together and updates the local user only after the server accepts. The user is reloaded from
 * preferences on every resume.
 */
package com.lc.hx.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.setting.adapter.AvatarAdapter;
import com.lc.hx.transfer.TransferClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人信息：头像（点开头像列表：拍照项选图裁剪后上传，或选回用过的头像）、名字（可修改）、账号、地区（进入地区选择）
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, AvatarAdapter.OnAvatarClickListener {

    /**
     * Request code for the crop picker; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_AVATAR = 1;

    CircleImageView imgAvatar;
    RecyclerView avatarList;
    AvatarAdapter avatarAdapter;
    LinearLayout llayName;
    TextView tvUsername;
    TextView tvPhone;
    LinearLayout llayRegion;
    TextView tvRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_user_detail);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        llayName = (LinearLayout) findViewById(R.id.llay_name);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llayRegion = (LinearLayout) findViewById(R.id.llay_region);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        setToolbarTitle(getString(R.string.set_user_detail));
        avatarList = (RecyclerView) findViewById(R.id.recycler_view);
        avatarList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        avatarAdapter = new AvatarAdapter(activity);
        // Position 0 is always the camera placeholder, so stored avatars start at position 1; an
        // empty avatar is not added.
        List<String> avatars = new ArrayList<>(Collections.singletonList("camera"));
        if (!TextUtils.isEmpty(user.getAvatar())) {
            avatars.add(user.getAvatar());
        }
        avatarAdapter.setAvatars(avatars);
        avatarAdapter.setOnAvatarClickListener(this);
        avatarList.setAdapter(avatarAdapter);
        IntentUtils.setClickListeners(this, imgAvatar, llayName, llayRegion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time the screen is shown, so profile changes saved to preferences by other
        // screens appear on return.
        user = HxPreferences.getInstance(context).getUser();
        showUser();
    }

    private void showUser() {
        tvUsername.setText(user.getUsername());
        tvPhone.setText(PhoneUtils.formatPhone(user.getUtel()));
        tvRegion.setText(user.getRegionname());
        AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(), AppHelper.passThrough(user.getUsername()));
        // indexOf returns -1 when the current avatar is not in the list, for example when it is
        // empty, and then no entry is marked selected.
        avatarAdapter.setSelectedPosition(avatarAdapter.getAvatars().indexOf(user.getAvatar()));
        avatarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                // Toggles the list between VISIBLE and GONE.
                avatarList.setVisibility(avatarList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.llay_name:
                new InputDialog.Builder(activity).setTitle(getString(R.string.set_username))
                        .setHint(getString(R.string.set_username))
                        .setNegativeButton(getString(R.string.set_cancel), null)
                        .setPositiveButton(getString(R.string.set_ok), new InputDialog.OnInputListener() {
                            @Override
                            public void onInput(DialogInterface dialog, int which, String name) {
                                // Blank or whitespace-only input is ignored; the trimmed name is
                                // sent with the current avatar, so the avatar stays unchanged.
                                if (name != null && !TextUtils.isEmpty(name.trim())) {
                                    updateInfo(user.getAvatar(), name.trim());
                                }
                            }
                        }).show();
                break;
            case R.id.llay_region:
                Bundle bundle = new Bundle();
                // The current region name is handed over under KEY_CHOOSE_AREA. The screen is not
                // started for a result; a new value is picked up by the reload in onResume.
                bundle.putString(RegionActivity.KEY_CHOOSE_AREA, user.getRegionname());
                IntentUtils.startActivityWithBundle(activity, RegionActivity.class, bundle);
                break;
        }
    }

    /** 拍照项：选一张图并裁剪 */
    @Override
    public void onAvatarClick(AvatarAdapter adapter, View v, int position) {
        // The clicked position is not used; REQUEST_AVATAR routes the cropped image back to
        // onActivityResult.
        AppHelper.pickCroppedImage(activity, REQUEST_AVATAR);
    }

    @Override
    public void onAvatarSelected(AvatarAdapter adapter, View v, int position) {
        // Applies the adapter's selected avatar and keeps the current name.
        updateInfo(adapter.getSelectedAvatar(), user.getUsername());
    }

    /** 裁剪好的图片以新的头像id上传，再设为头像 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and empty results all stop here with nothing
        // uploaded; when several items come back, only the first is used.
        List<MediaItem> medias = requestCode == REQUEST_AVATAR && resultCode == RESULT_OK
                ? MediaSelector.getMediaListFromIntent(data) : null;
        if (medias == null || medias.isEmpty()) {
            return;
        }
        // The user id joined to the current milliseconds, for example user 42 gives 42_ followed
        // by the time value, so each upload gets a fresh id.
        final String avatarId = user.getId() + "_" + System.currentTimeMillis();
        TransferClient.getInstance().getUserService().uploadAvatars(avatarId,
                Collections.singletonMap("files", new File(medias.get(0).getPath())), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                // Appended before updateInfo so that showUser can find the new id with indexOf and
                // mark it selected.
                avatarAdapter.getAvatars().add(avatarId);
                updateInfo(avatarId, user.getUsername());
            }

            @Override
            public void onError(int code, String msg) {
                IntentUtils.showToast(activity, msg);
            }
        });
    }

    /**
     * Sends avatar and name in one request, so callers pass the current value of whichever one
     * they are not changing. The user object and preferences are updated only in onSuccess; on
     * error nothing local changes and the message is shown as a toast.
     */
    private void updateInfo(final String avatar, final String name) {
        TransferClient.getInstance().getUserService().updateAvatarInfo(avatar, name, new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                user.setAvatar(avatar);
                user.setUsername(name);
                HxPreferences.getInstance(context).setUser(user);
                showUser();
            }

            @Override
            public void onError(int code, String msg) {
                IntentUtils.showToast(activity, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, imgAvatar, llayName, llayRegion);
    }
}
