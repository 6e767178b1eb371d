package com.google.crypto.tink.shaded.protobuf;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the protobuf-lite runtime shaded into Tink under shrunk names: the generated-message base. Parsing goes
 * through the schema read from the message info's encoded string (flags, then field count); like the ML Kit one, this
 * stand-in reads messages without fields and refuses others.
 */
public abstract class G_2 implements f0_2 {
    static final ConcurrentHashMap<Class<?>, G_2> defaults = new ConcurrentHashMap<>();

    public abstract Object k(H_2 method);

    public static void z(Class<?> type, G_2 defaultInstance) {
        defaults.put(type, defaultInstance);
    }

    /** Parses [data] into a new message of [defaultInstance]'s type. */
    public static G_2 w(G_2 defaultInstance, l_2 data, u_2 registry) throws O_2 {
        G_2 message = (G_2) defaultInstance.k(H_2.NEW_MUTABLE_INSTANCE);
        try {
            p0_2 info = (p0_2) defaultInstance.k(H_2.BUILD_MESSAGE_INFO);
            int[] at = {0};
            h1_2.next(info.info, at); // flags
            if (h1_2.next(info.info, at) != 0) {
                throw new UnsupportedOperationException(defaultInstance.getClass().getName());
            }
            new h1_2.NoFields().b(message, data.bytes, 0, data.bytes.length, null);
        } catch (IndexOutOfBoundsException e) {
            throw new O_2(String.valueOf(e.getMessage()));
        } catch (IOException e) {
            throw new O_2(e.getMessage());
        }
        return message;
    }

    public final E_2 j() {
        return (E_2) k(H_2.NEW_BUILDER);
    }

    public final G_2 n() {
        return (G_2) k(H_2.GET_DEFAULT_INSTANCE);
    }

    public final l0_2 o() {
        return (l0_2) k(H_2.GET_PARSER);
    }

    public final E_2 u() {
        return (E_2) k(H_2.NEW_BUILDER);
    }
}
