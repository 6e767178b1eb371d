package app.codec2;

/** Barcode formats, as logged (zza: unknown). */
public enum F6_2 {
    zza, zzb, zzc, zzd, zze, zzf, zzg, zzh, zzi, zzj, zzk, zzl, zzm, zzn
}
