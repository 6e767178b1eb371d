/*
 * Defines a region configuration message with two shape fields, two strings, four float thresholds
 * defaulting to 0.25, 0.25, 0.5 and 0.85, and an int defaulting to 1. Only the shapes have setters
 * here, and each flags its own bit in zzd.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class RegionConfig extends H0_2 implements c1_2 {
  // Field names are read reflectively through the message info.
  private int zzd;
  private r0_2 zzf = r0_2.b;
  /**
   * Field initializers run in declaration order, so zzh copies the r0_2.b already in zzf;
   * declaring zzh above zzf would leave it null.
   */
  private r0_2 zzh = this.zzf;
  private String zze = "";
  private float zzi = 0.25F;
  private float zzj = 0.25F;
  private float zzk = 0.5F;
  private float zzl = 0.85F;
  private String zzg = "";
  private int zzm = 1;

  private static final RegionConfig DEFAULT_INSTANCE = new RegionConfig();

  static {
    H0_2.l(RegionConfig.class, DEFAULT_INSTANCE);
  }

  /**
   * getClass rejects null with NullPointerException before anything changes; then bit 0x2 marks
   * the primary shape as set.
   */
  public static void setPrimaryShape(RegionConfig config, r0_2 primaryShape) {
    primaryShape.getClass();
    config.zzd |= 0x00000002;
    config.zzf = primaryShape;
  }

  /**
   * Same pattern as setPrimaryShape but with bit 0x8 and zzh; the two bits are independent, so
   * setting one shape keeps the other shape's flag.
   */
  public static void setSecondaryShape(RegionConfig config, r0_2 secondaryShape) {
    secondaryShape.getClass();
    config.zzd |= 0x00000008;
    config.zzh = secondaryShape;
  }

  public static RegionConfigBuilder newBuilder() {
    return (RegionConfigBuilder) DEFAULT_INSTANCE.g();
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            new Object[] {NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")});
      case 4:
            return new RegionConfig();
      case 5:
            return new RegionConfigBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
