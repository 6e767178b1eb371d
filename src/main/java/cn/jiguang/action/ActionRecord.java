/*
 * Holds one request in flight for PendingActionManager: its ids and tag, the type, subtype and
 * payload needed to rebuild the packet on re-send, and timing and retry state. hasTimeout is set
 * only when timeout is positive, and startNanos is filled in later by the caller. checkTimeouts
 * uses both fields.
 */
package cn.jiguang.action;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

public class ActionRecord {
	public long requestId;
	public String tag;
	int type;
	int subtype;
	long uniqueId;
	long timeout;
	byte[] payload;
	int retryCount = 0;
	boolean hasTimeout;
	long startNanos;

	public ActionRecord(long requestId, String tag, int type, int subtype, long uniqueId, long timeout,
						byte[] payload) {
		this.requestId = requestId;
		this.tag = tag;
		this.type = type;
		this.subtype = subtype;
		this.uniqueId = uniqueId;
		this.timeout = timeout;
		this.payload = payload;
		if (timeout > 0) {
			hasTimeout = true;
		}
	}

	/***
	 * 增加重试次数
	 */
	public void increaseRetryCount() {
		this.retryCount += 1;
	}

	@Override
	public String toString() {
		return ErrorLogger.appendAndBuild(new StringBuilder(NPStringFog.decode("")).append(retryCount)
				.append(NPStringFog.decode("")).append(requestId)
				.append(NPStringFog.decode("")).append(tag)
				.append(NPStringFog.decode("")).append(type)
				.append(NPStringFog.decode("")).append(subtype)
				.append(NPStringFog.decode("")).append(uniqueId)
				.append(NPStringFog.decode("")).append(startNanos)
				.append(NPStringFog.decode("")), timeout, '}');
	}
}
