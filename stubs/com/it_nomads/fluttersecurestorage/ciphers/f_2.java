// Stand-in for flutter_secure_storage's storage cipher interface under its shrunk name (outside code, a Flutter
// plugin not on Maven): encrypts (a) and decrypts (c) stored values; j removes the cipher's key from the context.
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;

public interface f_2 {
    byte[] a(byte[] data) throws Exception;

    byte[] c(byte[] data) throws Exception;

    void j(Context context);
}
