/*
 * Writes WebSocket frames to a buffered sink. Control frames go out at once with a payload of at
 * most 125 bytes. Message data is gathered in the shared buffer by the inner FrameSink and sent as
 * data frames whose length uses the 7-bit, 16-bit or 64-bit form. As a client, each frame gets a
 * fresh random four-byte mask key after the length, and its payload is XOR-masked with that key.
 * Every I/O call goes through static wrappers that time the call, or skip it and return a default
 * when the SDK check fails.
 */
package okhttp3.draratix.internal.ws;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import welrenex.BufferedDataSink;
import welrenex.ByteSequence;
import welrenex.DataBuffer;
import welrenex.DataSink;
import welrenex.IoTimeout;

import java.io.IOException;
import java.util.Random;

final class FrameWriter {
    /**
     * Four-byte mask key, refilled with random bytes for every client frame; null on the server
     * side, which never masks.
     */
    final byte[] maskKey;
    final BufferedDataSink sink;
    final Random random;
    final boolean isClient;
    /**
     * Staging buffer that FrameSink fills and writeMessageFrame drains; it is made through
     * newBuffer, so it is null if the SDK check fails while the writer is being built.
     */
    final DataBuffer buffer = newBuffer();
    /**
     * The one streaming sink over buffer; its close sets sinkInUse back to false.
     */
    final FrameSink frameSink = new FrameSink();
    /**
     * Scratch array for masking message payload in chunks of up to 8192 bytes; only clients get
     * one.
     */
    final byte[] maskBuffer;
    boolean sinkInUse;
    /**
     * Once set, both write methods fail with IOException before writing any byte.
     */
    boolean closed;

    /**
     * Both null checks run before any field is set. isClient alone decides whether the mask arrays
     * exist.
     */
    FrameWriter(boolean isClient, BufferedDataSink sink, Random random) {
        if (sink == null) {
            throw new NullPointerException("sink == null");
        } else if (random == null) {
            throw new NullPointerException("random == null");
        } else {
            this.isClient = isClient;
            this.sink = sink;
            this.random = random;
            this.maskKey = isClient ? new byte[4] : null;
            this.maskBuffer = isClient ? new byte[8192] : null;
        }
    }

    /**
     * Writes one unfragmented control frame. The first byte is the FIN bit (128) ORed with the
     * opcode, then the length byte, then, for clients, the key and the masked payload. Example: a
     * client sending a 5-byte payload with opcode 9 writes 0x89, then 0x85 (128 | 5), four key
     * bytes and five masked bytes. The caller must hold this writer's lock.
     */
    final void writeControlFrame(int formatOpcode, ByteSequence payload) throws IOException {
        assert (Thread.holdsLock(this));

        if (this.closed) {
            throw new IOException("closed");
        } else {
            int length = byteSequenceSize(payload);
            // Control frames only have the 7-bit length form, so a longer payload is refused
            // before anything reaches the sink.
            if ((long) length > 125L) {
                throw new IllegalArgumentException("Payload size must be less than or equal to 125");
            } else {
                sinkWriteByte(this.sink, 128 | formatOpcode);
                if (this.isClient) {
                    // The mask bit 128 in the length byte tells the peer that a key follows.
                    sinkWriteByte(this.sink, 128 | length);
                    this.random.nextBytes(this.maskKey);
                    sinkWrite(this.sink, this.maskKey);
                    byte[] payloadBytes = byteSequenceToByteArray(payload);
                    // The last argument is the payload position the mask starts from; a control
                    // frame is masked from position 0.
                    WebSocketProtocol.applyMask(payloadBytes, payloadBytes.length, this.maskKey, 0L);
                    sinkWrite(this.sink, payloadBytes);
                } else {
                    // Server frames clear the mask bit and write the payload unchanged.
                    sinkWriteByte(this.sink, length);
                    sinkWriteByteSequence(this.sink, payload);
                }

                // Control frames end with flush; data frames end with emit.
                sinkFlush(this.sink);
            }
        }
    }

    /**
     * Writes one data frame of byteCount bytes taken from buffer. Frames that are not first use
     * opcode 0 (continuation), so only a message's first frame carries its real opcode, and FIN
     * (128) is set only on the final one. Example: a text message (opcode 1) sent as one frame
     * starts with 0x81; a middle fragment starts with 0x00.
     */
    final void writeMessageFrame(int formatOpcode, long byteCount, boolean isFirstFrame, boolean isFinal) throws IOException {
        assert (Thread.holdsLock(this));

        if (this.closed) {
            throw new IOException("closed");
        } else {
            if (!isFirstFrame) {
                formatOpcode = 0;
            }

            if (isFinal) {
                formatOpcode |= 128;
            }

            sinkWriteByte(this.sink, formatOpcode);
            // formatOpcode is reused here as the mask bit for the length byte: 128 for clients, 0
            // for servers.
            formatOpcode = this.isClient ? 128 : 0;
            // Length encoding: up to 125 fits in the byte itself, up to 65535 uses marker 126 and
            // a 2-byte length, and anything larger uses marker 127 and an 8-byte length. Example:
            // 300 bytes gives 126 then 0x012C; 70000 bytes gives 127 then eight length bytes.
            if (byteCount <= 125L) {
                sinkWriteByte(this.sink, formatOpcode | (int) byteCount);
            } else if (byteCount <= 65535L) {
                sinkWriteByte(this.sink, formatOpcode | 126);
                sinkWriteShort(this.sink, (int) byteCount);
            } else {
                sinkWriteByte(this.sink, formatOpcode | 127);
                sinkWriteLong(this.sink, byteCount);
            }

            long writtenSinceMask;
            if (this.isClient) {
                this.random.nextBytes(this.maskKey);
                sinkWrite(this.sink, this.maskKey);

                // formatOpcode now holds the size of each chunk read into maskBuffer.
                // writtenSinceMask grows by that size, so each chunk is masked from its true
                // position in the payload rather than from key byte 0.
                for (writtenSinceMask = 0L; writtenSinceMask < byteCount; writtenSinceMask += formatOpcode) {
                    formatOpcode = (int) Math.min(byteCount, (long) this.maskBuffer.length);
                    formatOpcode = bufferRead(this.buffer, this.maskBuffer, 0, formatOpcode);
                    // -1 means the buffer ran dry before byteCount bytes were masked, and the
                    // writer treats this as a broken invariant rather than an I/O error.
                    if (formatOpcode == -1) {
                        throw new AssertionError();
                    }

                    WebSocketProtocol.applyMask(this.maskBuffer, formatOpcode, this.maskKey, writtenSinceMask);
                    sinkWriteRange(this.sink, this.maskBuffer, 0, formatOpcode);
                }
            } else {
                // Server frames move byteCount bytes from buffer straight into the sink, unmasked.
                sinkWriteBuffer(this.sink, this.buffer, byteCount);
            }

            sinkEmit(this.sink);
        }
    }

    // Measured calls; each one is skipped and yields a default value when the SDK is disabled.
    public static int bufferRead(DataBuffer target, byte[] destination, int offset, int count) throws IOException {
        // Every wrapper below takes the same steps: log the call, return a default if the SDK
        // check fails, or else run the real call between startMeasure and stopMeasure under one
        // call label.
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qa;->a([BII)I");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qa;->a([BII)I");
        int result = target.read(destination, offset, count);
        instance.stopMeasure("Liqzone/qa;->a([BII)I");
        return result;
    }

    public static DataBuffer newBuffer() {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qa;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // When disabled, this yields null, and the buffer field is left null.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qa;-><init>()V");
        DataBuffer result = new DataBuffer();
        instance.stopMeasure("Liqzone/qa;-><init>()V");
        return result;
    }

    public static BufferedDataSink sinkWriteByteSequence(BufferedDataSink target, ByteSequence bytes) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->b(Liqzone/qd;)Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // Wrappers that return the sink return null when disabled; the callers here ignore the
            // return value.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->b(Liqzone/qd;)Liqzone/qb;");
        BufferedDataSink result = target.write(bytes);
        instance.stopMeasure("Liqzone/qb;->b(Liqzone/qd;)Liqzone/qb;");
        return result;
    }

    public static BufferedDataSink sinkWrite(BufferedDataSink target, byte[] bytes) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->c([B)Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->c([B)Liqzone/qb;");
        BufferedDataSink result = target.write(bytes);
        instance.stopMeasure("Liqzone/qb;->c([B)Liqzone/qb;");
        return result;
    }

    public static BufferedDataSink sinkWriteRange(BufferedDataSink target, byte[] bytes, int offset, int count) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->c([BII)Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->c([BII)Liqzone/qb;");
        BufferedDataSink result = target.write(bytes, offset, count);
        instance.stopMeasure("Liqzone/qb;->c([BII)Liqzone/qb;");
        return result;
    }

    public static BufferedDataSink sinkEmit(BufferedDataSink target) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->d()Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->d()Liqzone/qb;");
        BufferedDataSink result = target.emit();
        instance.stopMeasure("Liqzone/qb;->d()Liqzone/qb;");
        return result;
    }

    public static void sinkFlush(BufferedDataSink target) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->flush()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // Void wrappers return with no effect when the SDK check fails.
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->flush()V");
        target.flush();
        instance.stopMeasure("Liqzone/qb;->flush()V");
    }

    public static BufferedDataSink sinkWriteShort(BufferedDataSink target, int value) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->h(I)Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->h(I)Liqzone/qb;");
        BufferedDataSink result = target.writeShort(value);
        instance.stopMeasure("Liqzone/qb;->h(I)Liqzone/qb;");
        return result;
    }

    public static BufferedDataSink sinkWriteByte(BufferedDataSink target, int value) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->i(I)Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->i(I)Liqzone/qb;");
        BufferedDataSink result = target.writeByte(value);
        instance.stopMeasure("Liqzone/qb;->i(I)Liqzone/qb;");
        return result;
    }

    public static BufferedDataSink sinkWriteLong(BufferedDataSink target, long value) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->n(J)Liqzone/qb;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->n(J)Liqzone/qb;");
        BufferedDataSink result = target.writeLong(value);
        instance.stopMeasure("Liqzone/qb;->n(J)Liqzone/qb;");
        return result;
    }

    public static void sinkWriteBuffer(BufferedDataSink target, DataBuffer source, long byteCount) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->write(Liqzone/qa;J)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->write(Liqzone/qa;J)V");
        target.write(source, byteCount);
        instance.stopMeasure("Liqzone/qb;->write(Liqzone/qa;J)V");
    }

    public static int byteSequenceSize(ByteSequence target) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qd;->h()I");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // Gives size 0 when disabled, so the 125-byte check in writeControlFrame passes.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qd;->h()I");
        int result = target.size();
        instance.stopMeasure("Liqzone/qd;->h()I");
        return result;
    }

    public static byte[] byteSequenceToByteArray(ByteSequence target) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qd;->i()[B");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // Unlike the other wrappers, the disabled case returns what
            // DexBridge.generateEmptyObject builds for the byte-array type rather than null,
            // because writeControlFrame reads the array's length.
            return (byte[]) DexBridge.generateEmptyObject("[B");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qd;->i()[B");
        byte[] result = target.toByteArray();
        instance.stopMeasure("Liqzone/qd;->i()[B");
        return result;
    }

    public static long bufferLength(DataBuffer target) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qa;->a()J");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qa;->a()J");
        // FrameSink passes this size as the frame length for flush and close.
        long result = target.size();
        instance.stopMeasure("Liqzone/qa;->a()J");
        return result;
    }

    public static long bufferWritableByteCount(DataBuffer target) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qa;->g()J");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qa;->g()J");
        // FrameSink.write uses this count as the size of the frame it sends.
        long result = target.writableByteCount();
        instance.stopMeasure("Liqzone/qa;->g()J");
        return result;
    }

    public static void bufferWrite(DataBuffer target, DataBuffer source, long byteCount) throws IOException {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qa;->write(Liqzone/qa;J)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qa;->write(Liqzone/qa;J)V");
        target.write(source, byteCount);
        instance.stopMeasure("Liqzone/qa;->write(Liqzone/qa;J)V");
    }

    /**
     * The only wrapper that declares no IOException, matching the timeout method it serves.
     */
    public static IoTimeout sinkTimeout(BufferedDataSink target) {
        Logger.d("WelreNex|SafeDK: Call> Liqzone/qb;->timeout()Liqzone/qm;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/qb;->timeout()Liqzone/qm;");
        IoTimeout result = target.timeout();
        instance.stopMeasure("Liqzone/qb;->timeout()Liqzone/qm;");
        return result;
    }

    /**
     * Turns one message into a series of frames. Bytes pile up in the outer buffer, and write,
     * flush and close each send what is buffered as a data frame under the writer's lock.
     * firstWrite must be true when a message starts, so that its first frame carries formatOpcode;
     * it is cleared once that frame goes out.
     */
    final class FrameSink implements DataSink {
        int formatOpcode;
        /**
         * Expected total size of the message, or -1 if unknown; used only to decide whether to
         * hold back the first frame.
         */
        long contentLength;
        boolean firstWrite;
        /**
         * Separate from the outer closed flag; once set, write, flush and close all throw.
         */
        boolean closed;

        FrameSink() {
        }

        @Override
        public final void write(DataBuffer source, long byteCount) throws IOException {
            if (this.closed) {
                throw new IOException("closed");
            } else {
                bufferWrite(FrameWriter.this.buffer, source, byteCount);
                // deferWrite holds back the first frame while the buffered bytes exceed the known
                // length minus 8192, so a short message can leave as one frame at close. Example:
                // with contentLength 10000, 2000 buffered bytes exceed 1808, so nothing is sent
                // yet. With contentLength -1, nothing is ever deferred.
                boolean deferWrite = this.firstWrite && this.contentLength != -1L && bufferLength(FrameWriter.this.buffer) > this.contentLength - 8192L;
                long bufferSize = bufferWritableByteCount(FrameWriter.this.buffer);
                if (bufferSize > 0L && !deferWrite) {
                    // The writer's lock is held across the whole frame because writeMessageFrame
                    // asserts it, and control frames take the same lock, so frames can't
                    // interleave.
                    synchronized (FrameWriter.this) {
                        FrameWriter.this.writeMessageFrame(this.formatOpcode, bufferSize, this.firstWrite, false);
                    }

                    // Every later frame of this message is a continuation.
                    this.firstWrite = false;
                }

            }
        }

        @Override
        public final void flush() throws IOException {
            if (this.closed) {
                throw new IOException("closed");
            } else {
                synchronized (FrameWriter.this) {
                    // flush sends everything buffered as a non-final frame, even when that is zero
                    // bytes.
                    FrameWriter.this.writeMessageFrame(this.formatOpcode, bufferLength(FrameWriter.this.buffer), this.firstWrite, false);
                }

                this.firstWrite = false;
            }
        }

        @Override
        public final IoTimeout timeout() {
            // FrameSink has no timeout of its own and reports the underlying sink's.
            return sinkTimeout(FrameWriter.this.sink);
        }

        @Override
        public final void close() throws IOException {
            if (this.closed) {
                throw new IOException("closed");
            } else {
                synchronized (FrameWriter.this) {
                    // Sends what remains with FIN set. If firstWrite is still true, the whole
                    // message goes out as one frame carrying both the opcode and FIN.
                    FrameWriter.this.writeMessageFrame(this.formatOpcode, bufferLength(FrameWriter.this.buffer), this.firstWrite, true);
                }

                this.closed = true;
                // Clearing sinkInUse frees the writer so that another message can start.
                FrameWriter.this.sinkInUse = false;
            }
        }
    }
}
