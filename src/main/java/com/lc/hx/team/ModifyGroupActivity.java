/*
 * Edits the name and avatar of the group passed in the intent. onCreate shows the current avatar
 * and name. A tap on the avatar opens MediaSelector for one image, and onActivityResult stores the
 * picked path in avatarPath and previews it. save checks the trimmed name and builds a
 * ReqGroupModify, which holds the avatar only if one was picked. It sends the request through the
 * group sync manager and finishes on success.
 */
package com.lc.hx.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.request.group.ReqGroupModify;

import java.util.List;

/**
 * The admin renames the group under KEY_GROUP and may pick a new avatar from the album.
 */
public class ModifyGroupActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_GROUP = "key_group";
    /**
     * The request code that ties the selector's result back to onActivityResult.
     */
    private static final int REQUEST_AVATAR = 1;

    private HxGroup group;
    private CircleImageView imgGroup;
    private EditText edtName;
    /** Local path of a newly picked avatar, null while unchanged. */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_modify_group);
        setToolbarTitle("修改群资料");
        // KEY_GROUP must hold a group, since its fields are read right below and again in save.
        group = (HxGroup) getIntent().getSerializableExtra(KEY_GROUP);

        imgGroup = (CircleImageView) findViewById(R.id.img_group);
        edtName = (EditText) findViewById(R.id.edt_name);
        AppHelper.loadCircleAvatarWithDefault(activity, imgGroup, group.getGavatar(), group.getGname(), R.drawable.cm_ic_group_default);
        edtName.setText(group.getGname());
        IntentUtils.setClickListeners(this, imgGroup, findViewById(R.id.btn_save));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_group) {
            // A max count of 1 keeps the selector to a single image, which matches the single
            // avatarPath.
            MediaSelector.from(activity).create(MediaTypeUtils.TYPE_IMAGE).setMaxCount(1).startPictureSelector(REQUEST_AVATAR);
        } else if (v.getId() == R.id.btn_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave avatarPath unchanged.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK) {
            List<MediaItem> medias = MediaSelector.getMediaListFromIntent(data);
            // A null or empty list keeps the previous choice; only the first item's path is used.
            if (medias != null && medias.size() > 0) {
                avatarPath = medias.get(0).getPath();
                AppHelper.loadCircleAvatar(activity, imgGroup, avatarPath, group.getGname());
            }
        }
    }

    private void save() {
        // The name is trimmed, so a name made only of spaces counts as empty and is refused.
        String name = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            IntentUtils.showToast(activity, "群名称不能为空");
            return;
        }
        ReqGroupModify req = new ReqGroupModify();
        req.setGname(name);
        // The avatar is set on the request only when a new image was picked; otherwise that field
        // is left unset.
        if (avatarPath != null) {
            req.setGavatar(avatarPath);
        }
        // Concatenating with an empty string turns the id into text; for example, id 42 becomes
        // "42". On failure the screen stays open with the edits kept.
        TransferClient.getInstance().getGroupSyncManager().modifyGroup(group.getId() + "", req, new HttpCallback2<HxGroup>() {
            @Override
            public void onSuccess(HxGroup data) {
                IntentUtils.showToast(activity, "修改成功");
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                IntentUtils.showToast(activity, "修改失败");
            }
        });
    }
}
