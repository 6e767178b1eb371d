package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shrunk protobuf-lite schema registry. A schema is read from the message info's encoded string,
 * whose first values are its flags and field count; this stand-in reads messages that have no fields (their fields on
 * the wire are skipped) and refuses others.
 */
public final class h1_2 {
    public static final h1_2 c = new h1_2();
    final ConcurrentHashMap<Class<?>, n1_2> schemas = new ConcurrentHashMap<>();

    public final n1_2 a(Class<?> type) {
        n1_2 schema = schemas.get(type);
        if (schema == null) {
            H0_2 defaultInstance = H0_2.defaults.get(type);
            j1_2 info = (j1_2) defaultInstance.q(3, null);
            int[] at = {0};
            next(info.info, at); // flags
            int fieldCount = next(info.info, at);
            if (fieldCount != 0) {
                throw new UnsupportedOperationException(type.getName());
            }
            schema = new NoFields();
            schemas.put(type, schema);
        }
        return schema;
    }

    /** The next value of an encoded schema string: a char, or several past 0xD800 for a larger value. */
    public static int next(String info, int[] at) {
        int value = info.charAt(at[0]++);
        if (value < 0xD800) {
            return value;
        }
        int result = value & 0x1FFF;
        int shift = 13;
        while ((value = info.charAt(at[0]++)) >= 0xD800) {
            result |= (value & 0x1FFF) << shift;
            shift += 13;
        }
        return result | (value << shift);
    }

    /** The schema of a message without fields. */
    public static final class NoFields implements n1_2 {
        @Override
        public void a(Object message) {
        }

        @Override
        public void b(Object message, byte[] data, int from, int to, j0_2 registers) throws IOException {
            int at = from;
            while (at < to) {
                long tag = 0;
                int shift = 0;
                byte read;
                do {
                    read = data[at++];
                    tag |= (long) (read & 0x7F) << shift;
                    shift += 7;
                } while (read < 0);
                switch ((int) tag & 7) {
                    case 0:
                        while (data[at++] < 0) {
                        }
                        break;
                    case 1:
                        at += 8;
                        break;
                    case 2: {
                        int length = 0;
                        shift = 0;
                        do {
                            read = data[at++];
                            length |= (read & 0x7F) << shift;
                            shift += 7;
                        } while (read < 0);
                        at += length;
                        break;
                    }
                    case 5:
                        at += 4;
                        break;
                    default:
                        throw new Q0_2("wire type");
                }
            }
            if (at != to) {
                throw new Q0_2("truncated");
            }
        }

        @Override
        public boolean c(Object message) {
            return true;
        }
    }
}
