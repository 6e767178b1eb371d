/*
 * Flattens a throwable and its cause chain into report entries, one per throwable, each carrying
 * the frames produced by the shared converter. A wrapper throwable is unwrapped to supply the
 * thread, extra info and ANR flag for the throwable it holds. Entries come out in reverse chain
 * order, with the deepest cause first. An entry is dropped when it has frames but neither its
 * thread name nor any frame matches a marker.
 */
package cn.jiguang.anr;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.uuid.AdIdInfo;
import cn.jiguang.uuid.AdvertisingIdHelper;
import cn.jiguang.uuid.CipherConstants;
import cn.jiguang.uuid.StackFrameInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ThrowableChainBuilder {
	private final StackTraceConverter converter;


	public ThrowableChainBuilder(StackTraceConverter converter) {
		this.converter = converter;
	}

	public List<CipherConstants> buildEntries(Throwable throwable) {
		Deque<CipherConstants> entries = flattenCauses(throwable);
		return toList(entries);
	}

	private List<CipherConstants> toList(Deque<CipherConstants> entries) {
		return new ArrayList<>(entries);
	}

	public Deque<CipherConstants> flattenCauses(Throwable throwable) {
		Deque<CipherConstants> entries = new ArrayDeque<>();
		Throwable cur = throwable;
		// Tracks visited throwables so that cyclic cause chains terminate
		Set<Throwable> visited = new HashSet<>();
		while (cur != null && visited.add(cur)) {
			AdIdInfo packageInfo = null;
			Thread currentThread = null;
			boolean anr = false;
			if (cur instanceof ThrowableWrapper) {
				ThrowableWrapper wrapper = (ThrowableWrapper) cur;
				packageInfo = wrapper.getThreadInfo();
				// The wrapper is swapped for its inner throwable, so both the entry and the next
				// getCause step use the inner one. Only the wrapper itself was recorded in
				// visited.
				cur = wrapper.getThrowable();
				currentThread = wrapper.getThread();
				anr = wrapper.isAnr();
			} else {
				currentThread = Thread.currentThread();
			}
			CipherConstants entry = createEntry(cur, packageInfo, currentThread, anr);
			if (entry != null) {
				// Adding at the front reverses the chain: for A caused by B, the result reads B
				// then A.
				entries.addFirst(entry);
			}
			cur = cur.getCause();
		}
		return entries;
	}

	private CipherConstants createEntry(
			Throwable throwable, AdIdInfo packageInfo, Thread thread, boolean main) {
		Package pkg = throwable.getClass().getPackage();
		String type = throwable.getClass().getName();
		String localizedMessage = throwable.getMessage();

		CipherConstants entry = new CipherConstants();
		if (pkg != null) {
			String corePackageName = pkg.getName();
			// Removes the package name plus a decoded suffix from the class name, leaving only the
			// rest of the name as the type.
			type = type.replace(corePackageName + NPStringFog.decode(""), "");
		}

		String pkgName = pkg != null ? pkg.getName() : null;
		List<StackFrameInfo> frameInfos = converter.convert(throwable.getStackTrace());
		if (frameInfos != null && !frameInfos.isEmpty()) {
			boolean isNamedThread = isNamedThread(thread);
			// Keeps the frames only if the thread name matches or at least one frame is internal,
			// and otherwise rejects the whole throwable. A null or empty frame list skips this
			// check, so the entry is kept with no stack.
			boolean preconditionChecker = isNamedThread || containsFlaggedFrame(frameInfos);
			if (!preconditionChecker) {
				return null;
			}
			AdvertisingIdHelper stack = new AdvertisingIdHelper(frameInfos);
			if (main) {
				stack.setAnr(Boolean.TRUE);
			}
			entry.setStack(stack);
		}

		if (thread != null) {
			entry.setThreadId(thread.getId());
		}

		entry.setType(type);
		entry.setThreadInfo(packageInfo);
		entry.setPackageName(pkgName);
		entry.setMessage(localizedMessage);
		return entry;
	}

	public boolean isNamedThread(Thread thread) {
		// Assumes a non-null thread, which holds here because every path through flattenCauses
		// sets one, either from the wrapper or from the current thread.
		String name = thread.getName();
		return name != null && name.contains(NPStringFog.decode(""));
	}

	public boolean containsFlaggedFrame(List<StackFrameInfo> exceptions) {
		boolean has = false;
		for (StackFrameInfo info : exceptions) {
			if (has || info.isInternal()) {
				has = true;
			}
			if (has) {
				break;
			}
		}
		return has;
	}
}
