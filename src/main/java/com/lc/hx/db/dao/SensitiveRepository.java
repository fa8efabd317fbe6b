/*
 * Stores sensitive words as Dsensitive rows, keyed by their id as decimal text, and reads every
 * word back as a plain string through the sensitive DAO.
 */
package com.lc.hx.db.dao;

import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dsensitive;
import com.lc.hx.transfer.entity.HxSensitiveText;

import java.util.List;

/**
 * DAO for sensitive words.
 */
public class SensitiveRepository {

    /**
     * Save a sensitive word.
     */
    public int saveSensitiveText(HxSensitiveText hxSensitiveText) {
        Dsensitive ds = new Dsensitive();
        // %d needs an integral id and formats with the default locale, so 42 becomes "42".
        ds.setSid(String.format("%d", hxSensitiveText.get_id()));
        ds.setText(hxSensitiveText.getVal());
        return DatabaseManager.getInstance().getSensitiveDao().saveOrUpdate(ds);
    }

    /**
     * Load all sensitive words.
     */
    public List<String> getSensitiveTexts() {
        return DatabaseManager.getInstance().getSensitiveDao().findAllTexts();
    }
}
