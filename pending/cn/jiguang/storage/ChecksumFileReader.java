/*
 * Reads and checks a framed record from a file, in the same layout ChecksumFileCache writes: a
 * magic constant, version 1, payload length, payload, up to 9 filler bytes, and a CRC32. load runs
 * readFile under a lock: it reads the whole file by its fstat size, parseRecord validates it, and
 * only the payload is returned. Every failure returns null and leaves a ReadFailure in
 * lastFailure. read retries once and passes the second failure to the optional ErrorReporter.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.GeneralUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.zip.CRC32;

public final class ChecksumFileReader {
	
	private final File file;
	
	private final Object lock = new Object();
	
	private final ErrorReporter listener;

	
	/**
	 * Reset at the start of each readFile; read reads it after load returns to build its report.
	 */
	private volatile ReadFailure lastFailure;

	
	public interface ErrorReporter {
		
		void onReport(String tag, String eventType, long fileSize, String detail);
	}

	
	public static final class ReadFailure {
		
		final String category;
		
		final long size;
		
		final String detail;

		
		public ReadFailure(String category, long size, String detail) {
			this.category = category;
			this.size = size;
			this.detail = detail;
		}
	}

	
	
	
	private long fileSize(FileInputStream fis) throws ErrnoException, IOException {
		return Os.fstat(fis.getFD()).st_size;
	}

	
	public byte[] load() {
		synchronized (lock) {
			return readFile();
		}
	}

	
	public boolean exists() {
		return file.exists();
	}

	
	/**
	 * Looks in the no-backup files directory, so files found this way are excluded from automatic
	 * backup.
	 */
	public static File resolveFile(Context context, String fileName) {
		File dir = context.getNoBackupFilesDir();
		return new File(dir, fileName);
	}

	
	/**
	 * Only builds the path; the file is not opened until load.
	 */
	public ChecksumFileReader(File dir, String fileName, ErrorReporter listener) {
		this.file = new File(dir, fileName);
		this.listener = listener;
	}

	
	private byte[] parseRecord(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);

		int magic = buf.getInt();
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
		// The 10 and 4 are header and checksum sizes; e.g. a 15-byte file with payload length 1
		// leaves 0 filler bytes.
		int padding = data.length - 10 - payloadLen - 4;

		// Filler must be in 0..9 and the payload non-empty, or the stored length does not fit the
		// file.
		if (payloadLen <= 0 || padding < 0 || padding > 9) {
			Logger2.warn(
					NPStringFog.decode(""),
					kotlin.collections.unsigned.a_2.s(payloadLen, NPStringFog.decode(""), NPStringFog.decode("")).append(data.length).toString()
				);
			lastFailure = new ReadFailure(NPStringFog.decode(""), data.length, kotlin.collections.unsigned.a_2.l(payloadLen, NPStringFog.decode("")));
			return null;
		}

		int checksumOffset = data.length - 4;
		CRC32 crc32 = new CRC32();
		crc32.update(data, 0, checksumOffset);
		long actual = crc32.getValue();
		int expected = buf.getInt(checksumOffset);

		// The CRC is taken over all bytes before the trailing checksum, and only its low 32 bits
		// are compared.
		if ((int) actual != expected) {
			Logger2.warn(
					NPStringFog.decode(""),
				NPStringFog.decode("") + data.length + NPStringFog.decode("") + padding
				);
			lastFailure = new ReadFailure(NPStringFog.decode(""), data.length, kotlin.collections.unsigned.a_2.l(padding, NPStringFog.decode("")));
			return null;
		}

		byte[] payload = new byte[payloadLen];
		// The payload starts right after the 10-byte header; filler and checksum are dropped.
		System.arraycopy(data, 10, payload, 0, payloadLen);
		return payload;
	}

	
	private byte[] readFile() {
		lastFailure = null;
		// A missing file gives null with lastFailure still null.
		if (!file.exists()) {
			return null;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			long fileLength = fileSize(fis);
			// Files outside 15..65536 bytes are rejected before any buffer is allocated.
			if (fileLength >= 15 && fileLength <= 65536) {
				int size = (int) fileLength;
				byte[] rawData = new byte[size];
				int offset = 0;

				// Loops because a single read may return fewer bytes; a negative result means the
				// file ended before its fstat size.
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

				return parseRecord(rawData);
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
			// Size -1 because the exception may come before the length is known; the category
			// shows whether an interruption was in the cause chain.
			lastFailure = new ReadFailure(isInterruption(e) ? NPStringFog.decode("") : NPStringFog.decode(""), -1, e.toString());
			return null;
		} finally {
			GeneralUtils.closeQuietly(fis);
		}
	}

	
	/**
	 * A second load covers a read that fails once; only the second failure is reported, and a
	 * missing file is never reported.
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

	/**
	 * Does nothing without a listener and swallows any listener exception after logging it.
	 */
	private void report(String tag, String eventType, long fileSize, String detail) {
		if (listener == null) return;
		try {
			listener.onReport(tag, eventType, fileSize, detail);
		} catch (Throwable t) {
			ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
		}
	}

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
