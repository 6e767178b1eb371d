// Stand-in for Guava's Futures as CameraX ships it (outside code, under a shrunk name filed in this package): a view of
// a future whose cancellation doesn't reach the future itself.
package app.codec2;

public final class R0_2 {
    private R0_2() {
    }

    public static O4.d_2 a(O4.d_2 future) {
        Q0_2.Future view = new Q0_2.Future();
        future.addListener(() -> {
            try {
                view.complete(future.get());
            } catch (Exception e) {
                view.completeExceptionally(e);
            }
        }, Runnable::run);
        return view;
    }
}
