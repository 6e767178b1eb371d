/*
 * Connects to a barcode scanning module loaded at run time and exchanges frames with it over
 * Binder transactions. h() finds or installs the module and builds remoteService through
 * loadRemoteInstance. g() sends a start transaction once, then sends one frame per call and turns
 * the returned E9 records into Barcode objects. f() sends a closing transaction and drops the
 * service. g() loads the service when remoteService is null and sends transaction 1 when
 * remoteRequested is false, and f() resets both so the next g() starts over.
 */
package vision.barcode;

import E2.n_2;

import H5.w_2;

import app.cache.Feature;
import app.cache.ServiceAvailabilityChecker;
import app.client.ClientCallbacks;
import app.client.ClientInfo;
import app.codec2.ArrayBackedList;
import app.codec2.ArrayChecks;
import app.codec2.DirectExecutor;
import app.codec2.EmptyListIterator;
import app.codec2.ImmutableList;
import app.codec2.RequestSource;
import app.http.TaskImpl;
import app.image2.ImageFrame;
import app.location.service.LocationClient;
import app.util.TaskUtils;
import dynamite.BaseTask;
import dynamite.CipherConstants;
import dynamite.ModuleLoader;
import errors.DetectorException;
import app.location.result.LocationResponse;
import mlkit.common.ImagePipeline;
import mlkit.common.ModuleInstallUtils;
import vision.model.Barcode;
import vision.options.DetectorOptions;
import wrappers.ObjectWrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import app.codec2.B_2;
import app.codec2.E9;
import app.codec2.G9;
import app.codec2.O9;
import app.codec2.P9;
import app.codec2.Q9;
import app.codec2.R9;
import app.codec2.X9;
import app.codec2.u6_2;

public final class RemoteModelLoader implements ScannerDelegate {
    /**
     * The two module names built in the static block; h() loads or asks for them when the version
     * query finds nothing.
     */
    public static final ArrayBackedList modelNames;
    /**
     * True only when the module version query in h() was positive; a service reached through the
     * other path leaves it false, and h() keeps returning false while that service stays loaded.
     */
    public boolean modelAvailable;
    public final RequestSource logger;
    public final Context context;
    public O9 remoteService;
    /**
     * Whether transaction 1 has been sent on the current remoteService; f() clears it together
     * with the service.
     */
    public boolean remoteRequested;
    public final DetectorOptions options;
    /**
     * Keeps the install request in h() to one per instance, however often loading fails.
     */
    public boolean errorShown;

    public RemoteModelLoader(Context context, DetectorOptions options, RequestSource logger) {
        this.context = context;
        this.options = options;
        this.logger = logger;
    }

    /**
     * Loads moduleId with the given policy, creates className inside it and makes one call with
     * code 1, carrying this context and a G9 of the formats and whether zoom settings exist; the
     * reply holds the binder of the service. A local interface is used directly when the binder
     * lives in this process, otherwise a proxy wraps it.
     */
    public final O9 loadRemoteInstance(CipherConstants loader, String moduleId, String className) throws RemoteException, BaseTask {
        int remoteVersion = 3;
        IBinder remoteBinder = ModuleLoader.loadModule(context, loader, moduleId).newInstanceOf(className);
        R9 instance = null;
        int remoteInterfaceListSize = Q9.b;
        if (remoteBinder == null) {
            instance = null;
        } else {
            String descriptor = NPStringFog.decode("");
            IInterface iface = remoteBinder.queryLocalInterface(descriptor);
            if (iface instanceof R9) {
                instance = (R9) iface;
            } else {
                instance = new P9(remoteBinder, descriptor, remoteVersion);
            }
        }
        Context wrappedContext = context;
        ObjectWrapper contextWrapper = new ObjectWrapper(wrappedContext);
        DetectorOptions opts = options;
        G9 configParcel = new G9(opts.formats, opts.zoomSettings != null);

        P9 nullBinder = (P9) instance;

        app.binder.RemoteBinder nullBinder2 = nullBinder;

        Parcel parcel = nullBinder2.obtainParcel();

        int targetVersion = B_2.a;
        parcel.writeStrongBinder(contextWrapper);

        // The 1 written before the parcelable marks it as present, the usual Binder convention for
        // nullable parcelable arguments, so the remote side reads the flag before the G9.
        parcel.writeInt(1);

        configParcel.writeToParcel(parcel, 0);

        // A null binder in the reply yields null, which h() stores as remoteService.
        Parcel resultParcel = nullBinder2.transactAndRead(parcel, 1);
        IBinder binder = resultParcel.readStrongBinder();
        O9 o9;
        if (binder == null) {
            o9 = null;
        } else {
            String descriptor2 = NPStringFog.decode("");
            IInterface iface2 = binder.queryLocalInterface(descriptor2);
            if (iface2 instanceof O9) {
                o9 = (O9) iface2;
            } else {
                o9 = new O9(binder, descriptor2, remoteVersion);
            }
        }
        // The reply parcel is recycled only after its binder has been read.
        resultParcel.recycle();
        return o9;
    }

    @Override
    public final void f() {
        O9 service = remoteService;
        if (service != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                Parcel parcel = service.obtainParcel();
                Parcel parcelData = parcel;
                // Transaction 2 is sent before the service is dropped; a RemoteException is only
                // logged, so the fields below are still cleared.
                service.transact(parcelData, 2);
            } catch (RemoteException exception) {
                Log.e(NPStringFog.decode(""), NPStringFog.decode(""), exception);
            }

            // Clearing both fields makes the next g() call h() and send transaction 1 again.
            remoteService = null;
            remoteRequested = false;
        }
    }

    @Override
    public final ArrayList g(ImageFrame frame) {
        try {
            O9 remoteService = this.remoteService;
            if (remoteService == null) {
                // h() fills remoteService or throws, for example with code 14 when the module
                // cannot be found or installed.
                h();
            }

            remoteService = this.remoteService;
            Preconditions.checkNotNull(remoteService);

            // Transaction 1 goes out once per loaded service, before its first frame; if it fails,
            // remoteRequested stays false and the next frame retries it.
            if (!remoteRequested) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    remoteService.transact(remoteService.obtainParcel(), 1);
                    remoteRequested = true;
                } catch (RemoteException remoteException) {
                    throw new DetectorException(NPStringFog.decode(""), remoteException);
                }
            }

            int imageWidth = frame.width;
            // Rows of a format 35 frame may be padded, so the first plane's row stride is sent as
            // the width: a frame 640 pixels wide with a stride of 704 is described as 704 wide.
            if (frame.format == 35) {
                Image.Plane[] planes = frame.getPlanes2();
                Preconditions.checkNotNull(planes);
                Image.Plane plane = planes[0];
                imageWidth = plane.getRowStride();
            }

            // The metadata carries format, width, height, a timestamp and the rotation as
            // converted by P5.b_2.a.
            X9 metadata = new X9(frame.format, imageWidth, frame.height, SystemClock.elapsedRealtime
                    (), P5.b_2.a(frame.rotation));

            P5.c_2.b.getClass();

            ObjectWrapper imageWrapper = null;

            int frameFormat = frame.format;
            // A Bitmap frame (-1) is wrapped as it is; formats not listed in this chain fail with
            // DetectorException code 3.
            if (frameFormat == -1) {
                Bitmap bitmap = frame.bitmap;
                Preconditions.checkNotNull(bitmap);
                imageWrapper = new ObjectWrapper(bitmap);
            } else if (frameFormat == 17) {
                Preconditions.checkNotNull(null);
                throw null;
            } else if (frameFormat == 35) {
                // A format 35 frame with no imageWrapper sends a wrapper around null.
                Image mediaImage = frame.imageWrapper != null ? (Image) frame.imageWrapper.image : null;
                imageWrapper = new ObjectWrapper(mediaImage);
            } else if (frameFormat == 842094169) {
                Preconditions.checkNotNull(null);
                throw null;
            } else {
                String errorMessage = kotlin.collections.unsigned.a_2.l(frame.format,
                        NPStringFog.decode(""));
                throw new DetectorException(errorMessage, 3);
            }

            ArrayList outputBuffer;

            try {
                app.binder.RemoteBinder pureRemoteService = remoteService;
                Parcel boundParcel = pureRemoteService.obtainParcel();
                Parcel callParcel = boundParcel;
                int targetVersion = B_2.a;
                callParcel.writeStrongBinder(imageWrapper);
                callParcel.writeInt(1);

                metadata.writeToParcel(callParcel, 0);
                Parcel returnParcel = pureRemoteService.transactAndRead(callParcel, 3);
                // Transaction 3 sends the image wrapper and metadata, with the same presence flag
                // as in loadRemoteInstance, and reads back a typed list of E9.
                outputBuffer = returnParcel.createTypedArrayList(E9.CREATOR);
                returnParcel.recycle();
            } catch (RemoteException remoteException) {
                String errorMessage = NPStringFog.decode("");
                throw new DetectorException(errorMessage, remoteException);
            }

            // Each E9 becomes one Barcode through n_2, in the order of the reply; an empty reply
            // gives an empty list.
            ArrayList scalaParameter = new ArrayList();

            ArrayList iterable = outputBuffer;
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();

                E9 rawResult = (E9) next;
                n_2 detectionFactory = new n_2(rawResult, 7);
                Barcode scanResult = new Barcode(detectionFactory);
                scalaParameter.add(scanResult);
            }
            return scalaParameter;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean h() throws DetectorException {
        // Once a service exists, the earlier answer is reused without querying again.
        if (remoteService != null) {
            return modelAvailable;
        }

        Context helperContext = context;
        String moduleId = NPStringFog.decode("");
        // A positive version means the module is already present, and it is loaded with
        // PREFER_REMOTE under the same id.
        int remoteBarcodeVersion = ModuleLoader.queryModuleVersion(helperContext, moduleId, false);

        if (remoteBarcodeVersion > 0) {
            modelAvailable = true;
            CipherConstants loader = CipherConstants.PREFER_REMOTE;

            try {
                // Both load failures are wrapped in DetectorException and leave remoteService
                // null, so the next call tries again.
                remoteService = loadRemoteInstance(loader, moduleId, NPStringFog.decode(""));
            } catch (BaseTask helperError) {
                throw new DetectorException(NPStringFog.decode(""), helperError);
            } catch (RemoteException remoteError) {
                throw new DetectorException(NPStringFog.decode(""), remoteError);
            }
        } else {
            boolean helperAvailable = false;
            modelAvailable = false;

            Feature[] noFeatures = ModuleInstallUtils.NO_FEATURES;

            ServiceAvailabilityChecker.INSTANCE.getClass();
            // The installed APK version decides between asking a client for availability and
            // trying each module directly.
            int apkVersion = ServiceAvailabilityChecker.getApkVersion(helperContext);

            int minVersion = 221500000;
            ImmutableList moduleList = modelNames;
            // At or above 221500000 the modules go to a LocationClient request whose task result
            // is awaited; an ExecutionException or InterruptedException is logged and leaves
            // helperAvailable false.
            if (apkVersion >= minVersion) {
                Feature[] features = ModuleInstallUtils.toFeatures(ModuleInstallUtils.featureMap, moduleList);
                LocationClient helper = new LocationClient(helperContext, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
                ImagePipeline pipeline = new ImagePipeline(features, 1);

                try {
                    TaskImpl feature = helper.requestLocation(pipeline);
                    w_2 invokeCallback = new w_2();

                    feature.getClass();
                    feature.addOnFailureListener(DirectExecutor.INSTANCE, invokeCallback);
                    LocationResponse validator = (LocationResponse) TaskUtils.await(feature);

                    // The answer comes from the response's available flag.
                    helperAvailable = validator.available;
                } catch (ExecutionException
                         | InterruptedException exception) {
                    Log.e(NPStringFog.decode(""), NPStringFog.decode(""), exception);
                }
            } else {
                try {
                    if (false) {
                        throw (BaseTask) null;
                    }
                    // Below the threshold, each module in modelNames is loaded with REMOTE_ONLY;
                    // the first BaseTask thrown stops the loop and leaves helperAvailable false.
                    EmptyListIterator remoteModules = moduleList.listIterator(0);
                    while (remoteModules.hasNext()) {
                        Object helperOutput = remoteModules.next();
                        String moduleName = (String) helperOutput;
                        ModuleLoader.loadModule(helperContext, CipherConstants.REMOTE_ONLY, moduleName);
                    }
                    helperAvailable = true;
                } catch (BaseTask helperException) { }
            }

            if (helperAvailable) {
                try {
                    // The service is then loaded with REMOTE_ONLY while modelAvailable stays
                    // false, so h() returns false and ImageDetector.initialized becomes false.
                    remoteService =
                            loadRemoteInstance(CipherConstants.REMOTE_ONLY, NPStringFog.decode(""), NPStringFog.decode(""));
                } catch (BaseTask feature) {
                    // vision.barcode.BaseTask is written in full because the import gives the
                    // short name to dynamite.BaseTask, the exception caught here; both load
                    // failures log u6_2.zzC before throwing.
                    vision.barcode.BaseTask.logLoad(logger, u6_2.zzC);
                    throw new DetectorException(NPStringFog.decode(""), feature);
                } catch (RemoteException remote) {
                    vision.barcode.BaseTask.logLoad(logger, u6_2.zzC);
                    throw new DetectorException(NPStringFog.decode(""), remote);
                }
            } else {
                // The install request goes out once per instance; later failures only log and
                // throw.
                if (!errorShown) {
                    Object[] installModules = {NPStringFog.decode(""),
                            NPStringFog.decode("")};
                    ArrayChecks.checkElementsNotNull(2, installModules);
                    ModuleInstallUtils.requestInstall(helperContext, new ArrayBackedList(installModules, 2));
                    errorShown = true;
                }

                vision.barcode.BaseTask.logLoad(logger, u6_2.zzB);
                // Code 14 is the value ImageDetector.process maps to u6_2.zzk.
                throw new DetectorException(NPStringFog.decode(""), 14);
            }
        }
        // Reached after either successful load and logs u6_2.zza; every failure path has already
        // thrown.
        vision.barcode.BaseTask.logLoad(logger, u6_2.zza);

        return modelAvailable;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        EmptyListIterator iteratorInstance = ImmutableList.emptyIterator;
        String firstModule = NPStringFog.decode("");
        String secondModule = NPStringFog.decode("");
        // The two names are checked for null and kept as modelNames in an ArrayBackedList of
        // length 2.
        Object[] moduleData = new Object[]{firstModule, secondModule};

        int arrayLength = 2;
        ArrayChecks.checkElementsNotNull(arrayLength, moduleData);
        modelNames = new ArrayBackedList(moduleData, 2);
    }
}
