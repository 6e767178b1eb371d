/*
 * Schedules and cancels one wake-up alarm that broadcasts to AlarmReceiver, timed from
 * ConnectionManager's alarm interval. On API level 31 and above both methods only log and return,
 * and scheduleAlarm also stops when SdkSwitch reports the SDK disabled. Both build the same
 * PendingIntent, so cancelAlarm removes what scheduleAlarm set.
 */
package cn.jiguang.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.service.AlarmReceiver;

import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.SdkSwitch;

import com.quaronia.eqnqt.np.NPStringFog;

public class Initializer {

	public static void cancelAlarm(Context context) {
		context = AppContext.getAppContext(context);
		if (Build.VERSION.SDK_INT >= 31) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}
		try {
			Intent intent = new Intent(context, AlarmReceiver.class);
			// Request code 0 and the same receiver intent match the PendingIntent built in
			// scheduleAlarm, which is what lets cancel find it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(NPStringFog.decode(""));
			alarmMgr.cancel(pendingIntent);
		} catch (Throwable th) {
			Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
		}
	}

	public static void scheduleAlarm(Context context) {
		context = AppContext.getAppContext(context);
		if (Build.VERSION.SDK_INT >= 31) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}
		if (!SdkSwitch.isEnabled(context)) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}
		// The interval is raised before it is read, so this call already uses the new value;
		// multiplying by 1000 turns seconds into milliseconds, e.g. 300 becomes 300000.
		ConnectionManager.getInstance().increaseInterval();
		long interval = ConnectionManager.getInstance().getAlarmInterval() * 1000;
		long nextFire = System.currentTimeMillis() + interval;

		Logger2.info(NPStringFog.decode(""), new StringBuilder().append(NPStringFog.decode("")).append(interval).append(NPStringFog.decode("")).toString());
		try {
			Intent intent = new Intent(context, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(NPStringFog.decode(""));
			// A window length of 0 asks for delivery at nextFire itself, and RTC_WAKEUP wakes the
			// device if it is asleep; failures are only logged.
			alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, nextFire, 0, pendingIntent);
		} catch (Throwable th) {
			Logger2.warnAll(NPStringFog.decode(""), new StringBuilder().append(NPStringFog.decode("")).append(th).toString());
		}
	}
}
