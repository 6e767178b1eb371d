package app.codec2;

/** Input frame formats, as logged. */
public enum c6_2 {
    zza, zzb, zzc, zzd, zze, zzg
}
