/*
 * Extends ItemIndex with a state and an arbitrary data tag, used as list entries whose type and
 * title come from the parent class.
 */
package com.lc.hx.home.entity;

public class ItemContent extends ItemIndex {

    public enum ItemState { PLAN, ONLINE, HISTORY, NONE }

    private ItemState state;
    private Object tag;

    public ItemContent(int type, String title) {
        super(type, title);
    }

    public ItemContent(String title, Object data) {
        // The title-and-data constructors set type -1. This one also sets state NONE, while the
        // three-argument form takes the state from the caller.
        this(-1, title, ItemContent.ItemState.NONE, data);
    }

    public ItemContent(String title, ItemState state, Object data) {
        this(-1, title, state, data);
    }

    public ItemContent(int type, String title, ItemState state, Object data) {
        super(type, title);
        this.tag = data;
        this.state = state;
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
