/*
 * Shows one enterprise passed in the intent, with a department list and a member list as two
 * fragments in one container, a title-bar header, and an info panel that can be opened or
 * collapsed. onCreate reads the org into both intentOrg and currentOrg, builds the header, then
 * shows the department fragment, which also fills the panel through setOrg. currentOrg records
 * which org or department is on screen; back navigation reads its level to either finish or ask
 * departFragment to show a higher org. Admin names load asynchronously and are written only if
 * currentOrg is still the org that was requested.
 */
package com.lc.hx.enterprise;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.enterprise.fragment.DepartFragment;
import com.lc.hx.enterprise.fragment.MemberFragment;
import com.lc.hx.qrcode.OrgQcodeActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxUser;

import java.util.List;

public class EnterpriseShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the serialized HxOrg to show. The extra is required: onCreate casts it
     * directly and initHeader dereferences it.
     */
    public static final String EXTRA_ORGS_CUR = "orgs_cur";
    @Bind(R.id.img_avatar)
    CornerImageView imgAvatar;
    @Bind(R.id.rlay_info)
    RelativeLayout rlayInfo;
    @Bind(R.id.img_qrcode)
    ImageView imgQrcode;
    /**
     * These header views are looked up by hand in initHeader rather than bound, because the header
     * is inflated separately and added to the title bar.
     */
    private LinearLayout llayHead;
    private TextView tvTitle;
    private ImageView imgBack, imgChange, imgSearch, imgArrow;

    @Bind(R.id.tv_admin)
    TextView tvAdmin;
    @Bind(R.id.tv_depart)
    TextView tvDepart;
    @Bind(R.id.tv_member)
    TextView tvMember;
    @Bind(R.id.tv_max_member)
    TextView tvMaxMember;
    @Bind(R.id.tv_orgname)
    TextView tvOrgname;

    // 传入的企业
    private HxOrg intentOrg;
    /**
     * Created lazily on first show and reused after that; both stay null until needed, and
     * hideFragments skips any that are null.
     */
    private DepartFragment departFragment;
    private MemberFragment memberFragment;

    // 当前显示的企业或部门
    private HxOrg currentOrg;

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eps_acti_show);
        // Must run before initHeader, which passes the bound imgQrcode and rlayInfo to
        // setClickListeners.
        ButterKnife.bind(this);

        intentOrg = (HxOrg) getIntent().getSerializableExtra(EXTRA_ORGS_CUR);
        // Starts as the passed-in org; setOrg replaces it whenever another org or department is
        // shown.
        currentOrg = intentOrg;

        initHeader();
        // showDepartFragment ends in setOrg, which uses tvTitle and imgChange, so the header has
        // to exist first.
        showDepartFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initHeader() {
        // The header is inflated with no parent, so its layout params, which centre it in the
        // title bar, are set here.
        View headerView = getLayoutInflater().inflate(R.layout.eps_layout_header, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addTitleBarView(headerView, layoutParams);
        llayHead = (LinearLayout) headerView.findViewById(R.id.llay_head);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        imgArrow = (ImageView) headerView.findViewById(R.id.img_arrow);
        imgBack = (ImageView) headerView.findViewById(R.id.img_back);
        imgChange = (ImageView) headerView.findViewById(R.id.img_change);
        imgSearch = (ImageView) headerView.findViewById(R.id.img_search);

        // Passes this activity, as the OnClickListener, with the six views whose ids onClick
        // switches on; onDestroy repeats the call with null.
        IntentUtils.setClickListeners(this, imgBack, imgChange, imgSearch, llayHead, imgQrcode, rlayInfo);

        // With no short name the title is left as inflated; setOrg sets it again right after in
        // showDepartFragment.
        if (intentOrg.getOrgshortname() != null) {
            tvTitle.setText(intentOrg.getOrgshortname());
        }
    }

    @Override
    protected void onDestroy() {
        IntentUtils.setClickListeners(null, imgBack, imgChange, imgSearch, llayHead, imgQrcode, rlayInfo);
        super.onDestroy();
    }

    /**
     * On the first call the fragment is built with intentOrg under "orgs_cur" and added to
     * fragment_content; later calls reuse it. Unlike showDepartFragment, this does not call
     * setOrg, so currentOrg and the panel are left as they were.
     */
    private void showMemberFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (memberFragment == null) {
            memberFragment = new MemberFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("orgs_cur", intentOrg);
            memberFragment.setArguments(bundle);

            transaction.add(R.id.fragment_content, memberFragment);
        }
        // Hides every existing fragment, including one just added in this transaction, and then
        // shows only the target, so exactly one of the two stays visible.
        hideFragments(transaction);
        transaction.show(memberFragment);
        transaction.commit();
    }

    private void showDepartFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (departFragment == null) {
            departFragment = new DepartFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("orgs_cur", intentOrg);
            departFragment.setArguments(bundle);

            transaction.add(R.id.fragment_content, departFragment);
        }
        hideFragments(transaction);
        transaction.show(departFragment);
        transaction.commit();
        // Showing the department view resets currentOrg, the title and the panel to the top org
        // each time.
        setOrg(intentOrg);
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (memberFragment != null) {
            fragmentTransaction.hide(memberFragment);
        }
        if (departFragment != null) {
            fragmentTransaction.hide(departFragment);
        }
    }

    /**
     * Decides which view is showing by comparing imgChange's drawable state with eps_ic_list. If
     * the list icon is showing, it switches to the department view and sets the user icon;
     * otherwise it shows members and sets the list icon. The title comes from the fragment's
     * getOrgTitle, falling back to intentOrg's short name, and it overwrites the title setOrg
     * wrote.
     */
    public void switchView() {
        String titleText = null;
        if (imgChange.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.eps_ic_list).getConstantState())) {
            showDepartFragment();
            titleText = departFragment.getOrgTitle() != null ? departFragment.getOrgTitle() : intentOrg.getOrgshortname();
            imgChange.setImageResource(R.drawable.eps_ic_user);
        } else {
            showMemberFragment();
            titleText = memberFragment.getOrgTitle() != null ? memberFragment.getOrgTitle() : intentOrg.getOrgshortname();
            imgChange.setImageResource(R.drawable.eps_ic_list);
        }
        tvTitle.setText(titleText);
    }

    @Override
    public void onBackClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses the open panel. Otherwise, level 0 finishes, level 1 asks
        // departFragment for the top org, and deeper levels ask for the parent. For example, a
        // level-2 org whose parent is 15 calls showOrgById("15"). Returning true consumes the key
        // even when nothing finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rlayInfo.getVisibility() == View.VISIBLE) {
                rlayInfo.setVisibility(View.GONE);
                imgArrow.setImageResource(R.drawable.eps_ic_down);
            } else {
                if (currentOrg.curlevel() == 0) {
                    finish();
                } else if (currentOrg.curlevel() == 1) {
                    departFragment.showOrgById("" + currentOrg.getOrgtopid());
                } else {
                    departFragment.showOrgById("" + currentOrg.getOrgparent());
                }
            }
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same steps as the back key in onKeyDown, so the on-screen back arrow and the
            // hardware key behave alike.
            case R.id.img_back:
                if (rlayInfo.getVisibility() == View.VISIBLE) {
                    rlayInfo.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.drawable.eps_ic_down);
                } else {
                    if (currentOrg.curlevel() == 0) {
                        finish();
                    } else if (currentOrg.curlevel() == 1) {
                        departFragment.showOrgById("" + currentOrg.getOrgtopid());
                    } else {
                        departFragment.showOrgById("" + currentOrg.getOrgparent());
                    }
                }
                break;
            // Tapping the panel itself only collapses it; it never opens it.
            case R.id.rlay_info:
                if (rlayInfo.getVisibility() == View.VISIBLE) {
                    rlayInfo.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.drawable.eps_ic_down);
                }
                break;
            case R.id.img_qrcode:
                Bundle bundle = new Bundle();
                // Passes currentOrg rather than intentOrg, so the QR page is for whatever org or
                // department is on screen.
                bundle.putSerializable("key_org", currentOrg);
                IntentUtils.startActivityWithBundle(activity, OrgQcodeActivity.class, bundle);
                break;
            case R.id.llay_head:
                // Only GONE counts as closed here; any other visibility takes the else branch and
                // collapses the panel. The arrow points up when the panel is open and down when it
                // is closed.
                if (rlayInfo.getVisibility() == View.GONE) {
                    rlayInfo.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.eps_ic_up);
                } else {
                    rlayInfo.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.drawable.eps_ic_down);
                }
                break;
            case R.id.img_search:
                Bundle bundle2 = new Bundle();
                // The search is scoped to the org or department currently shown.
                bundle2.putSerializable("orgs_cur", currentOrg);
                IntentUtils.startActivityWithBundle(activity, SearchMemberActivity.class, bundle2);
                break;
            case R.id.img_change:
                switchView();
                break;
        }
    }

    /**
     * imgChange is shown only at level 0, so switching between the list and member views is
     * possible only for the top org. The title is reset to the org's short name before the panel
     * is refreshed.
     */
    public void setOrg(HxOrg org) {
        currentOrg = org;

        if (org.curlevel() == 0) {
            imgChange.setVisibility(View.VISIBLE);
        } else {
            imgChange.setVisibility(View.GONE);
        }

        tvTitle.setText(org.getOrgshortname());

        updateOrgInfo(org);
    }

    @SuppressLint("DefaultLocale")
    private void updateOrgInfo(final HxOrg orgInfo) {
        // Cleared first so a previous org's image is not left behind; the level-0 branch then
        // loads an image, and the department branches do not.
        imgAvatar.setImageDrawable(null);
        // The level-0 branch fills the panel from intentOrg and uses orgInfo only for the top id
        // and the callback guard. Levels 1 and 2 use orgInfo throughout. Any other level leaves
        // the panel text unchanged.
        if (orgInfo.curlevel() == 0) {
            // 机构
            Drawable drawable = null;
            if (intentOrg.hasAuth()) {
                drawable = getResources().getDrawable(R.drawable.eps_ic_certification);
            } else {
                drawable = getResources().getDrawable(R.drawable.eps_ic_uncertification);
            }
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 右侧显示
            tvOrgname.setCompoundDrawables(null, null, drawable, null);
            tvOrgname.setText(intentOrg.getOrgname());
            tvMaxMember.setVisibility(View.VISIBLE);
            tvDepart.setVisibility(View.VISIBLE);

            AppHelper.loadCornerAvatar(activity, imgAvatar, intentOrg.getOrgavatar(), intentOrg.getOrgshortname());

            // For example, 3 children gives "部门 3 个".
            tvDepart.setText(String.format("部门 %d 个", intentOrg.getOrgChildCount()));

            // 未加入的成员
            List<HxOrgMember> noJoinMembers = TransferClient.getInstance().getOrgManager().getUnjoinedMembers(orgInfo.getOrgtopid());
            // When the list is null, the member line shows only the member count.
            if (noJoinMembers != null) {
                // For example, 20 members with 4 unjoined gives "成员 20 人 （未加入 4 人）".
                tvMember.setText(String.format("成员 %d 人 （未加入 %d 人）", intentOrg.getMemberCount(), noJoinMembers.size()));
            } else {
                tvMember.setText(String.format("成员 %d 人", intentOrg.getMemberCount()));
            }
            // For example, 20 members out of a limit of 50 gives "已使用/人数上限 20/50 人".
            tvMaxMember.setText(String.format("已使用/人数上限 %d/%d 人", intentOrg.getMemberCount(), intentOrg.getMaxnum()));

            // Asynchronous. tvAdmin is cleared and stays empty until a non-null user arrives.
            tvAdmin.setText("");
            TransferClient.getInstance().getFriendService().getUserInfo("" + intentOrg.getOrgadmin(), new HttpCallback2<HxUser>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(HxUser hxUser) {
                    // The identity check drops a reply for an org that is no longer shown, for
                    // example after the user has moved into a department. On error tvAdmin simply
                    // stays empty.
                    if (hxUser != null && currentOrg == orgInfo) {
                        tvAdmin.setText("主管理员 " + hxUser.getUsername());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        } else if (orgInfo.curlevel() == 1) {
            // 一级部门
            // 清除右侧图标
            tvOrgname.setCompoundDrawables(null, null, null, null);
            tvOrgname.setText(orgInfo.getOrgname());

            // Departments get no image load; instead the avatar is given the department name as
            // text, in the norm_one colour.
            imgAvatar.setShowText(true);
            imgAvatar.setText(orgInfo.getOrgname());
            imgAvatar.setTextColor(getResources().getColor(R.color.norm_one));

            tvDepart.setText(String.format("子部门 %d 个", orgInfo.getOrgChildCount()));
            tvMember.setText(String.format("成员 %d 人", orgInfo.getMemberCount()));
            // The member limit applies only to the top org, so it is hidden for level-1
            // departments.
            tvMaxMember.setVisibility(View.GONE);
            tvDepart.setVisibility(View.VISIBLE);

            tvAdmin.setText("");
            TransferClient.getInstance().getFriendService().getUserInfo("" + orgInfo.getOrgadmin(), new HttpCallback2<HxUser>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(HxUser hxUser) {
                    if (hxUser != null && currentOrg == orgInfo) {
                        tvAdmin.setText("部门管理员 " + hxUser.getUsername());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        } else if (orgInfo.curlevel() == 2) {
            // 二级部门
            // 清除右侧图标
            tvOrgname.setCompoundDrawables(null, null, null, null);
            tvOrgname.setText(orgInfo.getOrgname());

            imgAvatar.setShowText(true);
            imgAvatar.setText(orgInfo.getOrgname());
            imgAvatar.setTextColor(getResources().getColor(R.color.norm_one));

            // Level-2 departments show no sub-department count, so tvDepart is hidden as well as
            // tvMaxMember.
            tvDepart.setVisibility(View.GONE);
            tvMember.setText(String.format("成员 %d 人", orgInfo.getMemberCount()));
            tvMaxMember.setVisibility(View.GONE);

            tvAdmin.setText("");
            // Same guarded asynchronous load as the other levels; only the label prefix differs.
            TransferClient.getInstance().getFriendService().getUserInfo("" + orgInfo.getOrgadmin(), new HttpCallback2<HxUser>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(HxUser hxUser) {
                    if (hxUser != null && currentOrg == orgInfo) {
                        tvAdmin.setText("子部门管理员 " + hxUser.getUsername());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }
}
