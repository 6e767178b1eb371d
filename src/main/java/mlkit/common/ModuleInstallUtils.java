/*
 * Builds two fixed name-to-Feature maps when the class loads, and uses the first one to request
 * installation of named modules. When the service APK version reaches a threshold, requestInstall
 * turns the names into Features, wraps them in one request, sends it through a LocationClient and
 * attaches an ApkFileUtils listener to the resulting task. Below that version it sends an explicit
 * broadcast with the joined names and the caller's package name. toFeatures fails on any name that
 * is missing from the map.
 */
package mlkit.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.bindings.Preconditions;
import app.cache.Feature;
import app.cache.ServiceAvailabilityChecker;
import app.camera3.FeatureMap;
import app.camera3.KeyValueList;
import app.http.TaskImpl;
import app.location.service.LocationClient;
import app.location.result.LocationResponse;
import app.location.service.BaseTask;
import app.signin.SignInRequestFactory;
import app.util.TaskUtils;
import app.client.ClientCallbacks;
import app.client.ClientInfo;
import app.location.FeatureConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import events.LocationAvailabilityEvent;
import install.RequestCollection;
import app.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class ModuleInstallUtils {

    public static final Feature[] NO_FEATURES = new Feature[0];
    public static final FeatureMap featureMap;
    public static final FeatureMap extendedFeatureMap;
    /**
     * Shared by both maps. Every Feature here is created with version 1L.
     */
    public static final Feature baseFeature = new Feature(NPStringFog.decode(""), 1L);
    static {
        Feature feature1 = new Feature(NPStringFog.decode(""), 1L);
        Feature feature2 = new Feature(NPStringFog.decode(""), 1L);
        Feature feature3 = new Feature(NPStringFog.decode(""), 1L);
        Feature feature4 = new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        Feature feature5 = new Feature(NPStringFog.decode(""), 1L);
        Feature feature6 = new Feature(NPStringFog.decode(""), 1L);
        // This key is held in a variable and reused when feature7 is added to the first map.
        String sharedKey = NPStringFog.decode("");
        Feature feature7 = new Feature(sharedKey, 1L);
        Feature feature8 = new Feature(NPStringFog.decode(""), 1L);
        Feature feature9 = new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        new Feature(NPStringFog.decode(""), 1L);
        KeyValueList builder = new KeyValueList();
        builder.add(NPStringFog.decode(""), baseFeature);
        builder.add(NPStringFog.decode(""), feature1);
        builder.add(NPStringFog.decode(""), feature2);
        builder.add(NPStringFog.decode(""), feature3);
        builder.add(NPStringFog.decode(""), feature4);
        builder.add(NPStringFog.decode(""), feature5);
        builder.add(NPStringFog.decode(""), feature6);
        builder.add(sharedKey, feature7);
        builder.add(NPStringFog.decode(""), feature8);
        builder.add(NPStringFog.decode(""), feature9);
        // Errors recorded by the builder are checked both before and after create. Throwing from a
        // static initializer fails class initialization with ExceptionInInitializerError.
        if (builder.error != null) {
            throw builder.error.buildException();
        }
        FeatureMap map = FeatureMap.create(builder.size, builder.entries, builder);
        if (builder.error != null) {
            throw builder.error.buildException();
        }
        featureMap = map;
        // The second map holds the same Feature objects except feature8: nine entries against the
        // first map's ten.
        KeyValueList extendedBuilder = new KeyValueList();
        extendedBuilder.add(NPStringFog.decode(""), baseFeature);
        extendedBuilder.add(NPStringFog.decode(""), feature1);
        extendedBuilder.add(NPStringFog.decode(""), feature2);
        extendedBuilder.add(NPStringFog.decode(""), feature3);
        extendedBuilder.add(NPStringFog.decode(""), feature4);
        extendedBuilder.add(NPStringFog.decode(""), feature5);
        extendedBuilder.add(NPStringFog.decode(""), feature6);
        extendedBuilder.add(NPStringFog.decode(""), feature7);
        extendedBuilder.add(NPStringFog.decode(""), feature9);
        if (extendedBuilder.error != null) {
            throw extendedBuilder.error.buildException();
        }
        FeatureMap extendedMap = FeatureMap.create(extendedBuilder.size, extendedBuilder.entries, extendedBuilder);
        if (extendedBuilder.error != null) {
            throw extendedBuilder.error.buildException();
        }
        extendedFeatureMap = extendedMap;
    }

    public static void requestInstall(Context context, List list) {
        ServiceAvailabilityChecker.INSTANCE.getClass();
        // At or above 221500000 the request goes through the client. Below it, the broadcast path
        // at the end is used.
        if (ServiceAvailabilityChecker.getApkVersion(context) >= 221500000) {
            // Names are looked up only in featureMap. An unknown name fails in toFeatures before
            // any request is sent.
            Feature[] featureArr = toFeatures(featureMap, list);
            RequestCollection builder = new RequestCollection();
            ImagePipeline pipeline = new ImagePipeline(featureArr, 0);
            ArrayList arrayList = builder.requests;
            arrayList.add(pipeline);
            // Both checks hold by construction, since the pipeline was just added to this list.
            Preconditions.checkNotNullWithMessage((Object)arrayList, (String)NPStringFog.decode(""));
            Preconditions.checkArgument(!arrayList.isEmpty(), NPStringFog.decode(""));
            LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
            BaseTask locationRequests = BaseTask.of(arrayList, true);
            TaskImpl task;
            // With no items, an already-resolved task carrying LocationResponse(0, false) is used,
            // and the client is never called.
            if (locationRequests.items.isEmpty()) {
                task = TaskUtils.fromResult(new LocationResponse(0, false));
            } else {
                RequestBuilder requestBuilder = SignInRequestFactory.create();
                requestBuilder.features = new Feature[]{FeatureConstants.firstFeature};
                requestBuilder.required = true;
                requestBuilder.requestCode = 27304;
                // The callback carries both the client and the request batch.
                requestBuilder.callback = new LocationAvailabilityEvent(client, locationRequests);
                task = client.execute(0, requestBuilder.build());
            }
            // The listener runs on the direct executor. The task is not returned, so callers of
            // this void method cannot observe the outcome.
            task.addOnCanceledListener(new ApkFileUtils());
            return;
        }
        // Older service versions are asked through a broadcast instead.
        Intent intent = new Intent();
        // An explicit component and action, so the broadcast goes only to that receiver class.
        intent.setClassName(NPStringFog.decode(""),
                NPStringFog.decode(""));
        intent.setAction(NPStringFog.decode(""));
        // All names are sent as one joined string extra, along with the caller's package name.
        String joined = TextUtils.join(NPStringFog.decode(""), list);
        intent.putExtra(NPStringFog.decode(""),
                joined);
        String packageName = context.getApplicationInfo().packageName;
        intent.putExtra(NPStringFog.decode(""), packageName);
        context.sendBroadcast(intent);
    }

    public static Feature[] toFeatures(FeatureMap map, List list) {
        // The output keeps the input order. An empty list gives an empty array.
        Feature[] features = new Feature[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Feature feature = (Feature) map.get(list.get(i));
            // A missing name fails here instead of leaving a null entry in the array.
            Preconditions.checkNotNull(feature);
            features[i] = feature;
        }
        return features;
    }
}
