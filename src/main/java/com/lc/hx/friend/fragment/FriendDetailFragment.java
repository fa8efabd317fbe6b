/*
 * Shows one contact's profile and acts on it: audio and video calls, messaging, starring,
 * labelling and copying details. onCreateView reads the HxFriend passed in the activity intent,
 * builds a partial HxUser from it, renders at once through refreshDetails, then asks the friend
 * service for the full user and renders again when it answers. refreshDetails merges the user's
 * profile fields with the locally stored friend setting into phone, address, email, url and label
 * lists and shows or hides each section. The fragment registers on RxBus in onCreateView and
 * unregisters in onDestroyView; FriendEvent messages either close the activity or trigger another
 * refresh.
 */
package com.lc.hx.friend.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.ToastUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.ActionPopup;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.friend.AddSectionalizationActivity;
import com.lc.hx.friend.MessageAudioActivity;
import com.lc.hx.friend.MessageVideoActivity;
import com.lc.hx.friend.MoreSetPersonActivity;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.DetailPanelShow;
import com.lc.hx.friend.view.LabelPanelShow;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intent extra key under which the hosting activity's intent carries the Serializable HxFriend
     * shown here.
     */
    public final static String KEY_FRIEND = "key_friend";

    /**
     * friend comes from the intent and supplies ids, avatar and names; user starts as a copy of a
     * few friend fields and is replaced by the fetched profile.
     */
    private HxFriend friend;
    private HxUser user;

    @Bind(R.id.img_head)
    CircleImageView imgHead;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.img_star)
    ImageView imgStar;
    @Bind(R.id.llay_free_call)
    LinearLayout llayFreeCall;
    @Bind(R.id.llay_free_video)
    LinearLayout llayFreeVideo;
    @Bind(R.id.llay_third_call)
    LinearLayout llayThirdCall;
    @Bind(R.id.llay_message)
    LinearLayout llayMessage;
    @Bind(R.id.panel_phone)
    DetailPanelShow panelPhone;
    @Bind(R.id.llay_phone)
    LinearLayout llayPhone;
    @Bind(R.id.panel_address)
    LabelPanelShow panelAddress;
    @Bind(R.id.llay_address)
    LinearLayout llayAddress;
    @Bind(R.id.panel_eamil)
    LabelPanelShow panelEamil;
    @Bind(R.id.llay_email)
    LinearLayout llayEmail;
    @Bind(R.id.panel_web)
    LabelPanelShow panelWeb;
    @Bind(R.id.llay_url)
    LinearLayout llayUrl;
    @Bind(R.id.tv_group)
    TextView tvGroup;
    @Bind(R.id.llay_label)
    LinearLayout llayLabel;

    /**
     * These lists are rebuilt from scratch by every refreshDetails call and then handed to the
     * panels; menuItems is the shared item list for the copy popup.
     */
    private List<HxPhoneKind> phoneKinds = new ArrayList<>();
    private List<String> addresses = new ArrayList<>();
    private List<String> emails = new ArrayList<>();
    private List<String> urls = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> menuItems = new ArrayList<>();
    private ActionPopup popupMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run right after inflation, because setupPanels and refreshDetails
        // below use the bound fields.
        View root = inflater.inflate(R.layout.frd_fragment_detail, null);
        ButterKnife.bind(this, root);

        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            friend = (HxFriend) intent.getSerializableExtra(KEY_FRIEND);
        }
        // Seeds user with the id, username and phone already known from friend, so refreshDetails
        // and the more menu have data before fetchUser answers.
        user = new HxUser();
        user.setId(friend.getFuserid());
        user.setUsername(friend.getUsername());
        user.setUtel(friend.getUtel());

        setupPanels();
        AppHelper.loadCircleAvatar(context, imgHead, friend.getAvatar(), AppHelper.passThrough(friend.getNickName()));

        //优先显示用户名，否则显示手机号
        if (!TextUtils.isEmpty(friend.getUsername())) {
            tvName.setText(friend.getUsername());
        } else {
            tvName.setText((friend.getUtel()));
        }

        // The friend's numeric id is sent as a string; on success the fetched user replaces the
        // partial one and refreshDetails rebuilds every list from it.
        TransferClient.getInstance().getFriendService().fetchUser(friend.getFuserid() + "", new HttpCallback<HxUser>(context) {
            @Override
            public void onSuccess(HxUser fetched) {
                user = fetched;
                // An answer after the screen was left finds the fragment detached (getResources throws).
                if (isAdded()) {
                    refreshDetails();
                }
            }
        });

        // Renders from the partial user straight away so the panels do not wait on the network;
        // the fetch callback renders again later.
        refreshDetails();
        // Registered here and released in onDestroyView, so events reach this fragment only while
        // its view exists.
        RxBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu and the more action is not shown.
        setHasOptionsMenu(true);
    }

    private void setupPanels() {
        // Routes taps on the star, the four action rows and the label row to onClick below.
        IntentUtils.setClickListeners(this, imgStar, llayFreeCall, llayFreeVideo, llayMessage, llayThirdCall, llayLabel);

        // One popup and one item list are shared by the phone, email and web panels; the list is
        // cleared before its copy item is added, so it holds exactly one entry.
        popupMenu = new ActionPopup(context);
        menuItems.clear();
        menuItems.add("拷贝");
        panelPhone.setTextLongPressListener(new DetailPanelShow.ItemActionListener() {
            @Override
            public void onItemLongClick(DetailPanelShow panelShow, View anchor, final int position, final String value) {
                // The popup is placed at the horizontal centre and top edge of the pressed entry's
                // rectangle as returned by getViewLocation.
                final Rect rect = DensityUtils.getViewLocation(anchor);
                popupMenu.show(anchor, position, rect.centerX(), rect.top, menuItems, new ActionPopup.ActionPopupListener() {
                    @Override
                    public boolean onPrepareItem(View action, View moreAction, int pos) {
                        // Returning true lets the item appear; the copy item is the only one.
                        return true;
                    }

                    @Override
                    public void onItemClick(View action, int pos, int itemId) {
                        // value is the text of the pressed entry captured when the long press
                        // fired, so the copy uses that entry even though the popup is shared.
                        ToastUtils.copyText(context, value);
                    }
                });
            }

            @Override
            public void onItemClick(DetailPanelShow panelShow, View anchor, final int position, final String value) {
                // Tapping a phone entry asks first; only the positive button starts a call, with
                // the friend's id and nickname and the tapped number, while the other button just
                // closes the dialog.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallLauncher.startCall(context, friend.getId() + "", friend.getNickName(), value);
                    }
                };
                // The dialog shows the number behind a fixed +86 prefix, but the number passed to
                // the call is value without it.
                new AlertDialog.Builder(context).setMessage("+86  " + value)
                        .setPositiveButton("呼叫", onClickListener)
                        .setNegativeButton("取消", null).show();
            }
        });
        // The email and web listeners only handle long presses, which offer the same copy popup as
        // phone entries.
        panelEamil.setTextLongPressListener(new LabelPanelShow.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(LabelPanelShow panelShow, View anchor, final int position, final String value) {
                final Rect rect = DensityUtils.getViewLocation(anchor);
                popupMenu.show(anchor, position, rect.centerX(), rect.top, menuItems, new ActionPopup.ActionPopupListener() {
                    @Override
                    public boolean onPrepareItem(View action, View moreAction, int pos) {
                        return true;
                    }

                    @Override
                    public void onItemClick(View action, int pos, int itemId) {
                        ToastUtils.copyText(context, value);
                    }
                });
            }
        });
        panelWeb.setTextLongPressListener(new LabelPanelShow.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(LabelPanelShow panelShow, View anchor, final int position, final String value) {
                final Rect rect = DensityUtils.getViewLocation(anchor);
                popupMenu.show(anchor, position, rect.centerX(), rect.top, menuItems, new ActionPopup.ActionPopupListener() {
                    @Override
                    public boolean onPrepareItem(View action, View moreAction, int pos) {
                        return true;
                    }

                    @Override
                    public void onItemClick(View action, int pos, int itemId) {
                        ToastUtils.copyText(context, value);
                    }
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the current user, which is the fetched profile once fetchUser has answered, to
        // the settings screen.
        if (item.getItemId() == R.id.action_more) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_user", user);
            IntentUtils.startActivityFromFragmentWithBundle(this, MoreSetPersonActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds every detail list from user and the stored friend setting, then updates the views.
     * It runs on create, after the fetch and on events 3 and 4, so it starts by clearing the lists
     * to keep repeated runs from stacking duplicates.
     */
    private void refreshDetails() {
        phoneKinds.clear();
        addresses.clear();
        emails.clear();
        urls.clear();
        labels.clear();

        if (null != user) {
            // The profile's main number always goes first at index 0; the duplicate check against
            // stored numbers below compares with that entry.
            HxPhoneKind phoneKind = new HxPhoneKind();
            phoneKind.setPhone(user.getUtel());
            phoneKind.setPhoneType("手机");
            phoneKinds.add(0, phoneKind);

            // Job text is written only when both parts exist, e.g. department Sales and position
            // Lead give Sales-Lead; otherwise the previous text stays.
            if (user.getDepartment()!=null&&user.getDepposition()!=null){
                tvJob.setText(user.getDepartment()+"-"+user.getDepposition());
            }
            if (!TextUtils.isEmpty(user.getCompany())){
                tvCompany.setText(user.getCompany());
            }
            // Address, email and web page arrive as JSON array strings parsed with fastjson, e.g.
            // ["a","b"] adds two entries; for address and email the literal text null counts as
            // absent.
            if (!TextUtils.isEmpty(user.getAdress()) && !user.getAdress().equals("null")){
                if (!addresses.contains(user.getAdress()))
                    addresses.addAll(JSON.parseArray(user.getAdress(),String.class));
            }
            if (!TextUtils.isEmpty(user.getUemail()) && !user.getUemail().equals("null")){
                if (!emails.contains(user.getUemail()))
                    emails.addAll( JSON.parseArray(user.getUemail(),String.class));
            }
            if (!TextUtils.isEmpty(user.getWebpage())){
                urls.addAll( JSON.parseArray(user.getWebpage(),String.class));
            }
            // Extra numbers from utel1 are appended after the main one, each tagged with the same
            // mobile type as index 0.
            if (!TextUtils.isEmpty(user.getUtel1())){
                List<String> telList = JSON.parseArray(user.getUtel1(),String.class);
                for (int i=0;i<telList.size();i++){
                    HxPhoneKind newKind=new HxPhoneKind();
                    newKind.setPhone(telList.get(i));
                    newKind.setPhoneType("手机");
                    phoneKinds.add(newKind);
                }
            }
        }

        // The stored setting is looked up by the friend's id as a string and may be absent, in
        // which case only profile data is shown and the star icon keeps its current image.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(friend.getFuserid() + "");
        if (null != hxSetting) {
            HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (null != friendDetail) {
                if (null != friendDetail.getAddresses()) {
                    addresses.addAll(friendDetail.getAddresses());
                }
                if (null != friendDetail.getEmails()) {
                    emails.addAll(friendDetail.getEmails());
                }
                if (null != friendDetail.getTels()) {
                    List<HxPhoneKind> phoneKindList = friendDetail.getTels();
                    // Example: main number A with stored tels A and B gives the final list A then
                    // B.
                    for (int i = 0; i < phoneKindList.size(); i++) {
                        // Skips stored numbers equal to the main profile number so it is not
                        // listed twice.
                        if (!phoneKindList.get(i).getPhone().equals(phoneKinds.get(0).getPhone())){
                            phoneKinds.add(phoneKindList.get(i));
                        }
                    }
                }
                if (null != friendDetail.getUrls()) {
                    urls.addAll(friendDetail.getUrls());
                }
                // A userstar value of 1 selects the filled star; any other value selects the empty
                // one.
                if (friendDetail.getUserstar() == 1) {
                    imgStar.setImageDrawable(getResources().getDrawable(R.drawable.frd_ic_clickstar));
                } else {
                    imgStar.setImageDrawable(getResources().getDrawable(R.drawable.frd_ic_star));
                }
                // If the stored detail has no label list, labels stays as cleared at the top and
                // the label row is hidden below.
                if (null != friendDetail.getLabel()) {
                    labels = friendDetail.getLabel();
                }
            }
        }

        //显示电话号
        if (null != phoneKinds && phoneKinds.size() > 0) {
            // Each section from here on follows one pattern: fill the panel and show its row when
            // the list has entries, otherwise hide the row with GONE so it takes no space.
            panelPhone.bindPhones(phoneKinds, true, -3);
            llayPhone.setVisibility(View.VISIBLE);
        } else {
            llayPhone.setVisibility(View.GONE);
        }
        //显示地址
        if (null != addresses && addresses.size() > 0) {
            llayAddress.setVisibility(View.VISIBLE);
            panelAddress.showLabels(addresses, false);
        } else {
            llayAddress.setVisibility(View.GONE);
        }
        //显示邮箱
        if (null != emails && emails.size() > 0) {
            panelEamil.showLabels(emails, true);
            llayEmail.setVisibility(View.VISIBLE);
        } else {
            llayEmail.setVisibility(View.GONE);
        }
        //显示网址
        if (null != urls && urls.size() > 0) {
            llayUrl.setVisibility(View.VISIBLE);
            panelWeb.showLabels(urls, true);
        } else {
            llayUrl.setVisibility(View.GONE);
        }
        //显示标签
        if (labels.size() > 0 && !labels.toArray().equals("")) {
            // Joins labels with a full-width comma and none after the last, e.g. work, family and
            // gym become work，family，gym.
            StringBuilder labelsBuilder = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                if (i == labels.size() - 1) {
                    labelsBuilder.append(labels.get(i));
                } else {
                    labelsBuilder.append(labels.get(i)).append("，");
                }
            }
            llayLabel.setVisibility(View.VISIBLE);
            tvGroup.setText(labelsBuilder.toString());
        } else {
            llayLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView so the bus stops delivering events once the
        // view is gone.
        RxBus.getDefault().unregister(this);
        // Passing null detaches the listeners that setupPanels attached to the bound views.
        IntentUtils.setClickListeners(null, llayFreeCall, llayFreeVideo, llayMessage, llayThirdCall, imgStar, llayLabel);
    }

    /**
     * Runs on the main thread because each branch touches views or the activity. Type 1 closes the
     * hosting activity, types 3 and 4 rebuild the details, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 1:
                getActivity().finish();
                break;
            case 3:
                refreshDetails();
                break;
            case 4:
                refreshDetails();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the chat as a group object built from the friend's group id, nickname and
            // avatar, then finishes this activity so going back skips the detail screen.
            case R.id.llay_message:
                HxGroup group = new HxGroup();
                group.setId(friend.getGroupid());
                group.setGname(friend.getNickName());
                group.setGavatar(friend.getAvatar());
                group.setGtype(2);
                group.setMemberCount(2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityFromFragmentWithBundle(this, ChatGroupActivity.class, bundle);
                getActivity().finish();
                break;
            case R.id.llay_free_call:
                // Only one call at a time: while a call is running the user gets a wait toast and
                // nothing starts.
                if (TransferClient.getInstance().isCalling()) {
                    IntentUtils.showToastResId(context, R.string.cm_now_calling_wait);
                    return;
                }
                Bundle args = new Bundle();
                HxCallInfo hxCallInfo = new HxCallInfo();
                // The call is identified by the friend's phone number, and this side is marked as
                // the one placing it.
                hxCallInfo.setCallId(friend.getUtel());
                hxCallInfo.setInitiator(true);
                args.putSerializable("key_call_info", hxCallInfo);
                IntentUtils.startActivityFromFragmentWithBundle(this, MessageAudioActivity.class, args);
                break;
            case R.id.llay_free_video:
                if (TransferClient.getInstance().isCalling()) {
                    IntentUtils.showToastResId(context, R.string.cm_now_calling_wait);
                    return;
                }
                // Same setup as the audio call, but opens the video screen.
                Bundle args1 = new Bundle();
                HxCallInfo hxCallInfo1 = new HxCallInfo();
                hxCallInfo1.setCallId(friend.getUtel());
                hxCallInfo1.setInitiator(true);
                args1.putSerializable("key_call_info", hxCallInfo1);
                IntentUtils.startActivityFromFragmentWithBundle(this, MessageVideoActivity.class, args1);
                break;
            case R.id.llay_third_call:
                // Unlike a phone panel tap, this dialog shows the user's name and always calls the
                // main number taken from friend, not from the fetched user.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallLauncher.startCall(context, friend.getId() + "", friend.getNickName(), friend.getUtel());
                    }
                };
                new AlertDialog.Builder(context).setMessage(user.getUsername())
                        .setNegativeButton("取消", null)
                        .setPositiveButton("呼叫", onClickListener).show();
                break;
            case R.id.llay_label:
                Bundle bundle1 = new Bundle();
                // The label screen receives the user id as a string.
                bundle1.putString("key_userid", user.getId() + "");
                IntentUtils.startActivityFromFragmentWithBundle(this, AddSectionalizationActivity.class, bundle1);
                break;
            case R.id.img_star:
                // The new star state is the inverse of the stored one, read fresh from the setting
                // manager; with no stored setting the old state counts as unstarred, so the first
                // tap stars.
                boolean starNew;
                boolean starOld = false;
                HxSetting setting = TransferClient.getInstance().getSettingManager().getFriendSetting(friend.getFuserid() + "");
                if (null != setting) {
                    HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                    if (null != friendDetail) {
                        starOld = friendDetail.star();
                    }
                }
                starNew = !starOld;
                // The icon changes before the server answers, so the tap shows its effect
                // immediately.
                imgStar.setImageResource(starNew ? R.drawable.frd_ic_clickstar : R.drawable.frd_ic_star);
                // Final copy of the new state for use inside the callback.
                final boolean starNow = starNew;
                TransferClient.getInstance().getSettingManager().setStar(friend.getFuserid() + "", starNew, new HttpCallback<List<HxSetting>>(context) {
                    @Override
                    public void onSuccess(List<HxSetting> objects) {
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        // On failure the icon flips back: if starNow was true the empty star
                        // returns, if false the filled star returns. Success leaves the icon as
                        // already set.
                        imgStar.setImageResource(starNow ? R.drawable.frd_ic_star : R.drawable.frd_ic_clickstar);
                    }
                });
                break;
        }
    }
}
