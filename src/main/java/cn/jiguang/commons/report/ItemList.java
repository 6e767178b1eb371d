/*
 * Loads a text source through BaseRecord, splits its raw content into lines and keeps each line
 * that Item can parse. findItem searches the items by sub-keys packed into each key. As a
 * Parcelable it writes BaseRecord's fields first and then the item list, and the Parcel
 * constructor reads them back in that same order.
 */
package cn.jiguang.commons.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class ItemList extends BaseRecord {
   public final ArrayList<Item> entries;
   public static final Parcelable.Creator<ItemList> CREATOR;

   private ItemList(Parcel parcel) {
      super(parcel);
      // This must come after super(parcel) so it matches the order used by writeToParcel.
      this.entries = parcel.createTypedArrayList(Item.CREATOR);
   }

   public static ItemList load(int id) throws IOException {
      Locale locale = Locale.ENGLISH;
      // The path is built from the id and two fixed strings by a helper, and any IOException from
      // BaseRecord reaches the caller.
      return new ItemList(kotlin.collections.unsigned.a_2.m(id, NPStringFog.decode(""), NPStringFog.decode("")));
   }

   /**
    * The byte only sets this public constructor apart from the private one that also takes a
    * Parcel.
    */
   public ItemList(Parcel parcel, byte marker) {
      this(parcel);
   }

   private ItemList(String path) throws IOException {
      super(path);
      this.entries = new ArrayList<>();
      // rawContent is filled by BaseRecord's constructor, which must have read the source before
      // this runs.
      String[] lines = this.rawContent.split(NPStringFog.decode(""));
      int count = lines.length;

      for(int i = 0; i < count; ++i) {
         String line = lines[i];

         // lines that cannot be parsed are skipped
         try {
            Item item = new Item(line);
            this.entries.add(item);
         } catch (Throwable e) {
         }
      }

   }

   /**
    * Each item's key is split into sub-keys; the first item, in list order, with a sub-key exactly
    * equal to name is returned, and null is returned when none matches or name is null.
    */
   public final Item findItem(String name) {
      for (Item item : this.entries) {
         String[] keys = item.key.split(NPStringFog.decode(""));
         for (String key : keys) {
            if (key.equals(name)) {
               return item;
            }
         }
      }

      return null;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      // Written after the base fields so the Parcel constructor can read them back in the same
      // order.
      parcel.writeTypedList(this.entries);
   }

   static {
      CREATOR = new ItemListCreator();
   }
}
