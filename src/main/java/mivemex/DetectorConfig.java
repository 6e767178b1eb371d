/*
 * Defines a detector configuration message whose fields start at fixed defaults (10, 0.5, 0.05, 1,
 * 320, 4, 2). Static setters attach point groups or a model path, and each flags its field in the
 * zzd bitmask.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class DetectorConfig extends H0_2 implements c1_2 {
  // Field names are read reflectively through the message info.
  private int zzd;
  private String zze = "";
  private r0_2 zzf = r0_2.b;
  /**
   * These initializers run for every instance, including DEFAULT_INSTANCE and each one q creates
   * for 4, so changing a value here changes the default of every config.
   */
  private int zzg = 10;
  private C1_2 zzl;
  private float zzh = 0.5F;
  private float zzi = 0.05F;
  private int zzk = 1;

  private PointGroupList zzj;

  private int zzm = 320;

  private int zzn = 4;
  private int zzo = 2;

  private static final DetectorConfig DEFAULT_INSTANCE = new DetectorConfig();

  static {
    H0_2.l(DetectorConfig.class, DEFAULT_INSTANCE);
  }

  /**
   * Stores the list reference itself and sets bit 0x20, so later changes to that same list object
   * show through this config.
   */
  public static void setPointGroups(DetectorConfig config, PointGroupList pointGroups) {
    config.zzj = pointGroups;
    config.zzd |= 0x00000020;
  }

  public static void setModelPath(DetectorConfig config, r0_2 modelPath) {
    // getClass runs first, so a null path throws NullPointerException before zzd or zzf change; on
    // success bit 0x2 is set.
    modelPath.getClass();
    config.zzd |= 0x00000002;
    config.zzf = modelPath;
  }

  /**
   * The cast throws ClassCastException unless g yields a DetectorConfigBuilder.
   */
  public static DetectorConfigBuilder newBuilder() {
    return (DetectorConfigBuilder) DEFAULT_INSTANCE.g();
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            new Object[] {NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")});
      case 4:
            return new DetectorConfig();
      case 5:
            return new DetectorConfigBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
