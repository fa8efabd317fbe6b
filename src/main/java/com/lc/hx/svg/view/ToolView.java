/*
 * A bottom tool panel with three option tabs: a horizontal list of icons, a color picker and a
 * seek bar. setTool chooses which tabs are visible for a mode, loads that mode's icon list into
 * the adapter and then simulates a tap on one tab. That tap runs through onClick, which highlights
 * the tab and shows its matching panel. Tapping an icon updates the adapter's selected index and
 * reports the choice to the listener, and getSelectDrawablId reads that same index back. The
 * close, cancel and OK buttons are forwarded to the listener.
 */
package com.lc.hx.svg.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ToolView extends LinearLayout implements View.OnClickListener {
    //画笔
    public final static int MODE_BRUSH = 0;
    //形状
    public final static int MODE_SHAPE = 1;
    //马赛克
    public final static int MODE_MOSAIC = 2;
    /**
     * Together with the three modes above, the values 0 to 7 are the only modes setTool accepts;
     * any other value makes it throw.
     */
    public final static int MODE_BACKGROUND = 3;
    public final static int MODE_FILL = 4;
    public final static int MODE_INSERT_TEXT = 5;
    public final static int MODE_CROP = 6;
    public final static int MODE_MOVE = 7;

    /**
     * These lists are static and shared by every instance. setItems stores a reference to the list
     * itself. extraIcons gets no entries in the static block, so crop mode shows an empty list.
     */
    private final static List<Integer> brushIcons = new ArrayList<>();
    private final static List<Integer> shapeIcons = new ArrayList<>();
    private final static List<Integer> mosaicIcons = new ArrayList<>();
    private final static List<Integer> extraIcons = new ArrayList<>();

    static {
        // The position in each list is the index used for selection and passed to the listener.
        // For example, in brush mode position 1 is the line icon.
        brushIcons.add(R.drawable.svg_ic_opt_curves);
        brushIcons.add(R.drawable.svg_ic_opt_line);
        shapeIcons.add(R.drawable.svg_ic_opt_circle);
        shapeIcons.add(R.drawable.svg_ic_opt_rectangles);
        shapeIcons.add(R.drawable.svg_ic_opt_arrow_empty);
        shapeIcons.add(R.drawable.svg_ic_opt_arrow_normal);
        mosaicIcons.add(R.drawable.svg_ic_opt_mosaic);
        mosaicIcons.add(R.drawable.svg_ic_opt_gauss);
    }

    private RelativeLayout closeLayout;
    private RelativeLayout toolLayout;
    private ImageView closeImage;
    private ImageView cancelImage;
    private TextView okText;

    private RecyclerView typeRecycler;
    private SeekTextBar seekTextBar;
    private ColorView colorView;

    private LinearLayout opt1Layout;
    private LinearLayout opt2Layout;
    private LinearLayout opt3Layout;
    private ImageView opt1Image;
    private TextView opt1Text;
    private TextView opt2Text;

    private ToolAdapter toolAdapter;
    private ToolViewListener listener;

    public ToolView(Context context) {
        super(context);
        initViews();
    }

    public ToolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this layout. That must happen
        // before the findViewById lookups below, or they would return null.
        LayoutInflater.from(getContext()).inflate(R.layout.svg_view_tool, this);
        closeLayout = findViewById(R.id.rlay_close);
        toolLayout = findViewById(R.id.rlay_tool);
        closeImage = findViewById(R.id.img_close);
        cancelImage = findViewById(R.id.img_cancel);
        okText = findViewById(R.id.tv_ok);
        typeRecycler = findViewById(R.id.rlv_type);
        seekTextBar = findViewById(R.id.seek_text_bar);
        colorView = findViewById(R.id.color_view);

        opt1Layout = findViewById(R.id.llay_opt1);
        opt2Layout = findViewById(R.id.llay_opt2);
        opt3Layout = findViewById(R.id.llay_opt3);
        opt1Image = findViewById(R.id.img_opt1);
        opt1Text = findViewById(R.id.tv_opt1);
        opt2Text = findViewById(R.id.tv_opt2);

        // All six clickable views share one onClick, which dispatches by view id.
        closeImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        okText.setOnClickListener(this);
        opt1Layout.setOnClickListener(this);
        opt2Layout.setOnClickListener(this);
        opt3Layout.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 36dp is converted to pixels for the current screen density before it is handed to the
        // item decoration.
        SpacingItemDecoration decoration = new SpacingItemDecoration(0, DensityUtils.dip2px
                (getContext(), 36.0F));
        typeRecycler.setLayoutManager(layoutManager);
        typeRecycler.addItemDecoration(decoration);

        // The adapter starts with no items, so getItemCount is 0 until setTool loads a list.
        toolAdapter = new ToolAdapter();
        typeRecycler.setAdapter(toolAdapter);
    }

    /**
     * Confirm mode replaces the single close icon with a cancel and OK pair. Both close and cancel
     * end in listener.onClose.
     */
    public void setShowConfirm(boolean isShow) {
        if (isShow) {
            closeImage.setVisibility(GONE);
            cancelImage.setVisibility(VISIBLE);
            okText.setVisibility(VISIBLE);
        } else {
            closeImage.setVisibility(VISIBLE);
            cancelImage.setVisibility(GONE);
            okText.setVisibility(GONE);
        }
    }

    /**
     * Requests tab 0 and icon 0. Modes that override the tab in setTool still override it.
     */
    public void setModel(int mode) {
        setTool(mode, 0, 0);
    }

    /**
     * optTab is honoured only by brush, shape and crop; the other modes force their own tab.
     * currIndex is applied only by brush, shape and mosaic. For example, setTool(MODE_MOSAIC, 2,
     * 1) forces opt to 0, selects icon 1 (gauss) and taps tab 1.
     */
    public void setTool(int mode, int optTab, int currIndex) {
        int opt = optTab;
        // The label is reset on every call because move mode changes it. Without the reset, the
        // move label would stay after switching to another mode.
        opt2Text.setText("颜色");
        switch (mode) {
            case MODE_BRUSH: {
                opt1Image.setImageResource(R.drawable.svg_ic_brush);
                opt1Text.setText("画笔");
                opt1Layout.setVisibility(VISIBLE);
                opt2Layout.setVisibility(VISIBLE);
                opt3Layout.setVisibility(VISIBLE);
                // setItems resets the selection to 0, so setSelectedIndex must come after it or
                // currIndex would be lost. An out-of-range currIndex is ignored and leaves icon 0
                // selected.
                toolAdapter.setItems(brushIcons);
                toolAdapter.setSelectedIndex(currIndex);
                // Rebinds every icon so the new drawables and the selected highlight are shown.
                toolAdapter.notifyDataSetChanged();
            }
            break;
            case MODE_SHAPE: {
                opt1Image.setImageResource(R.drawable.svg_ic_shape);
                opt1Text.setText("形状");
                opt1Layout.setVisibility(VISIBLE);
                opt2Layout.setVisibility(VISIBLE);
                opt3Layout.setVisibility(VISIBLE);
                toolAdapter.setItems(shapeIcons);
                toolAdapter.setSelectedIndex(currIndex);
                toolAdapter.notifyDataSetChanged();
            }
            break;
            case MODE_MOSAIC: {
                opt1Image.setImageResource(R.drawable.svg_ic_mosaic);
                opt1Text.setText("马赛克");
                opt1Layout.setVisibility(VISIBLE);
                opt2Layout.setVisibility(GONE);
                opt3Layout.setVisibility(GONE);
                toolAdapter.setItems(mosaicIcons);
                toolAdapter.setSelectedIndex(currIndex);
                toolAdapter.notifyDataSetChanged();
                // Only the first tab is visible in this mode, so tab 0 is forced whatever optTab
                // was.
                opt = 0;
            }
            break;
            case MODE_BACKGROUND: {
                opt1Layout.setVisibility(GONE);
                opt2Layout.setVisibility(VISIBLE);
                opt3Layout.setVisibility(GONE);
                opt = 1;
            }
            break;
            case MODE_FILL: {
                opt1Layout.setVisibility(GONE);
                opt2Layout.setVisibility(GONE);
                opt3Layout.setVisibility(VISIBLE);
                opt = 2;
            }
            break;
            case MODE_INSERT_TEXT: {
                opt1Layout.setVisibility(GONE);
                opt2Layout.setVisibility(VISIBLE);
                opt3Layout.setVisibility(VISIBLE);
                opt = 1;
            }
            break;
            case MODE_CROP: {
                opt1Image.setImageResource(R.drawable.svg_ic_brush);
                opt1Text.setText("画笔");
                opt1Layout.setVisibility(VISIBLE);
                opt2Layout.setVisibility(VISIBLE);
                opt3Layout.setVisibility(VISIBLE);
                // The list given here is empty, so the tab 0 click below hides the close and tool
                // rows.
                toolAdapter.setItems(extraIcons);
            }
            break;
            case MODE_MOVE: {
                opt2Text.setText("背景");
                opt1Layout.setVisibility(GONE);
                opt2Layout.setVisibility(VISIBLE);
                opt3Layout.setVisibility(GONE);
                opt = 1;
            }
            break;
            default: {
                // Only the color label has been reset when this throws. No tab is clicked.
                throw new IllegalArgumentException("不存在该工具类型");
            }
        }
        // Text insertion gives the color view ColorView.indicatorOffsetX as its start padding;
        // every other mode uses centerStartPadding.
        if (mode == MODE_INSERT_TEXT) {
            colorView.setStartPadding(ColorView.indicatorOffsetX);
        } else {
            colorView.setStartPadding(ColorView.centerStartPadding);
        }
        // performClick runs this view's onClick for the chosen tab, so tab highlight and panel
        // visibility update as if the user had tapped it. Any opt outside 0 to 2 clicks nothing
        // and leaves the previous panel state.
        if (opt == 0) {
            opt1Layout.performClick();
        } else if (opt == 1) {
            opt2Layout.performClick();
        } else if (opt == 2) {
            opt3Layout.performClick();
        }
    }


    public void setOnToolViewListener(ToolViewListener onToolViewListener) {
        listener = onToolViewListener;
    }

    public SeekTextBar getSeekTextBar() {
        return seekTextBar;
    }

    public ColorView getColorView() {
        return colorView;
    }

    /**
     * Returns -1 when the icon tab is hidden, as in background, fill, text and move modes.
     * Otherwise it returns the drawable resource of the adapter's selected icon.
     */
    public int getSelectDrawablId() {
        if (opt1Layout.getVisibility() == VISIBLE) {
            return toolAdapter.getSelectedDrawableId();
        }
        return -1;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
            case R.id.img_cancel:
                if (listener != null) {
                    listener.onClose(this);
                }
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
            case R.id.llay_opt1: {
                opt1Layout.setSelected(true);
                opt2Layout.setSelected(false);
                opt3Layout.setSelected(false);
                typeRecycler.setVisibility(VISIBLE);
                colorView.setVisibility(GONE);
                seekTextBar.setVisibility(GONE);
                // An empty icon list, as in crop mode, hides both the close row and the tool row
                // instead of showing a blank list.
                if (toolAdapter.getItemCount() > 0) {
                    closeLayout.setVisibility(VISIBLE);
                    toolLayout.setVisibility(VISIBLE);
                } else {
                    closeLayout.setVisibility(GONE);
                    toolLayout.setVisibility(GONE);
                }
            }
            break;
            case R.id.llay_opt2: {
                // Tabs 2 and 3 always show both rows again, undoing the hiding that tab 1 does
                // when its list is empty.
                closeLayout.setVisibility(VISIBLE);
                toolLayout.setVisibility(VISIBLE);

                opt1Layout.setSelected(false);
                opt2Layout.setSelected(true);
                opt3Layout.setSelected(false);
                typeRecycler.setVisibility(GONE);
                colorView.setVisibility(VISIBLE);
                seekTextBar.setVisibility(GONE);
            }
            break;
            case R.id.llay_opt3: {
                closeLayout.setVisibility(VISIBLE);
                toolLayout.setVisibility(VISIBLE);

                opt1Layout.setSelected(false);
                opt2Layout.setSelected(false);
                opt3Layout.setSelected(true);
                typeRecycler.setVisibility(GONE);
                colorView.setVisibility(GONE);
                seekTextBar.setVisibility(VISIBLE);
            }
            break;
        }
    }

    /**
     * onOptionSelected is fired only when a tapped icon changes the selection. setTool and
     * setSelectedIndex never call it.
     */
    public interface ToolViewListener {

        void onOptionSelected(ToolView view, int position, int drawableId);

        void onClose(ToolView view);

        void onConfirm(ToolView view);
    }

    /**
     * Holds the single icon view of one list item.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;

        public ItemHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_opt);
        }
    }

    /**
     * An inner class, so it can reach the enclosing view's listener and pass ToolView.this in
     * callbacks.
     */
    private class ToolAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<Integer> items;
        /**
         * Position of the highlighted icon; setItems resets it to 0.
         */
        private int selectedIndex = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.svg_item_optional, parent, false);
            ItemHolder holder = new ItemHolder(view);
            // The adapter itself listens to every icon, and onClick finds the position from the
            // view's tag.
            holder.iconImage.setOnClickListener(this);
            return holder;
        }

        public void bindHolder(ItemHolder holder, int position) {
            Integer item = items.get(position);
            holder.iconImage.setImageResource(item);
            holder.iconImage.setSelected(selectedIndex == position);
            // The tag is rewritten on every bind because recycled holders move to other positions,
            // and onClick relies on it being current.
            holder.iconImage.setTag(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which lets the tab 0 click test it before any list is
            // loaded.
            return items == null ? 0 : items.size();
        }

        public void setItems(List<Integer> items) {
            selectedIndex = 0;
            this.items = items;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public int getSelectedDrawableId() {
            // Returns -1 when the stored index falls outside the current list.
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                return items.get(selectedIndex);
            }
            return -1;
        }

        public void setSelectedIndex(int selectedIndex) {
            // An out-of-range index is silently ignored and keeps the previous selection.
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                this.selectedIndex = selectedIndex;
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the icon that is already selected does nothing and fires no callback. For
            // example, with 0 selected, tapping position 1 sets selectedIndex to 1, rebinds all
            // items so the highlight moves, and calls the listener with 1 and items.get(1).
            int position = (int) v.getTag();
            if (position != selectedIndex) {
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOptionSelected(ToolView.this, position,
                            items.get(position));
                }
            }
        }
    }
}
