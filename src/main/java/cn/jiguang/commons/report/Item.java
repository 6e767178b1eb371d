/*
 * Holds one record made of an integer index, a key and some content, built either from a Parcel or
 * from one delimited text line. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them (int, then two strings), and the two must stay in step.
 */
package cn.jiguang.commons.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;

public final class Item implements Parcelable {
   public static final Parcelable.Creator<Item> CREATOR;
   public final int index;
   public final String key;
   public final String content;

   @Override
   public final int describeContents() {
      return 0;
   }

   public Item(Parcel parcel) {
      this.index = parcel.readInt();
      this.key = parcel.readString();
      this.content = parcel.readString();
   }

   /**
    * split takes a regular expression and drops trailing empty parts, so the line needs at least
    * three non-empty leading parts and a numeric first part; otherwise NumberFormatException or
    * ArrayIndexOutOfBoundsException is thrown, and any parts after the third are ignored.
    */
   public Item(String line) {
      String[] parts = line.split(NPStringFog.decode(""));
      this.index = Integer.parseInt(parts[0]);
      this.key = parts[1];
      this.content = parts[2];
   }

   @Override
   public final String toString() {
      Locale locale = Locale.ENGLISH;
      // Joins the three fields with separators in index, key, content order.
      return this.index + NPStringFog.decode("") + this.key + NPStringFog.decode("") + this.content;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.index);
      parcel.writeString(this.key);
      parcel.writeString(this.content);
   }

   static {
      // Android finds CREATOR by reflection when it rebuilds Items from a Parcel, and ItemList
      // passes it to createTypedArrayList.
      CREATOR = new ItemCreator();
   }
}
