package app.messaging;

import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Objects;

public final class IntentClassLoader extends ClassLoader {
    @Override
    public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (Objects.equals(name, NPStringFog.decode(""))) {
            String logTag = NPStringFog.decode("");
            if (Log.isLoggable(logTag, 3)) {
                String logMessage = NPStringFog.decode("");
                Log.d(logTag, logMessage);
            }
            return EncoderHelper.class;
        }
        return super.loadClass(name, resolve);
    }
}
