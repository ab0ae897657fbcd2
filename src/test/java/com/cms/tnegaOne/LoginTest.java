/*
 * Drives the login screen, MainActivity, against the stub: a mobile number is checked against a
 * pattern, GetOTP is requested, the typed OTP is verified and the menu opens with the number and
 * the token. setUp builds the screen and drains the activities its onCreate starts, so later
 * checks see only the intents they cause. click idles the main looper after each press, and pause
 * idles and sleeps for about half a second, so a request that should not have been sent would have
 * had time to show.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the permission request that onCreate starts
        }
    }

    @Test
    public void otpIsSentThenVerifiedAndTheMenuOpens() {
        ((TextView) activity.findViewById(R.id.mobileInputEditText)).setText("9876543210");
        activity.findViewById(R.id.resendOtpButton).performClick();
        // The toast marks GetOTP as answered; only then does the stub hold the OTP read next.
        Stub.waitFor(() -> "Otp sent to mobile.".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.otpInputEditText)).setText(ApiStub.lastOtp("9876543210"));
        activity.findViewById(R.id.submitButton).performClick();
        Stub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormerDetailsMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
        // The menu must receive the same token the login screen holds.
        assertEquals(activity.token, next.getStringExtra("token"));
    }

    @Test
    public void numbersOffThePatternAreRefusedWithoutARequest() {
        // Each of these is refused: too short, too long, first digit 5 (6 is accepted in the
        // unregistered-number test), a leading 0, a 91 or +91 prefix without 0/, the 0/91 form
        // with a space, and a dash.
        for (String bad : new String[]{"", "987654321", "98765432101", "5876543210", "09876543210",
                "919876543210", "+919876543210", "0/91 9876543210", "98765-43210"}) {
            type(R.id.mobileInputEditText, bad);
            click(R.id.resendOtpButton);
            assertEquals(bad, "Please, enter valid mobile number.", ShadowToast.getTextOfLatestToast());
            assertNull(bad, ShadowDialog.getLatestDialog()); // the progress dialog of a request never showed
        }
        // After the pause the error text must still be hidden, since no answer came.
        pause();
        assertEquals(View.GONE, errors.getVisibility());
    }

    @Test
    public void theZeroSlashNinetyOnePrefixFormAndSpacesAroundPassThePattern() {
        // Surrounding spaces are trimmed and the 0/91 prefix is dropped, so the message shows the
        // bare ten digits.
        type(R.id.mobileInputEditText, " 0/919876543210 ");
        click(R.id.resendOtpButton);
        Stub.waitFor(() -> "Otp sent to mobile.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, errors.getVisibility());
        assertEquals("OTP sent to mobile number 9876543210", errors.getText().toString());
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndStaysOnLogin() {
        type(R.id.mobileInputEditText, "9876543210");
        click(R.id.resendOtpButton);
        Stub.waitFor(() -> "Otp sent to mobile.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("OTP sent to mobile number 9876543210", errors.getText().toString());

        type(R.id.otpInputEditText, "000000"); // the stub's OTPs have six digits from 100000
        click(R.id.submitButton);
        Stub.waitFor(() -> "Invalid OTP".equals(errors.getText().toString()));
        assertEquals(View.VISIBLE, errors.getVisibility());
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unregisteredNumberShowsTheServersMessageAndLeavesSubmitUnarmed() {
        type(R.id.mobileInputEditText, "6000000000");
        click(R.id.resendOtpButton);
        String message = "Mobile number 6000000000 is not registered with any farmer";
        Stub.waitFor(() -> message.equals(errors.getText().toString()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, errors.getVisibility());

        // Clears earlier dialogs, including the GetOTP progress dialog, so the null check below
        // sees only what submit opens.
        ShadowDialog.reset();
        type(R.id.otpInputEditText, "123456");
        click(R.id.submitButton);
        pause();
        assertNull(ShadowDialog.getLatestDialog()); // no VerifyOtp request
        assertEquals(message, errors.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resetAndCancelClearTheFieldsAndTheErrorText() {
        // Both buttons go through the same fill-and-clear sequence.
        for (int button : new int[]{R.id.resetButton, R.id.cancelButton}) {
            type(R.id.mobileInputEditText, "6000000000");
            click(R.id.resendOtpButton);
            Stub.waitFor(() -> errors.getVisibility() == View.VISIBLE);
            type(R.id.otpInputEditText, "123456");

            click(button);
            assertEquals("", text(R.id.mobileInputEditText));
            assertEquals("", text(R.id.otpInputEditText));
            assertEquals("", errors.getText().toString());
            assertEquals(View.GONE, errors.getVisibility());
        }
    }

    @Test
    public void refusedOtpRequestsEndInTheirErrorAlertAndCloseTheProgress() throws Exception {
        type(R.id.mobileInputEditText, "9876543210");
        // GetOTP refused; the retry after it expects a normal answer.
        Stub.expectRefusalAlert("FormarDetails/GetOTP", "Error! While getting the OTP.", () -> {
            click(R.id.resendOtpButton);
        });

        click(R.id.resendOtpButton);
        Stub.waitFor(() -> "Otp sent to mobile.".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.otpInputEditText, ApiStub.lastOtp("9876543210"));
        Stub.expectRefusalAlert("FormarDetails/VerifyOtp", "Error! While sending the OTP.", () -> {
            click(R.id.submitButton);
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otpIsSentAsLowercaseSha256HexKeepingLeadingZeros() throws Exception {
        // The SHA-256 of "1234" starts with 03, so a hex conversion that dropped a byte's leading
        // zero, or the whole number's, would fail here.
        assertEquals("03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4", activity.hashSha256("1234"));
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a request, if one had been sent, time to be answered. */
    private void pause() {
        // 25 rounds of idle plus a 20 ms sleep, about 500 ms, for a background answer to post
        // back.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
