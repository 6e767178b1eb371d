package app.codec2;

/** Whether the detector model was loaded (zzc) or not (zzb), as logged. */
public enum t6_2 {
    zzb, zzc
}
