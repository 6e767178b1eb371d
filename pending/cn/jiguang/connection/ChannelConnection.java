/*
 * Keeps one non-blocking TCP socket to a server through a SocketChannel and Selector, on top of
 * state held by BaseConnection. connect() must finish the connection before read() or write() can
 * succeed. write() sends a whole packet in one channel write. read() waits on the selector, copies
 * incoming bytes from an 8 KB staging buffer into the shared buffer, and returns one complete
 * response through takeBuffer(). close() releases the selector and channel, and the connect and
 * write failure paths call it too.
 */
package cn.jiguang.connection;

import cn.jiguang.action.ActionException;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class ChannelConnection extends BaseConnection {
	/**
	 * Packets whose length is equal to or above this are refused by write() with 6026.
	 */
	private final int maxPayload;
	/**
	 * Staging buffer filled by each channel read; it is drained into buffer and compacted back to
	 * empty before the next read.
	 */
	private ByteBuffer readBuffer;

	@Override
	public synchronized int connect(String host, int port) {
		// The superclass records host and port first. Return codes: 0 success, -991 closed while
		// connecting, -994 timeout, -1000 any other failure.
		super.connect(host, port);
		try {
			channel = SocketChannel.open();
			selector = Selector.open();
			// The channel must be non-blocking before it is registered with the selector below,
			// which is also why finishConnect() has to be polled.
			channel.configureBlocking(false);

			// 立即返回，它并没有真正完成通道的连接
			InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
			channel.connect(inetSocketAddress);

			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
			long conStart = System.currentTimeMillis();
			// 保证一定时间内完成连接，直到连接成功才继续往下
			while (!channel.finishConnect()) {
				// 如果在接通前调用了close()，就立即返回
				if (!running) {
					Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
					return -991;
				}
				// Polling every 10 ms gives roughly 300 attempts before the 3000 ms limit below
				// closes the socket and returns -994.
				Thread.sleep(10);

				if (System.currentTimeMillis() - conStart > 3000L) {
					close();
					return -994;
				}
			}
			// Checked again because running may have been cleared between the last loop check and
			// a successful finishConnect().
			if (!running) {
				Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
				return -991;
			}
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + host + NPStringFog.decode("") + port + NPStringFog.decode(""));
			// 注册事件。这里面注册的是通道接收服务器资源可读的状态
			channel.register(selector, SelectionKey.OP_READ);
		} catch (Throwable e) {
			Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + e);
			close();
			// An exception from any step, including register, closes everything; only
			// SocketTimeoutException maps to the timeout code.
			return e instanceof SocketTimeoutException ? -994 : -1000;
		}
		return 0;
	}

	/**
	 * 发送数据包，成功时返回0
	 */
	@Override
	public int write(byte[] data) {
		synchronized (this) {
			if (data != null) {
				Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + data.length);
				// Example: with maxPayload 8192, an 8192-byte packet is already rejected.
				if (data.length >= maxPayload) {
					Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + maxPayload);
					return 6026;
				}
				// 103 covers both a null packet and a failed send.
				if (!writeBytes(data)) return 103;
			} else {
				Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
				return 103;
			}
			return 0;
		}
	}


	/**
	 * 接收完整的服务器响应
	 *
	 * @param timeout select 的超时毫秒数，不大于0时一直等待
	 */
	@Override
	public ByteBuffer read(final int timeout) throws ActionException {
		try {
			int readLen = 0;
			if (!isConnected()) throw new ActionException(-991, NPStringFog.decode(""));
			// Bytes already held from an earlier read may hold a full response, so it is returned
			// without touching the socket.
			int available = pendingBytes();
			if (available > 0) {
				ByteBuffer buffer = takeBuffer(available);
				if (buffer != null) {
					return buffer;
				}
			}
			// 1048576 is a sentinel for "length not known yet"; once receivedBytes reaches
			// targetSize, lastSize becomes pendingBytes() and the loop ends when receivedBytes
			// reaches it.
			int lastSize = 1024 * 1024;
			while (isConnected() && receivedBytes < lastSize) {
				int n;
				if (timeout > 0) {
					n = selector.select(timeout);
				} else {
					n = selector.select();
				}
				// With a positive timeout an empty select is a timeout (-994); without one it just
				// selects again.
				if (n == 0) {
					Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + n + NPStringFog.decode("") + timeout);
					if (timeout > 0) {
						throw new ActionException(-994, NPStringFog.decode(""));
					} else {
						continue;
					}
				}
				for (Iterator<SelectionKey> iterator = selector.selectedKeys().iterator(); iterator.hasNext(); ) {
					SelectionKey selectionKey = iterator.next();
					SocketChannel socketChannel = (SocketChannel) selectionKey.channel();
					if (selectionKey.isReadable()) {
						int c = socketChannel.read(readBuffer);
						// A negative count means the peer closed the stream.
						if (c < 0) {
							throw new ActionException(-996, NPStringFog.decode("") + c);
						}
						((Buffer) readBuffer).flip();
						readLen = readBuffer.limit();
						// Every staged byte must fit in the destination; otherwise -996 is thrown
						// rather than letting put() overflow.
						if (buffer.remaining() < readLen) {
							throw new ActionException(-996, NPStringFog.decode("") + buffer.remaining() + NPStringFog.decode("") + readLen);
						}
						buffer.put(readBuffer);
						receivedBytes += readLen;
						readBuffer.compact();
						if (receivedBytes < targetSize) {
							Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + receivedBytes + NPStringFog.decode("") + readLen + NPStringFog.decode("") + c);
						} else {
							lastSize = pendingBytes();
						}

					} else if (selectionKey.isWritable()) {
					}
					// Removing the key lets the selector report it again on the next select().
					iterator.remove();
				}
			}
			// A sentinel still in place means the length was never learned, for example because
			// the connection dropped first.
			if (lastSize == 1024 * 1024) {
				throw new ActionException(-997, NPStringFog.decode(""));
			}
			// 自此，剩余可读取的字节为实际需要的字节
			Logger2.debug(NPStringFog.decode(""), kotlin.collections.unsigned.a_2.s(readLen, NPStringFog.decode(""), NPStringFog.decode("")).append(receivedBytes).append(NPStringFog.decode("")).append(lastSize).toString());
			ByteBuffer buffer = takeBuffer(lastSize);
			if (buffer == null) {
				throw new ActionException(-1001, NPStringFog.decode(""));
			}
			return buffer;
		} catch (Throwable e) {
			// Every failure leaves as ActionException: socket timeouts as -994, ActionException
			// unchanged, anything else as -997.
			if (e instanceof SocketTimeoutException) {
				throw new ActionException(-994, e.getMessage());
			} else if (e instanceof ActionException) {
				throw (ActionException) e;
			} else {
				throw new ActionException(-997, e.getMessage());
			}
		}
	}

	public ChannelConnection(int maxPayload, int maxBuf) {
		this.maxPayload = maxPayload;
		readBuffer = ByteBuffer.allocate(8192);
		// Byte count after which read() asks pendingBytes() for the full response length.
		this.targetSize = maxBuf;

	}

	/**
	 * Sends buf with a single channel.write. Returns true for any non-negative count. Returns
	 * false when not connected, on empty input, or on an exception, and an exception also closes
	 * the connection.
	 */
	private boolean writeBytes(final byte[] buf) {
		try {
			if (!isConnected()) {
				Logger2.warnFormatted(NPStringFog.decode(""), NPStringFog.decode(""));
				return false;
			}
			if (buf != null && buf.length > 0) {
				int n1 = channel.write(ByteBuffer.wrap(buf));
				if (n1 > 0) {
					Logger2.verbose(NPStringFog.decode(""), NPStringFog.decode("") + n1);
				} else if (n1 < 0) {
					Logger2.verbose(NPStringFog.decode(""), NPStringFog.decode("") + n1);
					return false;
				}
				return true;
			}
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		} catch (Exception e) {
			Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + e);
			close();
		}
		return false;
	}

	@Override
	public void close() {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		// Superclass state is reset first; a selector close error is ignored so the channel is
		// still closed.
		super.close();
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				// Ignore exception
			}
		}
		GeneralUtils.closeQuietly(channel);
		channel = null;
	}

}
