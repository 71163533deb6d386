/*
 * Robolectric tests that launch the settings activity, change its three preferences through their
 * own click and dialog paths, and check what the nag service does. Each test starts from a freshly
 * built activity with the service's static enable flag switched on. Preference edits go through
 * answer, which idles the main looper so queued work finishes before anything is asserted. check
 * fakes the running processes, starts the service, lets its timer thread run once, then counts all
 * toasts so far, so counts add up within a test.
 */
package com.lanretix.facebooknag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookNagTest {

	private FacebookNagActivity activity;

	@Before
	public void openSettings() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(FacebookNagActivity.class, launch).setup().get();
		// Resets the static flag so a test that unchecked the enable box cannot carry nagging-off
		// into the next test.
		FacebookNagService.setEnable(true);
	}

	@Test
	public void launcherOpensSettingsAndStartsService() {
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		PreferenceScreen screen = activity.getPreferenceScreen();
		// Positions matter to answer and onItemClick: 0 is the enable checkbox, 1 the interval and
		// 2 the message.
		assertEquals(3, screen.getPreferenceCount());
		assertTrue(screen.findPreference("enablePref") instanceof CheckBoxPreference);
		assertTrue(screen.findPreference("intervalPref") instanceof EditTextPreference);
		assertTrue(screen.findPreference("nagMsgPref") instanceof EditTextPreference);
		assertEquals(FacebookNagService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void intervalInSecondsRestartsServiceAndBadEntriesFallBackToDefault() {
		answer(1, "30");
		assertEquals(30000, FacebookNagService.getInterval());
		// Discards the start made during activity setup, so the next entry is the restart caused
		// by the new interval.
		shadowOf(activity).getNextStartedService();
		assertEquals(30, shadowOf(activity).getNextStartedService().getLongExtra("interval", 0));
		FacebookNagService.setInterval(10000); // as in a new process
		// With the static value reset, the test expects the newly created service to reread the
		// saved "30" and restore 30000.
		Robolectric.setupService(FacebookNagService.class);
		assertEquals(30000, FacebookNagService.getInterval());
		// Empty, zero and a 20-digit value too large for a long must each give 10000 ms and
		// rewrite the field to "10".
		for (String bad : new String[] {"", "0", "99999999999999999999"}) {
			answer(1, bad);
			assertEquals(10000, FacebookNagService.getInterval());
			assertEquals("10", ((EditTextPreference) activity.findPreference("intervalPref")).getText());
		}
	}

	@Test
	public void toastsTypedMessageOncePerFacebookProcessInFront() throws InterruptedException {
		answer(2, "Back to work");
		int front = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// Only the two foreground Facebook processes count: the cached one and the foreground
		// non-Facebook one add no toast.
		assertEquals(2, check(process("com.facebook.katana", front), process("com.facebook.orca", front),
				process("com.facebook.lite", RunningAppProcessInfo.IMPORTANCE_CACHED), process("com.example", front)));
		assertEquals("Back to work", ShadowToast.getTextOfLatestToast());
		// Stays at 2 because the toast count adds up across checks and a cached Facebook process
		// adds nothing.
		assertEquals(2, check(process("com.facebook.katana", RunningAppProcessInfo.IMPORTANCE_CACHED),
				process("com.example", front)));
	}

	@Test
	public void uncheckingEnableStopsNagsAndCheckingBringsThemBack() throws InterruptedException {
		RunningAppProcessInfo facebook = process("com.facebook.katana", RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// Clicking position 0 toggles the checkbox off.
		activity.getPreferenceScreen().onItemClick(null, null, 0, 0);
		FacebookNagService.setEnable(true); // as in a new process
		// No toast even though the static flag is on, so the saved unchecked preference has to
		// win.
		assertEquals(0, check(facebook));
		activity.getPreferenceScreen().onItemClick(null, null, 0, 0);
		assertEquals(1, check(facebook));
		// The message was never edited here, so the resource default is expected.
		assertEquals(activity.getString(R.string.nag_message), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the text preference at the given position, types the text and presses OK. */
	private void answer(int position, String text) {
		activity.getPreferenceScreen().onItemClick(null, null, position, 0);
		EditTextPreference pref = (EditTextPreference) activity.getPreferenceScreen().getPreference(position);
		pref.getEditText().setText(text);
		((AlertDialog) pref.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main thread by the dialog click before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RunningAppProcessInfo process(String name, int importance) {
		// The pid and package list play no part in these checks.
		RunningAppProcessInfo process = new RunningAppProcessInfo(name, 1, null);
		process.importance = importance;
		return process;
	}

	/**
	 * Starts the service with these processes running, which checks them once at once on the
	 * service's timer thread, and returns the toasts shown so far. The long interval keeps the
	 * schedule from checking again during the other tests.
	 */
	private int check(RunningAppProcessInfo... processes) throws InterruptedException {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Arrays.asList(processes));
		// An interval of 3600 seconds leaves a whole hour before the next scheduled check.
		answer(1, "3600");
		Robolectric.setupService(FacebookNagService.class);
		// Gives the timer thread time for its immediate first check, and idling then shows the
		// toasts it posted.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.shownToastCount();
	}
}
