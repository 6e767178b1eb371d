package keyvalue;

import com.google.crypto.tink.shaded.protobuf.E_2;
import com.google.crypto.tink.shaded.protobuf.G_2;

/** Builds a {@link Worker} key message. */
public final class VersionedKeyValueBuilder extends E_2 {
    public VersionedKeyValueBuilder(G_2 defaultInstance) {
        super(defaultInstance);
    }
}
