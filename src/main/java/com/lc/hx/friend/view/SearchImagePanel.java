/*
 * Combines a search text field with a horizontal strip of images that sits on the same row. As the
 * adapter's item count changes, the strip takes more width from the left, pushing the field to the
 * right, up to a cap. initView inflates the layout, works out dp sizes and routes the field's key,
 * focus and text events to one SearchListener. setAdapter attaches the strip's adapter and
 * registers an observer that recomputes both views' margins. Every callback is skipped while no
 * listener is set.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lc.common.util.ClickUtil;
import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.SpacingItemDecoration;

/**
 * 根据图片数量动态调整宽度的搜搜栏
 */
public class SearchImagePanel extends RelativeLayout {
    /**
     * Type codes passed to onTextChanged: TYPE_TEXT_CHANGE comes with the current non-empty text,
     * TYPE_DELETE with null content when delete is pressed on an empty field.
     */
    public final static int TYPE_TEXT_CHANGE = 0;
    public final static int TYPE_DELETE = 1;
    private RecyclerView recyclerView;
    private LinearLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchEdit;
    private SearchListener listener;
    /**
     * Width of one image in the strip, 36dp.
     */
    private int itemWidth;
    /**
     * Width always left for the search field, so the strip may use at most panelWidth minus this.
     */
    private int reservedWidth;
    /**
     * The screen width, used as the panel's full width in the margin arithmetic.
     */
    private int panelWidth;
    /**
     * Extra 24dp added once to the strip width whenever it holds at least one image.
     */
    private int headerPadding;
    private int itemSpacing;

    public SearchImagePanel(Context context) {
        super(context);
        initView();
    }

    public SearchImagePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchImagePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.frd_view_search_image, this);
        recyclerView = findViewById(R.id.recycler_search_view);
        searchLayout = findViewById(R.id.llay_search);
        searchIcon = findViewById(R.id.img_search);
        searchEdit = findViewById(R.id.edt_search);
        itemWidth = DensityUtils.dp2px(getContext(), 36);
        reservedWidth = DensityUtils.dp2px(getContext(), 100);
        panelWidth = DensityUtils.getScreenWidth(getContext());
        headerPadding = DensityUtils.dp2px(getContext(), 24);
        itemSpacing = DensityUtils.dp2px(getContext(), 10);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter reports a search only when the trimmed text is non-empty and a listener
                // exists, and then consumes the key. Otherwise it returns false so the field
                // handles the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!ClickUtil.isFastClick()) {
                        String content = searchEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(content) && listener != null) {
                            listener.onSearch(SearchImagePanel.this, content);
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!ClickUtil.isFastClick()) {
                        String content = searchEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(content) && listener != null) {
                            listener.onTextChanged(SearchImagePanel.this, null, TYPE_DELETE);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(SearchImagePanel.this, hasFocus);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Only non-empty text is reported, so clearing the field, including through
                    // clearSearch, produces no callback.
                    if (s.toString().length() > 0) {
                        listener.onTextChanged(SearchImagePanel.this, s.toString(), TYPE_TEXT_CHANGE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setHasFixedSize(true);
        // Reverse layout puts the first item at the strip's far end and fills back from there.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, itemSpacing, true));
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Only onChanged is overridden, and the other AdapterDataObserver methods do nothing by
        // default. So the width is recomputed only after notifyDataSetChanged, not after
        // item-range notifications, and not when the adapter is first set.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Example at density 3 with 3 items: 3*108 = 324, plus 72 of padding, plus 2*30 of
                // spacing, gives 456. The cap on a 1080px screen is 1080-300 = 780, so 456 stays.
                // With no items the width is 0.
                int width = adapter.getItemCount() * itemWidth;
                if (adapter.getItemCount() > 0) {
                    width += headerPadding + (adapter.getItemCount() - 1) * itemSpacing;
                }
                width = Math.min(width, panelWidth - reservedWidth);
                LayoutParams layoutParams = (LayoutParams) searchLayout.getLayoutParams();
                // The field's left margin equals the strip width, so it starts where the strip
                // ends. Layout params are set again only on a real change, to avoid needless
                // layout passes.
                if (layoutParams.leftMargin != width) {
                    layoutParams.leftMargin = width;
                    searchLayout.setLayoutParams(layoutParams);
                }
                // The strip's right margin is the rest of the panel, so it fills exactly the
                // leftmost width pixels; in the example, 1080-456 = 624.
                int margin = panelWidth - width;
                LayoutParams recyclerParams = (LayoutParams) recyclerView.getLayoutParams();
                if (recyclerParams.rightMargin != margin) {
                    recyclerParams.rightMargin = margin;
                    recyclerView.setLayoutParams(recyclerParams);
                }
                // The search icon is shown only while the strip is empty, in the space the images
                // would take.
                if (adapter.getItemCount() > 0) {
                    searchIcon.setVisibility(View.GONE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setOnSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Setting empty text triggers onTextChanged with an empty string, which the watcher does not
     * report.
     */
    public void clearSearch() {
        searchEdit.setText("");
    }

    public void setSearchEditEnable(boolean enable) {
        searchEdit.setEnabled(enable);
    }

    /**
     * Callbacks from the panel. Each one passes the panel itself, so one listener can serve
     * several panels.
     */
    public interface SearchListener {
        void onSearch(SearchImagePanel panel, String content);

        void onTextChanged(SearchImagePanel panel, String content, int type);

        void onFocusChange(SearchImagePanel panel, boolean focus);
    }
}
