// Stand-in for flutter_secure_storage's key cipher interface under its shrunk name (outside code, a Flutter plugin
// not on Maven): f deletes the key, j gives the algorithm's cipher, k unwraps a wrapped key, m wraps one.
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public interface a_2 {
    void f() throws Exception;

    Cipher j(Context context) throws Exception;

    Key k(byte[] wrapped) throws Exception;

    byte[] m(SecretKeySpec key) throws Exception;
}
