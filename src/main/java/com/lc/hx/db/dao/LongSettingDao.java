package com.lc.hx.db.dao;

import com.lc.hx.db.DatabaseManager;

/**
 * Pass-through to the user config DAO for ten numbered long values. Each setValueN pairs only with
 * the getValueN of the same number. Nothing here checks, converts or caches values.
 */
public class LongSettingDao {

    /**
     * Writes go straight to the user config DAO, so a later getValue1 reads whatever it stored.
     */
    public void setValue1(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue1(value);
    }

    public long getValue1() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue1();
    }

    public void setValue2(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue2(value);
    }

    public long getValue2() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue2();
    }

    public void setValue3(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue3(value);
    }

    public long getValue3() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue3();
    }

    public void setValue4(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue4(value);
    }

    public long getValue4() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue4();
    }

    /**
     * From value 5 onward the getter comes before the setter. The order has no effect on
     * behaviour.
     */
    public long getValue5() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue5();
    }

    public void setValue5(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue5(value);
    }

    public long getValue6() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue6();
    }

    public void setValue6(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue6(value);
    }

    public long getValue7() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue7();
    }

    public void setValue7(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue7(value);
    }

    public long getValue8() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue8();
    }

    public void setValue8(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue8(value);
    }

    public long getValue9() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue9();
    }

    public void setValue9(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue9(value);
    }

    public long getValue10() {
        return DatabaseManager.getInstance().getUserConfigDao().getValue10();
    }

    public void setValue10(long value) {
        DatabaseManager.getInstance().getUserConfigDao().setValue10(value);
    }
}
