package P5;

/** Rotations. */
public final class b_2 {
    /** Quarter turns of a rotation in degrees. */
    public static int a(int degrees) {
        return (degrees / 90) % 4;
    }
}
