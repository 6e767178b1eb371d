/*
 * Delivers TypedHolder events through one of two senders, each wrapped in LazyValue over a shared
 * SenderFactory. The constructor always sets up the fallback sender, but sets up the primary only
 * when the destination supports a given encoding. send reads the mode from LogSettings and calls
 * encodeEvent to turn the holder into JSON or binary bytes. The chosen sender receives them inside
 * a TaggedEntry.
 */
package app.util;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import app.annotation.Encoder;
import app.annotation.ObjectEncoder;
import app.annotation.UnsupportedTypeException;
import app.backend.Destination;
import app.codec2.ProtoWriter;
import app.core3.TypedHolder;
import app.json.JsonEncoderBuilder;
import app.json.JsonEncoderContext;
import app.json.JsonFallbackEncoder;
import app.keys3.StrKey;
import app.keys3.TaggedEntry;
import app.keys3.Token;
import app.lazy.LazyValue;
import app.transport.DispatchRuntime;
import app.transport.EventSender;
import app.transport.SenderFactory;

public final class FallbackEventSink implements EventSink {
	public LazyValue primaryEncoder;
	public final LazyValue fallbackEncoder;
	public final LogSettings settings;

	public FallbackEventSink(Context context, LogSettings logSettings) {
		this.settings = logSettings;
		Destination destination = Destination.INSTANCE;
		// Initialization comes before getInstance, which the next line uses to obtain the factory.
		DispatchRuntime.initialize(context);
		SenderFactory senderFactory = DispatchRuntime.getInstance().newFactory(destination);
		// When the encoding is unsupported, primaryEncoder stays null and send uses the fallback
		// for every mode.
		if (Destination.SUPPORTED_ENCODINGS.contains(new StrKey(NPStringFog.decode("")))) {
			this.primaryEncoder = new LazyValue(new FactorySupplier(senderFactory, 0));
		}
		this.fallbackEncoder = new LazyValue(new FactorySupplier(senderFactory, 1));
	}

	@Override
	public final void send(TypedHolder typedHolder) {
		int selector = this.settings.getMode();
		// With mode 0 and no primary sender, the event still goes out JSON-encoded through the
		// fallback. This is because encodeEvent picks its format from the mode alone.
		if (selector == 0) {
			LazyValue primary = this.primaryEncoder;
			if (primary != null) {
				((EventSender) primary.get()).send(encodeEvent(this.settings, typedHolder));
				return;
			}
		}
		((EventSender) this.fallbackEncoder.get()).send(encodeEvent(this.settings, typedHolder));
	}

	// Mode 0 encodes the record as JSON, any other mode as binary
	public static TaggedEntry encodeEvent(LogSettings settings, TypedHolder holder) {
		byte[] empty;
		int selector = settings.getMode();
		EncodingConfig encoderFor = EncodingConfig.CONFIGURATOR;
		// The holder is mutated before encoding. primarySelected becomes true only for mode 0,
		// since 1 == (mode ^ 1) holds only then. optionEnabled is cleared, and a new ActionInfo
		// built from the request is attached to the state.
		ActionState earliestSupported = (ActionState) holder.first;
		((ActionRequest) holder.second).primarySelected = (1 == (selector ^ 1));
		((ActionRequest) holder.second).optionEnabled = false;
		earliestSupported.info = new ActionInfo(((ActionRequest) holder.second));
		try {
			EncodingConfig.ensureInitialized();
			if (selector == 0) {

				LogRecord logRecord = new LogRecord(earliestSupported);
				JsonEncoderBuilder protoWriter = new JsonEncoderBuilder();
				encoderFor.configure(protoWriter);
				protoWriter.ignoreNullValues = true;
				StringWriter stringWriter = new StringWriter();
				try {
					HashMap objectEncoders = protoWriter.objectEncoders;
					HashMap valueEncoders = protoWriter.valueEncoders;
					JsonFallbackEncoder fallbackEncoder = protoWriter.fallbackEncoder;
					boolean ignoreNullValues = protoWriter.ignoreNullValues;
					// The context receives the builder's maps and fallback as they stand after
					// configuration. An IOException while writing is caught, and whatever reached
					// the StringWriter is used.
					JsonEncoderContext protoWriter2 = new JsonEncoderContext(stringWriter, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
					protoWriter2.add(logRecord);
					protoWriter2.close();
					protoWriter2.writer.flush();
				} catch (IOException e) {
				}

				// getBytes with a charset name throws UnsupportedEncodingException for an unknown
				// name, which is caught below.
				empty = stringWriter.toString().getBytes(NPStringFog.decode(""));
			} else {

				LogRecord logRecord = new LogRecord(earliestSupported);
				CallThrottler protoBuilder = new CallThrottler();
				encoderFor.configure(protoBuilder);
				HashMap builderObjects = protoBuilder.objectEncoders;
				HashMap objectEncoders = new HashMap(builderObjects);
				HashMap builderValues = protoBuilder.valueEncoders;
				HashMap valueEncoders = new HashMap(builderValues);
				NetUtils fallback = protoBuilder.fallbackEncoder;
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				try {
					ProtoWriter binaryProtoWriter = new ProtoWriter(byteArrayOutputStream, objectEncoders, valueEncoders, fallback);
					// The binary path needs an ObjectEncoder registered for LogRecord; without one
					// it throws UnsupportedTypeException naming the class.
					Encoder encodable = (ObjectEncoder) objectEncoders.get(LogRecord.class);
					if (encodable != null) {
						encodable.encode(logRecord, binaryProtoWriter);
					} else {
						String valueOf = String.valueOf(LogRecord.class);
						throw new UnsupportedTypeException(NPStringFog.decode("") + valueOf);
					}
				} catch (IOException e2) {
				}
				// After a caught IOException, the bytes written so far are returned.
				empty = byteArrayOutputStream.toByteArray();
			}
		} catch (UnsupportedEncodingException e3) {
			throw new UnsupportedOperationException(NPStringFog.decode(""), e3);
		}
		return new TaggedEntry(empty, Token.VERY_LOW, null);
	}
}
