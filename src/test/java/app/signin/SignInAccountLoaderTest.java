/*
 * Tests a sign-in account loader built on the main looper with connection arguments that carry one
 * scope set and the id 7. The first test shows that onConnected throws IllegalArgumentException on
 * a freshly built loader. The second test gives the loader a connection manager and a sign-in
 * service client. It then passes the loader a one-way binder transaction whose parcel holds an
 * account response, and idles the main looper. Finally it checks that the account, the scope set
 * and the id reached the manager and the client.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import app.auth.MediaSourceProvider;
import app.binder.LooperHandler;
import app.binder.ParcelReader;
import app.bindings.AccountAccess;
import app.bindings.AccountService;
import app.bindings.ConnectionInfoParcel;
import app.cache.ConnectionResult;
import app.cache.ServiceErrorHandler;
import app.signinservice.AccountResponse;
import app.signinservice.SignInServiceClient;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

import model.ConnectionArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInAccountLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Set<Scope> scopes = Collections.singleton(new Scope(1, "profile"));
    /**
     * JUnit builds a new test instance for each test, so each test gets its own loader; the second
     * test compares the scope set by identity and the 7 by value.
     */
    private final SignInAccountLoader loader = new SignInAccountLoader(context,
            new LooperHandler(Looper.getMainLooper()), new ConnectionArgs(null, scopes, 7));

    @Test
    public void loadingTheAccountStopsAtItsHiddenName() {
        assertThrows(IllegalArgumentException.class, loader::onConnected);
    }

    @Test
    public void theSignInAnswerHandsTheConnectionTheAccount() throws Exception {
        // A manager must be in place before the answer arrives, because the answer's account and
        // scopes are read back from it afterwards.
        ApiConnectionManager manager = new ApiConnectionManager(context, Looper.getMainLooper(), ServiceErrorHandler.INSTANCE2);
        loader.manager = new MediaSourceProvider(manager, null, null);
        // The loader is passed as both trailing callback arguments, so the client reports back to
        // the same object that receives the transaction.
        loader.client = (SignInServiceClient) loader.logger.buildClient(context, Looper.getMainLooper(),
                loader.settings, null, loader, loader);
        Account account = new Account("user", "type");
        AccountResponse answer = new AccountResponse(1, new ConnectionResult(0),
                new ConnectionInfoParcel(1, new AccountAccess(account), new ConnectionResult(0), false, false));
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("");
        ParcelReader.write(data, answer);
        // Transaction code 8 carries the response; with FLAG_ONEWAY no reply is expected, so the
        // reply parcel is null.
        loader.transact(8, data, null, IBinder.FLAG_ONEWAY);
        data.recycle();
        // Work from the transaction is posted to the main looper, so it only runs once the looper
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(account, ((AccountService) loader.manager.pendingRequests).getAccount());
        // assertSame shows that the very set given to ConnectionArgs ends up in this field, not a
        // copy.
        assertSame(scopes, loader.manager.mainHandler);
        assertFalse(loader.client.d());
        assertEquals(Integer.valueOf(7), loader.client.clientId);
    }
}
