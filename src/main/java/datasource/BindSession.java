package datasource;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The stream of the data opened for a load. */
public class BindSession extends FilterInputStream {
    public BindSession(InputStream source) {
        super(source);
    }
}
