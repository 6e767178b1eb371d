/*
 * These tests cover the availability check and the error UI of ServiceAvailabilityChecker and
 * ServiceErrorHandler. Preconditions keeps a static manifest-value cache, which one helper sets
 * and the @After method clears. While the cache is unset, the check throws the missing-manifest
 * exception; once it is set, the check returns 9. The dialog tests build activities with
 * Robolectric, idle the main looper so that shown dialogs appear, and read the dialog's title,
 * message and buttons through its shadow.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import app.bindings.Preconditions;

import com.google.android.gms.common.GooglePlayServicesMissingManifestValueException;
import com.google.android.gms.common.api.GoogleApiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceAvailabilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetManifestValue() {
        // These fields are static, so a value set in one test would otherwise carry into the next
        // test's check.
        Preconditions.initialized = false;
        Preconditions.counter = 0;
    }

    /** What reading the services' version value from the manifest gives when the app declares it. */
    private static void manifestDeclaresVersion() {
        // With initialized true, the check uses counter instead of reading the manifest, and so
        // gets past the manifest exception.
        Preconditions.initialized = true;
        Preconditions.counter = 12451000;
    }

    @Test
    public void checkStopsAtTheManifestValueUnderItsHiddenName() {
        // With the cache cleared by the @After method, the manifest value has to be read, and that
        // read throws.
        assertThrows(GooglePlayServicesMissingManifestValueException.class,
                () -> ServiceAvailabilityChecker.INSTANCE.isServiceAvailable(context, 0));
    }

    @Test
    public void storeUnderItsHiddenNameIsNotFoundSoServicesAreInvalid() {
        manifestDeclaresVersion();
        assertEquals(9, ServiceErrorHandler.INSTANCE2.isServiceAvailable(context, 0));
    }

    @Test
    public void errorDialogOffersTheInstallAndStartsIt() {
        GoogleApiActivity activity = Robolectric.buildActivity(GoogleApiActivity.class).setup().get();
        // Error code 1 leads to the Install dialog. The dialog is shown through posted work, so
        // the looper is idled before it is looked up.
        ServiceErrorHandler.INSTANCE2.showErrorFromActivity(activity, 1, activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get the services", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("eqnqt won't run"));
        assertEquals("Install", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clicking Install both starts an activity for result from the given activity and
        // dismisses the dialog, and the second idle lets both finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void supportActivitiesShowTheDialogInASupportFragment() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Error code 3 gives an Enable button. With a FragmentActivity, showDialog has the dialog
        // showing without any looper idle.
        AlertDialog dialog = ServiceErrorHandler.createErrorDialog(activity, 3, null, null);
        ServiceErrorHandler.showDialog(activity, dialog, "", null);
        assertTrue(dialog.isShowing());
        assertEquals("Enable", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void errorNotificationStopsAtTheHiddenServiceName() {
        PendingIntent resolution = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // The call throws before anything is posted, which the empty notification count below
        // confirms.
        assertThrows(NullPointerException.class,
                () -> ServiceErrorHandler.INSTANCE2.showErrorNotification(context, 1, resolution));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());
    }
}
