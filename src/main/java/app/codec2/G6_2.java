package app.codec2;

/** Barcode value types, as logged (zza: unknown). */
public enum G6_2 {
    zza, zzb, zzc, zzd, zze, zzf, zzg, zzh, zzi, zzj, zzk, zzl, zzm
}
