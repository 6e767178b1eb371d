package app.util;

import mlkit.common.InstallationIdStore;

/** Kind 1: reads (or makes) the installation id of its store in the background. */
public final class TargetRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TargetRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((InstallationIdStore) target).getOrCreateId();
    }
}
