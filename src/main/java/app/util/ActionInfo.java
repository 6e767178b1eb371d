package app.util;

import app.codec2.RequestConfig;

/** The sender's info as it is logged, built from an {@link ActionRequest} (written by FieldEncoder as fields 1 and 2). */
public final class ActionInfo extends RequestConfig {
    public ActionInfo(ActionRequest request) {
        field1 = request.primarySelected;
        field2 = request.optionEnabled;
    }
}
