/*
 * A report record made of title, content, type and subtype, optional start, end, count and flag
 * values, and a list of ReportInfo items. It is filled through setters, turned into JSON and
 * passed around as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. A value of -1 marks an optional int
 * as unset, and unset values are left out of the JSON.
 */
package cn.jiguang.commons.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatRecord implements Parcelable {
    /**
     * Creator that Parcel uses to rebuild StatRecord instances, as Parcelable requires.
     */
    public final static Creator<StatRecord> CREATOR = new StatRecordCreator();
    /**
     * toJson omits startTime, endTime, count and flags while they are negative.
     */
    private int endTime = -1;
    private int count = -1;
    private int flags = -1;
    private String title = "";
    private String content = "";
    private int type;
    private int subtype;
    private int startTime = -1;
    private List<ReportInfo> items;

    public StatRecord() {
        this.items = new ArrayList<>();
    }

    /**
     * Reads two strings, six ints, then the typed list, mirroring writeToParcel. Strings read here
     * may be null; toJson guards title and content against that.
     */
    public StatRecord(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.type = in.readInt();
        this.subtype = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.count = in.readInt();
        this.flags = in.readInt();
        this.items = in.createTypedArrayList(ReportInfo.CREATOR);
    }

    public void setTitle(String title) {
        // Turns null into "", so toJson and writeToParcel always see a string.
        this.title = title == null ? "" : title;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addItem(ReportInfo item) {
        // Null items are dropped, so this path never adds null to the list.
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Title, content, type and subtype are always written. The four optional ints are written only
     * when non-negative, so 0 is written but -1 is not. Items whose JSON is empty are skipped, and
     * the array key is written even when no item remains.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        String mTitle = title == null ? "" : title;
        json.put(NPStringFog.decode(""), mTitle);
        String mContent = content == null ? "" : content;
        json.put(NPStringFog.decode(""), mContent);
        json.put(NPStringFog.decode(""), type);
        json.put(NPStringFog.decode(""), subtype);

        if (startTime >= 0) {
            json.put(NPStringFog.decode(""), startTime);
        }
        if (endTime >= 0) {
            json.put(NPStringFog.decode(""), endTime);
        }
        if (count >= 0) {
            json.put(NPStringFog.decode(""), count);
        }
        if (flags >= 0) {
            json.put(NPStringFog.decode(""), flags);
        }

        JSONArray jsonArray = new JSONArray();
        if (items != null) {
            for (ReportInfo item : items) {
                if (item != null) {
                    JSONObject jsonObject = item.toJson();
                    if (jsonObject.length() > 0) {
                        jsonArray.put(jsonObject);
                    }
                }
            }
        }
        json.put(NPStringFog.decode(""), jsonArray);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeInt(type);
        parcel.writeInt(subtype);
        parcel.writeInt(startTime);
        parcel.writeInt(endTime);
        parcel.writeInt(count);
        // Writes the record's own field; the flags parameter is the Parcelable write flag and is
        // not stored.
        parcel.writeInt(this.flags);
        // If the list is null, writeTypedList writes a marker, createTypedArrayList then returns
        // null, and toJson handles that.
        parcel.writeTypedList(items);
    }
}
