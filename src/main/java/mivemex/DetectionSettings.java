/*
 * Defines a message holding a detector config, a region config and a value-list pair. Static
 * setters fill the first two in place and record each in the zzd bitmask. All instances share one
 * registered default and answer framework requests through q.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class DetectionSettings extends H0_2 implements c1_2 {
  // Field names are read reflectively through the message info.
  private int zzd;
  private DetectorConfig zze;
  private RegionConfig zzf;

  private ValueListPair zzg;

  private static final DetectionSettings DEFAULT_INSTANCE = new DetectionSettings();

  static {
    // DEFAULT_INSTANCE must be declared above this block: static initializers run in text order,
    // so moving the block first would pass null here.
    H0_2.l(DetectionSettings.class, DEFAULT_INSTANCE);
  }

  /**
   * Writes in place and ORs 0x1 into zzd; calling it on DEFAULT_INSTANCE would alter the default
   * that q hands out for 6.
   */
  public static void setDetectorConfig(DetectionSettings settings, DetectorConfig detectorConfig) {
    settings.zze = detectorConfig;
    settings.zzd |= 0x00000001;
  }

  public static void setRegionConfig(DetectionSettings settings, RegionConfig regionConfig) {
    settings.zzf = regionConfig;
    settings.zzd |= 0x00000002;
  }

  public static DetectionSettingsBuilder newBuilder() {
    return (DetectionSettingsBuilder) DEFAULT_INSTANCE.g();
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            new Object[] {NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")});
      case 4:
            return new DetectionSettings();
      case 5:
            return new DetectionSettingsBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
