package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    MainActivity activity;
    TextView errors;

    @Before
    public void setUp() {
        Stub.init();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        errors = activity.findViewById(R.id.tv_loginErrors);
    }

    @Test
    public void otpIsSentThenVerifiedAndTheMenuOpens() {
        ((TextView) activity.findViewById(R.id.mobileInputEditText)).setText("9876543210");
        activity.findViewById(R.id.resendOtpButton).performClick();
        Stub.waitFor(() -> "Otp sent to mobile.".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.otpInputEditText)).setText(ApiStub.lastOtp("9876543210"));
        activity.findViewById(R.id.submitButton).performClick();
        Stub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormerDetailsMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
        assertEquals(activity.token, next.getStringExtra("token"));
    }
}
