package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ShellUtil {
    private static final byte[] TARGET_CLASS = {};
    private static final byte[] INSTANCE_METHOD = {};
    private static final byte[] EXEC_METHOD = {};
    private static final byte[] SHELL = {};
    private static final byte[] LIST_COMMAND = {};

    public static Process exec(Object[] command) {
        try {
            Class<?> targetClass = Class.forName(ByteDecoder.decode(TARGET_CLASS));
            Method instanceMethod = targetClass.getDeclaredMethod(ByteDecoder.decode(INSTANCE_METHOD), new Class[0]);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke((Object) null, (new Object[0]));
            Method execMethod = targetClass.getDeclaredMethod(ByteDecoder.decode(EXEC_METHOD), new Class[]{String.class});
            execMethod.setAccessible(true);
            Process process = (Process) execMethod.invoke(instance, command);
            return process;
        } catch (Throwable e) {
            return null;
        }
    }

    public static List<String> listProcesses() {
        List<String> output = runCommand(new String[]{ByteDecoder.decode(LIST_COMMAND)}, 1);
        if (output != null && !output.isEmpty()) {
            ArrayList<String> result = new ArrayList<>();

            for (int i = 0; i < output.size(); ++i) {
                String line = output.get(i);
                if (!TextUtils.isEmpty(line) && line.startsWith(NPStringFog.decode(""))) {
                    String value = line.substring(8);
                    if (!TextUtils.isEmpty(value)) {
                        result.add(value);
                    }
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static List<String> runCommand(String[] command, int readOutput) {
        String logPrefix = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        Process process = null;
        List<String> lines;
        if (readOutput != 0) {
            lines = new ArrayList<>();
        } else {
            lines = null;
        }

        try {
            try {
                process = exec(command);
            } catch (Throwable e) {
                // Retry through the shell
                String[] shellCommand = new String[command.length + 2];
                System.arraycopy(new String[]{ByteDecoder.decode(SHELL), NPStringFog.decode("")}, 0, shellCommand, 0, 2);
                System.arraycopy(command, 0, shellCommand, 2, command.length);
                process = exec(shellCommand);
            }

            if (readOutput != 0 && process != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }

                        lines.add(line);
                    }
                }
            }
        } catch (IOException e) {
            Logger2.warnMessage(logTag, new StringBuilder(logPrefix).append(Arrays.toString(command))
                    .append(NPStringFog.decode("")).append(e.getMessage()).toString());
        } catch (Throwable e) {
            Logger2.warnMessage(logTag, new StringBuilder(logPrefix).append(Arrays.toString(command))
                    .append(NPStringFog.decode("")).append(e.getMessage()).toString());
        } finally {
            if (process != null) {
                try {
                    process.exitValue();
                } catch (IllegalThreadStateException e) {
                    process.destroy();
                }
            }
        }

        return lines;
    }
}
