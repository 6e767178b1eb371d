package vision.barcode;

import A4.F2_2;

import E2.n_2;

import H4.m_2;
import H4.t_2;

import H5.u_2;
import H5.w_2;

import N5.a_2;
import N5.j;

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

import app.bindings.G_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import app.codec2.B_2;
import app.codec2.E9;
import app.codec2.G9;
import app.codec2.I_2;
import app.codec2.K_2;
import app.codec2.O9;
import app.codec2.O_2;
import app.codec2.P9;
import app.codec2.Q5_2;
import app.codec2.Q9;
import app.codec2.R9;
import app.codec2.X9;
import app.codec2.a9;
import app.codec2.u6_2;

public final class RemoteModelLoader implements j {
    public static final O_2 modelNames;
    public boolean modelAvailable;
    public final a9 logger;
    public final Context context;
    public O9 remoteService;
    public boolean remoteRequested;
    public final J5.c_2 options;
    public boolean errorShown;

    public RemoteModelLoader(Context context, J5.c_2 options, a9 logger) {
        this.context = context;
        this.options = options;
        this.logger = logger;
    }

    public final O9 loadRemoteInstance(t4.d_2 loader, String moduleId, String className) throws RemoteException, t4.a_2 {
        int remoteVersion = 3;
        IBinder remoteBinder = t4.e_2.c(context, loader, moduleId).b(className);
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
        s4.c_2 contextWrapper = new s4.c_2(wrappedContext);
        J5.c_2 opts = options;
        G9 configParcel = new G9(opts.a, opts.b != null);

        P9 nullBinder = (P9) instance;

        u4.a_2 nullBinder2 = nullBinder;

        Parcel parcel = nullBinder2.j();

        int targetVersion = B_2.a;
        parcel.writeStrongBinder(contextWrapper);

        parcel.writeInt(1);

        configParcel.writeToParcel(parcel, 0);

        Parcel resultParcel = nullBinder2.o(parcel, 1);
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
                Parcel parcel = service.j();
                Parcel parcelData = parcel;
                service.p(parcelData, 2);
            } catch (RemoteException exception) {
                Log.e(NPStringFog.decode(""), NPStringFog.decode(""), exception);
            }

            remoteService = null;
            remoteRequested = false;
        }
    }

    @Override
    public final ArrayList g(O5.a_2 frame) {
        try {
            O9 remoteService = this.remoteService;
            if (remoteService == null) {
                h();
            }

            remoteService = this.remoteService;
            G_2.g(remoteService);

            if (!remoteRequested) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    remoteService.p(remoteService.j(), 1);
                    remoteRequested = true;
                } catch (RemoteException remoteException) {
                    throw new D5.a_2(NPStringFog.decode(""), remoteException);
                }
            }

            int imageWidth = frame.c;
            if (frame.f == 35) {
                Image.Plane[] planes = frame.b();
                G_2.g(planes);
                Image.Plane plane = planes[0];
                imageWidth = plane.getRowStride();
            }

            X9 metadata = new X9(frame.f, imageWidth, frame.d, SystemClock.elapsedRealtime
                    (), P5.b_2.a(frame.e));

            P5.c_2.b.getClass();

            s4.c_2 imageWrapper = null;

            int frameFormat = frame.f;
            if (frameFormat == -1) {
                Bitmap bitmap = frame.a;
                G_2.g(bitmap);
                imageWrapper = new s4.c_2(bitmap);
            } else if (frameFormat == 17) {
                G_2.g(null);
                throw null;
            } else if (frameFormat == 35) {
                Image mediaImage = frame.b != null ? (Image) frame.b.a : null;
                imageWrapper = new s4.c_2(mediaImage);
            } else if (frameFormat == 842094169) {
                G_2.g(null);
                throw null;
            } else {
                String errorMessage = kotlin.collections.unsigned.a_2.l(frame.f,
                        NPStringFog.decode(""));
                throw new D5.a_2(errorMessage, 3);
            }

            ArrayList outputBuffer;

            try {
                u4.a_2 pureRemoteService = remoteService;
                Parcel boundParcel = pureRemoteService.j();
                Parcel callParcel = boundParcel;
                int targetVersion = B_2.a;
                callParcel.writeStrongBinder(imageWrapper);
                callParcel.writeInt(1);

                metadata.writeToParcel(callParcel, 0);
                Parcel returnParcel = pureRemoteService.o(callParcel, 3);
                outputBuffer = returnParcel.createTypedArrayList(E9.CREATOR);
                returnParcel.recycle();
            } catch (RemoteException remoteException) {
                String errorMessage = NPStringFog.decode("");
                throw new D5.a_2(errorMessage, remoteException);
            }

            ArrayList scalaParameter = new ArrayList();

            ArrayList iterable = outputBuffer;
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();

                E9 rawResult = (E9) next;
                n_2 detectionFactory = new n_2(rawResult, 7);
                L5.h_2 scanResult = new L5.h_2(detectionFactory);
                scalaParameter.add(scanResult);
            }
            return scalaParameter;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean h() throws D5.a_2 {
        if (remoteService != null) {
            return modelAvailable;
        }

        Context helperContext = context;
        String moduleId = NPStringFog.decode("");
        int remoteBarcodeVersion = t4.e_2.a(helperContext, moduleId);

        if (remoteBarcodeVersion > 0) {
            modelAvailable = true;
            t4.d_2 loader = t4.e_2.c;

            try {
                remoteService = loadRemoteInstance(loader, moduleId, NPStringFog.decode(""));
            } catch (t4.a_2 helperError) {
                throw new D5.a_2(NPStringFog.decode(""), helperError);
            } catch (RemoteException remoteError) {
                throw new D5.a_2(NPStringFog.decode(""), remoteError);
            }
        } else {
            boolean helperAvailable = false;
            modelAvailable = false;

            g4.c_2[] noFeatures = H5.k_2.a;

            g4.e_2.b.getClass();
            int apkVersion = g4.e_2.a(helperContext);

            int minVersion = 221500000;
            K_2 moduleList = modelNames;
            if (apkVersion >= minVersion) {
                g4.c_2[] features = H5.k_2.b(H5.k_2.d, moduleList);
                n4.j helper = new n4.j(helperContext, n4.j.i, h4.d_2.a, h4.j.b);
                u_2 pipeline = new u_2(features, 1);

                try {
                    t_2 feature = helper.d(pipeline);
                    w_2 invokeCallback = new w_2();

                    feature.getClass();
                    feature.d(m_2.a, invokeCallback);
                    m4.a_2 validator = (m4.a_2) F2_2.a(feature);

                    helperAvailable = validator.a;
                } catch (ExecutionException
                         | InterruptedException exception) {
                    Log.e(NPStringFog.decode(""), NPStringFog.decode(""), exception);
                }
            } else {
                try {
                    if (false) {
                        throw (t4.a_2) null;
                    }
                    I_2 remoteModules = moduleList.listIterator(0);
                    while (remoteModules.hasNext()) {
                        Object helperOutput = remoteModules.next();
                        String moduleName = (String) helperOutput;
                        t4.e_2.c(helperContext, t4.e_2.b, moduleName);
                    }
                    helperAvailable = true;
                } catch (t4.a_2 helperException) { }
            }

            if (helperAvailable) {
                try {
                    remoteService =
                            loadRemoteInstance(t4.e_2.b, NPStringFog.decode(""), NPStringFog.decode(""));
                } catch (t4.a_2 feature) {
                    a_2.b(logger, u6_2.zzC);
                    throw new D5.a_2(NPStringFog.decode(""), feature);
                } catch (RemoteException remote) {
                    a_2.b(logger, u6_2.zzC);
                    throw new D5.a_2(NPStringFog.decode(""), remote);
                }
            } else {
                if (!errorShown) {
                    Object[] installModules = {NPStringFog.decode(""),
                            NPStringFog.decode("")};
                    Q5_2.a(2, installModules);
                    H5.k_2.a(helperContext, new O_2(installModules, 2));
                    errorShown = true;
                }

                a_2.b(logger, u6_2.zzB);
                throw new D5.a_2(NPStringFog.decode(""), 14);
            }
        }
        a_2.b(logger, u6_2.zza);

        return modelAvailable;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        I_2 iteratorInstance = K_2.b;
        String firstModule = NPStringFog.decode("");
        String secondModule = NPStringFog.decode("");
        Object[] moduleData = new Object[]{firstModule, secondModule};

        int arrayLength = 2;
        Q5_2.a(arrayLength, moduleData);
        modelNames = new O_2(moduleData, 2);
    }
}
