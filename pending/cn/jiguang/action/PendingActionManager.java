/*
 * Tracks outgoing requests until they are answered, in a map keyed by the protocol sequence id.
 * add and addWithTimeout send an encoded packet when ConnectionManager is running and otherwise
 * only log, but they record the request either way. Timed requests also get a MessageScheduler
 * timer whose message id is the sequence plus 100000. When that timer fires, the request id goes
 * back to ConnectionManager as a message. handleAck removes the record and reports it to
 * ServiceInvoker, cancel removes it and its timer, and checkTimeouts re-sends timed records that
 * are still in the map.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.packet.PacketBuilder;
import cn.jiguang.scheduler.MessageScheduler;
import cn.jiguang.scheduler.MessageTask;
import cn.jiguang.util.NetworkUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

public class PendingActionManager {
	private Map<Long, ActionRecord> pending = new HashMap<>();
	/**
	 * Shared counter behind nextSequence; the first value returned is 2 because it is incremented
	 * before use.
	 */
	private static long sequence = 1;
	private MessageTask timeoutListener = new MessageTask() {
		@Override
		public void onMessage(Message msg) {
			// Recovers the sequence from the message id, for example what 100042 gives 42.
			long requestId = msg.what - 100000;
			Bundle bundle = new Bundle();
			bundle.putLong(NPStringFog.decode(""), requestId);
			ConnectionManager.getInstance()
							.dispatchMessage(JCoreManager.getAppContext(null), NPStringFog.decode(""), bundle);
		}
	};

	private PendingActionManager() {
	}

	public static long nextSequence() {
		// Wraps before Integer.MAX_VALUE is returned: from 2147483646 the increment reaches
		// 2147483647, which resets to 1.
		sequence += 1;
		//限制宽度
		if (sequence >= Integer.MAX_VALUE) {
			sequence = 1;
		}
		return sequence;
	}

	public ActionRecord getEntry(long id) {
		return pending.get(id);
	}

	public static PendingActionManager getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * 处理回执
	 */
	public void handleAck(Context context, long sequence) {
		// Removal makes a duplicate ack find null and only log a warning.
		ActionRecord entry = pending.remove(sequence);
		if (entry == null) {
			Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + sequence);
			return;
		}
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + entry);
		ServiceInvoker.getInstance()
					  .onActionResult(context, entry.tag, entry.requestId, entry.type);
	}

	/**
	 * 处理超时请求
	 */
	public void checkTimeouts(Context context) {
		if (pending.isEmpty()) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		} else {
			for (Map.Entry<Long, ActionRecord> e : pending.entrySet()) {
				// Records added without a timeout are never re-sent here.
				if (!e.getValue().hasTimeout) {
					continue;
				}
				long elapsedTime = System.nanoTime() - (e.getValue().startNanos);
				// Re-sends when timeout minus the System.nanoTime difference since startNanos is
				// at least 10000, otherwise it only logs; in both cases the record stays in the
				// map.
				if ((e.getValue().timeout - elapsedTime) >= 10000) {
					e.getValue().increaseRetryCount();
					Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getValue());
					ConnectionManager.getInstance()
									 .getConnection()
									 .getSender()
									 .send(encode(context, e.getValue()));
				} else {
					Logger2.debug(NPStringFog.decode(""), kotlin.collections.unsigned.a_2.t(elapsedTime,
							NPStringFog.decode(""),
							NPStringFog.decode("")).append(e.getValue().timeout).toString());
				}
			}
		}
	}

	/**
	 * 取消未返回消息
	 */
	public void cancel(Context context, long sequence) {
		ActionRecord record = pending.remove(sequence);
		if (record != null) {
			if (record.hasTimeout == true) {
				// Only timed records have a timer, and the id is rebuilt the same way
				// addWithTimeout built it.
				MessageScheduler.getInstance().cancel((int) (sequence + 100000));
			}
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + record);
		}
	}

	/**
	 * 增加处理队列
	 */
	public void add(Context context, long requestId, int type, int subtype, byte[] payload, String tag) {
		long uniqueId = ProtocolClient.nextSequence(context);
		// An id already in flight makes the new request be dropped without being sent.
		if (pending.containsKey(uniqueId)) {
			Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + uniqueId);
			return;
		}
		ActionRecord record = new ActionRecord(requestId, tag, type, subtype, uniqueId, 0, payload);
		if (ConnectionManager.getInstance()
				.isRunning()) {
			ConnectionManager.getInstance()
							 .getConnection()
							 .getSender()
							 .send(encode(context, record));
		} else {
			Logger2.warnFormatted(NPStringFog.decode(""), !NetworkUtils.isConnected() ?
										  NPStringFog.decode("") :
										  NPStringFog.decode(""));
		}
		// Stored even when nothing was sent; since its timeout is 0, checkTimeouts skips it and
		// only handleAck or cancel remove it.
		pending.put(uniqueId, record);
	}

	/**
	 * 处理超时消息队列
	 */
	public void addWithTimeout(Context context, long requestId, int type, int subtype, byte[] payload, String tag,
							   long timeout) {

		long uniqueId;
		// Type 10 uses the caller's requestId as the key and skips the duplicate check, so a put
		// replaces any existing entry with that id.
		if (type == 10) {
			uniqueId = requestId;
		} else {
			uniqueId = ProtocolClient.nextSequence(context);
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + uniqueId);
			if (pending.containsKey(uniqueId)) {
				Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + uniqueId);
				return;
			}
		}
		// A timeout of zero or less becomes 10000, so every record made here has hasTimeout set.
		if (timeout <= 0) {
			timeout = 10000;
		}
		ActionRecord record = new ActionRecord(requestId, tag, type, subtype, uniqueId, timeout, payload);
		if (ConnectionManager.getInstance()
				.isRunning()) {
			ConnectionManager.getInstance()
							 .getConnection()
							 .getSender()
							 .send(encode(context, record));
		} else {
			Logger2.warnFormatted(NPStringFog.decode(""), !NetworkUtils.isConnected() ?
										  NPStringFog.decode("") :
										  NPStringFog.decode(""));
		}
		// The start time is taken after the send attempt, and checkTimeouts measures from it.
		record.startNanos = System.nanoTime();
		pending.put(uniqueId, record);
		MessageScheduler.getInstance()
						// 加 100000 作为定时消息的 what，与其他消息区分
						.scheduleWithMode((int) (uniqueId + 100000), timeout, timeoutListener);
	}

	/**
	 * Packs type, subtype, sequence and payload; the same bytes are rebuilt for each re-send.
	 */
	private byte[] encode(Context context, ActionRecord record) {
		return PacketBuilder.buildDataPacket(context, record.type, record.subtype, record.uniqueId, record.payload, 0);
	}

	public static final class SingletonHolder {
		private static final PendingActionManager INSTANCE = new PendingActionManager();

		public static PendingActionManager getInstance() {
			return INSTANCE;
		}
	}
}
