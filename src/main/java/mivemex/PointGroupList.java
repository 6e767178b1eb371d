/*
 * Defines a message holding a list of FloatPoints groups. addGroup appends to that list, first
 * swapping in a larger copy obtained through c when the a check fails.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class PointGroupList extends H0_2 implements c1_2 {
  // Field names are read reflectively through the message info.
  private N0_2 zzd = i1_2.d;

  private static final PointGroupList DEFAULT_INSTANCE = new PointGroupList();

  static {
    H0_2.l(PointGroupList.class, DEFAULT_INSTANCE);
  }

  public static void addGroup(PointGroupList list, FloatPoints value) {
    N0_2 oldArray = list.zzd;
    // A shared immutable list is replaced by a larger mutable copy first.
    if (!((h0_2) oldArray).a) {
      int size = oldArray.size();
      // Asks c for room for 10 entries when the list is empty, or twice the size otherwise (3
      // groups give 6), and stores the result in zzd before the add.
      list.zzd = oldArray.c((size == 0) ? 10 : size + size);
    }
    // The group is added by reference, so later changes the caller makes to that FloatPoints
    // object show through this list.
    list.zzd.add(value);
  }

  /**
   * The cast throws ClassCastException unless g yields a PointGroupListBuilder.
   */
  public static PointGroupListBuilder newBuilder() {
    return (PointGroupListBuilder) DEFAULT_INSTANCE.g();
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            new Object[] {NPStringFog.decode(""), FloatPoints.class});
      case 4:
            return new PointGroupList();
      case 5:
            return new PointGroupListBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
