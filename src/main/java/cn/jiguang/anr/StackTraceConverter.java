/*
 * Converts a stack trace array into a list of frame records, with class, method, file, line and
 * native flag copied from each element. Frames whose class name contains either of two decoded
 * markers are flagged internal, and the list is reversed so the outermost call comes first.
 */
package cn.jiguang.anr;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.uuid.StackFrameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class StackTraceConverter {

	public StackTraceConverter() {
	}

	/**
	 * Returns null rather than an empty list for a null or empty array, and skips null elements.
	 */
	public List<StackFrameInfo> convert(StackTraceElement[] trace) {
		if (trace != null && trace.length > 0) {
			List<StackFrameInfo> stack = new ArrayList<>();
			for (StackTraceElement element : trace) {
				if (element == null) {
					continue;
				}
				String fullPath = element.getClassName();
				StackFrameInfo frame = new StackFrameInfo();
				frame.setInternal(isInternalClass(fullPath));
				frame.setClassName(fullPath);
				frame.setMethodName(element.getMethodName());
				frame.setFileName(element.getFileName());
				int lineno = element.getLineNumber();
				// A negative line number means the line is unknown, so it is left unset on the
				// frame.
				if (lineno >= 0) {
					frame.setLineNumber(lineno);
				}
				frame.setNative(element.isNativeMethod());
				stack.add(frame);
			}
			Collections.reverse(stack);
			return stack;
		}
		return null;
	}

	public boolean isInternalClass(String className) {
		if (className == null || className.isEmpty()) {
			return false;
		}
		return className.contains(NPStringFog.decode("")) || className.contains(NPStringFog.decode(""));
	}
}
