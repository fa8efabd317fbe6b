/*
 * Shows a location passed in the intent extras and opens it in a map app. onCreate reads the name,
 * info text and coordinates once into fields and fills the views. onClick builds a geo URI from
 * those same fields and starts a view intent.
 */
package com.lc.hx.team;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

import java.util.Locale;

/**
 * A shared location: its name, address and coordinates; the button hands it to a map app.
 */
public class LocationOpenActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_TITLE = "key_location_title";
    public static final String KEY_INFO = "key_location_info";
    public static final String KEY_LATITUDE = "key_latitude";
    public static final String KEY_LONGITUDE = "key_longitude";

    private String title;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_location_open);
        setToolbarTitle("位置");
        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        // Missing coordinates read as 0, so the screen then shows and opens 0.000000, 0.000000.
        latitude = intent.getDoubleExtra(KEY_LATITUDE, 0);
        longitude = intent.getDoubleExtra(KEY_LONGITUDE, 0);

        ((TextView) findViewById(R.id.tv_name)).setText(title);
        ((TextView) findViewById(R.id.tv_info)).setText(intent.getStringExtra(KEY_INFO));
        ((TextView) findViewById(R.id.tv_coordinate)).setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
        findViewById(R.id.btn_open_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Locale.US keeps the decimal point a dot, which the geo URI needs; e.g. 31.2, 121.5 and
        // title Park give geo:31.200000,121.500000?q=31.200000,121.500000(Park). The title is
        // percent-encoded, and a null title gives an empty label.
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", latitude, longitude, latitude, longitude,
                title == null ? "" : Uri.encode(title)));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // Reached when no installed app handles the view intent, so the tap shows a toast
            // instead of ending the activity with an exception.
            IntentUtils.showToast(activity, "没有找到打开地图的应用程序");
        }
    }
}
