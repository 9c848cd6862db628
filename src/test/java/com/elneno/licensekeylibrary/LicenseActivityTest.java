/*
 * Runs LicenseActivity under Robolectric with a fixed device id, then checks the dialogs, toasts
 * and key handling it produces. start builds a fresh activity every time, and answer fills in and
 * confirms the newest dialog. Each assertion therefore reads the latest dialog only after the step
 * that should have opened it.
 */
package com.elneno.licensekeylibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
	LicenseActivity start() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The dialog title is expected to end with the digits at positions eight through fourteen
		// of this id.
		shadowOf(tm).setDeviceId("123456789012345");
		return Robolectric.buildActivity(LicenseActivity.class).setup().get();
	}

	AlertDialog answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so any dialog opened in response
		// exists before the caller looks.
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void unregisteredDeviceIsAskedForKey() {
		start();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
				.endsWith("SN:8901234"));
	}

	@Test
	public void wrongOrEmptyKeyIsRefused() {
		// Each pass starts a new activity, and the empty key must be refused just like a wrong
		// one.
		for (String key : new String[] {"wrongkey", ""}) {
			start();
			answer(key);
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("警告", shadowOf(warning).getTitle());
			assertTrue(shadowOf(warning).getMessage().toString().startsWith("验证密钥不正确！"));
			// A refused key must leave no license file behind.
			assertFalse(LicenseActivity.LicenseFile.exists());
		}
	}

	@Test
	public void backKeyAsksForPasswordAndWrongOneStays() {
		LicenseActivity activity = start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals("请输入密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A wrong password closes the prompt but leaves the activity running.
		assertFalse(answer("0").isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void callKeysToastAndOtherKeysPassOn() {
		LicenseActivity activity = start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_CALL, null));
		assertEquals("call", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ENDCALL, null));
		assertEquals("callend", ShadowToast.getTextOfLatestToast());
		// Keys other than the call keys return false, which leaves them to default handling.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, null));
	}
}
