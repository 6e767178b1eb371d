package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.camera3.ImmutableValue;
import app.core3.TypedHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log transport: an event goes to the fallback sender when the primary (JSON) one isn't there. */
@RunWith(RobolectricTestRunner.class)
public class LogTransportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void modeZeroFallsBackAndStopsAtTheHiddenCharset() {
        // The JSON encoding's name is hidden (blank), so the backend doesn't list it: no primary sender.
        FallbackEventSink sink = new FallbackEventSink(context, new ImmutableValue(0, "", true));
        assertNull(sink.primaryEncoder);
        ActionState state = new ActionState();
        ActionRequest request = new ActionRequest();

        // It falls back instead of dropping the event; the JSON text's charset name is hidden (blank).
        assertThrows(UnsupportedOperationException.class, () -> sink.send(new TypedHolder(state, request)));
        assertTrue(request.primarySelected);
        assertNotNull(state.info);
    }

    @Test
    public void binaryModeStopsAtTheProtobufWritersHiddenCharset() {
        FallbackEventSink sink = new FallbackEventSink(context, new ImmutableValue(1, "", true));
        Throwable error = assertThrows(Throwable.class, () -> sink.send(new TypedHolder(new ActionState(), new ActionRequest())));
        assertTrue(error instanceof ExceptionInInitializerError || error instanceof NoClassDefFoundError);
    }
}
