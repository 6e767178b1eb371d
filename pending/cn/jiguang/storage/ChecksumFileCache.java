/*
 * Stores one byte payload in a file as a framed record. The record is a ten-byte header (a magic
 * constant, version 1 and the payload length), then the payload, filler bytes, and a CRC32 of
 * everything before it. save checks the size, then write encodes the record under a shared lock,
 * writes it through an AtomicFile based on a side file, and renames that side file onto the data
 * file; load reads and verifies the record under the same lock. The filler length makes the file
 * length modulo 10 follow writeSlot, which write advances and a successful read reseeds. Read
 * failures are kept in lastFailure, so matches and read can pass a category and detail to the
 * optional ErrorReporter.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.util.AtomicFile;

import app.util.StringFormatter;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.GeneralUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.zip.CRC32;

public final class ChecksumFileCache {
	
	/**
	 * Magic int (4 bytes) plus version short (2) plus payload length int (4).
	 */
	private static final int HEADER_SIZE = 10;
	
	private static final int CHECKSUM_SIZE = 4;
	
	/**
	 * 14 bytes of framing, so the smallest valid file, with a one-byte payload and no filler, is
	 * 15 bytes.
	 */
	private static final int OVERHEAD_SIZE = HEADER_SIZE + CHECKSUM_SIZE;
	
	/**
	 * Based on tempFile, not dataFile, so finishing a write only produces the side file; commit
	 * then moves it into place.
	 */
	private final AtomicFile atomicFile;
	
	private final File tempFile;
	
	private final File dataFile;
	
	private final Object lock = new Object();
	
	/**
	 * Target value of the file length modulo 10 for the next write, kept in 0..9; it is guarded by
	 * lock because write and readFile both change it.
	 */
	private int writeSlot = 0;
	
	/**
	 * May be null, in which case report does nothing.
	 */
	private final ErrorReporter listener;

	
	public interface ErrorReporter {
		
		void onReport(String tag, String eventType, long fileSize, String detail);
	}

	
	public static final class FileStats {
		
		public long first;
		
		public long second;
		
		public long third;
		
		public long fourth;

		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof FileStats)) return false;
			FileStats other = (FileStats) obj;
			return first == other.first
					&& second == other.second
					&& third == other.third
					&& fourth == other.fourth;
		}

		
		@Override
		public int hashCode() {
			// The long result is cast to int, so only the low 32 bits of second, third and fourth
			// contribute, while first also folds in its high half.
			return (int) (first ^ (first >>> 32) ^ second ^ third ^ fourth);
		}
	}

	
	public static final class ReadFailure {
		
		final String category;
		
		/**
		 * File length when known; -1 when the read ended in an exception.
		 */
		final long size;
		
		/**
		 * Optional extra text; may be null.
		 */
		final String detail;

		
		public ReadFailure(String category, long size, String detail) {
			this.category = category;
			this.size = size;
			this.detail = detail;
		}
	}

	
	
	
	/**
	 * Uses fstat on the opened descriptor, so the size belongs to the file actually opened even if
	 * the path is replaced meanwhile.
	 */
	private long fileSize(FileInputStream fis) throws ErrnoException, IOException {
		return Os.fstat(fis.getFD()).st_size;
	}

	
	public boolean save(byte[] data) {
		// 65513 is the largest payload that, with 14 bytes of framing and up to 9 filler bytes,
		// stays within readFile's 65536-byte limit.
		if (data == null || data.length == 0 || data.length > 65513) {
			Logger2.warn(
					NPStringFog.decode(""),
					NPStringFog.decode("") + (data == null ? -1 : data.length)
			);
			reportWithSize(NPStringFog.decode(""), NPStringFog.decode(""),
					NPStringFog.decode("") + (data != null ? data.length : -1));
			return false;
		}
		synchronized (lock) {
			return write(data);
		}
	}

	
	public byte[] load() {
		synchronized (lock) {
			return readFile();
		}
	}

	
	/**
	 * Round-trip check: writes the data, reads it back and compares the bytes; a failed save
	 * returns false without reading.
	 */
	public boolean matches(byte[] data) {
		if (!save(data)) return false;

		byte[] loaded = load();
		boolean equal = loaded != null && Arrays.equals(data, loaded);
		if (!equal) {
			Logger2.warn(
					NPStringFog.decode(""),
					NPStringFog.decode("")
			);
			String detail;
			ReadFailure failure;
			// lastFailure is read after load has released the lock, so it describes the latest
			// read, which another thread's load may already have replaced.
			if (loaded == null) {
				failure = lastFailure;
			} else {
				failure = null;
			}
			if (loaded != null) {
				detail = NPStringFog.decode("");
			} else if (failure != null) {
				detail = NPStringFog.decode("") + failure.category
						+ (failure.detail == null ? "" : NPStringFog.decode("") + failure.detail);
			} else {
				detail = NPStringFog.decode("");
			}
			reportWithSize(NPStringFog.decode(""), NPStringFog.decode(""),
					detail);
		}
		return equal;
	}

	
	/**
	 * Tries once more before giving up and reports only the second failure; a missing file leaves
	 * lastFailure null, so nothing is reported.
	 */
	public byte[] read() {
		byte[] data = load();
		if (data != null) return data;
		data = load();
		if (data == null) {
			ReadFailure failure = lastFailure;
			if (failure != null) {
				report(NPStringFog.decode(""), failure.category, failure.size, failure.detail);
			}
		}
		return data;
	}

	
	public boolean exists() {
		return dataFile.exists();
	}

	
	public long length() {
		try {
			// -1 stands for both a missing file and any error while checking it.
			return dataFile.exists() ? dataFile.length() : -1;
		} catch (Throwable ignored) {
			return -1;
		}
	}

	
	public static File resolveFile(Context context, String fileName) {
		File dir = context.getFilesDir();
		// getFilesDir can return null, so this fails fast instead of building a path relative to
		// the working directory.
		if (dir == null) {
			throw new IllegalStateException(NPStringFog.decode(""));
		}
		return new File(dir, fileName);
	}

	
	/**
	 * Only builds paths; no file is created or read until save or load.
	 */
	public ChecksumFileCache(File dir, String fileName, ErrorReporter listener) {
		this.dataFile = new File(dir, fileName);
		this.tempFile = new File(dir, StringFormatter.concat(fileName, NPStringFog.decode("")));
		this.atomicFile = new AtomicFile(tempFile);
		this.listener = listener;
	}

	
	private byte[] parsePayload(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);

		int magic = buf.getInt();
		// Checks run in order magic, version, length, checksum, and the first one that fails sets
		// lastFailure and returns null.
		if (magic != 0x4A435246) {
			Logger2.warn(
					NPStringFog.decode(""),
			NPStringFog.decode("")
				);
			lastFailure = new ReadFailure(NPStringFog.decode(""), data.length, null);
			return null;
		}

		short version = buf.getShort();
		if (version != 1) {
			Logger2.warn(
					NPStringFog.decode(""),
			NPStringFog.decode("") + version
				);
			lastFailure = new ReadFailure(NPStringFog.decode(""), data.length, kotlin.collections.unsigned.a_2.l(version, NPStringFog.decode("")));
			return null;
		}

		int payloadLen = buf.getInt();
		// Filler is whatever remains after header, payload and checksum, e.g. a 43-byte file with
		// a 20-byte payload gives 43 - 10 - 20 - 4 = 9.
		int padding = data.length - HEADER_SIZE - payloadLen - CHECKSUM_SIZE;

		// encodeRecord never writes more than 9 filler bytes, so a larger or negative remainder
		// means the length field does not fit the file.
		if (payloadLen <= 0 || padding < 0 || padding > 9) {
			Logger2.warn(
					NPStringFog.decode(""),
					kotlin.collections.unsigned.a_2.s(payloadLen, NPStringFog.decode(""), NPStringFog.decode("")).append(data.length).toString()
				);
			lastFailure = new ReadFailure(NPStringFog.decode(""), data.length, kotlin.collections.unsigned.a_2.l(payloadLen, NPStringFog.decode("")));
			return null;
		}

		int checksumOffset = data.length - CHECKSUM_SIZE;
		CRC32 crc32 = new CRC32();
		// The CRC covers header, payload and filler, everything except the trailing 4-byte
		// checksum.
		crc32.update(data, 0, checksumOffset);
		long actual = crc32.getValue();
		// Absolute read at the checksum offset; it leaves the buffer position untouched. The
		// comparison uses only the low 32 bits of the CRC value.
		int expected = buf.getInt(checksumOffset);

		if ((int) actual != expected) {
			Logger2.warn(
					NPStringFog.decode(""),
				NPStringFog.decode("") + data.length + NPStringFog.decode("") + padding
				);
			lastFailure = new ReadFailure(NPStringFog.decode(""), data.length, kotlin.collections.unsigned.a_2.l(padding, NPStringFog.decode("")));
			return null;
		}

		byte[] payload = new byte[payloadLen];
		System.arraycopy(data, HEADER_SIZE, payload, 0, payloadLen);
		return payload;
	}

	
	private boolean write(byte[] bytes) {
		
		// Creates missing parent directories first; if that fails, nothing is written and
		// writeSlot stays as it was.
		File parent = dataFile.getParentFile();
		if (parent != null && !parent.exists()) {
			if (!parent.mkdirs()) {
				Logger2.warn(
						NPStringFog.decode(""),
						NPStringFog.decode("")
				);
				reportWithSize(NPStringFog.decode(""), NPStringFog.decode(""), null);
				return false;
			}
		}

		int insertAt = writeSlot;
		// 填充使文件总长度对 10 取模等于写入槽位
		int paddingNeeded = (insertAt - (bytes.length + OVERHEAD_SIZE) % 10 + 10) % 10;
		byte[] data = encodeRecord(bytes, paddingNeeded);

		FileOutputStream fos = null;
		try {
			// On any throwable the partial AtomicFile write is abandoned with failWrite, and false
			// is returned.
			fos = atomicFile.startWrite();
			fos.write(data);
			atomicFile.finishWrite(fos);
		} catch (Throwable t) {
			ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
			if (fos != null) atomicFile.failWrite(fos);
			reportWithSize(NPStringFog.decode(""), NPStringFog.decode(""), t.toString());
			return false;
		}

		// The side file must be renamed onto dataFile before the write counts; if that fails,
		// writeSlot does not advance, so the next attempt uses the same slot.
		if (!commit()) {
			Logger2.warn(
					NPStringFog.decode(""),
					NPStringFog.decode("")
			);
			reportWithSize(NPStringFog.decode(""), NPStringFog.decode(""), null);
			return false;
		}

		writeSlot = (insertAt + 1) % 10;
		return true;
	}

	
	private boolean commit() {
		try {
			return tempFile.renameTo(dataFile);
		} catch (Throwable ignored) {
			return false;
		}
	}

	
	/**
	 * Builds the whole record in one ByteBuffer, whose default big-endian order parsePayload reads
	 * back in the same way.
	 */
	private static byte[] encodeRecord(byte[] payload, int paddingSize) {
		int totalSize = HEADER_SIZE + payload.length + paddingSize + CHECKSUM_SIZE;
		ByteBuffer buf = ByteBuffer.allocate(totalSize);

		buf.putInt(0x4A435246);
		buf.putShort((short) 1);
		buf.putInt(payload.length);
		buf.put(payload);

		for (int i = 0; i < paddingSize; i++) {
			// Filler bytes are a fixed value and are included in the CRC below.
			buf.put((byte) 0x50);
		}

		CRC32 crc32 = new CRC32();
		// buf.position() here equals header plus payload plus filler, the same span parsePayload
		// checks.
		crc32.update(buf.array(), 0, buf.position());
		buf.putInt((int) crc32.getValue());

		return buf.array();
	}

	/**
	 * Cleared at the start of every readFile, so it only describes the most recent read; volatile
	 * so callers outside the lock see the latest value.
	 */
	private volatile ReadFailure lastFailure;

	private byte[] readFile() {
		lastFailure = null;
		// A missing file returns null with no failure recorded, which read treats as nothing to
		// report.
		if (!dataFile.exists()) {
			return null;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(dataFile);
			long fileLength = fileSize(fis);
			// Same bounds save allows: 15 bytes minimum (one-byte payload) up to 65536 bytes.
			if (fileLength >= 15 && fileLength <= 65536) {
				int size = (int) fileLength;
				byte[] rawData = new byte[size];
				int offset = 0;

				// read may return fewer bytes than asked, so it loops until the buffer is full; -1
				// before that means the file shrank or ended early.
				while (offset < size) {
					int bytesRead = fis.read(rawData, offset, size - offset);
					if (bytesRead < 0) {
						Logger2.warn(
								NPStringFog.decode(""),
								NPStringFog.decode("")
				+ offset
			);
						lastFailure = new ReadFailure(NPStringFog.decode(""), fileLength, NPStringFog.decode("") + offset);
						return null;
					}
					offset += bytesRead;
				}

				byte[] payload = parsePayload(rawData);
				if (payload != null) {
					// 下次写入槽位由本次文件长度推算
					writeSlot = (size + 1) % 10;
				}
				return payload;
			} else {
				Logger2.warn(
						NPStringFog.decode(""),
						NPStringFog.decode("") + fileLength
			);
				lastFailure = new ReadFailure(NPStringFog.decode(""), fileLength, null);
				return null;
			}
		} catch (Throwable e) {
			Logger2.warn(
					NPStringFog.decode(""),
					NPStringFog.decode("") + e.getMessage()
			);
			// The category depends on whether an interruption appears anywhere in the cause chain;
			// size is -1 because the length may not be known.
			lastFailure = new ReadFailure(isInterruption(e) ? NPStringFog.decode("") : NPStringFog.decode(""), -1, e.toString());
			return null;
		} finally {
			// Runs on every path, including the early returns inside the read loop.
			GeneralUtils.closeQuietly(fis);
		}
	}

	/**
	 * Listener exceptions are logged and swallowed, so a failing reporter never changes the result
	 * of save, load or read.
	 */
	private void report(String tag, String eventType, long fileSize, String detail) {
		if (listener == null) return;
		try {
			listener.onReport(tag, eventType, fileSize, detail);
		} catch (Throwable t) {
			ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
		}
	}

	private void reportWithSize(String tag, String eventType, String detail) {
		// Reads the file length at report time, i.e. after the failed operation, and -1 if the
		// file is gone.
		report(tag, eventType, length(), detail);
	}

	/**
	 * Walks the cause chain and stops when a throwable names itself as its cause, which ends the
	 * standard chain.
	 */
	private static boolean isInterruption(Throwable t) {
		Throwable cur = t;
		while (cur != null) {
			if (cur instanceof ClosedByInterruptException
					|| cur instanceof InterruptedIOException
					|| cur instanceof InterruptedException) return true;
			if (cur.getCause() == cur) break;
			cur = cur.getCause();
		}
		return false;
	}

	
}
