/*
 * Builds the ImageDetector for a set of detector options and chooses the scanner backend from what
 * is installed on the device. create names a request source after whether the bundled model is in
 * use. It picks LegacyScannerDelegate or RemoteModelLoader from the local module version and the
 * services APK version, then wraps the choice in an ImageDetector together with the container and
 * options.
 */
package vision.barcode;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import app.cache.ServiceAvailabilityChecker;

import app.codec2.RequestSource;
import app.codec2.RequestSourceFactory;

import mlkit.common.ComponentContainer;
import app.common.ProcessorFactoryBase;

import dynamite.ModuleLoader;

import vision.options.DetectorOptions;

public final class DetectorCreator extends ProcessorFactoryBase {
    public final ComponentContainer componentContainer;

    public DetectorCreator(ComponentContainer componentContainer) {
        this.componentContainer = componentContainer;
    }

    @Override
    public final Object create(Object obj) {
        // The argument is cast directly, so any object other than DetectorOptions throws
        // ClassCastException.
        DetectorOptions detectorOptions = (DetectorOptions) obj;
        ComponentContainer componentContainer = this.componentContainer;
        Context context = componentContainer.getContext();
        // The same bundled-model test as in DetectorFactory chooses the source name, so both
        // report under the same source.
        RequestSource requestSource = RequestSourceFactory.forName(!BaseTask.usesBundledModel()
                ? NPStringFog.decode("")
                : NPStringFog.decode(""));
        ScannerDelegate delegate;
        // The legacy scanner is used only without a local module and with an older services APK
        if (ModuleLoader.loadModuleVersion(context,
                NPStringFog.decode("")) <= 0
                && ServiceAvailabilityChecker.getApkVersion(context) < 204500000) {
            // For example, a module version of 0 with APK 204400000 gives the legacy delegate,
            // while a module version of 1 or APK 204500000 gives the remote loader.
            delegate = new LegacyScannerDelegate(context, detectorOptions, requestSource);
        } else {
            delegate = new RemoteModelLoader(context, detectorOptions, requestSource);
        }
        return new ImageDetector(componentContainer, detectorOptions, delegate, requestSource);
    }
}
