/*
 * Callable that runs one detection pass over a single ImageFrame: it picks a trace section, starts
 * it, hands the frame to the detector's refCounter.process and closes the section whether or not
 * processing throws, then returns the result list.
 */
package app.runtime;

import app.util.NoOpTraceSection;
import app.util.TraceConfig;
import app.util.TraceSection;
import app.util.TraceSetup;
import app.image2.ImageFrame;
import errors.DetectorException;
import vision.barcode.BarcodeDetector;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final BarcodeDetector resource;
    public final ImageFrame request;

    public QueryCallable(BarcodeDetector resource, ImageFrame request) {
        this.resource = resource;
        this.request = request;
    }

    @Override
    public final Object call() throws DetectorException {
        RefCountedResource _res = resource;
        final ImageFrame _req = request;
        HashMap sections = TraceSection.sections;
        TraceSetup.ensureLoaded();
        int level = TraceConfig.level;
        TraceSetup.ensureLoaded();
        TraceSection section;
        // An empty string parses as false, so the no-op section is chosen here.
        if (!Boolean.parseBoolean("")) {
            section = NoOpTraceSection.INSTANCE;
        } else {
            HashMap allSections = TraceSection.sections;
            String name = NPStringFog.decode("");
            // A named section is created once and kept in the shared map, so later calls reuse it.
            if (allSections.get(name) == null) {
                allSections.put(name, new TraceSection(name));
            }
            section = (TraceSection) allSections.get(name);
        }
        section.start();
        List results;
        try {
            results = _res.refCounter.process(_req);
        } catch (Throwable e) {
            try {
                section.close();
            } catch (Throwable closeError) {
                // attach the close failure as a suppressed exception
                try {
                    Throwable.class.getDeclaredMethod(NPStringFog.decode(""), Throwable.class)
                            .invoke(e, closeError);
                } catch (Exception ignored) {
                }
            }
            // The processing error is always rethrown; a failure while closing never replaces it.
            throw e;
        }
        // On success the section is closed before returning, and a close failure at this point
        // reaches the caller.
        section.close();
        return results;
    }
}
