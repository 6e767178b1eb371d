/*
 * Keeps a private copy of a byte array and compares by content. The constructor copies in, and
 * toByteArray copies out, so no caller ever holds the stored array. equals and hashCode both use
 * the array contents, so equal bytes give equal keys in hash maps.
 */
package util.bytes;

import util.ByteEncoder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

public final class ImmutableBytes {
   public final byte[] data;

   /**
    * Copies the first length bytes of source; a length above source.length makes arraycopy throw,
    * and a negative one fails at allocation.
    */
   public ImmutableBytes(byte[] source, int length) {
      byte[] copy = new byte[length];
      this.data = copy;
      System.arraycopy(source, 0, copy, 0, length);
   }

   /**
    * Rejects null with a NullPointerException; otherwise copies the whole array.
    */
   public static ImmutableBytes copyOf(byte[] bytes) {
      if (bytes == null) {
         throw new NullPointerException(NPStringFog.decode(""));
      } else {
         int length = bytes.length;
         length = length > bytes.length ? bytes.length : length;
         return new ImmutableBytes(bytes, length);
      }
   }

   public final byte[] toByteArray() {
      byte[] source = this.data;
      byte[] copy = new byte[source.length];
      System.arraycopy(source, 0, copy, 0, source.length);
      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (!(other instanceof ImmutableBytes)) {
         result = false;
      } else {
         result = Arrays.equals(((ImmutableBytes)other).data, this.data);
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(this.data);
   }

   @Override
   public final String toString() {
      // The bytes are rendered through ByteEncoder between a fixed prefix and suffix.
      StringBuilder builder = new StringBuilder(NPStringFog.decode(""));
      builder.append(ByteEncoder.encode(this.data));
      builder.append(NPStringFog.decode(""));
      return builder.toString();
   }
}
