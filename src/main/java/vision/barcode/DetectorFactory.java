/*
 * Assembles a BarcodeDetector from four parts: the ImageDetector obtained from DetectorCreator
 * through its base get, an executor from the supplier, a request source named after whether the
 * bundled model is in use, and the component container.
 */
package vision.barcode;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Executor;

import app.codec2.RequestSource;
import app.codec2.RequestSourceFactory;

import mlkit.common.ComponentContainer;
import app.common.ExecutorSupplier;

import vision.options.DetectorOptions;

public final class DetectorFactory {
    public final DetectorCreator processorFactory;
    public final ExecutorSupplier executorSupplier;
    public final ComponentContainer contextProvider;

    public DetectorFactory(DetectorCreator detectorCreator,
                           ExecutorSupplier executorSupplier,
                           ComponentContainer componentContainer) {
        this.processorFactory = detectorCreator;
        this.executorSupplier  = executorSupplier;
        this.contextProvider   = componentContainer;
    }

    public final BarcodeDetector create(DetectorOptions detectorOptions) {
        // Goes through the base class get, not DetectorCreator.create directly, and casts the
        // result to ImageDetector.
        ImageDetector encoderHelper = (ImageDetector) this.processorFactory.get(detectorOptions);
        Executor         executor          = (Executor) this.executorSupplier.provider.get();
        // Uses the same selection as DetectorCreator, so the detector's telemetry and its backend
        // share a source name.
        RequestSource    requestSource     = RequestSourceFactory.forName(!BaseTask.usesBundledModel()
                ? NPStringFog.decode("")
                : NPStringFog.decode(""));
        ComponentContainer componentContainer = this.contextProvider;
        return new BarcodeDetector(detectorOptions, encoderHelper, executor, requestSource, componentContainer);
    }
}
