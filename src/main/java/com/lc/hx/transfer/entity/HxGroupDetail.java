/*
 * Per-user settings for a group: mute, shield and stick-top flags plus a label list. Each flag is
 * stored as an int and has both int and boolean setters. The boolean form writes 1 or 0, and the
 * readers treat only 1 as set.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情
 */
public class HxGroupDetail implements IProguard {

    private int unremind; // 是否免打扰，0-否，1-是
    private int shield;
    private int stickTop;
    private List<String> label; // 标签

    public int getUnremind() {
        return unremind;
    }

    public void setUnremind(int unremind) {
        this.unremind = unremind;
    }

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public int getStickTop() {
        return stickTop;
    }

    public void setStickTop(int stickTop) {
        this.stickTop = stickTop;
    }

    public boolean shielding() {
        return 1 == shield;
    }

    public void setShield(boolean shield) {
        this.shield = shield ? 1 : 0;
    }

    /**
     * Shares the field's name but returns a boolean view of it; getUnremind gives the raw int.
     */
    public boolean unremind() {
        return 1 == unremind;
    }

    public void setUnremind(boolean unremind) {
        this.unremind = unremind ? 1 : 0;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop ? 1 : 0;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    /**
     * Creates the label list on first use and ignores a label already present, so repeated adds
     * keep one copy.
     */
    public void addLabel(String l) {
        if (label == null) {
            label = new ArrayList<>();
            label.add(l);
        } else if (!label.contains(l)) {
            label.add(l);
        }
    }
}
