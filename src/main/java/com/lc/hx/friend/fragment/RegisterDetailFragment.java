/*
 * Shows a user's profile: avatar, name, job, company, and sections of phones, addresses, emails
 * and web pages, with call and copy actions on them. onCreateView binds the views, reads the user
 * and origin from the activity intent and renders at once. It then asks the server for fresh user
 * info, and the reply replaces the user and renders again. refreshDetails is the one place that
 * rebuilds the four shared lists from the user plus any saved per-user setting, and then shows or
 * hides each section. RxBus events of type 5 trigger the same rebuild until onDestroyView
 * unregisters the fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.ToastUtils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.ActionPopup;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.friend.MoreSetActivity;
import com.lc.hx.friend.VerifyApplicationActivity;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.DetailPanelShow;
import com.lc.hx.friend.view.LabelPanelShow;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

public class RegisterDetailFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Intent extra keys read in onCreateView; KEY_USER must carry a serializable HxUser.
     */
    public static final String KEY_USER = "key_user";
    public static final String KEY_COME = "key_come";

    @Bind(R.id.img_head)
    CircleImageView imgHead;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.llay_addfriend)
    LinearLayout llayAddfriend;
    @Bind(R.id.llay_third_call)
    LinearLayout llayThirdCall;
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
    @Bind(R.id.llay_eamil)
    LinearLayout llayEamil;
    @Bind(R.id.panel_web)
    LabelPanelShow panelWeb;
    @Bind(R.id.llay_weburl)
    LinearLayout llayWeburl;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_belongto)
    TextView tvBelongto;
    @Bind(R.id.llay_share)
    LinearLayout llayShare;

    /**
     * Origin string from the intent, forwarded unchanged to VerifyApplicationActivity when adding
     * a friend.
     */
    private String comeFrom;

    /**
     * Starts as the intent's user and is replaced by the server response, so later clicks act on
     * the newest data.
     */
    private HxUser user;
    /**
     * Rebuilt on every refresh; index 0 always holds the primary number, and the duplicate check
     * against saved numbers relies on that.
     */
    private List<HxPhoneKind> phoneKinds = new ArrayList<>();
    /**
     * One popup instance is shared by every long-press handler, and each shows it with its own
     * listener.
     */
    private ActionPopup popupMenu;
    private List<String> menuItems = new ArrayList<>();

    /**
     * Cleared and refilled on each refresh so that repeated refreshes do not pile up entries.
     */
    private List<String> addresses = new ArrayList<>();
    private List<String> emails = new ArrayList<>();
    private List<String> webUrls = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from XML are ignored.
        View view = inflater.inflate(R.layout.frd_fragment_register_detail, null);
        ButterKnife.bind(this, view);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            user = (HxUser) intent.getSerializableExtra(KEY_USER);
            comeFrom = intent.getStringExtra(KEY_COME);
        }
        setupListeners();
        // The avatar and name are set once from the intent user; later refreshes update only the
        // detail fields, not these two.
        AppHelper.loadCircleAvatar(context, imgHead, user.getAvatar(), AppHelper.passThrough(user.getUsername()));
        if (!TextUtils.isEmpty(user.getUsername())) {
            tvName.setText(user.getUsername());
        } else {
            // Falls back to the primary phone number when the username is empty.
            tvName.setText(user.getUtel());
        }
        // The user id is sent as a string. On success the response replaces the field and the
        // screen is rebuilt; in the meantime the intent data stays on screen.
        TransferClient.getInstance().getFriendService().getUserInfo(user.getId() + "", new HttpCallback<HxUser>(context) {
            @Override
            public void onSuccess(HxUser user) {
                RegisterDetailFragment.this.user = user;
                refreshDetails();
            }
        });
        // Registration is paired with the unregister in onDestroyView, so events reach only a live
        // view.
        RxBus.getDefault().register(this);
        // Renders at once from intent data, without waiting for the server reply above.
        refreshDetails();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the "more" action
        // does not appear.
        setHasOptionsMenu(true);
    }

    private void setupListeners() {
        // The same three views are cleared with a null listener in onDestroyView.
        IntentUtils.setClickListeners(this, llayAddfriend, llayThirdCall, llayShare);
        popupMenu = new ActionPopup(context);
        // Cleared first because setupListeners runs on every onCreateView; otherwise a recreated
        // view would show the copy entry twice.
        menuItems.clear();
        menuItems.add("拷贝");
        llayShare.setOnLongClickListener(this);
        panelPhone.setTextLongPressListener(new DetailPanelShow.ItemActionListener() {
            @Override
            public void onItemLongClick(DetailPanelShow me, View view, int position, final String text) {
                Rect rectView = DensityUtils.getViewRect(view);
                // The popup is anchored at the horizontal center and top edge of the pressed
                // item's on-screen rectangle. menuItems has a single copy entry, so the chosen
                // index is not checked.
                popupMenu.show(view, position, rectView.centerX(), rectView.top, menuItems, new ActionPopup.ActionPopupListener() {
                    @Override
                    public boolean onPrepareItem(View anchor, View view, int position) {
                        return true;
                    }

                    @Override
                    public void onItemClick(View view, int position, int index) {
                        ToastUtils.copyToClipboard(context, text);
                    }
                });
            }

            @Override
            public void onItemClick(DetailPanelShow me, View view, int position, final String text) {
                // "+86" is only shown in the dialog message; the call itself gets the bare number
                // text.
                new AlertDialog.Builder(context)
                        .setMessage("+86  " + text)
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the tapped number, not the primary one, while still
                                // passing this user's id and name.
                                CallLauncher.startCall(context, "" + user.getId(), user.getUsername(), text);
                            }
                        })
                        .setNegativeButton("取消", null).show();
            }
        });
        // Emails and web pages offer only copy on long press; unlike phones, tapping them starts
        // no action here.
        panelEamil.setTextLongPressListener(new LabelPanelShow.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(LabelPanelShow me, View view, int position, final String text) {
                Rect rectView = DensityUtils.getViewRect(view);
                popupMenu.show(view, position, rectView.centerX(), rectView.top, menuItems, new ActionPopup.ActionPopupListener() {
                    @Override
                    public boolean onPrepareItem(View anchor, View view, int position) {
                        return true;
                    }

                    @Override
                    public void onItemClick(View view, int position, int index) {
                        ToastUtils.copyToClipboard(context, text);
                    }
                });
            }
        });
        panelWeb.setTextLongPressListener(new LabelPanelShow.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(LabelPanelShow me, View view, int position, final String text) {
                Rect rectView = DensityUtils.getViewRect(view);
                popupMenu.show(view, position, rectView.centerX(), rectView.top, menuItems, new ActionPopup.ActionPopupListener() {
                    @Override
                    public boolean onPrepareItem(View anchor, View view, int position) {
                        return true;
                    }

                    @Override
                    public void onItemClick(View view, int position, int index) {
                        ToastUtils.copyToClipboard(context, text);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds all four lists in a fixed order. The primary phone goes in first, then extra
     * numbers from utel1, then numbers from the saved setting. Addresses, emails and web pages are
     * each parsed from JSON array strings on the user and then extended with saved ones. Each
     * section is shown only when its list is non-empty.
     */
    private void refreshDetails() {
        phoneKinds.clear();
        addresses.clear();
        webUrls.clear();
        emails.clear();
        if (user != null) {
            HxPhoneKind phone = new HxPhoneKind();
            phone.setPhone(user.getUtel());
            phone.setPhoneType("手机");
            // Inserted at index 0 so the saved-number check below compares against the primary
            // number.
            phoneKinds.add(0, phone);
            if (!TextUtils.isEmpty(user.getDepartment()) && !TextUtils.isEmpty(user.getDepposition())) {
                // Job text is written only when both department and position are present, e.g.
                // "Sales-Manager"; otherwise the old text stays.
                tvJob.setText(user.getDepartment() + "-" + user.getDepposition());
            }
            if (!TextUtils.isEmpty(user.getCompany())) {
                tvCompany.setText(user.getCompany());
            }
            tvPhone.setText(user.getUtel());
            tvBelongto.setText("手机");
            // The field holds a JSON array string: "[\"a\",\"b\"]" gives two addresses. An empty
            // value or the literal text "null" is skipped.
            if (!TextUtils.isEmpty(user.getAdress()) && !user.getAdress().equals("null")
                    && !addresses.contains(user.getAdress())) {
                addresses.addAll(JSON.parseArray(user.getAdress(), String.class));
            }
            if (!TextUtils.isEmpty(user.getUemail()) && !user.getUemail().equals("null")
                    && !emails.contains(user.getUemail())) {
                emails.addAll(JSON.parseArray(user.getUemail(), String.class));
            }
            if (!TextUtils.isEmpty(user.getWebpage())) {
                webUrls.addAll(JSON.parseArray(user.getWebpage(), String.class));
            }
            if (!TextUtils.isEmpty(user.getUtel1())) {
                // Each extra number becomes its own entry labelled as mobile, appended after the
                // primary in array order.
                List<String> otherTels = JSON.parseArray(user.getUtel1(), String.class);
                for (int i = 0; i < otherTels.size(); i++) {
                    HxPhoneKind otherTel = new HxPhoneKind();
                    otherTel.setPhone(otherTels.get(i));
                    otherTel.setPhoneType("手机");
                    phoneKinds.add(otherTel);
                }
            }
        }
        // Saved settings are keyed by the user's id as a string.
        HxSetting setting = TransferClient.getInstance().getSettingManager()
                .getSetting(user.getId() + "");
        if (setting != null) {
            // Assumes the setting's body is an HxFriendDetail; a body of another type throws
            // ClassCastException.
            HxFriendDetail detail = (HxFriendDetail) setting.getInfoBody();
            if (detail != null) {
                if (detail.getTels() != null) {
                    // Saved numbers equal to the primary are skipped so the primary is not listed
                    // twice.
                    for (int i = 0; i < detail.getTels().size(); i++) {
                        // Example: primary "A", saved ["A","B"] adds only "B". If the primary is
                        // empty, every saved number is added. Only the primary is checked, so a
                        // saved number equal to a utel1 number still appears twice.
                        if (TextUtils.isEmpty(user.getUtel()) || !detail.getTels().get(i).getPhone().equals(phoneKinds.get(0).getPhone())) {
                            phoneKinds.add(detail.getTels().get(i));
                        }
                    }
                }
                if (detail.getAddresses() != null) {
                    addresses.addAll(detail.getAddresses());
                }
                if (detail.getEmails() != null) {
                    emails.addAll(detail.getEmails());
                }
                if (detail.getUrls() != null) {
                    webUrls.addAll(detail.getUrls());
                }
            }
        }

        if (phoneKinds != null && phoneKinds.size() > 0) {
            // Each section's container is hidden when its list is empty, so no empty heading
            // shows. Panels are rebound only when they have data.
            panelPhone.bindPhones(phoneKinds, true,-3);
            llayPhone.setVisibility(View.VISIBLE);
        } else {
            llayPhone.setVisibility(View.GONE);
        }

        if (addresses != null && addresses.size() > 0) {
            llayAddress.setVisibility(View.VISIBLE);
            // Addresses are passed false while emails and web pages are passed true; the flag's
            // effect lies in the panel classes.
            panelAddress.showLabels(addresses, false);
        } else {
            llayAddress.setVisibility(View.GONE);
        }
        if (emails != null && emails.size() > 0) {
            panelEamil.showLabels(emails, true);
            llayEamil.setVisibility(View.VISIBLE);
        } else {
            llayEamil.setVisibility(View.GONE);
        }
        if (webUrls != null && webUrls.size() > 0) {
            llayWeburl.setVisibility(View.VISIBLE);
            panelWeb.showLabels(webUrls, true);
        } else {
            llayWeburl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the current user under the same key as KEY_USER, along with an identify value of
        // "0".
        if (item.getItemId() == R.id.action_more) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_user", user);
            bundle.putString("key_identify", "0");
            IntentUtils.startActivityWithBundle(context, MoreSetActivity.class, bundle);
        }
        // Returns the superclass result in every case, including after handling action_more.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null detaches the listeners set in setupListeners from the same three views.
        IntentUtils.setClickListeners(null, llayAddfriend, llayThirdCall, llayShare);
        RxBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 5:
                refreshDetails();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llay_addfriend:
                Bundle bundle = new Bundle();
                // The user id, name and origin are sent as strings for the friend request screen.
                bundle.putString("key_userid", user.getId() + "");
                bundle.putString("key_name", user.getUsername());
                bundle.putString("key_come", comeFrom);
                IntentUtils.startActivityFromFragmentWithBundle(this, VerifyApplicationActivity.class, bundle);
                break;
            case R.id.llay_third_call:
                // The dialog shows only the name, and confirming calls the primary number.
                new AlertDialog.Builder(context).setMessage(user.getUsername())
                        .setNegativeButton("取消", null)
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 打电话
                                CallLauncher.startCall(context, "" + user.getId(), user.getUsername(), user.getUtel());
                            }
                        }).show();
                break;
            case R.id.llay_share:
                // Shows and calls whatever tvPhone displays, which refreshDetails sets to the
                // primary number.
                new AlertDialog.Builder(context).setMessage("+86  " + tvPhone.getText().toString()).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallLauncher.startCall(context, "" + user.getId(), user.getUsername(), tvPhone.getText().toString());
                    }
                }).setNegativeButton("取消", null).show();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only llayShare registers this long-click listener, so v is that layout and tv_phone is
        // looked up inside it.
        TextView phoneView = (TextView) v.findViewById(R.id.tv_phone);
        Rect rectView = DensityUtils.getViewRect(phoneView);
        popupMenu.show(phoneView, 0, rectView.centerX(), rectView.top, menuItems, new ActionPopup.ActionPopupListener() {
            @Override
            public boolean onPrepareItem(View anchor, View view, int position) {
                return true;
            }

            @Override
            public void onItemClick(View view, int position, int index) {
                // Copies the displayed primary number, not a value captured when the popup opened.
                ToastUtils.copyToClipboard(context, tvPhone.getText().toString());
            }
        });
        // Returning true consumes the long press, so the share layout's click dialog does not also
        // open.
        return true;
    }
}
