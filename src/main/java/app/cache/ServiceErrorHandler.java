/*
 * Turns status codes from ServiceAvailabilityChecker into user-facing errors, shown either as a
 * dialog inside a fragment or as a system notification. showErrorFromActivity and
 * showErrorFromFragment build a resolution intent with the inherited createResolutionIntent and
 * wrap it in a click listener. They then create the dialog with createErrorDialog and hand it to
 * showDialog, which chooses support or platform fragments. showErrorNotification makes sure its
 * channel exists before it posts the notification, and it defers code 18 by posting a delayed
 * message instead.
 */
package app.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.ActionClickListener;
import app.bindings.ErrorMessages;
import app.bindings.IntentActionListener;
import app.bindings.Preconditions;
import app.signin.SignInHost;
import notification.NotificationAction;

public class ServiceErrorHandler extends ServiceAvailabilityChecker {
   public static final Object lock = new Object();

   public static final ServiceErrorHandler INSTANCE2 = new ServiceErrorHandler();

   public ServiceErrorHandler() {
   }

   /**
    * Returns null for code 0 and a dialog for every other code. Codes 1, 2 and 3 each get their
    * own positive button text, and every other code gets a plain OK, so a positive button is
    * always set.
    */
   public static AlertDialog createErrorDialog(Activity activity, int i, ActionClickListener actionClickListener, DialogInterface.OnCancelListener onCancelListener) {
      AlertDialog.Builder builder = null;
      if (i == 0) {
         return null;
      }
      TypedValue typedValue = new TypedValue();
      activity.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, typedValue, true);
      // When the theme's alertDialogTheme resolves to a specific entry name, the builder uses
      // theme 5. Otherwise the default builder is used.
      if (NPStringFog.decode("").equals(activity.getResources().getResourceEntryName(typedValue.resourceId))) {
         builder = new AlertDialog.Builder(activity, 5);
      }
      if (builder == null) {
         builder = new AlertDialog.Builder(activity);
      }
      builder.setMessage(ErrorMessages.getErrorMessage(activity, i));
      if (onCancelListener != null) {
         builder.setOnCancelListener(onCancelListener);
      }
      Resources resources = activity.getResources();
      String str = null;
      if (i != 1) {
         if (i != 2) {
            if (i != 3) {
               str = resources.getString(android.R.string.ok);
            } else {
               str = resources.getString(2131689508);
            }
         } else {
            str = resources.getString(2131689518);
         }
      } else {
         str = resources.getString(2131689511);
      }
      if (str != null) {
         builder.setPositiveButton(str, actionClickListener);
      }
      String errorTitle = ErrorMessages.getErrorTitle(activity, i);
      if (errorTitle != null) {
         builder.setTitle(errorTitle);
      }
      String formatErrorCode = kotlin.collections.unsigned.a_2.l(i, NPStringFog.decode(""));
      // The new exception is only logged, to attach a stack trace to the warning; it is never
      // thrown.
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException();
      Log.w(NPStringFog.decode(""), formatErrorCode, illegalArgumentException);
      return builder.create();
   }

   /**
    * Wraps the dialog in a fragment tagged str and shows it. The dialog must be non-null.
    */
   public static void showDialog(Activity activity, AlertDialog alertDialog, String str, DialogInterface.OnCancelListener onCancelListener) {
      String decode = NPStringFog.decode("");
      boolean isFragmentActivity;
      try {
         isFragmentActivity = activity instanceof FragmentActivity;
      } catch (NoClassDefFoundError e) {
         // The support fragment classes may be missing at runtime.
         isFragmentActivity = false;
      }
      if (isFragmentActivity) {
         androidx.fragment.app.FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
         NetUtils webViewAuthorizationActivityOffline2 = new NetUtils();
         Preconditions.checkNotNullWithMessage(alertDialog, decode);
         // The dialog's own cancel and dismiss listeners are cleared. The caller's cancel listener
         // is stored on the fragment instead, but only when it is non-null.
         alertDialog.setOnCancelListener(null);
         alertDialog.setOnDismissListener(null);
         webViewAuthorizationActivityOffline2.dialog = alertDialog;
         if (onCancelListener != null) {
            webViewAuthorizationActivityOffline2.cancelListener = onCancelListener;
         }
         webViewAuthorizationActivityOffline2.n = false;
         webViewAuthorizationActivityOffline2.o = true;
         supportFragmentManager.getClass();
         androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
         transaction.o = true;
         transaction.c(0, webViewAuthorizationActivityOffline2, str);
         transaction.f(false, true);
         return;
      }
      // Activities without support fragments use the platform fragment manager and hand over the
      // dialog the same way.
      FragmentManager fragmentManager = activity.getFragmentManager();
      ResponseReader errorDialogFragment = new ResponseReader();
      Preconditions.checkNotNullWithMessage(alertDialog, decode);
      alertDialog.setOnCancelListener(null);
      alertDialog.setOnDismissListener(null);
      errorDialogFragment.dialog = alertDialog;
      if (onCancelListener != null) {
         errorDialogFragment.cancelListener = onCancelListener;
      }
      errorDialogFragment.show(fragmentManager, str);
   }

   /**
    * The resolution intent goes into a listener built with the activity and mode 0, and the second
    * activity is passed as the cancel listener. Code 0 yields no dialog, so nothing is shown.
    */
   public final void showErrorFromActivity(GoogleApiActivity googleApiActivity, int i, GoogleApiActivity googleApiActivity2) {
      Intent createResolutionIntent2 = super.createResolutionIntent(googleApiActivity, i, NPStringFog.decode(""));
      AlertDialog createErrorDialog2 = createErrorDialog(googleApiActivity, i, new IntentActionListener(createResolutionIntent2, googleApiActivity, 0), googleApiActivity2);
      if (createErrorDialog2 == null) {
         return;
      }
      showDialog(googleApiActivity, createErrorDialog2, NPStringFog.decode(""), googleApiActivity2);
   }

   /**
    * Code 18 is not shown right away: message 1 is posted to a handler after 120000 ms, which is
    * two minutes. Without a PendingIntent no notification is built, and code 6 also logs a
    * warning.
    */
   public final void showErrorNotification(Context context, int i, PendingIntent pendingIntent) {
      String formatErrorCode = kotlin.collections.unsigned.a_2.m(i, NPStringFog.decode(""), NPStringFog.decode(""));
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException();
      Log.w(NPStringFog.decode(""), formatErrorCode, illegalArgumentException);
      if (i == 18) {
         new EncoderHelper(this, context).sendEmptyMessageDelayed(1, 120000);
         return;
      }
      if (pendingIntent == null) {
         if (i == 6) {
            Log.w(NPStringFog.decode(""), NPStringFog.decode(""));
         }
         return;
      }
      // Code 6 takes its title from a named resource and other codes use their error title, with a
      // generic string as the fallback. Codes 6 and 19 get a message formatted with the app label.
      String decode = (i == 6) ? ErrorMessages.getResourceString(context, NPStringFog.decode("")) : ErrorMessages.getErrorTitle(context, i);
      if (decode == null) {
         decode = context.getResources().getString(2131689515);
      }
      String str = (i == 6 || i == 19) ? ErrorMessages.formatMessage(context, NPStringFog.decode(""), ErrorMessages.getAppLabel(context)) : ErrorMessages.getErrorMessage(context, i);
      Resources resources = context.getResources();
      Object systemService = context.getSystemService(NPStringFog.decode(""));
      Preconditions.checkNotNull(systemService);
      NotificationManager notificationManager = (NotificationManager) systemService;
      androidx.core.app.b_2 notificationBuilderCompat = new androidx.core.app.b_2(context, null);
      notificationBuilderCompat.u = true;
      notificationBuilderCompat.f(16, true);
      notificationBuilderCompat.e = androidx.core.app.b_2.c(decode);
      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
      bigTextStyle.e = androidx.core.app.b_2.c(str);
      notificationBuilderCompat.i(bigTextStyle);
      PackageManager packageManager = context.getPackageManager();
      // The feature flag is cached in a static Boolean after the first query, so the package
      // manager is asked once per process.
      if (android.support.v4.media.session.a_2.a == null) {
         android.support.v4.media.session.a_2.a = packageManager.hasSystemFeature(NPStringFog.decode(""));
      }
      // When the feature is present, the app icon is used and the PendingIntent becomes either an
      // action button or the content intent, depending on the helper test. Without the feature, a
      // warning icon, ticker text and timestamp are set instead.
      if (android.support.v4.media.session.a_2.a.booleanValue()) {
         notificationBuilderCompat.J.icon = context.getApplicationInfo().icon;
         notificationBuilderCompat.k = 2;
         if (android.support.v4.media.session.a_2.a(context)) {
            notificationBuilderCompat.b.add(new NotificationAction(IconCompat.createWithResource(null, "", 2131230809), resources.getString(2131689523), pendingIntent, new Bundle(), null, true, 0, true, false, false));
         } else {
            notificationBuilderCompat.g = pendingIntent;
         }
      } else {
         notificationBuilderCompat.J.icon = android.R.drawable.stat_sys_warning;
         notificationBuilderCompat.J.tickerText = androidx.core.app.b_2.c(resources.getString(2131689515));
         notificationBuilderCompat.J.when = System.currentTimeMillis();
         notificationBuilderCompat.g = pendingIntent;
         notificationBuilderCompat.d(str);
      }
      synchronized (lock) {
      }
      String decode2 = NPStringFog.decode("");
      NotificationChannel notificationChannel = notificationManager.getNotificationChannel(decode2);
      String string = context.getResources().getString(2131689514);
      // The channel is created with importance 4 if it is absent. It is registered again when its
      // name no longer matches the current resource string, so a changed label reaches the
      // existing channel.
      if (notificationChannel == null) {
         notificationManager.createNotificationChannel(new NotificationChannel(decode2, string, 4));
      } else if (!string.contentEquals(notificationChannel.getName())) {
         notificationChannel.setName(string);
         notificationManager.createNotificationChannel(notificationChannel);
      }
      notificationBuilderCompat.E = decode2;
      Notification b3 = notificationBuilderCompat.b();
      // Codes 1, 2 and 3 share ID 10436 and clear CipherKeys.notificationShown, while all other
      // codes share 39789. A new notification therefore replaces any earlier one with the same ID.
      int i2 = 39789;
      if (i == 1 || i == 2 || i == 3) {
         CipherKeys.notificationShown.set(false);
         i2 = 10436;
      }
      notificationManager.notify(i2, b3);
   }

   /**
    * Works like showErrorFromActivity, except that the listener holds the SignInHost with mode 1
    * and the caller supplies the cancel listener.
    */
   public final void showErrorFromFragment(Activity activity, SignInHost signInHost, int i, DialogInterface.OnCancelListener onCancelListener) {
      Intent createResolutionIntent2 = super.createResolutionIntent(activity, i, NPStringFog.decode(""));
      AlertDialog createErrorDialog2 = createErrorDialog(activity, i, new IntentActionListener(createResolutionIntent2, signInHost, 1), onCancelListener);
      if (createErrorDialog2 == null) {
         return;
      }
      showDialog(activity, createErrorDialog2, NPStringFog.decode(""), onCancelListener);
   }
}
