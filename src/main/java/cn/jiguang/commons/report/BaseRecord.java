package cn.jiguang.commons.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A record read from a system file: its path and its text, which subclasses parse; it travels in a parcel. */
public abstract class BaseRecord implements Parcelable {
    public final String path;
    public final String rawContent;

    protected BaseRecord(String path) throws IOException {
        this.path = path;
        this.rawContent = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
    }

    protected BaseRecord(Parcel parcel) {
        this.path = parcel.readString();
        this.rawContent = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(rawContent);
    }
}
