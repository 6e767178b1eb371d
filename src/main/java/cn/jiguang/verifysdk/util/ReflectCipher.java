/*
 * Reaches a cipher class and a parameter-spec class by name through reflection and exposes thin
 * wrappers around them. The wrappers create a cipher, build a spec from bytes, initialise the
 * cipher and run its final step. Callers create the cipher, then initialise it, then call
 * doCipherFinal. Every wrapper looks up its Method on each call and lets any reflective exception
 * propagate.
 */
package cn.jiguang.verifysdk.util;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public class ReflectCipher {
    private static String cipherClassName = new String(Base64.decode(NPStringFog.decode(""), Base64.NO_WRAP));
    private static String keySpecClassName = new String(Base64.decode(NPStringFog.decode(""), Base64.NO_WRAP));
    private static Class<?> cipherClass;
    private static Class<?> keySpecClass;

    static {
        // If either class is missing, the trace is printed and the field stays null, so every
        // later wrapper call fails with an exception.
        try {
            cipherClass = Class.forName(cipherClassName);
            keySpecClass = Class.forName(keySpecClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static final Object createCipher(String args) throws Throwable {
        // getDeclaredMethod sees only methods declared on that class itself, and the receiver
        // passed to invoke is ignored when the method is static.
        Method method = cipherClass.getDeclaredMethod(NPStringFog.decode(""), new Class[]{String.class});
        Object r = method.invoke(cipherClass, new Object[]{args});
        return r;

    }

    public static final Object newKeySpec(byte[] bytes) throws Throwable {
        Constructor<?> keySpecConstructor = keySpecClass.getConstructor(byte[].class);
        Object keySpec = keySpecConstructor.newInstance(new Object[]{bytes});
        return keySpec;
    }

    public static final void initCipher(Object obj, int t, Key args) throws Throwable {
        Method method = cipherClass.getDeclaredMethod(NPStringFog.decode(""), new Class[]{int.class, Key.class});
        method.invoke(obj, new Object[]{t, args});

    }

    public static final void initCipherWithParams(Object obj, int t, Key args1, Object args2) throws Throwable {
        Method method = cipherClass.getDeclaredMethod(NPStringFog.decode(""), new Class[]{int.class, Key.class, AlgorithmParameterSpec.class});
        method.invoke(obj, new Object[]{t, args1, args2});

    }

    public static final byte[] doCipherFinal(Object obj, byte[] args) throws Throwable {
        Method method = cipherClass.getDeclaredMethod(NPStringFog.decode(""), new Class[]{byte[].class});
        byte[] res = (byte[]) method.invoke(obj, new Object[]{args});
        return res;
    }
}
