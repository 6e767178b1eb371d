/*
 * A ClientBase for telemetry. log sends a batch to the service proxy as one-way transaction 1 and
 * completes the returned task with null right away. API pairs the name "ClientTelemetry.API" with
 * a ServiceFactory and a ClientConverter.
 */
package app.telemetry;

import android.content.Context;
import android.os.Parcel;

import app.binder.ParcelHelper;
import app.bindings.TelemetryBatch;
import app.bindings.TelemetryOptions;
import app.camera2.ResponseClient;
import app.camera2.ServiceProxy;
import app.client.ClientBase;
import app.client.ClientConverter;
import app.client.ClientInfo;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;
import app.recording.FrameRecorder;
import app.request.RequestBuilder;
import app.services.ServiceFactory;
import app.signin.BiAcceptor;
import app.signin.SignInRequestFactory;

/** Sends batches of call telemetry to the service (call 1 of the telemetry API, one way). */
public final class TelemetryClient extends ClientBase {
    public static final FrameRecorder API = new FrameRecorder("ClientTelemetry.API", new ServiceFactory(4),
            new ClientConverter());

    public TelemetryClient(Context context, FrameRecorder api, TelemetryOptions options, ClientInfo settings) {
        super(context, api, options, settings);
    }

    public TaskImpl log(TelemetryBatch batch) {
        RequestBuilder builder = SignInRequestFactory.create();
        builder.required = false;
        // client must be a ResponseClient and source a TaskCompletionSource, or these casts throw.
        builder.callback = (BiAcceptor) (client, source) -> {
            ServiceProxy proxy = (ServiceProxy) ((ResponseClient) client).q();
            Parcel data = proxy.obtainParcel();
            ParcelHelper.writeParcelable(data, batch);
            // The one-way call returns without a reply, so the null result below only means the
            // batch was handed off, not that it was accepted.
            proxy.transactOneWay(data, 1);
            ((TaskCompletionSource) source).setResult(null);
        };
        return execute(2, builder.build());
    }
}
