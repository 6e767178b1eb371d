/*
 * Holds the fixed look of a login authorization page: logo and title sizes, colors and margins,
 * privacy text, login button, checkbox images, slogan, number display and dialog theme. All fields
 * except pageState are final constants. One instance is read by views such as
 * PrivacyCheckListener, which reaches it through auth.L to find the checkbox image names.
 */
package app.login.ui;

import android.widget.ImageView;

import com.quaronia.eqnqt.np.NPStringFog;

public class AuthUiConfig {
	/**
	 * The only non-final field, so it is the one value that can change after construction.
	 */
	public AuthPageState pageState;

	public final int logoWidth = 58;
	public final int logoHeight = 20;

	public final int navHeight = -1;
	public final int navBackIconId = -1;
	public final int navTitleSize = -1;

	public final boolean statusBarVisible = true;

	public final int titleSize = 18;
	/**
	 * Android color ints are ARGB, so the leading 0xff makes this blue fully opaque; switchColor
	 * reuses the same value.
	 */
	public final int titleColor = 0xff0086d0;
	public final int titleTopMargin = 184;

	public final int switchSize = 12;
	public final int switchColor = 0xff0086d0;
	public final int switchOnIconId = -1;
	public final int switchOffIconId = -1;

	public final int checkIconId = -1;

	public final String privacyPrefix = NPStringFog.decode("");
	public final boolean privacyChecked = true;
	public final int privacyTextSize = 15;
	public final int privacyLinkId = -1;
	public final String privacySuffix = NPStringFog.decode("");

	public final int loginButtonId = -1;
	public final int loginButtonMargin = 36;
	public final int loginButtonHeight = 46;
	public final int loginButtonWidth = 46;
	public final int loginButtonRadius = 254;

	// 勾选框选中/未选中时的背景资源名
	public final String checkedImageName = NPStringFog.decode("");
	/**
	 * PrivacyCheckListener resolves both names with LicenseStore.getResourceId and falls back to
	 * another resource if that throws.
	 */
	public final String uncheckedImageName = NPStringFog.decode("");

	public final int sloganSize = 9;
	public final int sloganTopMargin = 9;
	public final boolean sloganVisible = true;
	public final String sloganText = NPStringFog.decode("");

	public final int numberSize = 10;
	public final int numberColor = 0xff666666;
	public final int numberHighlightColor = 0xff0bbe06;
	public final int numberTopMargin = 52;
	public final int numberBottomMargin = 52;
	public final int numberHeight = 30;

	public final boolean navVisible = true;
	public final int dialogLayoutId = -1;
	/**
	 * A platform theme that is translucent and has no title bar.
	 */
	public final int dialogThemeId = android.R.style.Theme_Translucent_NoTitleBar;
	public final boolean dialogVisible = true;

	public AuthUiConfig() {
		ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
	}
}
