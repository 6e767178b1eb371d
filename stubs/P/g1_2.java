// Stand-in for CameraX's validating session-configuration builder under its shrunk name (outside code, not served):
// a() adds a configuration, c() tells whether the added ones combine (some were added, one template type), b() builds.
package P;

import java.util.ArrayList;
import java.util.List;

public final class g1_2 {
    private final List<o0_2> surfaces = new ArrayList<>();
    private final h1_2.Options options = new h1_2.Options();
    private h1_2.Output output;
    private int templateType = -1;
    private boolean added;
    private boolean valid = true;

    public void a(h1_2 config) {
        int type = config.g.c;
        if (type != -1) {
            if (templateType != -1 && templateType != type) {
                valid = false;
            }
            templateType = type;
        }
        for (o0_2 surface : config.b()) {
            if (!surfaces.contains(surface)) {
                surfaces.add(surface);
            }
        }
        options.N.putAll(config.g.b.N);
        if (output == null) {
            output = config.b;
        }
        added = true;
    }

    public boolean c() {
        return added && valid;
    }

    public h1_2 b() {
        return new h1_2(surfaces, new h1_2.Capture(templateType, options), output);
    }
}
