package arrays;

/** Two ints, a switch and an int array, as parcelled. */
public final class IntArrayHolder {
    public static final android.os.Parcelable.Creator<Object> CREATOR = new app.parcel.ParcelCreatorFactory(20);

    public int first;
    public int second;
    public boolean enabled;
    public int[] values;
}
