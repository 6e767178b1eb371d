package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;

public final class ReflectionUtils {
    public static Object invokeMethod(Object target, String methodName, Object[] args, Class[] parameterTypes) throws Exception {
        if (target == null) {
            throw new Exception(NPStringFog.decode("")
            );
        }

        int argCount = 0;
        int paramCount = 0;
        if (args != null) {
            argCount = args.length;
        }

        if (parameterTypes != null) {
            paramCount = parameterTypes.length;
        }

        if (argCount != paramCount) {
            throw new Exception(NPStringFog.decode(""));
        }

        Method method = target.getClass().getMethod(methodName, parameterTypes);
        return method.invoke(target, args);
    }
}
