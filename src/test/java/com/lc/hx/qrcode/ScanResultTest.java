package com.lc.hx.qrcode;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a code scanned on the scan screen (the drawer's 扫一扫) opens: plain text its own page, a
 * group code of a group the user is not in the join page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest extends LoginSupport {

    @Test
    public void scannedTextAndGroupCodesOpenTheirResults() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, 1, 1);
        Intent scanner = shadowOf(home).getNextStartedActivity();
        IndexQrcodeActivity scan = Robolectric.buildActivity(IndexQrcodeActivity.class, scanner).setup().get();

        scan.a("hello qr");
        Intent text = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanTextResultActivity.class.getName(), text.getComponent().getClassName());
        ScanTextResultActivity result = Robolectric.buildActivity(ScanTextResultActivity.class, text).setup().get();
        assertEquals("hello qr", ((TextView) result.findViewById(R.id.tv_text)).getText().toString());

        scan.handleQrContent(BaseQcodeActivity.QR_URL_PREFIX + "g/55?id=7&s=3");
        Intent group = shadowOf(scan).getNextStartedActivity();
        assertEquals(GroupQrResultActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("55", group.getStringExtra("key_groupid"));
        assertEquals("7", group.getStringExtra("key_userid"));
        GroupQrResultActivity join = Robolectric.buildActivity(GroupQrResultActivity.class, group).setup().get();
        assertEquals("共3人", ((TextView) join.findViewById(R.id.tv_info)).getText().toString());
    }
}
