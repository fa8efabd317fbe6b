package com.lc.hx.call;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lc.hx.R;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.entity.HxMptyUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends LoginSupport {

    /** The home screen's call tab opens the dial pad. */
    private KeyBoardActivity openDialPad() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        home.findViewById(R.id.img_pad).performClick();
        Intent pad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(KeyBoardActivity.class, pad).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDialPadCallsTheNumberTyped() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        ((EditText) keyboard.findViewById(R.id.edit_num)).setText("13900001111");
        View call = keyboard.findViewById(R.id.tv_call);
        assertTrue(call.isEnabled());
        call.performClick();

        Intent control = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(CallControlActivity.class.getName(), control.getComponent().getClassName());
        List<HxMptyUser> members = (List<HxMptyUser>) control.getSerializableExtra("key_member_list");
        assertEquals("13900001111", members.get(0).getUsertel());
    }

    @Test
    public void aNumberOfFewerThanNineDigitsCannotBeCalled() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        ((EditText) keyboard.findViewById(R.id.edit_num)).setText("12345678");
        assertFalse(keyboard.findViewById(R.id.tv_call).isEnabled());
    }
}
