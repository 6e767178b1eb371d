/*
 * Runs media parsers, muxers, an audio-encoder chooser and image codecs on data that each test
 * builds itself, under Robolectric. BytesInput serves a byte array through the ExtractorInput
 * calls, keeping a consumed position and a separate peek position. Track records what an extractor
 * hands a track: its format, its sample bytes, and each sample's time and size. The AMR and varint
 * tests feed BytesInput to the parsers; the other tests build bitmaps, MediaFormats or files and
 * check what comes back.
 */
package media

import amr.AmrExtractor
import android.util.SparseArray
import extractor.SeekPoint
import media.index.AdIdInfo
import media.index.ChunkIndex
import media.index.VarintReader
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaFormat
import app.codec2.NalUnits
import app.image.ImageCompressor
import app.image.encode.BitmapCompressor
import app.registry.TypeRegistry
import common.FormatBuilder
import extractor.CodecHandle
import extractor.ExtractorInput
import extractor.ExtractorOutput
import extractor.PositionHolder
import extractor.SeekMap
import extractor.UnseekableSeekMap
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.nio.ByteBuffer
import media.muxer.AsyncMuxer
import media.muxer.AsyncMuxerState
import media.muxer.MediaMuxerWrapper
import media.muxer.MuxerState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The media parsers, muxers and image codecs, run on data the tests make. */
@RunWith(RobolectricTestRunner::class)
class MediaPartsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The player's part: reads from bytes in memory. */
    private class BytesInput(private val data: ByteArray) : ExtractorInput {
        // position is where read and skipFully consume from; peek is where b copies from, and
        // every consuming call moves peek back to position.
        override var position = 0L
        private var peek = 0
        override val length = data.size.toLong()
        // Restarts peeking at the consumed position, so bytes that were peeked can be peeked or
        // read again.
        override fun resetPeekPosition() { peek = position.toInt() }
        // Copies length bytes from the peek position without consuming them; a request past the
        // end throws EOFException and copies nothing. Example: with 4 bytes and peek at 2, a
        // request for 3 throws.
        override fun b(offset: Int, length: Int, target: ByteArray) {
            if (peek + length > data.size) throw EOFException()
            System.arraycopy(data, peek, target, offset, length)
            peek += length
        }
        // Moves both positions by length with no bounds check; once position passes data.size,
        // read returns -1.
        override fun skipFully(length: Int) { position += length; peek = position.toInt() }
        // Returns at most the bytes that remain, or -1 once position reaches the end; e.g. with 3
        // bytes left, a request for 8 returns 3.
        override fun read(target: ByteArray, offset: Int, length: Int): Int {
            if (position >= data.size) return -1
            val n = minOf(length, data.size - position.toInt())
            System.arraycopy(data, position.toInt(), target, offset, n)
            position += n
            peek = position.toInt()
            return n
        }
        // At the end with allowEndOfInput it returns false; otherwise a short read throws
        // EOFException through readFully.
        override fun readFullyOrEnd(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
            if (position >= data.size && allowEndOfInput) return false
            readFully(target, offset, length)
            return true
        }
        override fun readFully(target: ByteArray, offset: Int, length: Int) {
            if (read(target, offset, length) != length) throw EOFException()
        }
    }

    private class Track : CodecHandle {
        var format: FormatBuilder? = null
        val data = ByteArrayOutputStream()
        val samples = mutableListOf<Pair<Long, Int>>()
        var duration = 0L
        override fun format(format: FormatBuilder) { this.format = format }
        /**
         * Makes a single read of up to length bytes, keeps only what arrived, and returns that
         * count, which is -1 at the end.
         */
        override fun sampleData(input: ExtractorInput, length: Int, allowEndOfInput: Boolean): Int {
            val buffer = ByteArray(length)
            val n = input.read(buffer, 0, length)
            if (n > 0) data.write(buffer, 0, n)
            return n
        }
        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: ByteArray?) { samples += timeUs to size }
        override fun durationUs(durationUs: Long) { duration = durationUs }
    }

    @Test
    fun nalUnitsAreSplitAtStartCodes() {
        // Four-byte (0,0,0,1) and three-byte (0,0,1) start codes both split units, and neither
        // unit includes the start code bytes.
        val units = NalUnits.splitNalUnits(ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, 0x67, 0x11, 0, 0, 1, 0x68, 0x22, 0x33)))
        assertEquals(2, units.size)
        assertArrayEquals(byteArrayOf(0x67, 0x11), ByteArray(units[0].remaining()).also { units[0].get(it) })
        assertArrayEquals(byteArrayOf(0x68, 0x22, 0x33), ByteArray(units[1].remaining()).also { units[1].get(it) })
        // An empty buffer gives no units at all, not one empty unit.
        assertTrue(NalUnits.splitNalUnits(ByteBuffer.allocate(0)).isEmpty())
    }

    @Test
    fun amrFramesBecomeSamplesTwentyMillisecondsApart() {
        // Two narrow-band 12.2 kbit/s frames (type 7: a header byte and 31 bytes); the hidden file header is blank.
        val frame = ByteArray(32).also { it[0] = (7 shl 3 or 0x04).toByte() }
        // The header byte is 7 shl 3 or 0x04 = 0x3C: type 7 in bits 3 to 6 plus bit 2, with the
        // low padding bits clear.
        val input = BytesInput(frame + frame)
        val track = Track()
        var seekMap: SeekMap? = null
        val extractor = AmrExtractor()
        // Every track id gets the same Track, and the seek map is kept in the seekMapSeen field
        // for the last check.
        extractor.init(object : ExtractorOutput {
            override fun track(id: Int, type: Int) = track
            override fun endTracks() {}
            override fun seekMap(seekMap: SeekMap) { seekMapSeen = seekMap }
        })
        assertTrue(extractor.sniff(input))
        val position = PositionHolder()
        // Reading goes on while read returns 0; any other result, such as the end of input, ends
        // the loop.
        while (extractor.read(input, position) == 0) { }
        assertEquals(8000, track.format!!.sampleRate)
        // Each sample is the whole 32-byte frame, header byte included, and the second comes 20000
        // microseconds (20 ms) after the first.
        assertEquals(listOf(0L to 32, 20000L to 32), track.samples)
        assertEquals(64, track.data.size())
        assertTrue(seekMapSeen is UnseekableSeekMap)
        // A frame header with padding bits set is malformed.
        val bad = BytesInput(byteArrayOf(0x83.toByte(), 0))
        // 0x83 has bits 0, 1 and 7 set; a fresh extractor whose track output is thrown away must
        // reject it with ParserException.
        assertThrows(common.ParserException::class.java) { AmrExtractor().apply { init(object : ExtractorOutput {
            override fun track(id: Int, type: Int) = Track()
            override fun endTracks() {}
            override fun seekMap(seekMap: SeekMap) {}
        }) }.read(bad, position) }
    }

    /**
     * Written by the output in the AMR test and read by its last assertion.
     */
    private var seekMapSeen: SeekMap? = null

    @Test
    fun pictureFramesAreReadAndWrittenIntoMetadata() {
        // The stream is kept in bytes so the same encoded frame can be parsed twice.
        val out = java.io.DataOutputStream(ByteArrayOutputStream().also { bytes = it })
        // Each string is preceded by its length as a big-endian int: type 3, then the 10-byte
        // label " IMAGE/PNG", which is read back as "image/png" (trimmed and lower-cased), then
        // the 5-byte description.
        out.writeInt(3); out.writeInt(10); out.writeBytes(" IMAGE/PNG"); out.writeInt(5); out.writeBytes("cover")
        // Four more ints come before a data length of 3 and the 3 data bytes.
        out.writeInt(2); out.writeInt(1); out.writeInt(24); out.writeInt(0); out.writeInt(3); out.write(byteArrayOf(7, 8, 9))
        val frame = app.codec.PackedRecord.readFrom(app.buffer.ApkFileUtils(bytes.toByteArray()))
        assertEquals("image/png", frame.label)
        assertEquals("cover", frame.description)
        // Two reads of the same bytes compare equal, so PackedRecord equality goes by content.
        assertEquals(frame, app.codec.PackedRecord.readFrom(app.buffer.ApkFileUtils(bytes.toByteArray())))
        val metadata = app.metadata.AbstractCollectionBase()
        frame.write(metadata)
        // write files the data under the frame's type, 3, the first int written.
        assertArrayEquals(byteArrayOf(7, 8, 9), metadata.pictures[3])
    }

    private lateinit var bytes: ByteArrayOutputStream

    /** The recorder's AAC format, as a recorder defines it. */
    private class AacEncoder : app.util.AudioEncoderBase() {
        /**
         * Throws if called; the test only checks that createEncoder returns an AsyncEncoder named
         * after the registered codec.
         */
        override fun createCodec(mimeType: String) = throw UnsupportedOperationException()
        override fun createFormat(captureConfig: audio.AudioCaptureConfig): MediaFormat =
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, captureConfig.sampleRate, captureConfig.channelCount)
        override fun getMimeType() = MediaFormat.MIMETYPE_AUDIO_AAC
        override fun hasDedicatedCapture() = false
    }

    @Test
    fun audioEncoderIsChosenAmongTheDevicesCodecs() {
        // closestValue picks the supported rate nearest the request: 44000 is 100 from 44100 and
        // 4000 from 48000.
        assertEquals(44100, app.util.AudioEncoderBase.closestValue(44000, intArrayOf(8000, 44100, 48000)))
        val config = audio.AudioCaptureConfig(128000, 44100, 1)
        val aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)
        // Registers an AAC encoder named aac.encoder in Robolectric's codec list, so createEncoder
        // has one to find.
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
            .setName("aac.encoder").setIsEncoder(true)
            .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(aac).setIsEncoder(true).build())
            .build())
        val (encoder, format) = AacEncoder().createEncoder(config, audio.recorder.RecordingWorker())
        assertEquals("aac.encoder", (encoder as app.media.AsyncEncoder).codecName)
        assertEquals(44100, format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
    }

    @Test
    fun varintsAndTrackIndexesAreRead() {
        val reader = VarintReader()
        // In varint terms, 0x81 is one byte whose top bit marks length 1, leaving the value 1.
        // 0x40 0x02 marks length 2 and leaves the value 2. After these the input is empty.
        val input = BytesInput(byteArrayOf(0x81.toByte(), 0x40, 0x02))
        assertEquals(1L, reader.readValue(input, true, true, 8))
        assertEquals(2L, reader.readValue(input, true, true, 8))
        // The input is used up, so this read returns -1 instead of throwing.
        assertEquals(-1L, reader.readValue(input, true, true, 8))
        // 0x40 needs two bytes but the limit here is 1, which the reader reports as -2.
        assertEquals(-2L, reader.readValue(BytesInput(byteArrayOf(0x40, 0)), true, true, 1))

        val entries = SparseArray<Any>().apply { put(1, listOf(AdIdInfo(0, 100), AdIdInfo(1_000_000, 600))) }
        val index = ChunkIndex(entries, 2_000_000, 1, 100, 1000)
        assertTrue(index.isSeekable())
        // 500 000 lies between the entries at 0 and 1 000 000, so the pair holds the points on
        // either side.
        val points = index.getSeekPoints(500_000)
        assertEquals(SeekPoint(0, 100), points.first)
        assertEquals(SeekPoint(1_000_000, 600), points.second)
        assertEquals(500, index.seekIndex.sizes[1])
    }

    private fun audioFormat() = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)

    /**
     * A 4-byte key-frame sample at time 0, matching the 4 bytes that each muxer writes.
     */
    private fun sample() = MediaCodec.BufferInfo().apply { set(0, 4, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME) }

    @Test
    fun muxersWriteTracksAndKeepTheirOrder() {
        val file = File(context.cacheDir, "out.mp4")
        val muxer = MediaMuxerWrapper()
        // Calling start before configure is refused with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { muxer.start() }
        muxer.configure(0, file.path)
        val track = muxer.addTrack(audioFormat())
        muxer.start()
        muxer.writeSampleData(track, ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4)), sample())
        muxer.stop()
        muxer.release()
        assertEquals(MuxerState.RELEASED, muxer.state)
        // A non-empty file shows that the sample reached the output.
        assertTrue(file.length() > 0)

        val async = AsyncMuxer()
        // Format 1 is refused with IllegalArgumentException, and 0 then works on the same
        // instance.
        assertThrows(IllegalArgumentException::class.java) { async.configure(1, file.path) }
        async.configure(0, File(context.cacheDir, "async.mp4").path)
        async.setOrientationHint(90)
        val index = async.addTrack(audioFormat())
        async.start()
        async.writeSampleData(index, ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4)), sample())
        // Adding a track after start throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { async.addTrack(audioFormat()) }
        async.stop()
        async.release()
        assertEquals(AsyncMuxerState.RELEASED, async.state)
    }

    @Test
    fun codecsCompressScaledAndRegisterByType() {
        val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val png = ByteArrayOutputStream().also { source.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // entries is looked up by key with get below; the codec under key 2 is expected to report
        // type 2.
        listOf(BitmapCompressor(0), BitmapCompressor(1), ImageCompressor(), BitmapCompressor(3)).forEach { TypeRegistry.register(it) }
        assertEquals(2, TypeRegistry.entries.get(2).type)

        val out = ByteArrayOutputStream()
        // The codec under key 1 swaps the sides: the 40 by 20 source, asked for 20 by 10 with 90
        // passed twice, decodes as 10 by 20.
        TypeRegistry.entries.get(1).compressBytes(context, png, out, 20, 10, 90, 90, false, 1)
        val decoded = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size())
        assertEquals(10, decoded.width)
        assertEquals(20, decoded.height)

        val jpeg = ByteArrayOutputStream()
        // With 0 where the call above passed its second 90, the output stays landscape: asked for
        // 10 by 10, it decodes as 20 by 10, half the source on each side.
        TypeRegistry.entries.get(2).compressBytes(context, png, jpeg, 10, 10, 80, 0, false, 1)
        val scaled = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
        assertEquals(20, scaled.width)
        assertEquals(10, scaled.height)
    }
}
