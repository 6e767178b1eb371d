/*
 * Keeps the auth activity's views in step with the privacy checkbox. On each change it shows or
 * hides image O, sets whether view c is enabled, and swaps the background and content description
 * of view p.
 */
package app.login.ui;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.quaronia.eqnqt.np.NPStringFog;

import app.auth.LicenseStore;

public final class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final GenLoginAuthActivity activity;

	public PrivacyCheckListener(GenLoginAuthActivity auth) {
		this.activity = auth;
	}

	@Override
	public final void onCheckedChanged(CompoundButton id, boolean flag) {
		GenLoginAuthActivity auth = activity;
		AuthUiConfig ui = auth.L;
		// Throws NullPointerException early if the activity's config is null, before any view is
		// touched.
		ui.getClass();
		
		if (flag) {
			ImageView imagev = auth.O;
			if (imagev != null) {
				imagev.setVisibility(0);
			}
			auth.c.setEnabled(true);
			try {
				auth.p.setBackgroundResource(LicenseStore.getResourceId(auth, auth.L.checkedImageName));
			} catch (Exception e) {
				// If the checked image name cannot be resolved or set, a fallback resource is used
				// instead.
				auth.p.setBackgroundResource(LicenseStore.getResourceId(auth, NPStringFog.decode("")));
			}
			auth.p.setContentDescription(NPStringFog.decode("") + auth.z);
		} else {
			ImageView imagev = auth.O;
			if (imagev != null) {
				// 4 is View.INVISIBLE, which hides the image but keeps its layout space; the 0
				// above is View.VISIBLE.
				imagev.setVisibility(4);
			}
			// Unchecking does not force c off; its enabled state follows auth.m().
			auth.c.setEnabled(auth.m());
			try {
				auth.p.setBackgroundResource(LicenseStore.getResourceId(auth, auth.L.uncheckedImageName));
			} catch (Exception e) {
				auth.p.setBackgroundResource(LicenseStore.getResourceId(auth, NPStringFog.decode("")));
			}
			auth.p.setContentDescription(NPStringFog.decode("") + auth.z);
		}
	}
}
