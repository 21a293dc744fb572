/*
 * Runnable that blocks its thread for the interval_invite preference, counted in minutes, then
 * commits show_notify as true; an interrupt skips setting the flag.
 */
package unnamed;

import com.braverex.ui.activity.BMSActivity;

public class NotifyDelayTask implements Runnable {

	public final BMSActivity activity;

	public NotifyDelayTask(BMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(
					1000 * 60 * activity.prefs.preferences.getInt("interval_invite", 0));
			activity.prefs.preferences.edit()
					.putBoolean("show_notify", true).commit();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
