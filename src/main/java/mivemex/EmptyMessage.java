/*
 * Defines a message with no fields of its own: q registers only a null object array and builds
 * through the shared MessageBuilder.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class EmptyMessage extends H0_2 implements c1_2 {
  private static final EmptyMessage DEFAULT_INSTANCE = new EmptyMessage();

  static {
    H0_2.l(EmptyMessage.class, DEFAULT_INSTANCE);
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            (Object[]) null);
      case 4:
            return new EmptyMessage();
      case 5:
            // Uses the generic MessageBuilder rather than a builder class of its own, so this
            // class declares no newBuilder cast.
            return new MessageBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
