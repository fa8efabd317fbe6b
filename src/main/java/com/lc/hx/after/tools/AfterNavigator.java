/*
 * Turns an AfterFile into an Intent for the screen that matches its open type, and starts that
 * screen from whichever host is still reachable. The file is wrapped in an AfterConfig at
 * construction and serialized into the intent under key_config. Nothing happens once the weakly
 * held activity has been collected.
 */
package com.lc.hx.after.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lc.hx.after.AfterAudioActivity;
import com.lc.hx.after.AfterImageActivity;
import com.lc.hx.after.AfterTextActivity;
import com.lc.hx.after.AfterVideoActivity;
import com.lc.hx.after.entity.AfterFile;

/**
 * 阅后即焚触发器,主要负责跳转
 */
public class AfterNavigator {

    private WeakContext launcher;

    private AfterConfig config = new AfterConfig();

    public AfterNavigator(WeakContext launcher, AfterFile afterFile) {
        this.launcher = launcher;
        config.setAfterFile(afterFile);
    }

    /**
     * The config is put into the extras before the target class is chosen. Both come from the same
     * AfterFile.
     */
    public void launch() {
        Activity activity = launcher.getActivity();
        if (activity == null)
            return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_config", config);
        intent.putExtras(bundle);

        AfterFile afterFile = config.getAfterFile();

        switch (afterFile.getOpenType()) {
            case IMAGE:
                intent.setClass(activity, AfterImageActivity.class);
                break;
            case VIDEO:
                intent.setClass(activity, AfterVideoActivity.class);
                break;
            case AUDIO:
                intent.setClass(activity, AfterAudioActivity.class);
                break;
            case TEXT:
                intent.setClass(activity, AfterTextActivity.class);
                break;
        }


        // A fragment still reachable through the weak context starts the screen. Otherwise the
        // activity does.
        Fragment fragment = launcher.getFragment();

        if (fragment != null)
            fragment.startActivity(intent);
        else
            activity.startActivity(intent);

        // Passing 0, 0 turns off the enter and exit animations for this launch.
        activity.overridePendingTransition(0, 0);
    }
}
