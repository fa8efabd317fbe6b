/*
 * Shows an opened folder of meeting files with the OpenFolderActivity listing and bottom actions,
 * replacing only the options menu with search and multi-select.
 */
package com.lc.hx.clouddisk;

import android.view.Menu;
import android.view.MenuItem;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;

/**
 * About:会议文件列表
 */
public class MeetingFileActivity extends OpenFolderActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the sort menu first for whichever item is picked; every item, known or not,
        // returns true as handled.
        hideSortMenu();
        switch (item.getItemId()) {
            case R.id.action_search: {
                IntentUtils.startActivity(context, SearchActivity.class);
                break;
            }
            case R.id.action_checked: {
                showHeader();
                break;
            }
        }
        return true;
    }

}
