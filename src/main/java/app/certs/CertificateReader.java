/*
 * Turns an array resource into lists of decoded certificate bytes: if its first item refers to
 * another resource, each item is read as a string array making one set; otherwise the resource
 * itself is the only set.
 */
package app.certs;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads the font provider's certificates from an array resource: one set, or an array of sets, of Base64 strings. */
public final class CertificateReader {
    private CertificateReader() {
    }

    public static List<List<byte[]>> readCertificates(Resources resources, int resId) {
        // A zero resource id means no certificates, an empty list.
        if (resId == 0) {
            return Collections.emptyList();
        }
        List<List<byte[]>> sets = new ArrayList<>();
        TypedArray array = resources.obtainTypedArray(resId);
        try {
            // An empty array falls to the else branch, giving one empty set.
            if (array.length() > 0 && array.getResourceId(0, 0) != 0) {
                for (int i = 0; i < array.length(); i++) {
                    sets.add(decode(resources.getStringArray(array.getResourceId(i, 0))));
                }
            } else {
                sets.add(decode(resources.getStringArray(resId)));
            }
        } finally {
            // The typed array is recycled even when decoding throws.
            array.recycle();
        }
        return sets;
    }

    private static List<byte[]> decode(String[] encoded) {
        List<byte[]> certificates = new ArrayList<>();
        for (String certificate : encoded) {
            // Each string is decoded as standard Base64 into one certificate.
            certificates.add(Base64.decode(certificate, Base64.DEFAULT));
        }
        return certificates;
    }
}
