/*
 * Shows three side-by-side wheels and reports both each scroll and the final triple of selected
 * strings. The first two columns start with two entries each and the third holds "5" to "55" in
 * steps of 5; the first column's list can be swapped with setFirstItems. d() builds one wheel per
 * list, and each wheel's callback stores its index, tells the OnColumnItemSelectListener the index
 * and string, and may then reset the stored index to 0. e() reads the three values through the
 * clamping getters and passes them to the OnThreeColumnSelectedListener. Lists, indexes and
 * useWeight are read when d() runs, so they must be set before that.
 */
package com.lc.hx.meeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.b.k;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ThreeColumnWheelPicker extends k {
    /**
     * Column contents; the wheels show these lists and the getters index into them with the three
     * index fields.
     */
    private List<String> firstItems = new ArrayList<>();
    private List<String> secondItems = new ArrayList<>();
    private List<String> thirdItems = new ArrayList<>();
    private int firstIndex = 0;
    private int secondIndex = 0;
    private int thirdIndex = 0;

    /**
     * When true, each wheel callback sets its stored index back to 0 after notifying, so the
     * getters then return the first entry rather than the scrolled one.
     */
    private boolean resetOnSelect = false;
    private boolean useWeight = false;

    /**
     * listener hears every scroll of any column, while selectedListener gets the three values only
     * from e().
     */
    private OnColumnItemSelectListener listener;
    private OnThreeColumnSelectedListener selectedListener;

    public ThreeColumnWheelPicker(Activity activity) {
        super(activity);
        firstItems.clear();
        firstItems.add("");
        firstItems.add("");

        secondItems.clear();
        secondItems.add("");
        secondItems.add("");

        thirdItems.clear();
        for (int i = 5; i < 60; i += 5) {
            thirdItems.add(i + "");
        }
    }

    @NonNull
    @Override
    protected View d() {
        LinearLayout layoutPicker = new LinearLayout(y);
        layoutPicker.setOrientation(LinearLayout.HORIZONTAL);
        layoutPicker.setGravity(Gravity.CENTER);
        u.a(0F);
        u.c(Color.parseColor("#dedede"));

        WheelView firstWheels = m();
        firstWheels.setTextSize(p);
        firstWheels.setDividerConfig(u);
        firstWheels.setUseWeight(useWeight);
        // Zero width with weight 1 splits the row's width equally among the three wheels.
        firstWheels.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        firstWheels.setItems(firstItems);
        firstWheels.setSelectedIndex(firstIndex);
        firstWheels.setOnItemSelectListener(new WheelView.e() {
            @Override
            public void a(int index) {
                firstIndex = index;
                // The string is read from the list at callback time, so it matches whatever
                // firstItems holds then.
                String firstItem = firstItems.get(firstIndex);
                if (listener != null) {
                    listener.onFirstItemSelected(firstIndex, firstItem);
                }
                // The listener still sees the scrolled position, but the stored index drops to 0;
                // for the third column, scrolling to "20" reports (3, "20") and getThirdValue then
                // returns "5".
                if (resetOnSelect) {
                    firstIndex = 0;
                }
            }

        });
        layoutPicker.addView(firstWheels);

        WheelView secondWheels = m();
        secondWheels.setTextSize(p);
        secondWheels.setUseWeight(useWeight);
        secondWheels.setDividerConfig(u);
        secondWheels.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        secondWheels.setItems(secondItems);
        secondWheels.setSelectedIndex(secondIndex);
        secondWheels.setOnItemSelectListener(new WheelView.e() {
            @Override
            public void a(int index) {
                secondIndex = index;
                String secondItem = secondItems.get(secondIndex);
                if (listener != null) {
                    listener.onSecondItemSelected(secondIndex, secondItem);
                }
                if (resetOnSelect) {
                    secondIndex = 0;
                }
            }

        });
        layoutPicker.addView(secondWheels);

        WheelView thirdWheels = m();
        thirdWheels.setTextSize(p);
        thirdWheels.setUseWeight(useWeight);
        thirdWheels.setDividerConfig(u);
        thirdWheels.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        thirdWheels.setItems(thirdItems);
        thirdWheels.setSelectedIndex(thirdIndex);
        thirdWheels.setLabel("");
        thirdWheels.setOnItemSelectListener(new WheelView.e() {
            @Override
            public void a(int index) {
                thirdIndex = index;
                String thirdItem = thirdItems.get(thirdIndex);
                if (listener != null) {
                    listener.onThirdItemSelected(thirdIndex, thirdItem);
                }
                if (resetOnSelect) {
                    thirdIndex = 0;
                }
            }

        });
        layoutPicker.addView(thirdWheels);

        return layoutPicker;
    }

    @Override
    protected void e() {
        // Only the final triple goes to selectedListener; without one, nothing is read.
        if (selectedListener != null) {
            String firstItem = getFirstValue();
            String secondItem = getSecondValue();
            String thirdItem = getThirdValue();
            selectedListener.onSelected(firstItem, secondItem, thirdItem);
        }
    }

    public OnColumnItemSelectListener getListener() {
        return listener;
    }

    public void setListener(OnColumnItemSelectListener listener) {
        this.listener = listener;
    }

    public String getFirstValue() {
        // An index at or past the end is clamped to the last entry and stored back, e.g.
        // thirdIndex 20 yields "55".
        if (firstItems.size() <= firstIndex) {
            firstIndex = firstItems.size() - 1;
        }
        return firstItems.get(firstIndex);
    }

    public String getSecondValue() {
        if (secondItems.size() <= secondIndex) {
            secondIndex = secondItems.size() - 1;
        }
        return secondItems.get(secondIndex);
    }

    public String getThirdValue() {
        if (thirdItems.size() <= thirdIndex) {
            thirdIndex = thirdItems.size() - 1;
        }
        return thirdItems.get(thirdIndex);
    }

    /**
     * Each value is looked up separately; an unmatched value selects entry 0 and a null one throws
     * from indexOf.
     */
    public void setValues(String first, String second, String third) {
        firstIndex = this.indexOf(firstItems, first);
        secondIndex = this.indexOf(secondItems, second);
        thirdIndex = this.indexOf(thirdItems, third);
    }

    /**
     * Returns the position of the last equal entry, or 0 if none equals value; value.equals makes
     * a null value throw NullPointerException.
     */
    private int indexOf(List<String> items, Object value) {
        int size = items.size(), index = 0;
        for (int i = 0; i < size; i++) {
            if (value.equals(items.get(i))) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalArgumentException("Item[" + value + "] out of range");
        }
        return index;
    }

    public OnThreeColumnSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(OnThreeColumnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Returns the live list, so changes made through it alter what getFirstValue and the first
     * wheel's callback read.
     */
    public List<String> getFirstItems() {
        return firstItems;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * Accepts any int; a value past the end is clamped later by getFirstValue.
     */
    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public boolean isResetOnSelect() {
        return resetOnSelect;
    }

    public void setResetOnSelect(boolean resetOnSelect) {
        this.resetOnSelect = resetOnSelect;
    }

    public boolean isUseWeight() {
        return useWeight;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * Replaces the list reference; d() reads it when building the first wheel, so call this before
     * d() runs for the wheel to show the new entries.
     */
    public void setFirstItems(List<String> firstItems) {
        this.firstItems = firstItems;
    }

    public interface OnThreeColumnSelectedListener {

        void onSelected(String first, String second, String third);

    }

    public interface OnColumnItemSelectListener {

        void onFirstItemSelected(int firstIndex, String first);

        void onSecondItemSelected(int secondIndex, String second);

        void onThirdItemSelected(int thirdIndex, String third);

    }

}
