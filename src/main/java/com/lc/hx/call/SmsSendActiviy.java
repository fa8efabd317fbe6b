/*
 * Shows an SMS conversation with one number, passed in the intent under KEY_PHONE, and sends new
 * messages to it. onCreate binds the views and works out the country code and title. It fills the
 * editor with the user's own number as an image prefix and loads the history off the main thread.
 * A text watcher keeps the prefix in place and shows on tvDesc how many parts the text will need.
 * A tap on tvDesc sends each part. smsList is shared with the adapter, and every change to it is
 * followed by a notify call; taps on failed rows offer a resend, and long presses offer delete.
 */
package com.lc.hx.call;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionPopup;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.call.adapter.SmsSendAdapter;
import com.lc.hx.call.util.MessageSplitter;
import com.lc.hx.HxPreferences;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCharge;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxSms;

import java.util.ArrayList;
import java.util.List;

public class SmsSendActiviy extends BaseActivity implements View.OnTouchListener, BaseRecyclerAdapter.ItemEventListener {


    public static final String KEY_PHONE = "key_phone";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.edit_content)
    EditText editContent;

    private String phoneNumber;
    private int countryCode;
    /**
     * Byte budget for one message, prefix included; the watcher and sendMessages both measure text
     * against it.
     */
    private final int maxLength = 140;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.tv_self_phone)
    TextView tvSelfPhone;

    private List<HxSms> smsList = new ArrayList<>();

    private SmsSendAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_acti_send_sms);

        ButterKnife.bind(this);
        phoneNumber = getIntent().getStringExtra(KEY_PHONE);

        // 默认在中国
        HxCharge charge = HxPreferences.getInstance(context).getChargeCountry();
        // Used for the title and the history query; sendMessages reads the preference again and
        // applies the same default of 86.
        countryCode = (charge == null) ? 86 : charge.getCode();
        HxPhoneBook phoneBook = TransferClient.getInstance().getContactsSync()
                .findPhoneBook(phoneNumber);
        if (phoneBook != null) {
            setToolbarTitle(phoneBook.getPname());
        } else {
            // With no contact match the title is the raw number, e.g. country code 86 and number
            // 13800000000 give "+8613800000000".
            setToolbarTitle("+" + countryCode + phoneNumber);
        }

        // Hidden, but its text is the same string as the editor prefix, so the watcher and
        // sendMessages read the prefix from it.
        tvSelfPhone.setText(user.getUtel() + "：");
        tvSelfPhone.setVisibility(View.GONE);
        // The editor always starts with the sender prefix, drawn as an image by toImageSpan. The
        // characters stay in the text, so they count toward its length and byte size.
        editContent.setText(toImageSpan(user.getUtel() + "："));
        adapter = new SmsSendAdapter(activity, smsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        editContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(editContent.getText().toString());
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When an edit begins at position 0 and the editor holds only the prefix, the
                // cursor is moved to just after the prefix so typing lands behind it.
                if (start == 0 && editContent.getText().toString().length() == toImageSpan(user.getUtel() + "：").length()) {
                    editContent.setSelection(toImageSpan(user.getUtel() + "：").length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String chargeStr = editContent.getText().toString();
                String phone = tvSelfPhone.getText().toString();
                // For example, a 14-byte prefix leaves 140 - 14 = 126 bytes as the split limit for
                // the body.
                final int remainLength = maxLength - MessageSplitter.getByteLength(phone);

                // Nothing typed yet (text equals the prefix) or the prefix was erased: the send
                // button is disabled. Only the blank case restores the prefix. That setText runs
                // the watcher again, but "：" is not removed by trim, so the nested pass finds just
                // the prefix and stops.
                if ((chargeStr.equals(phone) && phone.length() > 0) || chargeStr.trim().length() == 0) {
                    tvDesc.setText("暂无内容");
                    tvDesc.setSelected(false);
                    tvDesc.setEnabled(false);
                    if (chargeStr.trim().length() == 0) {
                        editContent.setText(toImageSpan(user.getUtel() + "："));
                        editContent.setSelection(toImageSpan(user.getUtel() + "：").length());
                    }
                } else if (MessageSplitter.getByteLength(chargeStr) > maxLength) {
                    String body = chargeStr.startsWith(phone) ? chargeStr.substring(phone.length()) : chargeStr;
                    List<String> stringList = MessageSplitter.splitByByteLength(body, remainLength);
                    int size = stringList.size();
                    tvDesc.setText("发送" + size + "条短信");
                    tvDesc.setSelected(true);
                    tvDesc.setEnabled(true);

                } else {
                    tvDesc.setText("发送1条短信");
                    tvDesc.setSelected(true);
                    tvDesc.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessages();
            }
        });


        editContent.setOnTouchListener(this);
        loadSmsHistory();

    }

    /**
     * Draws content into a bitmap measured with a 17dp paint, 17dp tall, with its baseline at
     * 14dp. It covers all characters with one image span. The returned string has the same length
     * as content, which is why callers use its length() to place the cursor right after the
     * prefix.
     */
    private android.text.SpannableString toImageSpan(String content) {
        android.text.SpannableString spannableString = new android.text.SpannableString(content);
        Paint paint = new Paint();

        paint.setTextSize(DensityUtils.dp2px(this, 17.0F));
        paint.setColor(getResources().getColor(R.color.norm_four));

        int width = (int) paint.measureText(content);
        int height = DensityUtils.dp2px(this, 17.0F);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawText(content, 0, DensityUtils.dp2px(this, 14.0F), paint);
        BitmapDrawable bp = new BitmapDrawable(b);
        // INCLUSIVE_INCLUSIVE makes the span grow over text inserted at either edge of the prefix.
        spannableString.setSpan(new com.lc.hx.base.media.SizedImageSpan(bp, width, DensityUtils.dp2px(this, 17.0F)), 0, content.length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    private void loadSmsHistory() {
        // just("") only serves to start a chain, so the query runs on an io thread and the result
        // is delivered on the main thread.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function<String, List<HxSms>>() {
            @Override
            public List<HxSms> apply(@NonNull final String s) throws Exception {
                return TransferClient.getInstance().getSmsService().querySmsList(phoneNumber,
                        String.valueOf(countryCode));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HxSms>>() {
            @Override
            public void accept(@NonNull final List<HxSms> hxSmses) throws Exception {
                // Replaces the list in place, because the adapter holds this same list object.
                smsList.clear();
                smsList.addAll(hxSmses);
                adapter.notifyDataSetChanged();
                // Jumps to the newest message; with an empty history the position passed is -1.
                AppHelper.scrollToPosition(adapter.getItemCount() - 1, recyclerView);
            }
        });
    }


    private void sendMessages() {
        // Set before sending, whatever the outcome, so the caller learns that a send was
        // attempted.
        setResult(RESULT_OK);
        String content = editContent.getText().toString();
        String phone = tvSelfPhone.getText().toString();
        final int remainLength = maxLength - MessageSplitter.getByteLength(phone);
        // Strips the prefix so that only the body is split; each part gets the prefix added back
        // in the loop.
        if (content.startsWith(phone)) {
            content = content.substring(phone.length());
        }
        // The editor is reset after content is captured. That re-runs the watcher, which disables
        // tvDesc until new text is typed.
        editContent.setText(toImageSpan(user.getUtel() + "："));
        editContent.setSelection(toImageSpan(user.getUtel() + "：").length());

        List<String> stringList = MessageSplitter.splitByByteLength(content, remainLength);
        HxPayAccount account = HxPreferences.getInstance(activity).getMptyPayAccount();
        HxCharge charge = HxPreferences.getInstance(activity).getChargeCountry();
        // The account id comes from the pay account when one is stored, and from the logged-in
        // user's id otherwise.
        String aid = String.valueOf((account != null) ? (Object) account.getAid()
                : (Object) HxPreferences.getInstance(activity).getUser().getId());
        String countryid = String.valueOf((charge != null) ? charge.getCode() : 86);


        for (String item : stringList) {
            // The prefix was taken off the editor text before splitting, so every part gets it
            // added once.
            item = phone + item;
            final HxSms sms = TransferClient.getInstance().getSmsService()
                    .createSms(phoneNumber, item);
            // Each part is stamped with the current time in milliseconds, as a string.
            sms.setCreateTime(String.valueOf(System.currentTimeMillis()));
            sms.setAccid(aid);
            sms.setCountryid(countryid);
            // The part is shown before the network call, and the callbacks below only redraw, so
            // the row reflects whatever state the service later sets on this same object.
            smsList.add(sms);
            adapter.notifyDataSetChanged();
            AppHelper.scrollToPosition(adapter.getItemCount() - 1, recyclerView);
            // Stored with its send state, so the list of conversations and a retry find it.
            TransferClient.getInstance().getSmsService().sendSmsWithCallback(sms, new HttpCallback2() {

                @Override
                public void onSuccess(final Object object) {
                    handleSuccess((String) object);
                }

                public void handleSuccess(final String msg) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(final int code, final String msg) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(final View itemView, final int position) {
        // The row position maps directly to smsList, because the adapter was built on that list.
        final HxSms sms = smsList.get(position);
        if (sms == null) {
            return;
        }

        // Only state 2, shown to the user as a failed send, offers a resend; taps on rows in any
        // other state do nothing.
        if (sms.getState() == 2) {
            // 发送失败，重发！
            new AlertDialog.Builder(activity).setTitle("发送失败")
                    .setMessage("短信发送失败，是否重发!")
                    .setNegativeButton("取消", null).setPositiveButton("重发", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The state is reset to 0 and redrawn before the request, so the row leaves
                    // its failed look while the resend is in flight.
                    sms.setState(0);
                    adapter.notifyDataSetChanged();
                    TransferClient.getInstance().getSmsService().resendSms(sms, new HttpCallback2() {

                        @Override
                        public void onSuccess(final Object object) {
                            handleSuccess((String) object);
                        }

                        public void handleSuccess(final String msg) {
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(final int code, final String msg) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).show();
        }
    }

    @Override
    public void onItemLongClick(final View itemView, final int position) {
        // sms and position are captured at the long press and used later by the popup's delete
        // action.
        final HxSms sms = smsList.get(position);
        final Rect rect = DensityUtils.getViewRect(itemView);
        List<String> options = new ArrayList<>();
        options.add("删除");

        new ActionPopup(activity).show(itemView, position, rect.centerX(), rect.top, options, new ActionPopup.ActionPopupListener() {

            @Override
            public boolean onPrepareItem(final View rootView, final View itemView, final int position) {
                return true;
            }

            @Override
            public void onItemClick(final View itemView, final int itemPosition, final int clickItem) {
                // The message is deleted by its id through the service and then removed from the
                // list at the row position that was pressed.
                TransferClient.getInstance().getSmsService().deleteSms(
                        String.valueOf(sms.getId()));
                smsList.remove(position);
                adapter.notifyItemRemoved(clickItem);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the EditText still handles the touch
        // itself, including cursor placement and focus.
        return false;
    }
}
