package P5;

/** The input image settings of the detector. */
public final class c_2 {
    public static final c_2 b = new c_2();
}
