package imaging;

import com.quaronia.eqnqt.np.NPStringFog;

import model.LocaleTag;

/** Shared logger of the image input side. */
public final class ImageUtils {
    public static final LocaleTag logger = new LocaleTag(NPStringFog.decode(""), "", 4);
}
