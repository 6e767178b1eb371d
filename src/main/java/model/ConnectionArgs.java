package model;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/** What a client connects with: the account, the scopes it asks for, the sign-in server's client id. */
public final class ConnectionArgs {
    public final Account account;
    public final Set<Scope> scopes;
    public final Integer serverClientId;

    public ConnectionArgs(Account account, Set<Scope> scopes, Integer serverClientId) {
        this.account = account;
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }
}
