/*
 * Runs a one-time report for the auth activity. It builds a two-field JSON object, bumps a
 * counter, and sends message 1 to the activity's handler. It then turns a stored start time into
 * an elapsed time and hands everything to auth.d.
 */
package app.login.ui;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.quaronia.eqnqt.np.NPStringFog;

import app.auth.AuthStats;
import app.auth.TypedStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportTask implements Runnable {
	public boolean started;
	public final GenLoginAuthActivity activity;
	public final TypedStore reporter;

	public ReportTask(GenLoginAuthActivity auth, TypedStore reporter) {
		super();
		this.activity = auth;
		this.reporter = reporter;
	}

	@Override
	public final void run() {
		String s = NPStringFog.decode("");
		String s1 = NPStringFog.decode("");
		GenLoginAuthActivity auth = activity;
		TypedStore cache = reporter;
		boolean flag;
		// Test-and-set under the lock, so only the first of repeated or concurrent run calls does
		// the work.
		synchronized (this) {
			flag = started;
			started = true;
		}
		if (!flag) {
			JSONObject obj = new JSONObject();
			try {
				obj.put(NPStringFog.decode(""), "");
				obj.put(NPStringFog.decode(""), s1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int i = GenLoginAuthActivity.R;
			AuthStats.incrementCounter(NPStringFog.decode(""));
			auth.u.sendEmptyMessage(1);
			long l = cache.getLong(s);
			// Zero means no start time was stored. Otherwise, for example, a stored 1000 and a
			// clock of 1500 store 500 under the same key.
			if (l != 0L) {
				l = System.currentTimeMillis() - l;
				cache.putLong(l, s);
			}
			auth.d("", s1, reporter, obj);
		}
	}
}
