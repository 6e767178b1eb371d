package keyvalue;

import com.google.crypto.tink.shaded.protobuf.E_2;
import com.google.crypto.tink.shaded.protobuf.G_2;
import com.google.crypto.tink.shaded.protobuf.H_2;

/** Protobuf message describing a key without its material: type, status, id and output prefix. */
public final class KeyInfo extends G_2 {
    private String typeUrl_ = "";
    private int eventContext_;
    private InitialState initialState_ = InitialState.UNKNOWN_STATUS;
    private int keyId_;

    public String getTypeUrl() {
        return typeUrl_;
    }

    public int getEventContext() {
        return eventContext_;
    }

    public InitialState getInitialState() {
        return initialState_;
    }

    public int getKeyId() {
        return keyId_;
    }

    public static void setTypeUrl(KeyInfo info, String typeUrl) {
        typeUrl.getClass();
        info.typeUrl_ = typeUrl;
    }

    public static void setEventContext(KeyInfo info, int eventContext) {
        info.eventContext_ = eventContext;
    }

    public static void setInitialState(KeyInfo info, InitialState state) {
        info.initialState_ = state;
    }

    public static void setKeyId(KeyInfo info, int keyId) {
        info.keyId_ = keyId;
    }

    public static E_2 newBuilder() {
        return DEFAULT_INSTANCE.j();
    }

    @Override
    public E_2 a() {
        return u();
    }

    @Override
    public G_2 b() {
        return n();
    }

    @Override
    public Object k(H_2 method) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyInfo();
            case NEW_BUILDER:
                return new E_2(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException(method.name());
        }
    }

    private static final KeyInfo DEFAULT_INSTANCE = new KeyInfo();

    static {
        G_2.z(KeyInfo.class, DEFAULT_INSTANCE);
    }
}
