// Stand-in for Flutter's PlatformViewsController (outside code): its deferred step (shrunk name b) runs the view
// operations waiting in it.
package io.flutter.plugin.platform;

import java.util.ArrayList;

public class PlatformViewsController {
    public final ArrayList<Runnable> pending = new ArrayList<>();

    public static void b(PlatformViewsController controller) {
        ArrayList<Runnable> operations = new ArrayList<>(controller.pending);
        controller.pending.clear();
        for (Runnable operation : operations) {
            operation.run();
        }
    }
}
