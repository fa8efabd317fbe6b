/*
 * Shows one phone-book contact passed in through the launching Intent and lets the user edit its
 * phones, addresses, emails and web addresses, then writes the result back through the contacts
 * sync. onCreate reads the HxPhoneBook extra, and fillViews copies it into the bound views. The
 * save menu item first checks the three label panels with the sensitive-word filter, then checks
 * the WRITE_CONTACTS permission, and only then calls saveContact. saveContact builds a new
 * HxPhoneBook from the views and updates it on an I/O thread. On success it posts a FriendEvent
 * and closes the screen.
 */
package com.lc.hx.friend;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.LabelPanelEdit;
import com.lc.hx.friend.view.PhoneEditPanel;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPhoneBook;

public class EditLocalPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller must put a Serializable HxPhoneBook; onCreate casts
     * the extra to that type.
     */
    public static final String KEY_REGISTER = "key_register";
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
    @Bind(R.id.panel_address)
    LabelPanelEdit panelAddress;
    @Bind(R.id.panel_eamil)
    LabelPanelEdit panelEamil;
    @Bind(R.id.panel_web)
    LabelPanelEdit panelWeb;
    @Bind(R.id.llay_hide)
    LinearLayout llayHide;
    @Bind(R.id.llay_hidden)
    LinearLayout llayHidden;
    /**
     * The contact as received. fillViews and saveContact dereference it without a null check, so
     * the extra must be present.
     */
    private HxPhoneBook phoneBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_editcard);
        // Must run after setContentView so the generated binder can find the layout's views.
        ButterKnife.bind(this);
        setTitle(R.string.frd_edit_card);
        Intent intent = getIntent();
        if (intent != null) {
            phoneBook = (HxPhoneBook) intent.getSerializableExtra(KEY_REGISTER);
        }
        fillViews();
    }

    private void fillViews() {
        // Makes this activity the click listener for the three views handled in onClick; onDestroy
        // removes it again.
        IntentUtils.setClickListeners(this, tvAdd, llayMore, llayHide);
        tvName.setText(phoneBook.getPname());
        // Phones use their own panel. When the phone list is null, that panel keeps its layout
        // default, unlike the three label panels below.
        if (phoneBook.getTels() != null)
            panelEdit.setPhoneList(phoneBook.getTels(), -1);
        // Each label panel is bound with the shared edit_max_count resource as its item limit. A
        // null list instead adds one blank editable item, so the user has a row to type in.
        if (phoneBook.getAddresses() != null)
            panelAddress.bindItems(phoneBook.getAddresses(), "", getResources().getInteger(R.integer.edit_max_count), -1);
        else
            panelAddress.addItem("", true);
        if (phoneBook.getEmails() != null)
            panelEamil.bindItems(phoneBook.getEmails(), "", getResources().getInteger(R.integer.edit_max_count), -1);
        else
            panelEamil.addItem("", true);
        if (phoneBook.getUrls() != null)
            panelWeb.bindItems(phoneBook.getUrls(), "", getResources().getInteger(R.integer.edit_max_count), -1);
        else
            panelWeb.addItem("", true);
        // Company, department and job are set only when non-null; otherwise the layout's text
        // stays. saveContact reads these views back, so whatever they show is what gets saved.
        if (phoneBook.getCompany() != null)
            tvCompany.setText(phoneBook.getCompany());
        if (phoneBook.getDepartment() != null)
            tvDept.setText(phoneBook.getDepartment());
        if (phoneBook.getJob() != null)
            tvJob.setText(phoneBook.getJob());
    }

    /**
     * Request code for the WRITE_CONTACTS prompt. onRequestPermissionsResult compares against
     * this.requestCode because its parameter of the same name shadows this field.
     */
    private final int requestCode = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            // Only the first result is checked because exactly one permission is requested. A
            // denial or an empty result does nothing, so the screen stays open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveContact();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_phone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            // Each panel's items are serialized to one JSON string, so a single check covers all
            // its entries. The first panel that fails shows a hint and returns true, which
            // consumes the event before any permission check or save. The phone panel and the text
            // fields are not passed through this filter.
            if (TransferClient.getInstance().getSensitiveWordFilter().hasInvalidContent(JSON.toJSONString(panelAddress.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()));
                return true;
            } else if (TransferClient.getInstance().getSensitiveWordFilter().hasInvalidContent(JSON.toJSONString(panelEamil.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelEamil.getItemContent()));
                return true;
            } else if (TransferClient.getInstance().getSensitiveWordFilter().hasInvalidContent(JSON.toJSONString(panelWeb.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()));
                return true;
            }
            // With the permission granted, the save runs at once. Otherwise, if the system reports
            // that a rationale should be shown, a dialog offers to open the app settings. If not,
            // the system prompt is shown and its answer arrives in onRequestPermissionsResult.
            int accessWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);
            if (accessWrite != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_CONTACTS)) {
                    new AlertDialog.Builder(activity)
                            .setMessage("请去开启系统权限，才可以将编辑内容同步保存到通讯录")
                            .setNegativeButton("", null)
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtils.openAppSettings(activity);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_CONTACTS},
                            requestCode);
                }
            } else {
                saveContact();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSensitiveWord(final String text) {
        // The hint is looked up on a background thread, and the toast is shown from onPostExecute
        // on the main thread. A null hint shows nothing.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return TransferClient.getInstance().getSensitiveWordFilter().getInvalidContentHint(text);
            }

            protected void onPostExecute(String ret) {
                if (ret != null)
                    IntentUtils.showToast(activity, ret + "");
                super.onPostExecute(ret);
            }
        }.execute();
    }

    private void saveContact() {
        // Only the contact id is copied from the original. Every other field of the new book
        // either comes from the views below or keeps the new object's default.
        HxPhoneBook book = new HxPhoneBook();
        book.setPcontactid(phoneBook.getPcontactid());
        book.setAddresses(panelAddress.getItemContent());
        book.setTels(panelEdit.getItemContent());
        book.setEmails(panelEamil.getItemContent());
        book.setUrls(panelWeb.getItemContent());
        book.setPname(tvName.getText().toString());
        book.setJob(tvJob.getText().toString());
        book.setDepartment(tvDept.getText().toString());
        book.setCompany(tvCompany.getText().toString());
        // just emits the book once. subscribeOn moves the updatePhoneBook call onto the I/O
        // scheduler, and observeOn hands the Boolean back to the main thread, where toasts and
        // finish may be called.
        Observable
                .just(book)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxPhoneBook, Boolean>() {
                    @Override
                    public Boolean apply(HxPhoneBook user) throws Exception {
                        return TransferClient.getInstance().getContactsSync().updatePhoneBook(user, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // On success a FriendEvent of type 7 goes out on the RxBus to other
                            // subscribers before the screen closes. A false result keeps the
                            // screen open so the user can save again.
                            RxBus.getDefault().post(new FriendEvent(7));
                            IntentUtils.showToast(activity, "");
                            finish();
                        } else {
                            IntentUtils.showToast(activity, "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        IntentUtils.showToast(activity, "");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listeners drops the views' references back to this activity.
        IntentUtils.setClickListeners(null, tvAdd, llayMore, llayHide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Phone rows are capped by the same edit_max_count resource as the label panels.
                // At the cap a toast is shown instead of a new row.
                if (panelEdit.getItemCount() < getResources().getInteger(R.integer.edit_max_count)) {
                    panelEdit.addDefaultItem();
                } else {
                    IntentUtils.showToast(activity, "");
                }
                break;
            case R.id.llay_more:
                // llayMore and llayHidden are always shown in opposite states: expanding hides the
                // "more" row, and llayHide reverses both.
                llayHidden.setVisibility(View.VISIBLE);
                llayMore.setVisibility(View.GONE);
                break;
            case R.id.llay_hide:
                llayHidden.setVisibility(View.GONE);
                llayMore.setVisibility(View.VISIBLE);
                break;
        }
    }
}
