/*
 * Defines a message type with an int version under field number 1 and a key value under field
 * number 3, and creates one shared default instance when the class loads. Parsing, builders and
 * the parser are reached through the default instance, and each of these calls is answered by k,
 * which switches on the requested operation. The parser is built on first request and cached in a
 * volatile static.
 */
package keyvalue;

import com.quaronia.eqnqt.np.NPStringFog;

// Protobuf message holding a version number and the raw key bytes.
public final class Worker extends
        com.google.crypto.tink.shaded.protobuf.G_2
        implements com.google.crypto.tink.shaded.protobuf.f0_2 {
    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    public final int getVersion() {
        return version_;
    }

    /**
     * Field numbers 1 and 3 identify the two values in serialized data, so changing either would
     * stop older bytes from reading back into the right field.
     */
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    private com.google.crypto.tink.shaded.protobuf.l_2 keyValue_ = com.google.crypto.tink.shaded.protobuf.l_2.b;

    public final com.google.crypto.tink.shaded.protobuf.l_2 getKeyValue() {
        return keyValue_;
    }
    public static void setKeyValue(Worker rw, com.google.crypto.tink.shaded.protobuf.k_2 b) {
        // Calling getClass on rw throws NullPointerException when rw is null, before any field is
        // written.
        rw.getClass();
        rw.keyValue_ = b;
    }

    public static Worker parseFrom(
            com.google.crypto.tink.shaded.protobuf.l_2 data,
            com.google.crypto.tink.shaded.protobuf.u_2 extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.O_2 {
        // DEFAULT_INSTANCE is passed as the prototype for the parse, and the result is cast back
        // to Worker.
        return (Worker)
                com.google.crypto.tink.shaded.protobuf.G_2.w(
                        DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static VersionedKeyValueBuilder newBuilder() {
        return (VersionedKeyValueBuilder) DEFAULT_INSTANCE.j();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.E_2 a() {
        return u();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.G_2 b() {
        return n();
    }

    @Override
    public final Object k(com.google.crypto.tink.shaded.protobuf.H_2 method) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Worker();
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returning 1 reports every instance as already initialized.
                return (byte) 1;
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        NPStringFog.decode(""),
                        NPStringFog.decode("")
                };
                String info = NPStringFog.decode("");
                return
                        new com.google.crypto.tink.shaded.protobuf.p0_2(
                                DEFAULT_INSTANCE, info, objects);
            }
            case NEW_BUILDER:
                return new VersionedKeyValueBuilder(getDefaultInstance());
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                // The volatile field is read once into a local and then checked again inside the
                // lock, so two threads racing here store only one parser.
                com.google.crypto.tink.shaded.protobuf.l0_2 parser = PARSER;
                if (parser == null) {
                    synchronized (Worker.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new com.google.crypto.tink.shaded.protobuf.F_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw null;
    }
    private static volatile com.google.crypto.tink.shaded.protobuf.l0_2 PARSER;
    private static final Worker DEFAULT_INSTANCE;

    static {
        // The default instance is built first and then passed for registration.
        DEFAULT_INSTANCE = new Worker();
        com.google.crypto.tink.shaded.protobuf.G_2.z(Worker.class, DEFAULT_INSTANCE);
    }

    public static Worker getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.crypto.tink.shaded.protobuf.l0_2 parser() {
        return DEFAULT_INSTANCE.o();
    }
}
