package keyvalue;

import com.google.crypto.tink.shaded.protobuf.E_2;
import com.google.crypto.tink.shaded.protobuf.G_2;
import com.google.crypto.tink.shaded.protobuf.H_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Protobuf message describing a keyset without key material: the primary key's id and each key's info. */
public final class KeysetInfo extends G_2 {
    private int primaryKeyId_;
    private final List<KeyInfo> keyInfo_ = new ArrayList<>();

    public int getPrimaryKeyId() {
        return primaryKeyId_;
    }

    public List<KeyInfo> getKeyInfoList() {
        return Collections.unmodifiableList(keyInfo_);
    }

    public static void setPrimaryKeyId(KeysetInfo info, int id) {
        info.primaryKeyId_ = id;
    }

    public static void addKeyInfo(KeysetInfo info, KeyInfo keyInfo) {
        keyInfo.getClass();
        info.keyInfo_.add(keyInfo);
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
                return new KeysetInfo();
            case NEW_BUILDER:
                return new E_2(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException(method.name());
        }
    }

    private static final KeysetInfo DEFAULT_INSTANCE = new KeysetInfo();

    static {
        G_2.z(KeysetInfo.class, DEFAULT_INSTANCE);
    }
}
