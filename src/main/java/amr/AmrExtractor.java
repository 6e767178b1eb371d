package amr;

import extractor.CodecHandle;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.Extractor;
import extractor.IndexSeekMap;
import extractor.PositionHolder;
import extractor.SampleBuffer;
import extractor.SeekMap;
import extractor.UnseekableSeekMap;

import common.FormatBuilder;
import common.MimeUtil;
import common.ParserException;

import com.quaronia.eqnqt.np.NPStringFog;

import util.AppConstants;
import util.TimestampAdjuster;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sniffs, parses and extracts samples from AMR (either narrow or wide band) byte streams.
 */
public final class AmrExtractor implements Extractor {
  public static final byte[] amrNbHeader = NPStringFog.decode("").getBytes(StandardCharsets.UTF_8);
  public static final byte[] amrWbHeader = NPStringFog.decode("").getBytes(StandardCharsets.UTF_8);

  public static final int[] nbFrameSizes = new int[] {13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 6, 6, 1, 1, 1, 1};
  public static final int[] wbFrameSizes = new int[] {18, 24, 33, 37, 41, 47, 51, 59, 61, 6, 1, 1, 1, 1, 1, 1};

  /** Temporary buffer used for reading from the input. */
  public final byte[] singleByteBuf = new byte[1];

  public int frameSize;
  /** The frame size of the first frame that was read. */
  public int firstFrameSize = -1;
  /** The number of frames, the first included, with the same size as {@link #firstFrameSize}. */
  public int sampleCount;
  
  public CodecHandle trackOutput;
  public CodecHandle currentOutput;

  public boolean isWideBand;
  public long sampleTimeUs;
  public int remainingFrameBytes;

  public long seekTimeUs;
  public boolean seekPending;
  public long firstSampleTimeUs;
  public boolean outputFormatSet;
  public ExtractorOutput extractorOutput;
  public SeekMap seekMap;

  public AmrExtractor() {
    this(0);
  }

  public AmrExtractor(int flags) {
    // The flags are not used.
    frameReader = new SampleBuffer();
    currentOutput = frameReader;
  }

  public final SampleBuffer frameReader;

  @Override
  public boolean sniff(ExtractorInput input) {
    return isAmrHeader(input);
  }

  @Override
  public void init(ExtractorOutput output) {
    extractorOutput = output;
    trackOutput = output.track(0, 1);
    currentOutput = trackOutput;
    output.endTracks();
  }

  @Override
  public void seek(long position, long timeUs) {
    sampleTimeUs = 0;
    frameSize = 0;
    remainingFrameBytes = 0;
    seekTimeUs = timeUs;
    if (seekMap instanceof IndexSeekMap) {
      IndexSeekMap indexed = (IndexSeekMap) seekMap;
      TimestampAdjuster timesUs = indexed.timesUs;
      // Time of the indexed frame at or before the position, unset when nothing is indexed.
      firstSampleTimeUs = timesUs.size == 0 ? -9223372036854775807L
          : timesUs.get(AppConstants.binarySearchFloor(indexed.positions, position));
      // If the difference between requested seek time and estimated time is less than one frame
      //   then don't set seek pending state
      if (Math.abs(seekTimeUs - firstSampleTimeUs) < 20000L)
        return;
      seekPending = true;
      currentOutput = frameReader;
      return;
    }
    if (position != 0 && seekMap instanceof seeker.ChunkIndex) {
      seeker.ChunkIndex chunkIndex = (seeker.ChunkIndex) seekMap;
      firstSampleTimeUs = Math.max(0L, position - chunkIndex.dataStartPosition) * 8000000L
          / chunkIndex.bitrate;
      return;
    }
    firstSampleTimeUs = 0;
  }

  @Override
  public void release() {
    // Do nothing
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
      throws ParserException {
    trackOutput.getClass();
    if (input.getPosition() == 0 && !isAmrHeader(input))
      throw ParserException.a(
          NPStringFog.decode(""),
          null);

    // Sets the output format once, on the first read.
    if (!outputFormatSet) {
      outputFormatSet = true;
      String mimeType = NPStringFog.decode("");
      String containerMimeType = isWideBand ? mimeType : NPStringFog.decode("");
      String sampleMimeType = !isWideBand ? NPStringFog.decode("") : mimeType;
      int sampleRate = isWideBand ? 16000 : 8000;
      int frameBytes = isWideBand ? wbFrameSizes[8] : nbFrameSizes[7];

      FormatBuilder format = new FormatBuilder();
      format.containerMimeType = MimeUtil.normalizeMimeType(containerMimeType);
      format.sampleMimeType = MimeUtil.normalizeMimeType(sampleMimeType);
      format.maxInputSize = frameBytes;
      format.channelCount = 1;
      format.sampleRate = sampleRate;
      trackOutput.format(format);
    }

    // 0 continues reading, -1 marks the end of the input.
    int result = 0;
    readFrame:
    {
      // Start of a new frame
      if (remainingFrameBytes == 0) {
        try {
          frameSize = readFrameSize(input);
        } catch (EOFException e) {
          result = -1;
          break readFrame;
        }
        remainingFrameBytes = frameSize;

        if (firstFrameSize == -1) {
          input.getPosition();
          firstFrameSize = frameSize;
        }

        if (firstFrameSize == frameSize)
          sampleCount++;

        if (seekMap instanceof IndexSeekMap) {
          IndexSeekMap indexed = (IndexSeekMap) seekMap;
          long timeUs = firstSampleTimeUs + sampleTimeUs + 20000L;
          long position = input.getPosition() + frameSize;
          TimestampAdjuster timesUs = indexed.timesUs;
          int size = timesUs.size;
          // Indexes a frame at most every 100 ms.
          if (size == 0 || timeUs - timesUs.get(size - 1) >= 100000L) {
            TimestampAdjuster positions = indexed.positions;
            if (timesUs.size == 0 && timeUs > 0L) {
              positions.add(0L);
              timesUs.add(0L);
            }
            positions.add(position);
            timesUs.add(timeUs);
          }
          if (seekPending && Math.abs(seekTimeUs - timeUs) < 20000L) {
            seekPending = false;
            currentOutput = trackOutput;
          }
        }
      }

      int bytesWritten = currentOutput.sampleData(input, remainingFrameBytes, /* allowEndOfInput= */ true);
      if (bytesWritten == -1) {
        result = -1;
        break readFrame;
      }
      remainingFrameBytes -= bytesWritten;
      if (remainingFrameBytes > 0)
        break readFrame;
      // We've read a whole frame, so write a sample as a key frame.
      currentOutput.sampleMetadata(
          firstSampleTimeUs + sampleTimeUs,
          1,
          frameSize,
          0,
          null);
      sampleTimeUs += 20000L;
    }

    input.getLength();
    if (seekMap == null) {
      UnseekableSeekMap unseek = new UnseekableSeekMap(-9223372036854775807L);
      seekMap = unseek;
      extractorOutput.seekMap(unseek);
    }
    if (result == -1 && seekMap instanceof IndexSeekMap) {
      long endPositionUs = firstSampleTimeUs + sampleTimeUs;
      ((IndexSeekMap) seekMap).durationUs = endPositionUs;
      extractorOutput.seekMap(seekMap);
      trackOutput.durationUs(endPositionUs);
    }
    return result;
  }

  /**
   * Peeks the header byte of the next frame and returns the frame size, in bytes.
   */
  public int readFrameSize(ExtractorInput input)
      throws ParserException, EOFException {
    input.resetPeekPosition();
    input.b(0, 1, singleByteBuf);

    int frameType = (singleByteBuf[0] >> 3) & 0x00000F;
    if ((singleByteBuf[0] & 0x83) > 0)
      throw ParserException.a(
          (new StringBuilder(NPStringFog.decode(""))).append(singleByteBuf[0]).toString(),
          null);
    if (frameType >= 0 && frameType <= 15
        && ((isWideBand && (frameType < 10 || frameType > 13))
        || (!isWideBand && (frameType < 12 || frameType > 14)))) {
      return isWideBand ? wbFrameSizes[frameType] : nbFrameSizes[frameType];
    }
    throw ParserException.a(
        (new StringBuilder(NPStringFog.decode(""))).append(isWideBand ? NPStringFog.decode("") : NPStringFog.decode(""))
        	.append(NPStringFog.decode("")).append(frameType).toString(),
        null);
  }

  /** Looks for a narrow or wide band header at the input and skips it if found. */
  public boolean isAmrHeader(ExtractorInput input) {
    input.resetPeekPosition();

    byte[] header = new byte[amrNbHeader.length];
    input.b(0, header.length, header);
    if (Arrays.equals(header, amrNbHeader)) {
      isWideBand = false;
      input.skipFully(amrNbHeader.length);
      return true;
    }

    input.resetPeekPosition();

    header = new byte[amrWbHeader.length];
    input.b(0, header.length, header);
    if (Arrays.equals(header, amrWbHeader)) {
      isWideBand = true;
      input.skipFully(amrWbHeader.length);
      return true;
    }

    return false;
  }
}
