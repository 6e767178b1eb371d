package app.codec2;

/** Outcomes of a detection, as logged, with their codes. */
public enum u6_2 {
    zza(0), zzk(14), zzab(1), zzB(2), zzC(3);

    public final int code;

    u6_2(int code) {
        this.code = code;
    }

    public final int a() {
        return code;
    }
}
