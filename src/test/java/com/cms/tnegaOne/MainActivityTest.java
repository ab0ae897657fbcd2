/*
 * Launches MainActivity under Robolectric and checks that its first screen has the mobile number,
 * OTP and resend-OTP views, with the login error text hidden.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheLoginForm() {
        // setup() runs create, start and resume, so the layout is inflated before the views are
        // looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.mobileInputEditText));
        assertNotNull(activity.findViewById(R.id.otpInputEditText));
        assertNotNull(activity.findViewById(R.id.resendOtpButton));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_loginErrors).getVisibility());
    }
}
