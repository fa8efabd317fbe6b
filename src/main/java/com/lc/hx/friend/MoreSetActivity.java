/*
 * Runs a settings screen with share and edit rows for one contact. The contact is either a
 * registered user (identify "0") or a local phone-book entry, read from the intent in onCreate.
 * Each row opens the matching next screen with that object in a Bundle. The screen also closes
 * itself on FriendEvent types 5 and 7 through RxBus; it registers in onCreate and unregisters in
 * onDestroy.
 */
package com.lc.hx.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxUser;

public class MoreSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only when identify is "0". phoneBook is read in every other case, so only one of the
     * two is ever filled from the intent.
     */
    private HxUser registeredUser;
    private String identify;
    private HxPhoneBook phoneBook;
    public static final String KEY_USER = "key_user";
    public static final String KEY_IDENTIFY = "key_identify";
    /**
     * 本地联系人
     */
    public static final String KEY_HXPHONEBOOK = "key_hxphonebook";

    @Bind(R.id.llay_edit)
    LinearLayout llayEdit;
    @Bind(R.id.llay_share)
    LinearLayout llayShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_set);
        ButterKnife.bind(this);
        setToolbarTitle("");
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            identify = intent.getStringExtra(KEY_IDENTIFY);
            // Any value other than "0", including a missing extra, is treated as a local
            // phone-book contact.
            if ("0".equals(identify)) {
                registeredUser = (HxUser) intent.getSerializableExtra(KEY_USER);
            } else {
                phoneBook = (HxPhoneBook) intent.getSerializableExtra(KEY_HXPHONEBOOK);
            }
        }
        IntentUtils.setClickListeners(this, llayShare, llayEdit);
    }

    /**
     * Events arrive on the main thread. Types 5 and 7 close this screen and all other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent msg) {
        switch (msg.getType()) {
            case 5:
            case 7:
                this.finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llay_share:
                // A registered user is shared with key_shareid "0" and the user under "key_user".
                // A local contact is shared with "1" and the phone book under "key_sharedata".
                if ("0".equals(identify)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_user", registeredUser);
                    bundle.putString("key_shareid", "0");
                    IntentUtils.startActivityWithBundle(
                            this, ShareChooseActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_shareid", "1");
                    bundle.putSerializable("key_sharedata", phoneBook);
                    IntentUtils.startActivityWithBundle(
                            this, ShareChooseActivity.class, bundle);
                }
                break;
            case R.id.llay_edit:
                // Editing opens a different screen per contact kind. The local contact goes under
                // "key_register".
                if ("0".equals(identify)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_user", registeredUser);
                    IntentUtils.startActivityWithBundle(
                            this, EditRegisterPhoneActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_register", phoneBook);
                    IntentUtils.startActivityWithBundle(activity, EditLocalPhoneActivity.class, bundle);

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views get null as their click listener before the bus registration from onCreate is
        // removed.
        IntentUtils.setClickListeners(null, llayEdit, llayShare);
        RxBus.getDefault().unregister(this);
    }

}
