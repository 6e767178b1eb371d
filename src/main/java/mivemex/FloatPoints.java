/*
 * Defines a message of float points, kept as separate x and y value lists plus row and column
 * counts. setRows and setColumns flag bits 0x2 and 0x1 in zzd. The add methods append to the
 * lists, first growing a list by copying it when the a check fails.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.L0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;
import java.util.List;

public final class FloatPoints extends H0_2 implements c1_2 {
  // Field names are read reflectively through the message info.
  private int zzd;
  private int zzh;
  private int zzg;
  private int zzi;

  /**
   * zze and zzf both start as the same B0.d object; once a field fails the a check it is given its
   * own B0 before the append.
   */
  private L0_2 zze = B0.d;

  private L0_2 zzf = B0.d;

  private int zzj;

  private static final FloatPoints DEFAULT_INSTANCE = new FloatPoints();

  static {
    H0_2.l(FloatPoints.class, DEFAULT_INSTANCE);
  }

  public static void setRows(FloatPoints points, int rows) {
    points.zzd |= 0x00000002;
    points.zzh = rows;
  }

  public static void addXValue(FloatPoints points, float value) {
    List xValues = points.zze;
    // A shared immutable list is replaced by a larger mutable copy first.
    if (!((h0_2) xValues).a) {
      int size = xValues.size();
      int capacity;
      // Capacity is 10 for an empty list and double the size otherwise, so a list of 4 values
      // grows to room for 8.
      if (size == 0) {
        capacity = 10;
      } else {
        capacity = size + size;
      }
      B0 floatList = (B0) xValues;
      // Throws IllegalArgumentException when the new capacity is below floatList.c, before zze is
      // replaced, so the points object is left unchanged.
      if (capacity < floatList.c) {
        throw new IllegalArgumentException();
      }
      // Arrays.copyOf keeps the existing values and pads with zeros up to capacity; the new B0
      // receives true as its last argument.
      points.zze = new B0(Arrays.copyOf(floatList.b, capacity), floatList.c, true);
    }
    ((B0) points.zze).e(value);
  }

  /**
   * Mirrors addXValue step for step but reads and replaces zzf, so the y list grows independently
   * of the x list.
   */
  public static void addYValue(FloatPoints points, float value) {
    List yValues = points.zzf;
    // A shared immutable list is replaced by a larger mutable copy first.
    if (!((h0_2) yValues).a) {
      int size = yValues.size();
      int capacity;
      if (size == 0) {
        capacity = 10;
      } else {
        capacity = size + size;
      }
      B0 floatList = (B0) yValues;
      if (capacity < floatList.c) {
        throw new IllegalArgumentException();
      }
      points.zzf = new B0(Arrays.copyOf(floatList.b, capacity), floatList.c, true);
    }
    ((B0) points.zzf).e(value);
  }

  public static void setColumns(FloatPoints points, int columns) {
    points.zzd |= 0x00000001;
    points.zzg = columns;
  }

  public static FloatPointsBuilder newBuilder() {
    return (FloatPointsBuilder) DEFAULT_INSTANCE.g();
  }

  // 1: initialization flag, 3: message info, 4: new instance, 5: builder, 6: default instance.
  @Override
  public final Object q(int methodToInvoke, H0_2 message) {
    switch (methodToInvoke) {
      case 1:
            return Byte.valueOf((byte) 1);
      case 3:
            return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""),
            new Object[] {NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")});
      case 4:
            return new FloatPoints();
      case 5:
            return new FloatPointsBuilder(DEFAULT_INSTANCE);
      case 6:
            return DEFAULT_INSTANCE;
      default:
            return null;
    }
  }
}
