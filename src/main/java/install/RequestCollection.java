package install;

import java.util.ArrayList;

/** The modules a request asks for. */
public final class RequestCollection {
    public final ArrayList requests = new ArrayList();
}
