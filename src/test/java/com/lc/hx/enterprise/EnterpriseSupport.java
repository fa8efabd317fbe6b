package com.lc.hx.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.RequestCallback;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxUser;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the enterprise tests: the known user logs in to the home screen and creates an
 * enterprise on the backend, with other users as its members and a department below it.
 */
public abstract class EnterpriseSupport extends LoginSupport {
    private static int users;

    /** Logs the known user in to the home screen. */
    static void logInHome() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, logIn()).setup();
    }

    /** Adds a user to the backend and returns him as the app looks him up by phone. */
    static HxUser newUser(String name) throws Exception {
        String phone = "1370000" + (1000 + users++);
        TestBackend.addUser(phone, TestBackend.PASSWORD, name);
        final AtomicReference<HxUser> found = new AtomicReference<>();
        TransferClient.getInstance().getFriendService().fetchUserByPhone(phone, new HttpCallback2<HxUser>() {
            @Override
            public void onSuccess(HxUser user) {
                found.set(user);
            }
        });
        await(() -> found.get() != null);
        return found.get();
    }

    /** Sends a change of an enterprise (the request is handed its callback), as noticed, and returns its answer. */
    static <T> T change(Consumer<RequestCallback<T>> request) throws Exception {
        final AtomicReference<T> answer = new AtomicReference<>();
        noticed(() -> request.accept(new RequestCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data);
            }
        }));
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** Creates an enterprise of the logged in user, with the given users as members. */
    static HxOrg createEnterprise(String name, HxUser... members) throws Exception {
        final HxOrg org = new HxOrg();
        org.setOrgname(name);
        org.setOrgshortname(name);
        List<HxOrgMember> joined = new ArrayList<>();
        for (HxUser user : members) {
            HxOrgMember member = new HxOrgMember();
            member.setUserid(user.getId());
            joined.add(member);
        }
        org.setMembers(joined);
        HxOrg created = change(callback -> TransferClient.getInstance().getOrgManager().createOrg(org, new HxEnterprise(), callback));
        await(() -> TransferClient.getInstance().getOrgManager().getOrgById(String.valueOf(created.getId())) != null);
        return created;
    }

    /** Creates a department below the organization. */
    static HxOrg createDepartment(HxOrg parent, String name) throws Exception {
        HxOrg created = change(callback -> TransferClient.getInstance().getOrgManager().createSubOrg(name, String.valueOf(parent.getId()), callback));
        await(() -> TransferClient.getInstance().getOrgManager().getOrgById(String.valueOf(created.getId())) != null);
        return created;
    }

    /** The synced member of the organization with the given name, or null. */
    static HxOrgMember member(long orgId, String name) {
        List<HxOrgMember> members = TransferClient.getInstance().getOrgManager().getMembersByOrg(orgId);
        for (HxOrgMember member : members == null ? new ArrayList<HxOrgMember>() : members) {
            if (name.equals(member.getNickName())) {
                return member;
            }
        }
        return null;
    }

    /** Starts the screen that the given one started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The laid out row of the list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (holds(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types the text into a search screen's field and presses Enter. */
    static void search(Activity screen, String text) {
        TextView field = (TextView) screen.findViewById(R.id.cet_search);
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // one search is no fast click after another
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
