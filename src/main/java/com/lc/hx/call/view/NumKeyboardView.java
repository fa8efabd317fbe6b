package com.lc.hx.call.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号数字键盘：3 列 12 个键（1-9、*、0、#），每个键带它的字母；点击和长按按位置通知监听器
 */
public class NumKeyboardView extends FrameLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", ""};

    private final List<KeyItem> valueList = new ArrayList<>();
    private final GridView gridView;
    private OnItemListener listener;

    public NumKeyboardView(Context context) {
        this(context, null);
    }

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < KEYS.length; i++) {
            valueList.add(new KeyItem(KEYS[i], LETTERS[i]));
        }
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setAdapter(new KeyAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemLongClick(view, position);
                }
                return true;
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public List<KeyItem> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    private class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView keyView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            KeyItem item = valueList.get(position);
            keyView.setText(item.getLetters().isEmpty() ? item.getKeyText() : item.getKeyText() + "\n" + item.getLetters());
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(Color.parseColor("#333333"));
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            keyView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
            return keyView;
        }
    }

    /** 一个键：输入的字符和长按时输入的字母 */
    public static class KeyItem {
        private final String keyText;
        private final String letters;

        public KeyItem(String keyText, String letters) {
            this.keyText = keyText;
            this.letters = letters;
        }

        public String getKeyText() {
            return keyText;
        }

        public String getLetters() {
            return letters;
        }
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
