package binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.auth.MultiServiceIdFetcher;

/** The connection to a vendor id service (one kind per vendor): hands the bound service's binder to the fetcher. */
public final class BoundServiceConnection implements ServiceConnection {
    public final MultiServiceIdFetcher fetcher;
    public final int kind;

    public BoundServiceConnection(MultiServiceIdFetcher fetcher, int kind) {
        this.fetcher = fetcher;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fetcher.binderQueue.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
