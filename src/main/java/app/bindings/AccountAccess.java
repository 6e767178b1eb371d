package app.bindings;

import android.accounts.Account;

/** Hands out the account that a client acts for, over binder. */
public final class AccountAccess extends ParcelStub {
    public static final int initMarker = 0;

    private final Account account;

    public AccountAccess(Account account) {
        this.account = account;
    }

    @Override
    public Account getAccount() {
        return account;
    }
}
