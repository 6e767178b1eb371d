package app.messaging;

import app.http.Continuation2;
import app.http.OnCanceledListener;
import app.http.Operation;
import app.http.TaskImpl;
import app.util.TaskUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;

public final class ResponseConverter implements Continuation2, OnCanceledListener {

    public final int type;
    public ResponseConverter(int type) {
        this.type = type;
    }

    @Override
    public final TaskImpl wrapResult(Object obj) {
        Bundle bundle = (Bundle) obj;
        // touches RequestSender so that its class is initialized
        int requestCounter = RequestSender.requestId;
        if (bundle != null && bundle.containsKey(NPStringFog.decode(""))) {
            return TaskUtils.fromResult(null);
        }
        return TaskUtils.fromResult(bundle);
    }

    @Override
    public Object convert(Operation operation) throws IOException {
        switch (type) {
            //bundleConverter
            case 0: {
                if (operation.isCanceled()) {
                    return (Bundle) operation.getResult();
                }
                String logTag = NPStringFog.decode("");
                if (Log.isLoggable(logTag, 3)) {
                    String exString = String.valueOf(operation.getException());
                    String message = NPStringFog.decode("");
                    String merged = message.concat(exString);
                    Log.d(logTag, merged);
                }
                throw new IOException(NPStringFog.decode(""), operation.getException());
            }
            //intentConverter, pendingConverter
            default: {
                Bundle bundle = (Bundle) operation.getResult();
                Parcelable pickIntent = bundle.getParcelable(NPStringFog.decode(""));
                return pickIntent != null ? new BaseTask((Intent) pickIntent) : null;
            }
        }
    }

    public static final ResponseConverter bundleConverter = new ResponseConverter(0);
    public static final ResponseConverter intentConverter = new ResponseConverter(1);
    public static final ResponseConverter pendingConverter = new ResponseConverter(2);
}
