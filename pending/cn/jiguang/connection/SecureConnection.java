/*
 * Runs a client TLS session over a non-blocking NIO SocketChannel, with an SSLEngine doing the
 * encryption and the network I/O done by hand. connect first calls initSsl to build the context,
 * the engine and the four buffers. It then opens the channel, polls the TCP connect and runs
 * doHandshake, which drives the engine through wrap, unwrap and delegated tasks and finally
 * registers the channel for reads. send goes through sendBytes and write, which encrypt the
 * plaintext into netOut and write it all out. read selects on the channel, decrypts each chunk
 * with readAndUnwrap and appends it to the inherited read buffer until a whole packet, as sized by
 * getPacketLength, is there. The engine, the buffers and the running flag are shared by all of
 * these, so initSsl must run before any handshake or transfer, and close resets the buffers.
 */
package cn.jiguang.connection;

import cn.jiguang.action.ActionException;
import cn.jiguang.bridge.RemoteConfigCache;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.JGTrustManager;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.StringDecoder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

/**
 * TLS tcp connection
 */
public class SecureConnection extends BaseConnection {

    /**
     * Protocol name handed to SSLContext.getInstance in initSsl; a name the platform rejects makes
     * initSsl fail, and connect then returns -992.
     */
    public static final String PROTOCOL = StringDecoder.decode(
        new byte[]{}
    );
    protected SSLContext sslContext;
    /**
     * Client-mode engine created by initSsl; it stays null until then, so the handshake, read and
     * write paths all depend on initSsl having succeeded.
     */
    private SSLEngine sslEngine;

    /**
     * Holds decrypted inbound bytes, as the unwrap target for both the handshake and read; it is
     * sized at 10 bytes over the session's application buffer size.
     */
    private ByteBuffer appIn;
    /**
     * Outbound plaintext staged for wrap; its capacity equals the packet buffer size, and that
     * capacity caps the size of one message passed to write.
     */
    private ByteBuffer plainOut;
    /**
     * Encrypted bytes read from the socket; between calls it is kept in write mode (after compact
     * or clear), so unread ciphertext survives from one read to the next.
     */
    private ByteBuffer netIn;
    /**
     * Encrypted records produced by wrap and written to the channel.
     */
    private ByteBuffer netOut;

    /**
     * send rejects any array whose length is at least this value; e.g. with maxLength 1024, a
     * 1024-byte array returns 6026.
     */
    private final int maxLength;

    /**
     * Set from the doHandshake result in connect; isConnected requires it in addition to the base
     * connection state.
     */
    private boolean handshakeDone;

    public SecureConnection(int maxLength, int headerLength) {
        this.maxLength = maxLength;
        // Preallocated so that close can clear netIn even when initSsl never ran; initSsl replaces
        // it with a buffer of packet size.
        this.netIn = ByteBuffer.allocate(8192);
        this.headerLength = headerLength;
    }

    @Override
    public synchronized int connect(String host, int port) {
        // The base class connect runs first and its result is ignored; the value returned here is
        // 0 on success, -992 for an SSL setup or handshake failure, -991 when running is cleared,
        // -994 for a timeout and -1000 for any other throwable.
        super.connect(host, port);
        try {
            // SSL setup comes before any socket is opened, so a setup failure costs no network
            // work.
            if (!initSsl()) {
                Logger2.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
                return -992;
            }
            Logger2.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
            channel = SocketChannel.open();
            selector = Selector.open();

            // Non-blocking mode makes connect return at once, and finishConnect is then polled
            // below.
            channel.configureBlocking(false);
            InetSocketAddress address = new InetSocketAddress(host, port);
            channel.connect(address);
            long startTime = System.currentTimeMillis();
            // Polls every 10 ms; once more than 3000 ms have passed (roughly 300 sleeps), the
            // channel is closed, code 2 is reported and -994 is returned. A cleared running flag
            // returns -991 without closing.
            while (!channel.finishConnect()) {
                if (!running) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                    return -991;
                } else {
                    Thread.sleep(10);
                    if (System.currentTimeMillis() - startTime > 3000) {
                        close();
                        ReportCache.getInstance().addCode(2);
                        return -994;
                    }
                }
            }
            // running may have turned false between the connect finishing and the handshake
            // starting.
            if (!running) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                return -991;
            }
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));

            //核心位置。
            handshakeDone = doHandshake(channel);
            // doHandshake returns false when its 15 s limit expires or running is cleared; that is
            // reported as code 3 and mapped to -992.
            if (!handshakeDone) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                ReportCache.getInstance().addCode(3);
                return -992;
            }
            // Puts netIn back into empty write mode, which is the state readAndUnwrap expects
            // before its first socket read.
            netIn.clear();
            // 成功
            Logger2.debug(NPStringFog.decode(""),
                    NPStringFog.decode("") + host + NPStringFog.decode("") + port + NPStringFog.decode(""));
            return 0;
        } catch (Throwable t) {
            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + t);
            // A SocketTimeoutException maps to code 3 and -994, and any other throwable to code 4
            // and -1000; in both cases the channel and selector are closed.
            ReportCache.getInstance().addCode(t instanceof SocketTimeoutException ? 3 : 4);
            close();
            //异常
            return t instanceof SocketTimeoutException ? -994 : -1000;
        }
    }

    /** Perform TLS handshake. */
    private boolean doHandshake(SocketChannel socketChannel) throws IOException {
        // Drives the handshake by reading the engine's handshake status after each step, until it
        // is NOT_HANDSHAKING (success), more than 15000 ms have passed (code 14), or running is
        // false; the last two return false.
        long starTime = System.currentTimeMillis();
        this.sslEngine.beginHandshake();
        SSLEngineResult.HandshakeStatus hs = this.sslEngine.getHandshakeStatus();
        boolean success = false;

        while (running) { // 循环
            long shakeTime = System.currentTimeMillis() - starTime;
            String TAG = NPStringFog.decode("");
            if (shakeTime > 15000){
                Logger2.debug(TAG, NPStringFog.decode(""));
                ReportCache.getInstance().addCode(14);
                break;
            }
            switch (hs) {
                case NEED_UNWRAP:
                    // The read appends to netIn, which is in write mode; flip then exposes the
                    // bytes to unwrap. A read of zero bytes still calls unwrap, which underflows,
                    // so the loop keeps polling until data comes or the time limit expires.
                    int bytes = socketChannel.read(this.netIn);
                    if (bytes > 0) {
                        Logger2.debug(TAG, NPStringFog.decode("") + this.netIn.toString());
                    }
                    this.netIn.flip(); // 为下一步 unwrap() 作准备
                    hs = this.unwrapHandshake();
                    break;
                case NEED_WRAP:
                    // wrapHandshake returns netOut already flipped, so it can be written straight
                    // out; clearing it afterwards readies it for the next wrap.
                    hs = this.wrapHandshake();
                    socketChannel.write(this.netOut); // 发送上面的数据
                    this.netOut.clear();
                    break;
                case NEED_TASK:
                    hs = this.runDelegatedTasks();
                    break;
                case FINISHED:
                    break;
                case NOT_HANDSHAKING:
                    // Once the handshake is over, the channel is registered for OP_READ on the
                    // selector opened in connect; read() relies on this registration.
                    socketChannel.configureBlocking(false);
                    socketChannel.register(selector, SelectionKey.OP_READ);
                    success = true;
                    return success;
            }
        }

        return success;
    }



    /**
     * Runs the engine's delegated tasks one after another on the calling thread, stopping early if
     * running turns false. It returns the engine's current handshake status, so the wrap and
     * unwrap helpers report a status that reflects the finished tasks.
     */
    private SSLEngineResult.HandshakeStatus runDelegatedTasks() {
        Runnable task;
        String TAG = NPStringFog.decode("");
        while (running && (task = this.sslEngine.getDelegatedTask()) != null) {
            Logger2.verbose(TAG, NPStringFog.decode(""));
            task.run();
        }

        // the HandshakeStatus of your SSLEngine
        SSLEngineResult.HandshakeStatus hs = this.sslEngine.getHandshakeStatus();

        // NEED_TASK can still be pending here when the loop stopped because running was cleared.
        if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK) {
            Logger2.verbose(TAG, NPStringFog.decode(""));
        }
        return hs;
    }

    /**
     * Expects netIn flipped (in read mode). It unwraps records while the engine still wants input
     * and bytes remain, and breaks on BUFFER_UNDERFLOW (a partial record) or on stop. The final
     * compact keeps the unconsumed tail: with 100 bytes read and 60 consumed, 40 bytes move to the
     * front and the position becomes 40.
     */
    private SSLEngineResult.HandshakeStatus unwrapHandshake() throws SSLException {
        SSLEngineResult.HandshakeStatus hs;
        do {
            SSLEngineResult sslEngineResult = this.sslEngine.unwrap(this.netIn, this.appIn); //  unwrap, 从 network -> [application data]
            hs = this.runDelegatedTasks();
            if (sslEngineResult.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW || !running) {
                break;
            }
        } while (hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP && this.netIn.remaining() > 0);
        // compact the buffer, not clear.
        this.netIn.compact();
        return hs;
    }

    /**
     * Wraps an empty source, so everything written to netOut is handshake data. netOut must be
     * cleared on entry, and it is flipped on return, ready for the socket write.
     */
    private SSLEngineResult.HandshakeStatus wrapHandshake() throws SSLException {
        ByteBuffer dummyHelloBuffer = ByteBuffer.wrap("".getBytes()); // empty input, wrap only produces handshake data
        this.sslEngine.wrap(dummyHelloBuffer, this.netOut); // wrap, 从 application data -> netOut
        SSLEngineResult.HandshakeStatus hs = runDelegatedTasks();
        this.netOut.flip();
        return hs;
    }

    /**
     * Returns -1 when the engine reports CLOSED and 0 otherwise. It throws ActionException -996 on
     * end of stream and SSLException when unwrap itself throws. appIn is cleared first, so after
     * this call it holds only the plaintext produced here.
     */
    private int readAndUnwrap(SocketChannel socketChannel, SSLEngine sslEngine) throws ActionException, IOException {
        String TAG = NPStringFog.decode("");
        this.appIn.clear();
        int bytes = socketChannel.read(this.netIn);
        if (bytes < 0) {
            ReportCache.getInstance().addCode(12);
            throw new ActionException(-996, kotlin.collections.unsigned.a_2.l(bytes, NPStringFog.decode("")));
        }
        // netIn is in write mode here, so hasRemaining means free space rather than pending data.
        // In practice, once the buffered records are consumed, the next unwrap underflows and the
        // method returns 0 to wait for more socket bytes.
        while (this.netIn.hasRemaining()) {
            SSLEngineResult resultUnwrap;
            try {
                this.netIn.flip();
                resultUnwrap = sslEngine.unwrap(this.netIn, this.appIn);
                this.netIn.compact();
            } catch (Throwable t) {
                Logger2.warn(TAG, NPStringFog.decode("") + t);
                ReportCache.getInstance().addCode(10);
                throw new SSLException(NPStringFog.decode("") + t.getMessage());
            }

            SSLEngineResult.Status status = resultUnwrap.getStatus();

            switch (status) {
                case OK: // SSL success
                    break;

                case CLOSED:
                    Logger2.warn(TAG, NPStringFog.decode("") + host + NPStringFog.decode("") + port
                            + NPStringFog.decode(""));
                    return -1;

                case BUFFER_OVERFLOW:
                    // The replacement is a new, empty, larger appIn, and the loop retries the
                    // unwrap.
                    this.appIn = enlargeAppBuffer(sslEngine, appIn);
                    break;

                case BUFFER_UNDERFLOW:
                    this.netIn = growPacketBuffer(sslEngine, netIn);
                    return 0;

                default:
                    ReportCache.getInstance().addCode(11);
                    throw new IllegalStateException(NPStringFog.decode("") + resultUnwrap.getStatus());
            }
        }
        return 0;
    }

    /**
     * Returns a new empty buffer at least the session's application size; no contents are copied.
     */
    private ByteBuffer enlargeAppBuffer(SSLEngine sslEngine, ByteBuffer byteBuffer) {
        return allocateBigger(byteBuffer, sslEngine.getSession().getApplicationBufferSize());
    }

    /**
     * Keeps the buffer when the session packet size is below its limit; otherwise it allocates via
     * allocateBigger and copies the written bytes across. For example, with capacity and packet
     * size both P, the else branch runs and returns a 2P buffer. The old buffer must be in write
     * mode, because flip then exposes bytes 0..position for the copy.
     */
    private ByteBuffer growPacketBuffer(SSLEngine sslEngine, ByteBuffer byteBuffer) {
        ByteBuffer buffer;

        if (sslEngine.getSession().getPacketBufferSize() < byteBuffer.limit()) {
            buffer = byteBuffer;
        } else {
            buffer = enlargePacketBuffer(sslEngine, byteBuffer);

            byteBuffer.flip();
            buffer.put(byteBuffer);
        }

        return buffer;
    }

    /**
     * Picks the requested capacity if it is larger, otherwise double the current one: current 100
     * with request 16709 gives 16709, and current 16709 with request 16709 gives 33418.
     */
    private ByteBuffer allocateBigger(ByteBuffer byteBuffer, int capacity) {
        if (capacity > byteBuffer.capacity()) {
            return ByteBuffer.allocate(capacity);
        } else {
            return ByteBuffer.allocate(byteBuffer.capacity() * 2);
        }
    }

    private ByteBuffer enlargePacketBuffer(SSLEngine sslEngine, ByteBuffer byteBuffer) {
        return allocateBigger(byteBuffer, sslEngine.getSession().getPacketBufferSize());
    }

    @Override
    public boolean isConnected() {
        // A TCP connection without a completed handshake does not count as connected.
        return super.isConnected() && handshakeDone;
    }

    @Override
    public void close() {
        // Runs the base close first, then clears each buffer (position 0, limit at capacity)
        // without releasing it. Errors from closing the selector are only logged, and the channel
        // is closed quietly and nulled.
        String endMessage = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");
        Logger2.verbose(TAG, endMessage);
        super.close();

        if (this.plainOut != null) {
            this.plainOut.clear();
        }

        if (this.netOut != null) {
            this.netOut.clear();
        }

        if (this.appIn != null) {
            this.appIn.clear();
        }

        if (this.netIn != null) {
            this.netIn.clear();
        }

        if (this.selector != null) {
            try {
                this.selector.close();
            } catch (Exception exception) {
                Logger2.debug(TAG, NPStringFog.decode("") + exception.getMessage());
            }
        }

        GeneralUtils.closeQuietly(this.channel);
        this.channel = null;
        Logger2.verbose(TAG, NPStringFog.decode(""));
    }

    /** Called when we want to write data to the {@link SocketChannel}. */
    private boolean sendBytes(byte[] bytes) {
        // Returns false for a disconnected state or an empty array. Any exception from write
        // closes the whole connection and returns false.
        boolean isSafe = false;
        String TAG = NPStringFog.decode("");
        try {
            if (!this.isConnected()) {
                Logger2.warnFormatted(TAG, NPStringFog.decode(""));
                return false;
            }

            if (bytes == null || bytes.length <= 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                return false;
            }

            isSafe = this.write(bytes);
            return isSafe;
        } catch (Exception exception) {
            Logger2.warnAll(TAG, NPStringFog.decode("") + exception.getMessage());
            close();
            return isSafe;
        }
    }

    /**
     * Write data.
     * @param bytes byte[]
     * @return boolean
     * @throws Exception
     */
    private boolean write(byte[] bytes) throws Exception {
        // Any bytes array longer than plainOut's capacity makes put throw BufferOverflowException,
        // which sendBytes catches by closing the connection.
        this.plainOut.clear(); // reset the 'plainOut', IMPORTANT
        this.plainOut.put(bytes);
        this.plainOut.flip();

        // Each wrap consumes as much plaintext as fits in one record, so large inputs take several
        // passes, with netOut reset before each one.
        while (this.plainOut.hasRemaining()) {
            this.netOut.clear();
            SSLEngineResult result = sslEngine.wrap(this.plainOut, this.netOut);

            switch (result.getStatus()) {

                case OK:
                    this.netOut.flip();
                    int bytesOut = 0;
                    // A non-blocking write may send only part of the buffer, so it is repeated
                    // until netOut is drained.
                    while (this.netOut.hasRemaining()) { // 确保数据被全部发送
                        bytesOut += channel.write(this.netOut);
                    }
                    boolean hasRemaining = this.plainOut.hasRemaining();
                    String append = kotlin.collections.unsigned.a_2.s(bytesOut,
                            NPStringFog.decode(""),
                            NPStringFog.decode("")).append(hasRemaining)
                            .toString();
                    Logger2.debug(NPStringFog.decode(""), append);
                    break;

                case BUFFER_OVERFLOW:
                    // plainOut is left untouched, so the next pass retries the same plaintext with
                    // a larger, empty netOut.
                    this.netOut = enlargePacketBuffer(this.sslEngine, this.netOut);
                    break;

                case BUFFER_UNDERFLOW:
                    ReportCache.getInstance().addCode(13);
                    throw new SSLException(NPStringFog.decode(""));

                case CLOSED:
                    // A closed engine raises a plain Exception, which leads sendBytes to close the
                    // connection.
                    throw new Exception(NPStringFog.decode(""));

                default:
                    ReportCache.getInstance().addCode(11);
                    throw new IllegalStateException(NPStringFog.decode("") + result.getStatus());
            }
        }
        return true;
    }

    @Override
    public int send(byte[] bytes) {
        // Returns 103 for null or a failed send, 6026 when the length is at least maxLength, and 0
        // on success; an empty array passes the size check but fails in sendBytes, giving 103. It
        // locks the same monitor as connect, so a send never overlaps a connect.
        String overLengthPrefix = NPStringFog.decode("");
        String lengthPrefix = NPStringFog.decode("");
        synchronized (this) {
            if (bytes == null) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                return 103;
            }

            Logger2.debug(NPStringFog.decode(""), lengthPrefix + bytes.length);

            if (bytes.length >= this.maxLength) {
                Logger2.debug(NPStringFog.decode(""), overLengthPrefix + this.maxLength);
                return 6026;
            }

            return this.sendBytes(bytes) ? 0 : 103;
        }
    }

    /**
     * Creates the SSL context and client engine and allocates the buffers.
     * @return whether initialization succeeded
     */
    public boolean initSsl() {
        // Order matters: the context gets a JGTrustManager built from RemoteConfigCache's cached
        // JSON, then a client-mode engine is created, and only then are the buffer sizes taken
        // from that engine's session. Any throwable reports code 1 and returns false.
        String TAG = NPStringFog.decode("");
        String sizePrefix = NPStringFog.decode("");
        try {
            //1.ssl context.
            this.sslContext = SSLContext.getInstance(PROTOCOL);
            sslContext.init(null, new TrustManager[]{new JGTrustManager(RemoteConfigCache.getCachedJson())}, new SecureRandom());

            //2.ssl engine.
            this.sslEngine = sslContext.createSSLEngine();
            this.sslEngine.setUseClientMode(true);

            //3.ssl session
            SSLSession sslSession = this.sslEngine.getSession();
            // 服务端和客户端通讯时的最大 packet size 和 application size
            int appBufferSize = sslSession.getApplicationBufferSize();
            int packBufferSize = sslSession.getPacketBufferSize();

            //4.buffer
            this.appIn = ByteBuffer.allocate(10 + appBufferSize);
            this.netIn = ByteBuffer.allocate(packBufferSize);
            this.plainOut = ByteBuffer.allocate(packBufferSize);
            this.netOut = ByteBuffer.allocate(packBufferSize);

            Logger2.verbose(TAG, sizePrefix + sslSession.getApplicationBufferSize()
                    + NPStringFog.decode("") +  sslSession.getPacketBufferSize());
            return true;
        } catch (Throwable t) {
            ReportCache.getInstance().addCode(1);
            Logger2.warnAll(TAG, NPStringFog.decode("") + System.currentTimeMillis() + NPStringFog.decode("") + t);

        }
        return false;
    }

    @Override
    public ByteBuffer read(int timeoutMs) throws ActionException {
        // Returns a packet, or null if the connection drops mid-read or the peer closes TLS.
        // Otherwise it throws ActionException: -991 when not connected, -994 on a select timeout,
        // -996 for end of stream or a full read buffer, -997 for unexpected errors or a length
        // never learned, and -1001 when takePacket fails.
        if (!isConnected()) {
            throw new ActionException(-991, NPStringFog.decode(""));
        }

        // A complete packet already buffered from an earlier read is returned without touching the
        // selector.
        int firstPacketLen = getPacketLength();
        // if the socket has a packet, then ignore another check.
        if (firstPacketLen > 0) {
            ByteBuffer buffer = takePacket(firstPacketLen);
            if (buffer != null) {
                ReportCache.getInstance().addCode(0);
                return buffer;
            }
        }

        String TAG = NPStringFog.decode("");
        int appReadableBytes;
        int totalReadBytes;
        try {
            boolean connected = isConnected();
            if (!connected) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                ReportCache.getInstance().addCode(4);
                return null;
            }

            appReadableBytes = 0;
            // upper bound (1MB) until the packet length is known
            totalReadBytes = 1048576;

            // Loops until readPosition reaches the target length; e.g. a header giving 300 ends
            // the loop once 300 bytes are in, and takePacket(300) follows.
            while (isConnected() && this.readPosition < totalReadBytes) {
                int keyNum;
                // A positive timeout bounds each select, while zero or less blocks, and a zero
                // result in that mode just selects again.
                if (timeoutMs > 0) {
                    keyNum = this.selector.select(timeoutMs);	// 已就绪的 channel 数量
                } else {
                    keyNum = this.selector.select();	// 已就绪的 channel 数量
                }

                if (keyNum == 0) {
                    Logger2.debug(TAG, NPStringFog.decode("") + keyNum + NPStringFog.decode("") + timeoutMs);
                    if (timeoutMs <= 0) {
                        continue;
                    }
                    ReportCache.getInstance().addCode(2);
                    // With a positive timeout, an empty select means no data arrived in time,
                    // which is reported as code 2.
                    throw new ActionException(-994, NPStringFog.decode(""));
                }


                // Iterate over the selected keys
                Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
                SelectionKey selectionKey;

                while (iterator.hasNext()) {
                    selectionKey = iterator.next();
                    // The key is removed so that the same readiness is not handled again on the
                    // next select.
                    iterator.remove();

                    SocketChannel socketChannel = (SocketChannel) selectionKey.channel();

                    if (!isConnected()) { // user interrupted
                        Logger2.debug(TAG, NPStringFog.decode(""));
                        ReportCache.getInstance().addCode(4);
                        return null;
                    }

                    // Tests whether this key's channel is ready for reading
                    if (selectionKey.isReadable()) {
                        boolean isNotSSLHandshake = this.sslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;
                        // Reading is skipped while the engine is handshaking; the key fires again
                        // on a later select.
                        if (!isNotSSLHandshake) {
                            continue;
                        }

                        //0.读取(非阻塞IO)
                        int readResult = readAndUnwrap(socketChannel, this.sslEngine);
                        if (readResult != 0) {
                            // A peer TLS close (-1) cancels the key and returns null.
                            selectionKey.cancel();
                            return null;
                        }

                        // 1.若成功读取
                        this.appIn.flip();
                        // After the flip, limit is the count of plaintext from this call, because
                        // readAndUnwrap cleared appIn first. readBuffer must have room: for
                        // example, 100 bytes remaining with 150 decrypted throws -996 and reports
                        // code 5.
                        appReadableBytes = this.appIn.limit();
                        if (this.readBuffer.remaining() < appReadableBytes) {
                            ReportCache.getInstance().addCode(5);
                            throw new ActionException(-996,
                                    NPStringFog.decode("") + this.readBuffer.remaining()
                                            + NPStringFog.decode("") + appReadableBytes);
                        }

                        this.readBuffer.put(this.appIn);
                        this.readPosition += appReadableBytes;     // length
                        this.appIn.compact(); // prepare the buffer for next run

                        // Until headerLength bytes are buffered, the packet length cannot be read;
                        // e.g. headerLength 20 with readPosition 12 keeps waiting and reports code
                        // 6.
                        if (this.readPosition < headerLength) { // header not complete yet
                            ReportCache.getInstance().addCode(6);
                            Logger2.debug(TAG, NPStringFog.decode("") + this.readPosition
                                    + NPStringFog.decode("") + appReadableBytes + NPStringFog.decode("") + readResult);
                            continue;
                        }

                        // compare current buffer length with chunked buffer's length.
                        totalReadBytes = getPacketLength();
                    } else if (selectionKey.isWritable()) {

                    }
                }
            }
        } catch (Throwable throwable) {

            // Throwables are mapped as follows: a socket timeout becomes -994 with code 2,
            // ActionExceptions pass through unchanged, and anything else becomes -997 with code 7.
            if (throwable instanceof SocketTimeoutException) {
                // 1.is socketTimeoutException
                ReportCache.getInstance().addCode(2);
                throw new ActionException(-994, throwable.getMessage());
            } else if (throwable instanceof ActionException) {
                // 2.is 已经定义好的 ActionException
                throw (ActionException)throwable;
            }
            // 3.is 非预料之中
            ReportCache.getInstance().addCode(7);
            throw new ActionException(-997, throwable.getMessage());
        }

        // 检查
        if (totalReadBytes == 1048576) {
            // The sentinel is still in place, so the loop ended (e.g. on disconnect) before a
            // header was read.
            ReportCache.getInstance().addCode(9);
            throw new ActionException(-997, NPStringFog.decode(""));
        }

        Logger2.debug(TAG, kotlin.collections.unsigned.a_2.s(appReadableBytes, NPStringFog.decode(""),
                NPStringFog.decode("")).append(this.readPosition)
                .append(NPStringFog.decode("")).append(totalReadBytes).toString());
        ByteBuffer packet = takePacket(totalReadBytes);
        // takePacket returned nothing for the computed length, which is reported as code 8 and
        // -1001.
        if (packet == null) {
            ReportCache.getInstance().addCode(8);
            throw new ActionException(-1001, NPStringFog.decode(""));
        }
        ReportCache.getInstance().addCode(0);
        return packet;
    }

}
