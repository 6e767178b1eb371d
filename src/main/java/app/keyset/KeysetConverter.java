/*
 * Converts a keyset into a KeysetInfo summary: the primary key id is copied, and each entry
 * becomes a KeyInfo holding its key data's type URL, event context, initial state and key id,
 * appended in the keyset's list order.
 */
package app.keyset;

import com.google.crypto.tink.shaded.protobuf.E_2;
import com.quaronia.eqnqt.np.NPStringFog;

import keyvalue.InitialState;
import keyvalue.KeyInfo;
import keyvalue.Keyset;
import keyvalue.KeysetEntry;
import keyvalue.KeysetInfo;

import java.nio.charset.Charset;

public abstract class KeysetConverter {
    public static final int DEFAULT_VERSION = 0x0;

    static {
        // The result of the charset lookup is discarded; Charset.forName throws for an unsupported
        // name, which would fail class initialisation.
        Charset.forName(NPStringFog.decode(""));
    }

    public static KeysetInfo toProto(final Keyset keyset) {
        final E_2 root = KeysetInfo.newBuilder();
        root.g();
        KeysetInfo.setPrimaryKeyId((KeysetInfo) root.b, keyset.getPrimaryKeyId());
        for (final KeysetEntry next : (Iterable<KeysetEntry>) keyset.getKeyList()) {
            final E_2 member = KeyInfo.newBuilder();
            // g is called on a builder before every setter touches its message b, and d produces
            // the finished message.
            member.g();
            KeyInfo.setTypeUrl((KeyInfo) member.b, next.getKeyData()
                .getTypeUrl());
            member.g();
            KeyInfo.setEventContext((KeyInfo) member.b, next.getEventContext());
            final InitialState nsp = next.getInitialState();
            member.g();
            KeyInfo.setInitialState((KeyInfo) member.b, nsp);
            final int flag = next.getKeyId();
            member.g();
            KeyInfo.setKeyId((KeyInfo) member.b, flag);
            root.g();
            KeysetInfo.addKeyInfo((KeysetInfo) root.b, (KeyInfo) member.d());
        }
        return (KeysetInfo) root.d();
    }
}
