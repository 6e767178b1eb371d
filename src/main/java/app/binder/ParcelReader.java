/*
 * Decodes the parcel layouts of the binder calls. A field header int holds the field id in its low
 * 16 bits and the size in its high 16 bits; when the high half is ParcelWriter.VARIABLE_SIZE, the
 * size follows as its own int. Each field reader first takes that size. Readers of values with
 * their own length then jump to the field's end, so trailing bytes inside the field are skipped.
 * validateObjectHeader gives the end position that ensureAtEnd checks after the fields.
 */
package app.binder;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelWriter;

import java.util.ArrayList;

/**
 * Reading side of the binder calls: typed objects (an int marker, 0 for null, then the object) and the numbered
 * fields that {@link ParcelWriter} writes.
 */
public final class ParcelReader {
    /**
     * The flag written in place of a null object and tested by createParcelable.
     */
    public static final int marker = 0;

    private ParcelReader() {
    }

    public static Object createParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
        // Any nonzero flag counts as present, not only the 1 that write uses.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void write(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void ensureFullyRead(Parcel parcel) {
        // Called after a call's arguments are read; any leftover bytes fail the call.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }

    /** Reads an object's header; returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // Example: start 100, size 40 and data size 200 give end 140; a data size of 120 or a
        // negative size throws.
        if ((header & 0xFFFF) != 20293 || size < 0 || start + size > parcel.dataSize()) {
            throw new BadParcelableException("Bad object header at " + (start - 4));
        }
        return start + size;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int fieldId(int header) {
        return header & 0xFFFF;
    }

    public static int readSize(Parcel parcel, int header) {
        // Example: header 0x00040002 is field 2 with 4 bytes; when the top half equals
        // VARIABLE_SIZE, the next int is the size.
        int size = header >>> 16;
        return size == ParcelWriter.VARIABLE_SIZE ? parcel.readInt() : size;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Skips an unknown field by moving past its size without reading it.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        // The size is read only to step past an inline length; the int itself is then read
        // directly.
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static String readString(Parcel parcel, int header) {
        int end = readSize(parcel, header) + parcel.dataPosition();
        String value = parcel.readString();
        // Jumping to end keeps the next header aligned even if the string took fewer bytes than
        // the size.
        parcel.setDataPosition(end);
        return value;
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        int end = readSize(parcel, header) + parcel.dataPosition();
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(end);
        return value;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int end = readSize(parcel, header) + parcel.dataPosition();
        Bundle value = parcel.readBundle(ParcelReader.class.getClassLoader());
        parcel.setDataPosition(end);
        return value;
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = readSize(parcel, header) + parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = readSize(parcel, header) + parcel.dataPosition();
        T[] values = parcel.createTypedArray(creator);
        parcel.setDataPosition(end);
        return values;
    }

    public static ArrayList<?> readList(Parcel parcel, int header) {
        int end = readSize(parcel, header) + parcel.dataPosition();
        ArrayList<Object> values = new ArrayList<>();
        // Elements are loaded with this class's class loader, as bundles are.
        parcel.readList(values, ParcelReader.class.getClassLoader());
        parcel.setDataPosition(end);
        return values;
    }
}
