/*
 * Shows a friend's card for editing and saves it both to the phone's contacts and to a per-friend
 * setting on the server. onCreate reads the HxUser passed in the intent. populateViews merges the
 * user's own phone, address, web and email JSON arrays with the custom lists stored in the
 * friend's HxSetting, then hands them to the edit panels. The save menu item first stops on
 * address, email or web text that contains a sensitive word, and then requires the contacts write
 * permission. Once that permission is granted, saveContact writes the contact on an io thread and
 * calls saveFriendDetail, which uploads the extra phones and the panel lists and closes the page
 * on success.
 */
package com.lc.hx.friend;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.IntentUtils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.LabelPanelEdit;
import com.lc.hx.friend.view.PhoneEditPanel;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友名片编辑页面
 */
public class EditRegisterPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the serialized HxUser. populateViews uses
     * that user directly, so the extra is required.
     */
    public static final String USER_KEY = "key_user";
    /**
     * Request code for the WRITE_CONTACTS request. onRequestPermissionsResult reads it through
     * this.requestCode because its own parameter has the same name.
     */
    private final int requestCode =123;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.panel_edit)
    PhoneEditPanel panelEdit;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.llay_company)
    LinearLayout llayCompany;
    @Bind(R.id.tv_dept)
    TextView tvDept;
    @Bind(R.id.llay_depart)
    LinearLayout llayDepart;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.llay_job)
    LinearLayout llayJob;
    @Bind(R.id.llay_more)
    LinearLayout llayMore;
    private HxUser user;
    @Bind(R.id.panel_address)
    LabelPanelEdit panelAddress;
    @Bind(R.id.panel_eamil)
    LabelPanelEdit panelEamil;
    @Bind(R.id.panel_web)
    LabelPanelEdit panelWeb;
    private List<String> webUrls;
    private List<HxPhoneKind> phoneKinds;   // 电话号码容器
    private List<String> emails;
    private List<String> addresses;
    /**
     * Each count is the number of entries that came from the user's own profile fields, set before
     * any custom entries are appended. The first count items of each list are therefore profile
     * data and the rest are custom, and the count is passed to the panel together with the list.
     */
    private int phoneCount = 0; // 导出的电话号码数
    private int emailCount = 0; // 导出的Eamil数
    private int urlCount = 0;   // 导出的URL数
    private int addressCount = 0;   // 导出的地址数
    @Bind(R.id.llay_hide)
    LinearLayout llayHide;
    @Bind(R.id.llay_hidden)
    LinearLayout llayHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_editcard);
        ButterKnife.bind(this);
        setTitle(R.string.frd_edit_card);
        Intent intent = getIntent();
        if (intent != null) {
            user = (HxUser) intent.getSerializableExtra(USER_KEY);
        }
        // populateViews needs the views bound by ButterKnife.bind and the user read from the
        // intent, so it must run after both.
        populateViews();
    }

    /**
     * 初始化界面数据
     */
    private void populateViews() {
        // 注册事件监听
        IntentUtils.setClickListeners(this, tvAdd, llayMore, llayHide);

        webUrls = new ArrayList<>();
        phoneKinds = new ArrayList<>();
        emails = new ArrayList<>();
        addresses = new ArrayList<>();
        // 初始化数据
        tvName.setText(user.getUsername());
        if (user.getDepposition() != null)
            tvJob.setText(user.getDepposition());
        if (user.getDepartment() != null) {
            tvDept.setText(user.getDepartment());
        }
        if (user.getCompany() != null) {
            tvCompany.setText(user.getCompany());
        }

        // The profile's primary number from getUtel is put at index 0 with type "手机", and the
        // custom-phone merge below compares against this entry.
        HxPhoneKind phoneDefault = new HxPhoneKind();
        phoneDefault.setPhone(user.getUtel());
        phoneDefault.setPhoneType("手机");
        phoneKinds.add(0,phoneDefault);

        // 电话号码装载
        if (!TextUtils.isEmpty(user.getUtel1())) {
            // Example: utel1 ["111","222"] gives phoneKinds [primary, "111", "222"] and phoneCount
            // 2. Reassigning phoneCount on each pass only leaves it at the list size.
            List<String> phoneStringList = JSON.parseArray(user.getUtel1(), String.class);
            for (int i = 0; i < phoneStringList.size(); i++) {
                phoneCount = phoneStringList.size();
                HxPhoneKind phoneKind = new HxPhoneKind();
                phoneKind.setPhone(phoneStringList.get(i));
                phoneKind.setPhoneType("手机");
                phoneKinds.add(phoneKind);
            }
        }

        // 地址装载
        if (!TextUtils.isEmpty(user.getAdress()) && !user.getAdress().equals("null")) {
            List<String> addressList = JSON.parseArray(user.getAdress(), String.class);
            addresses.addAll(addressList);
            addressCount = addressList.size();
        }

        // 网址装载
        if (!TextUtils.isEmpty(user.getWebpage())) {
            List<String> webPages = JSON.parseArray(user.getWebpage(), String.class);
            webUrls.addAll(webPages);
            urlCount = webPages.size();
        }

        // 电子邮箱装载
        if (!TextUtils.isEmpty(user.getUemail()) && !user.getUemail().equals("null")) {
            List<String> emailList = JSON.parseArray(user.getUemail(), String.class);
            emails.addAll(emailList);
            emailCount = emailList.size();
        }

        // 好友自定义标签数据装载
        HxSetting settingInfo = TransferClient.getInstance().getSettingManager().getSetting(user.getId() + "");
        if (settingInfo != null) {
            HxFriendDetail hxFriendDetail = (HxFriendDetail) settingInfo.getInfoBody();
            if (hxFriendDetail != null) {
                // 电话装载
                if (hxFriendDetail.getTels() != null) {
                    List<HxPhoneKind> customPhoneList = hxFriendDetail.getTels();
                    for (int i = 0; i < customPhoneList.size(); i++) {
                        // Only a custom number equal to the primary one is skipped; the remaining
                        // custom numbers land after the profile numbers, past phoneCount.
                        if (!customPhoneList.get(i).getPhone().equals(phoneKinds.get(0).getPhone()))
                            phoneKinds.add(customPhoneList.get(i));
                    }
                }
                // 网址
                if (hxFriendDetail.getUrls() != null && hxFriendDetail.getUrls().size() > 0) {
                    List<String> customWebUrlList = hxFriendDetail.getUrls();
                    webUrls.addAll(customWebUrlList);
                }
                // 地址装载
                if (hxFriendDetail.getAddresses() != null && hxFriendDetail.getAddresses().size() > 0) {
                    List<String> customAddressList = hxFriendDetail.getAddresses();
                    addresses.addAll(customAddressList);
                }
                // 邮箱
                if (hxFriendDetail.getEmails() != null && hxFriendDetail.getEmails().size() > 0) {
                    List<String> customEmailList = hxFriendDetail.getEmails();
                    emails.addAll(customEmailList);
                }
            }
        }

        // 添加手机号码的展示数据到输入面板
        if (phoneKinds != null && phoneKinds.size() > 0)
            panelEdit.setPhoneList(phoneKinds, phoneCount);

        // 地址数据绑定
        if (addresses != null && addresses.size() > 0) {
            // bindItems gets the merged list, the label, the item limit from
            // R.integer.edit_max_number and the number of leading profile entries. With an empty
            // list, addItem is called with just the label instead.
            panelAddress.bindItems(addresses, "地址", this.getResources().getInteger(R.integer.edit_max_number), addressCount);
        } else {
            panelAddress.addItem("地址", true);
        }

        // 邮箱数据绑定
        if (emails != null && emails.size() > 0) {
            panelEamil.bindItems(emails, "邮箱", this.getResources().getInteger(R.integer.edit_max_number), emailCount);
        } else {
            panelEamil.addItem("邮箱", true);
        }

        // 网址数据绑定
        if (webUrls != null && webUrls.size() > 0) {
            panelWeb.bindItems(webUrls, "网址", this.getResources().getInteger(R.integer.edit_max_number), urlCount);
        } else {
            panelWeb.addItem("网址", true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_phone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks run in the order address, email, web. The first one that hits shows the
        // matched word and returns true, so the click is consumed and nothing is saved.
        if (item.getItemId() == R.id.action_save) {
            // 1.地址
            if (TransferClient.getInstance().getSensitiveWordFilter().containsSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()));
                return true;
            }
            // 2.邮箱
            if (TransferClient.getInstance().getSensitiveWordFilter().containsSensitiveWord(JSON.toJSONString(panelEamil.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelEamil.getItemContent()));
                return true;
            }
            // 3.网址
            if (TransferClient.getInstance().getSensitiveWordFilter().containsSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()));
                return true;
            }
            // 保存到联系人
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission
                    .WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // 如果之前已经请求过权限了但是用户禁止了，弹窗提示用户去设置里开，就要弹窗提示用户
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CONTACTS)) {
                    new AlertDialog.Builder(activity).setMessage("请去开启系统权限，才可以将编辑内容同步保存到通讯录").setNegativeButton("取消", null).setPositiveButton("确认", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    IntentUtils.openAppSettings(activity);
                                }
                            }).show();
                } else {
                    // 没有请求过权限,马上进行权限请求
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CONTACTS}, requestCode);
                }
            } else { // 已授权
                saveContact();
            }
        }

        // The save item also falls through to this call after the permission branch, so the value
        // returned for it comes from the base class.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the result of this activity's own request is handled. A denial, or an empty result
        // from a cancelled request, saves nothing and leaves the page open.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveContact();
            }
        }
    }

    /**
     * 敏感词汇检查
     */
    private void showSensitiveWord(final String text) {
        // The word search runs on a background thread and the toast is shown on the main thread. A
        // null result shows nothing.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return TransferClient.getInstance().getSensitiveWordFilter().findSensitiveWord(text);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    IntentUtils.showToast(activity, "输入内容包含敏感词：" + s);
                }
                super.onPostExecute(s);
            }
        }.execute();
    }

    /**
     * 存储到通讯录
     */
    private void saveContact() {
        HxPhoneBook contactBook = new HxPhoneBook();
        // 联系人ID
        int contactId = TransferClient.getInstance().getContactsSync().getContactId(user.getId() + "");
        if (contactId == -1)
            contactBook.setPcontactid(null);
        else
            contactBook.setPcontactid(contactId + "");
        // 唯一标识
        contactBook.setSaveflag(user.getId() + "");
        // 地址
        contactBook.setAddresses(panelAddress.getItemContent());
        // 号码
        List<HxPhoneKind> phoneKindList = new ArrayList<>();
        // The contact's number list starts with the profile's primary number, followed by whatever
        // the phone panel returns.
        HxPhoneKind phoneKind = new HxPhoneKind();
        phoneKind.setPhone(user.getUtel());
        phoneKind.setPhoneType("手机");
        phoneKindList.add(phoneKind);
        if (panelEdit.getItemContent() != null)
            phoneKindList.addAll(panelEdit.getItemContent());
        contactBook.setTels(phoneKindList);
        // Emails
        contactBook.setEmails(panelEamil.getItemContent());
        // 网址
        contactBook.setUrls(panelWeb.getItemContent());
        // 姓名
        contactBook.setPname(tvName.getText().toString().trim());
        // 公司
        contactBook.setCompany(tvCompany.getText().toString().trim());
        // 部门
        contactBook.setDepartment(tvDept.getText().toString().trim());
        // 职务
        contactBook.setJob(tvJob.getText().toString().trim());

        // 后台线程写入通讯录，主线程提示结果
        Observable.just(contactBook).subscribeOn(Schedulers.io()).map(new Function<HxPhoneBook, Boolean>() {
            @Override
            public Boolean apply(@NonNull HxPhoneBook phoneBook) throws Exception {
                return TransferClient.getInstance().getContactsSync().saveContact(phoneBook, false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean isSaved) throws Exception {
                if (!isSaved) {
                    IntentUtils.showToast(activity, "同步到手机通讯录失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                IntentUtils.showToast(activity, "同步到手机通讯录失败");
            }
        });

        // Called straight after subscribing, so the server update starts without waiting for the
        // contact write and is sent whatever that write returns.
        saveFriendDetail();
    }

    /**
     * 存储好友自定义数据到服务器
     */
    private void saveFriendDetail() {
        HxSetting settingInfo = TransferClient.getInstance().getSettingManager().getSetting(user.getId() + "");
        List<HxPhoneKind> customPhoneList;
        // Numbers equal to the profile's primary phone are left out, so the server receives only
        // the extra numbers. A null panel result sends null tels.
        if (panelEdit.getItemContent() != null) {
            customPhoneList = new ArrayList<>();
            for (HxPhoneKind phoneKind : panelEdit.getItemContent()) {
                if (!phoneKind.getPhone().equals(user.getUtel()))
                    customPhoneList.add(phoneKind);
            }
        } else {
            customPhoneList = null;
        }
        HxFriendDetail detail;
        // 添加新内容
        if (settingInfo == null) {
            detail = new HxFriendDetail();
            detail.setEmails(panelEamil.getItemContent());
            detail.setUrls(panelWeb.getItemContent());
            detail.setAddresses(panelAddress.getItemContent());
            detail.setTels(customPhoneList);
        } else { // 更新settingInfo的info信息
            detail = (HxFriendDetail) settingInfo.getInfoBody();
            if (detail == null) {
                detail = new HxFriendDetail();
            }
            detail.setEmails(panelEamil.getItemContent());
            detail.setUrls(panelWeb.getItemContent());
            detail.setAddresses(panelAddress.getItemContent());
            detail.setTels(customPhoneList);
        }
        // 将数据同步到服务器
        TransferClient.getInstance().getSettingManager().updateSetting(user.getId() + "", detail, new HttpCallback<List<HxSetting>>(activity) {
            @Override
            public void onSuccess(List<HxSetting> list) {
                RxBus.getDefault().post(new FriendEvent(5));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null as the listener clears the three click listeners set in populateViews.
        IntentUtils.setClickListeners(null, tvAdd, llayMore, llayHide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add: // 添加扩展电话号码
                // A phone item is added only while the panel holds fewer than edit_max_number
                // items. At the limit a toast is shown instead.
                if (panelEdit.getItemCount() < this.getResources().getInteger(R.integer.edit_max_number))
                    panelEdit.addDefaultItem();
                else IntentUtils.showToast(activity, "已达到添加最大限制");
                break;
            case R.id.llay_more: // 展开"更多"
                // llayMore and llayHidden are always switched opposite each other, so only one of
                // the "more" row and the hidden section is visible at a time.
                llayHidden.setVisibility(View.VISIBLE);
                llayMore.setVisibility(View.GONE);
                break;
            case R.id.llay_hide: // 收起
                llayHidden.setVisibility(View.GONE);
                llayMore.setVisibility(View.VISIBLE);
                break;
        }
    }
}
