/*
 * Exposes a single location request call on top of ClientBase. requestLocation checks its
 * arguments and wraps them in a BaseTask. It either answers at once with LocationResponse(0, true)
 * or builds a request whose callback is a LocationCallbackAdapter holding the task; that adapter's
 * accept writes the task into the service call.
 */
package app.location.service;

import app.http.TaskImpl;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import app.client.ClientBase;
import app.client.ClientCallbacks;
import app.client.ClientConverter;
import app.client.ClientInfo;
import app.client.ResponseInfo;
import app.recording.FrameRecorder;
import app.services.ServiceFactory;
import app.util.TaskUtils;
import app.bindings.Preconditions;
import app.location.result.LocationResponse;
import app.request.RequestBuilder;
import app.signin.SignInRequestFactory;
import app.cache.Feature;
import app.location.FeatureConstants;

import java.util.Arrays;

public final class LocationClient
	extends ClientBase {
	
	public static final FrameRecorder api;

	static {
		ClientConverter converter = new ClientConverter();
		ServiceFactory factory = new ServiceFactory(3);
		// Built once at class load and shared by all instances.
		api = new FrameRecorder(NPStringFog.decode(""), factory, converter);
	}

	public final TaskImpl requestLocation(ResponseInfo... locationReqs) {
		int length = locationReqs.length;
		// Rejects an empty call, then each null element, before any task is built.
		Preconditions.checkArgument(length > 0,
				NPStringFog.decode(""));
		int i = 0;
		while (i < length) {
			ResponseInfo locationReq = locationReqs[i];
			Preconditions.checkNotNullWithMessage(locationReq, NPStringFog.decode(""));
			i++;
		}

		BaseTask taskObj = BaseTask.of(Arrays.asList(locationReqs), false);
		
		// If BaseTask.of leaves no items, an already finished task is returned and no request is
		// sent.
		if (taskObj.items.isEmpty()) {
			return TaskUtils.fromResult(new LocationResponse(0, true));
		}
		
		RequestBuilder builder = SignInRequestFactory.create();
		builder.features = new Feature[]{
			FeatureConstants.firstFeature
		};
		builder.requestCode = 27301;
		builder.required = false;
		builder.callback = new LocationCallbackAdapter(taskObj);
		return execute(0,
				builder.build());
	}


	public LocationClient(Context ctx, FrameRecorder rc,
			ClientCallbacks factory, ClientInfo client) {
		super(ctx, rc, factory, client);
	}
}
