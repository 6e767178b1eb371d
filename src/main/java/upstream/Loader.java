package upstream;

import android.net.Uri;

import datasource.BindSession;

import java.io.IOException;

/** Turns the data read from a uri into an object. */
public interface Loader {
    Object parse(Uri uri, BindSession inputStream) throws IOException;
}
