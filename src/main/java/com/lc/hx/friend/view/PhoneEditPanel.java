/*
 * An editable list of phone rows, each with a number field and a type label such as 手机 or 住宅.
 * setPhoneList builds rows from HxPhoneKind entries, making some rows read-only and recording
 * their numbers in lockedPhones. addPhoneItem creates one row and, for editable rows, tags the
 * label with its index in the type dialog. onClick uses that index to open an ActionDialog2 with
 * the current type preselected, or an InputDialog for a custom type. getItemContent returns the
 * editable numbers, with duplicates removed, as new HxPhoneKind objects.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.ActionDialog2;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.transfer.entity.HxPhoneKind;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号编辑列表
 */
public class PhoneEditPanel extends LinearLayout implements View.OnClickListener{

    public PhoneEditPanel(Context context) {
        super(context);
        initPaint();
    }

    public PhoneEditPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PhoneEditPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        setOrientation(LinearLayout.VERTICAL);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFdedede);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 1) {
            int h = getHeight() / getChildCount();
            for (int i = 1; i < getChildCount(); ++i) {
                int top = i * h;
                // Dividers start at a fixed x of 230 px, not dp, so they are inset from the left
                // edge.
                canvas.drawRect(230, top, getWidth(), top + 1, paint);
            }
        }
    }

    /**
     * Filled only by setPhoneList. addDefaultItem and addPhoneItem leave it unchanged.
     */
    private List<String> lockedPhones= new ArrayList<>();
    /**
     * list must be non-null. An empty list just clears the panel.
     */
    public void setPhoneList(List<HxPhoneKind> list, int numbers){
        removeAllViews();
        // lockedPhones holds the locked numbers so getItemContent leaves them out.
        lockedPhones.clear();
        for (int i=0;i<list.size();i++) {
            // Rows 1 to numbers are locked, while row 0 and rows past numbers stay editable. With
            // 4 entries and numbers 2, rows 1 and 2 are locked as 手机, and rows 0 and 3 keep their
            // own types.
            if (i<=numbers&&i!=0){
                lockedPhones.add(list.get(i).getPhone());
                addPhoneItem(list.get(i).getPhone(),"手机",false);
            }else {
                addPhoneItem(list.get(i).getPhone(),list.get(i).getPhoneType(),true);
            }
        }
        // Puts the default marker on the first row.
        setDefault(0);
    }

    public void addDefaultItem(){
        // Appends a blank editable 手机 row. setDefault(0) then resets the marker across all rows,
        // including the new one.
        addPhoneItem("","手机",true);
        setDefault(0);
    }

    public void addPhoneItem(String input,String label,boolean editable){
        View inputView = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_edit_item, null);
        EditText cet_phone = (EditText) inputView.findViewById(R.id.cet_phone);
        TextView tv_show = (TextView)inputView.findViewById(R.id.tv_show);
        View llay_pop = inputView.findViewById(R.id.llay_pop);
        tv_show.setText(label);
        cet_phone.setText(input);
        // label is dereferenced on this path, so it must be non-null for editable rows.
        if (editable) {
            llay_pop.setOnClickListener(this);
            // The tag is the label's position in the type dialog: 手机 0, 住宅 1, 工作 2, 常用 3, 亲友 4. An
            // empty label also maps to 0, and any other text to 5, the custom entry.
            if (label.equals("手机")){
                tv_show.setTag(0);
            }else if (label.equals("住宅")){
                tv_show.setTag(1);
            }else if (label.equals("工作")){
                tv_show.setTag(2);
            }else if (label.equals("常用")){
                tv_show.setTag(3);
            }else if (label.equals("亲友")){
                tv_show.setTag(4);
            }else if (label.equals("")){
                tv_show.setTag(0);
            }else {
                tv_show.setTag(5);
            }
            // Lets onClick reach this row's label from the clicked llay_pop.
            llay_pop.setTag(tv_show);
        }else {
            // Locked rows get no listener and a disabled number field, so neither their type nor
            // their number can change.
            llay_pop.setClickable(false);
            cet_phone.setEnabled(false);
        }
        addView(inputView);
    }

    /**
     * Only the row at position shows tv_default. A position outside the rows hides it everywhere.
     */
    public void setDefault(int position){
        for (int i=0;i<getChildCount();i++) {
            View view = getChildAt(i);
            View tv_default = view.findViewById(R.id.tv_default);
            if (position==i) {
                tv_default.setVisibility(View.VISIBLE);
            }else {
                tv_default.setVisibility(View.GONE);
            }
        }
    }

    public List<HxPhoneKind> getItemContent() {
        List<HxPhoneKind> list = new ArrayList<>();
        List<String> seenPhones = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            EditText cet_phone = (EditText) view.findViewById(R.id.cet_phone);
            TextView tv_show = (TextView) view.findViewById(R.id.tv_show);
            String input = cet_phone.getText().toString().trim();
            // Skips empty input, locked numbers and numbers already seen earlier, so the first
            // occurrence wins.
            if (!TextUtils.isEmpty(input)&&!lockedPhones.contains(input)&&!seenPhones.contains(input)) {
                seenPhones.add(input);
                HxPhoneKind phoneKind = new HxPhoneKind();
                phoneKind.setPhone(input);
                // The type is the label's visible text, so custom labels pass through unchanged.
                phoneKind.setPhoneType(tv_show.getText().toString());
                // Every returned entry gets the same fixed attribution string.
                phoneKind.setAttribution("中国北京");
                list.add(phoneKind);
            }
        }
        // Returns null rather than an empty list when nothing qualifies.
        return list.size() > 0 ? list : null;
    }

    public int getItemCount() {
        return getChildCount();
    }

    @Override
    public void onClick(View v) {
        // Only llay_pop clicks are handled; any other id falls through without effect.
        switch (v.getId()) {
            case R.id.llay_pop:
                final TextView tv_show = (TextView)v.getTag();
                // The stored index preselects the row's current type in the dialog.
                int index = (int)tv_show.getTag();
                new ActionDialog2.Builder(getContext())
                        .setHeader(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_select_label)))
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_mobile)))//手机
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_adress)))//住宅
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_work)))//工作
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_common)))//常用
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_friends)))//亲友
                        .addItem(new ActionDialog2.ActionItem(getContext().getString(R.string.frd_custom)))//自定义
                        .setSelectedIndex(index)
                        .setListener(new ActionDialog2.ActionListener() {
                            @Override
                            public void onItemClick(ActionDialog2 dialog, ActionDialog2.ActionItem item, final int which) {
                                switch (which) {
                                    // Index 5 is the last item, the custom entry. The label and
                                    // tag change only when the positive button's callback runs,
                                    // and cancelling leaves both as they were.
                                    case 5:
                                        InputDialog.Builder inputBuilder = new InputDialog.Builder(getContext());
                                        inputBuilder.setTitle(getContext().getString(R.string.frd_custom_label))
                                                .setMessage(getContext().getString(R.string.frd_custom_label))
                                                .setCancelable(true);
                                        inputBuilder.setPositiveButton("确定",new InputDialog.OnInputListener(){
                                            @Override
                                            public void onInput(DialogInterface dialog, int button, String input) {
                                                tv_show.setText(input);
                                                tv_show.setTag(which);
                                            }
                                        });
                                        inputBuilder.setNegativeButton("取消", new InputDialog.OnInputListener(){
                                            @Override
                                            public void onInput(DialogInterface dialog, int button, String input) {
                                            }
                                        });
                                        inputBuilder.show();
                                        break;
                                    default:
                                        // For items 0 to 4, the label takes the item's title and
                                        // the tag takes which. This matches addPhoneItem's
                                        // mapping, so the next open preselects the same item.
                                        tv_show.setText(item.title);
                                        tv_show.setTag(which);
                                }
                            }
                        })
                        .show();
                break;
        }
    }
}
