/*
 * Shows one phone-book contact: the header (avatar, name, job, company) and panels for phones,
 * addresses, emails and web addresses. onCreateView binds views, registers on RxBus, reads the
 * HxPhoneBook from the host activity's intent and then calls setupPanels, which must run after the
 * contact is set because it dereferences it. setupPanels also registers two SMS result receivers
 * that onDestroyView unregisters, paired with the RxBus registration. Rows offer a confirmed call
 * through CallLauncher or an SMS invite whose outcome comes back through those receivers. A
 * FriendEvent of type 7 reloads the contact and refills the detail panels.
 */
package com.lc.hx.friend.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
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
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.friend.MoreSetActivity;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.DetailPanelShow;
import com.lc.hx.friend.view.LabelPanelShow;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.ArrayList;
import java.util.List;

public class LocalPhoneDetailFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.img_head)
    CircleImageView imgHead;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.tv_company)
    TextView tvCompany;

    @Bind(R.id.llay_invite)
    LinearLayout llayInvite;

    @Bind(R.id.llay_third_call)
    LinearLayout llayThirdCall;

    @Bind(R.id.panel_phone)
    DetailPanelShow panelPhone;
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

    /**
     * Intent extra key under which the host activity's intent carries the HxPhoneBook.
     */
    public static final String KEY_REGISTER = "key_register";

    /**
     * These actions are shared by the PendingIntents built in sendSms and the IntentFilters in
     * setupPanels; the receivers only get SMS results while both sides use the same strings.
     */
    private static final String SENT_SMS_ACTION_NAME = "SENT_SMS_ACTION";
    private static final String DELIVERED_SMS_ACTION_NAME = "DELIVERED_SMS_ACTION";

    /**
     * Set from the intent in onCreateView and replaced in eventBus; setupPanels and the click
     * handlers use it directly, so the intent must carry it.
     */
    private HxPhoneBook phoneBook;

    private ActionPopup popupMenu;
    /**
     * Rebuilt in setupPanels to hold exactly one entry, and shared by all three long-press popups.
     */
    private List<String> menuItems = new ArrayList<String>();

    /**
     * Reassigned for the second receiver, so after setupPanels it holds only the delivered-SMS
     * filter.
     */
    private IntentFilter intentFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frd_fragment_local_detail, null);
        ButterKnife.bind(this, view);
        RxBus.getDefault().register(this);

        // The contact comes from the host activity's intent, not from fragment arguments; if the
        // intent is null, phoneBook stays null.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            phoneBook = (HxPhoneBook) intent.getSerializableExtra(KEY_REGISTER);
        }
        setupPanels();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the two options-menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            Bundle bundle = new Bundle();
            // MoreSetActivity gets the identify value "1" and the current contact, including any
            // reload done in eventBus.
            bundle.putString("key_identify", "1");
            bundle.putSerializable("key_hxphonebook", phoneBook);
            IntentUtils.startActivityWithBundle(context, MoreSetActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupPanels() {
        //注册广播接收器
        //包含短信是否发送成功的intent-filter
        intentFilter = new IntentFilter(SENT_SMS_ACTION_NAME);
        // Registered once per onCreateView and unregistered once in onDestroyView;
        // unregisterReceiver throws for a receiver that isn't registered, so the two calls have to
        // stay paired.
        context.registerReceiver(sentReceiver, intentFilter);

        //是否已送达
        intentFilter = new IntentFilter(DELIVERED_SMS_ACTION_NAME);
        context.registerReceiver(deliveredReceiver, intentFilter);


        popupMenu = new ActionPopup(context);
        // Both rows route to this fragment's onClick; onDestroyView sets their listener back to
        // null.
        IntentUtils.setClickListeners(this, llayInvite,
                llayThirdCall);
        // load avatar
        AppHelper.loadCircleAvatar(context, imgHead, phoneBook.getAvatar(), phoneBook
                .getPname());
        // The avatar above is loaded before this fallback, so it receives the original name. An
        // empty name is replaced by utel on the contact object itself, so the call dialogs and
        // startCall also see the number as the name.
        if (TextUtils.isEmpty(phoneBook.getPname())) {
            phoneBook.setPname(phoneBook.getUtel());
        }
        tvName.setText(phoneBook.getPname());
        // Only null is skipped, which keeps the layout's own text; an empty company string is
        // still set.
        if (phoneBook.getCompany() != null) {
            tvCompany.setText(phoneBook.getCompany());
        }
        // Only a department shows the department; only a job shows the job; both are joined with
        // no separator; with neither, the text is cleared. For example, department "Sales" and job
        // "Manager" give "SalesManager".
        if (!TextUtils.isEmpty(phoneBook.getJob()) || !TextUtils.isEmpty(phoneBook
                .getDepartment())) {
            if (!TextUtils.isEmpty(phoneBook.getDepartment()) && TextUtils.isEmpty(phoneBook
                    .getJob())) {
                tvJob.setText(phoneBook.getDepartment() + "");
            } else if (TextUtils.isEmpty(phoneBook.getDepartment()) && !TextUtils.isEmpty
                    (phoneBook.getJob())) {
                tvJob.setText("" + phoneBook.getJob());
            } else {
                tvJob.setText(phoneBook.getDepartment() + phoneBook.getJob());
            }
        } else {
            tvJob.setText("");
        }
        // fillDetails is separate because eventBus reuses it to refill the lower panels after a
        // reload.
        fillDetails();
        // Clearing first keeps the list at one item even if setupPanels runs again for a new view.
        menuItems.clear();
        menuItems.add("");
        panelPhone.setTextLongPressListener(new DetailPanelShow.ItemActionListener() {
            @Override
            public void onItemLongClick(DetailPanelShow panel, View longPressView, final int
                    position, final String phone) {
                // The popup is anchored at the horizontal centre and top edge of the pressed view,
                // from its on-screen rectangle.
                Rect anchorRect = DensityUtils.getViewRect(longPressView);
                popupMenu.show(longPressView, position, anchorRect.centerX(), anchorRect.top,
                        menuItems, new ActionPopup
                                .ActionPopupListener() {
                            @Override
                            public boolean onPrepareItem(View panel, View anchor, int op) {
                                // Returns true for every op.
                                return true;
                            }

                            @Override
                            public void onItemClick(View panel, int op, int index) {
                                // Any item copies the phone string, whatever op and index are.
                                ToastUtils.copyText(context, phone);
                            }
                        });
            }

            @Override
            public void onItemClick(DetailPanelShow panel, View clickView, int item, final
            String phone) {
                // The dialog shows "+86  " before the number, but the positive button passes the
                // bare phone string and the contact's current name to startCall.
                new AlertDialog.Builder(context).setMessage("+86  " + phone).setPositiveButton
                        ("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallLauncher.startCall(context, null, phoneBook.getPname(), phone);
                    }
                }).setNegativeButton("", null).show();
            }

        });

        // eamil long click
        panelEamil.setTextLongPressListener(new LabelPanelShow
                .OnItemLongClickListener() {

            // Same popup and copy behavior as the phone panel, applied to the pressed email text.
            @Override
            public void onItemLongClick(LabelPanelShow panel, View longPressView, final int
                    position, final String text) {
                Rect anchorRect = DensityUtils.getViewRect(longPressView);
                popupMenu.show(longPressView, position, anchorRect.centerX(), anchorRect.top,
                        menuItems, new ActionPopup
                                .ActionPopupListener() {
                            @Override
                            public boolean onPrepareItem(View panel, View anchor, int op) {
                                return true;
                            }

                            @Override
                            public void onItemClick(View panel, int op, int index) {
                                ToastUtils.copyText(context, text);
                            }
                        });

            }
        });
        // weburl long click
        panelWeb.setTextLongPressListener(new LabelPanelShow
                .OnItemLongClickListener() {
            @Override
            public void onItemLongClick(LabelPanelShow panel, View longPressView, final int
                    item, final String text) {
                Rect anchorRect = DensityUtils.getViewRect(longPressView);
                // Here the item parameter plays the role of the popup position.
                popupMenu.show(longPressView, item, anchorRect.centerX(), anchorRect.top,
                        menuItems, new ActionPopup
                                .ActionPopupListener() {
                            @Override
                            public boolean onPrepareItem(View panel, View anchor, int op) {
                                return true;
                            }

                            @Override
                            public void onItemClick(View panel, int op, int index) {
                                ToastUtils.copyText(context, text);
                            }
                        });
            }
        });
    }

    private void fillDetails() {
        // For every section, both null and empty lists count as absent; phones have no wrapper
        // row, so the panel is only bound when at least one number exists.
        if (phoneBook.getTels() != null && phoneBook.getTels().size() > 0) {
            panelPhone.bindPhones(phoneBook.getTels(), true, -3);
        }

        // address
        if (phoneBook.getAddresses() != null && phoneBook.getAddresses().size() > 0) {
            // Address, email and web rows are made visible only when their list has entries, and
            // hidden otherwise.
            llayAddress.setVisibility(View.VISIBLE);
            panelAddress.showLabels(phoneBook.getAddresses(), false);
        } else {
            llayAddress.setVisibility(View.GONE);
        }
        // email
        if (phoneBook.getEmails() != null && phoneBook.getEmails().size() > 0) {
            panelEamil.showLabels(phoneBook.getEmails(), true);
            llayEamil.setVisibility(View.VISIBLE);
        } else {
            llayEamil.setVisibility(View.GONE);
        }
        // weburl
        if (phoneBook.getUrls() != null && phoneBook.getUrls().size() > 0) {
            panelWeb.showLabels(phoneBook.getUrls(), true);
            llayWeburl.setVisibility(View.VISIBLE);
        } else {
            llayWeburl.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the main thread, as it touches views. Only type 7 is handled; it reloads the contact
     * by pcontactid and refills the detail panels, but not the name, job or company header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 7:
                // The query result replaces phoneBook, and fillDetails then dereferences it
                // directly.
                phoneBook = TransferClient.getInstance().getContactsSync().queryPhoneBook
                        (phoneBook
                                .getPcontactid());
                fillDetails();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown mirrors onCreateView and setupPanels: row listeners cleared, bus unregistered
        // and both receivers unregistered, so SMS results that arrive after this are not shown.
        IntentUtils.setClickListeners(null, llayInvite,
                llayThirdCall);
        RxBus.getDefault().unregister(this);
        context.unregisterReceiver(deliveredReceiver);
        context.unregisterReceiver(sentReceiver);
    }

    //    短信发送广播接收器
    private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("TAG", intent.getAction() + "---" + getResultCode() + "---" +
                    getResultData());
            // The result code is the one the system sets on the sent PendingIntent: RESULT_OK
            // shows the invite toast; any other code opens a dialog whose negative button sends
            // the same message again to utel.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    ToastHelper.show(context, R.drawable.frd_ic_invite, "", Toast.LENGTH_SHORT);
                    break;
                default: {
                    new AlertDialog.Builder(context).setTitle("\u9080\u8bf7\u53d1\u9001\u5931\u8d25")
                            .setMessage("").setPositiveButton("", null).setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A resend goes back through sendSms, so another failure brings this
                            // dialog up again.
                            sendSms(phoneBook.getUtel(), "https://www.download.example");
                        }
                    }).show();
                }
                break;
            }
        }
    };

    //    短信是否成功被对方接收广播接收器
    private BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("TAG", "receiver。。" + intent.getAction() + "---" + getResultCode
                    () + "---" + getResultData());
            // Shown for every delivery broadcast, whatever its result code.
            Toast.makeText(context, "\u5bf9\u65b9\u63a5\u6536\u6210\u529f", Toast
                    .LENGTH_LONG).show();
        }
    };

    private void sendSms(String phoneNumber, String message) {
        //获取短信管理器
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        // Both PendingIntents use request code 0 and flags 0.
        Intent sentIntent = new Intent(SENT_SMS_ACTION_NAME);
        PendingIntent mSendPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        //创建发送意图
        Intent delvIntent = new Intent(DELIVERED_SMS_ACTION_NAME);
        //创建发送后返回的执行意图
        PendingIntent mDelPI = PendingIntent.getBroadcast(context, 0, delvIntent, 0);
        //拆分短信内容（手机短信长度限制）
        if (message.length() > 70) {
            //拆分短信内容（手机短信长度限制）
            List<String> divideContents = smsManager.divideMessage(message);
            // Messages longer than 70 characters are split by divideMessage, and each part is sent
            // with the same two PendingIntents, so one multi-part invite can fire the sent and
            // delivered receivers once per part.
            for (String text : divideContents) {
                smsManager.sendTextMessage(phoneNumber, null, text, mSendPI, mDelPI);
            }
        } else {
            // A message of 70 characters or fewer goes out in one call and reports once to each
            // receiver.
            smsManager.sendTextMessage(phoneNumber, null, message, mSendPI, mDelPI);
        }
    }

    @Override
    public void onClick(View v) {
        // The handler branches on the id of the clicked view; ids other than the two rows do
        // nothing.
        switch (v.getId()) {
            case R.id.llay_third_call: {
                new AlertDialog.Builder(context).setMessage(phoneBook.getPname()).setNegativeButton("", null).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmed call uses the contact's name and utel, not the numbers
                        // listed in the phone panel.
                        CallLauncher.startCall(context, null, phoneBook.getPname(), phoneBook.getUtel());
                    }
                }).show();
            }
            break;
            case R.id.llay_invite:
                new AlertDialog.Builder(context)
                        .setTitle(com.lc.hx.R.string.frd_invite_title)
                        .setMessage(com.lc.hx.R.string.frd_invite_message)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The invite goes to utel, and its outcome arrives through
                                // sentReceiver and deliveredReceiver only while this view exists.
                                sendSms(phoneBook.getUtel(), "https://www.download.example");
                            }
                        })
                        .setNegativeButton("", null).show();
                break;
        }
    }
}
