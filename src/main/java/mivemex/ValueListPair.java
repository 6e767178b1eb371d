/*
 * Defines a message of two lists, zzd and zze, whose message info lists ValueHolder.class after
 * each of its two string entries. It builds through the shared MessageBuilder.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class ValueListPair extends H0_2 implements c1_2 {
  // Field names are read reflectively through the message info.
  private N0_2 zzd = i1_2.d;
  /**
   * Initializers run in order, so zze refers to the same i1_2.d object as zzd; moving this line
   * above zzd would leave zze null.
   */
  private N0_2 zze = this.zzd;

  private static final ValueListPair DEFAULT_INSTANCE = new ValueListPair();

  static {
    H0_2.l(ValueListPair.class, DEFAULT_INSTANCE);
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            new Object[] {NPStringFog.decode(""), ValueHolder.class, NPStringFog.decode(""), ValueHolder.class});
      case 4:
            return new ValueListPair();
      case 5:
            return new MessageBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
