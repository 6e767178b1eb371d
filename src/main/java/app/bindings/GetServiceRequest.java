/*
 * Describes a service connection request: version, request type, calling package, scopes, extras,
 * account, feature lists and session data. The constructor replaces null arrays and extras with
 * empty ones, so those fields are non-null after construction. For versionCode below 2 it ignores
 * the account argument and instead asks the given binder for an account through an AccountService
 * interface, leaving serviceBinder null. From version 2 it stores the binder and account as given.
 * Parcelling goes through ParcelUtil, which also serves as CREATOR.
 */
package app.bindings;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import app.cache.Feature;
import app.util.AbstractSafeParcelable;

import com.google.android.gms.common.api.Scope;
import com.quaronia.eqnqt.np.NPStringFog;

public final class GetServiceRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<GetServiceRequest> CREATOR;
    /**
     * Zero-length arrays are shared by all instances because they cannot change, whereas extras
     * get a new Bundle each time since a Bundle is mutable.
     */
    public static final Scope[] emptyScopes;
    public static final Feature[] emptyFeatures;
    public final int versionCode;
    public final int requestType;
    public final int contextId;
    public String callingPackage;
    public IBinder serviceBinder;
    public Scope[] scopes;
    public Bundle extras;
    public Account account;
    public Feature[] apiFeatures;
    public Feature[] optionalFeatures;
    public final boolean allowAnonymous;
    public final int sessionId;
    public boolean needsReconnect;
    public final String connectionLabel;

    public GetServiceRequest(int versionCode, int requestType, int contextId, String callingPackage, IBinder serviceBinder,
    Scope[] scopes, Bundle extras, Account account, Feature[] apiFeatures, Feature[] optionalFeatures, boolean allowAnonymous, int sessionId, boolean needsReconnect, String connectionLabel) {
        scopes = scopes == null ? emptyScopes : scopes;
        extras = extras == null ? new Bundle() : extras;
        apiFeatures = apiFeatures == null ? emptyFeatures : apiFeatures;
        optionalFeatures = optionalFeatures == null ? emptyFeatures : optionalFeatures;
        this.versionCode = versionCode;
        this.requestType = requestType;
        this.contextId = contextId;
        // One specific calling package name is replaced by another before it is stored.
        if (NPStringFog.decode("").equals(callingPackage)) {
            callingPackage = NPStringFog.decode("");
        }

        this.callingPackage = callingPackage;
        // Below version 2 the account parameter is unused, and the binder is only queried, never
        // stored.
        if (versionCode < 2) {
            Account accountToUse = null;
            if (serviceBinder != null) {
                int nullMarker = ParcelStub.nullMarker;
                String descriptor = NPStringFog.decode("");
                // A binder living in this process returns its own AccountService object; otherwise
                // a proxy with the same descriptor wraps the remote binder.
                IInterface localInterface = serviceBinder.queryLocalInterface(descriptor);
                AccountService accountService;
                if (localInterface instanceof AccountService) {
                    accountService = (AccountService) localInterface;
                } else {
                    accountService = new AccountServiceProxy(serviceBinder, descriptor, 1);
                }
                int initMarker = AccountAccess.initMarker;
                if (accountService != null) {
                    // the account is read with the caller's identity cleared
                    long callingIdentity = Binder.clearCallingIdentity();
                    try {
                        accountToUse = ((AccountServiceProxy) accountService).getAccount();
                    } catch (RemoteException e) {
                        Log.w(NPStringFog.decode(""), NPStringFog.decode(""));
                    } finally {
                        Binder.restoreCallingIdentity(callingIdentity);
                    }
                }
            }
  
            this.account = accountToUse;
        } else {
            this.serviceBinder = serviceBinder;
            this.account = account;
        }

        this.scopes = scopes;
        this.extras = extras;
        this.apiFeatures = apiFeatures;
        this.optionalFeatures = optionalFeatures;
        this.allowAnonymous = allowAnonymous;
        this.sessionId = sessionId;
        this.needsReconnect = needsReconnect;
        this.connectionLabel = connectionLabel;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.write(this, dest, flags);
    }

    static {
        CREATOR = new ParcelUtil();
        emptyScopes = new Scope[0];
        emptyFeatures = new Feature[0];
    }
}
