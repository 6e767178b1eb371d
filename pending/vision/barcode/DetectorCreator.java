package vision.barcode;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import app.cache.ServicesAvailability;

import app.codec2.RequestSource;
import app.codec2.RequestSourceFactory;

import mlkit.common.ComponentContainer;
import app.common.ProcessorFactoryBase;

import modules.ModuleVersions;

import vision.options.DetectorOptions;

public final class DetectorCreator extends ProcessorFactoryBase {
    public final ComponentContainer componentContainer;

    public DetectorCreator(ComponentContainer componentContainer) {
        this.componentContainer = componentContainer;
    }

    @Override
    public final Object create(Object obj) {
        DetectorOptions detectorOptions = (DetectorOptions) obj;
        ComponentContainer componentContainer = this.componentContainer;
        Context context = componentContainer.getContext();
        RequestSource requestSource = RequestSourceFactory.forName(!BaseTask.usesBundledModel()
                ? NPStringFog.decode("")
                : NPStringFog.decode(""));
        ScannerDelegate delegate;
        // The legacy scanner is used only without a local module and with an older services APK
        if (ModuleVersions.getLocalVersion(context,
                NPStringFog.decode("")) <= 0
                && ServicesAvailability.getApkVersion(context) < 204500000) {
            delegate = new LegacyScannerDelegate(context, detectorOptions, requestSource);
        } else {
            delegate = new DefaultScannerDelegate(context, detectorOptions, requestSource);
        }
        return new EncoderHelper(componentContainer, detectorOptions, delegate, requestSource);
    }
}
