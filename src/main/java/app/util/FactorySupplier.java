/*
 * A Provider that asks a SenderFactory for an event sender each time get is called. The selector,
 * fixed at construction, picks the key and the payload transformer. Selectors 0 and 1 use the
 * PRIMARY_TRANSFORM and FALLBACK_TRANSFORM configs, 2 uses a new ExtraPayloadTransformer, and any
 * other value uses a new DefaultPayloadTransformer.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

import app.codec2.DefaultPayloadTransformer;
import app.codec2.ExtraPayloadTransformer;
import app.inject.Provider;
import app.keys3.StrKey;
import app.transport.SenderFactory;

public final class FactorySupplier implements Provider {
	public final int selector;
	public final SenderFactory factory;

	public FactorySupplier(SenderFactory senderFactory, int i) {
		this.selector = i;
		this.factory = senderFactory;
	}

	@Override
	public final Object get() {
		// Nothing is cached here: each call builds a new StrKey and calls getSender again.
		// FallbackEventSink wraps instances in LazyValue.
		switch (this.selector) {
			case 0:
				StrKey strKey = new StrKey(NPStringFog.decode(""));
				EncodingConfig c = EncodingConfig.PRIMARY_TRANSFORM;
				return this.factory.getSender(NPStringFog.decode(""), strKey, c);
			case 1:
				StrKey strKey2 = new StrKey(NPStringFog.decode(""));
				EncodingConfig c2 = EncodingConfig.FALLBACK_TRANSFORM;
				return this.factory.getSender(NPStringFog.decode(""), strKey2, c2);
			case 2:
				StrKey strKey3 = new StrKey(NPStringFog.decode(""));
				ExtraPayloadTransformer extraTransformer = new ExtraPayloadTransformer();
				return this.factory.getSender(NPStringFog.decode(""), strKey3, extraTransformer);
			default:
				StrKey strKey4 = new StrKey(NPStringFog.decode(""));
				DefaultPayloadTransformer defaultTransformer = new DefaultPayloadTransformer();
				return this.factory.getSender(NPStringFog.decode(""), strKey4, defaultTransformer);
		}
	}
}
