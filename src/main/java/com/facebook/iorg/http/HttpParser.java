package com.facebook.iorg.http;

import com.facebook.debug.log.DebugLog;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Map;

/**
 * Incremental HTTP parser: feed() may be called with partial data, and the start line and header
 * lines are kept across calls until their CRLF arrives.
 */
public abstract class HttpParser {
  protected StringBuilder mStartLine = null;
  private ParserState mState;
  private HttpParserCallback mCb;
  protected HttpHeaders mHeaders;
  private ByteBuffer mBuffer;
  private int mContentLength, mContentOffset;
  private StringBuilder mHeaderLine;
  private byte mLastByte;



  /**
   * Creates a new parser, used for holding the parse state.
   *
   */
  public HttpParser() {
    mCb = null;
    mState = ParserState.CommandLine;
    mStartLine = new StringBuilder();
    mContentLength = 0;

    mHeaders = new HttpHeaders();
    mContentOffset = 0;
  }

  /**
   * Hands body bytes to the callback through a limited view of the buffer, then resets to read the
   * next message.
   */
  private void readContent() {
    DebugLog.log(HttpParser.class, "%d", mContentLength);
    if (mContentLength == 0) {
      DebugLog.log(
          HttpParser.class,
          "No content; finished (more remaining: %d)",
          mBuffer.remaining());
      DebugLog.log(HttpParser.class, "HttpMessage: %s", mStartLine);

      // No more content (or no content) - update the pending buffer's limit
      // to limit any content seen to this point in the pending buffer.
      final int newLimit = mBuffer.position();
      final int oldLimit = mBuffer.limit();
      final int oldPos = mBuffer.position();

      mBuffer.limit(newLimit);
      if (mCb != null) {
        mCb.onContentData(0, mBuffer);
      }
      // Limit and position are restored so a callback that consumes the buffer does not skip the
      // next message's bytes.
      mBuffer.limit(oldLimit);
      mBuffer.position(oldPos);

      DebugLog.log(
          HttpParser.class,
          "Remaining after callback: %d",
          mBuffer.remaining());

      // Resets for the next message on the same connection.
      mState = ParserState.CommandLine;
      mStartLine = new StringBuilder();
      mHeaders = new HttpHeaders();
    } else {
      // Copies only what is both buffered and still owed; e.g. 100 bytes left, 40 buffered gives
      // 40, and the rest comes on the next feed.
      final int amtToCopy = Math.min(
          mBuffer.remaining(),
          mContentLength - mContentOffset);
      DebugLog.log(
          HttpParser.class,
          "Copying from %d (%d bytes)",
          mContentOffset,
          amtToCopy);

      final int oldLimit = mBuffer.limit();
      final int oldPos = mBuffer.position();

      // The limit stops the callback from reading into the following message.
      mBuffer.limit(mBuffer.position() + amtToCopy);
      if (mCb != null) {
        mCb.onContentData(mContentOffset, mBuffer);
      }
      mBuffer.limit(oldLimit);
      // The position is advanced past the body whatever the callback consumed.
      mBuffer.position(oldPos + amtToCopy);
      mContentOffset += amtToCopy;
      if (mContentOffset >= mContentLength) {
        DebugLog.log(HttpParser.class, "Finished reading content");
        mState = ParserState.CommandLine;
        mContentOffset = 0;
        mContentLength = 0;

        mStartLine = new StringBuilder();
        mHeaders = new HttpHeaders();
      }
    }
  }

  /**
   * Reads an HTTP line, delimited by \r\n.
   *
   * @param line Line contents.
   * @return Boolean indicating if a line was successfully returned.
   */
  private boolean readLine(StringBuilder line) {
    // We need to get a "\r\n" from the current buffer. Read in
    // bytes until we've reached end of buffer/no data left or
    // we reach a "\r\n" - the latter indicates that a complete
    // HTTP command line or header has been read in.
    byte curByte;

    // The previous byte is kept across feeds, so a CR left at the end of an earlier feed pairs
    // with a LF at the start of this one.
    while (mBuffer.hasRemaining()) {
      curByte = mBuffer.get();
      if (mLastByte == '\r' && curByte == '\n') {
        mLastByte = 0;
        return true;
      }

      // CR bytes are dropped from the line text; a bare LF without a preceding CR does not end the
      // line.
      if (curByte != '\r') {
        line.append((char) curByte);
      }

      mLastByte = curByte;
    }

    // Incomplete command/header
    return false;
  }

  /**
   * Reads a header line.
   *
   * @param headerLine String that should contain a header line. It should not be terminated
   *                   by a "\r\n". It is not checked if the header line is valid.
   * @return Entry containing the header, or null if the header was invalid.
   */
  public static Map.Entry parseHeaderLine(final String headerLine) {
    // Splits only at the first colon, so values with colons such as "host:8080" stay whole.
    String[] splitValue = Iterables.toArray(Splitter.on(":").limit(2).split(headerLine), String.class);
    if (splitValue.length != 2) {
      return null;
    }
    return new AbstractMap.SimpleEntry<>(
        HeaderName.of(splitValue[0]),
        splitValue[1].trim());
  }

  private void readCommandLine() {
    // The prefix check reads ahead, so the position is saved and restored before the line is read.
    final int posBefore = mBuffer.position();
    final boolean isCommandValid = Preconditions.checkNotNull(mCb).isCommandPrefix(mBuffer);

    mBuffer.position(posBefore);

    Preconditions.checkNotNull(mStartLine);
    // Data that does not start with a known method is passed on raw from here; this lets non-HTTP
    // bytes go through.
    if (!isCommandValid) {
      // Drop into RawContent mode
      DebugLog.log(
          HttpParser.class,
          "Invalid partial command (valid if CONNECT): %s",
          mStartLine);

      mState = ParserState.RawContent;
    } else {
      boolean foundLine = readLine(mStartLine);
      final String line = mStartLine.toString();

      DebugLog.log(HttpParser.class, line);
      if (foundLine) {
        DebugLog.log(HttpParser.class, "Finished");
        mState = ParserState.HttpHeader;
        mHeaderLine = new StringBuilder();

        // On a rejected start line the position goes back to where this call began, but earlier
        // parts of the line already consumed in previous feeds are not replayed.
        if (!mCb.parseStartLine(line)) {
          DebugLog.log(HttpParser.class, "Invalid command: %s", line);

          // Invalid command -- drop into raw mode so we pass the data along
          mBuffer.position(posBefore);
          mState = ParserState.RawContent;
        }
      }
    }
  }

  private void readHeaderLine() {
    final int posBefore = mBuffer.position();
    // Partial header text builds up in mHeaderLine until a CRLF arrives in a later feed.
    boolean foundLine = readLine(Preconditions.checkNotNull(mHeaderLine));
    final String line = mHeaderLine.toString();

    DebugLog.log(HttpParser.class, line);
    if (foundLine) {
      String trimmedLine = line.trim();

      if (!Strings.isNullOrEmpty(trimmedLine)) {
        final Map.Entry pair = parseHeaderLine(trimmedLine);
        if (pair == null) {
          DebugLog.log(HttpParser.class, "Invalid HTTP header - ignored");
        } else {
          // The parsed pair is added to the headers.
          mHeaders.add(
              (HeaderName) pair.getKey(),
              (String) pair.getValue());
        }

        mHeaderLine = new StringBuilder();
      } else {
        // Empty line -- done reading headers
        DebugLog.log(HttpParser.class, "Finished all headers");
        // The callback decides whether the headers are acceptable; if not, the bytes from this
        // call go out as raw data.
        if (Preconditions.checkNotNull(mCb)
            .parseHeaders(mHeaders)) {
          mState = ParserState.Content;

          // Content-Length takes precedence over chunked encoding; negative or non-numeric lengths
          // become zero.
          if (mHeaders.containsKey("Content-Length")) {
            try {
              mContentLength = Integer.parseInt(
                mHeaders.getFirst("Content-Length"));
              if (mContentLength < 0) {
                mContentLength = 0;
              }
            } catch (NumberFormatException e) {
              mContentLength = 0;
            }
          } else if (mHeaders.containsKey("Transfer-Encoding")
              && Preconditions.checkNotNull(mHeaders.getFirst("Transfer-Encoding"))
                  .equalsIgnoreCase("chunked")) {
            mContentLength = 0;
            mState = ParserState.ContentChunkedHeader;
          } else {
            // No content length? Just assume zero.
            mContentLength = 0;

            DebugLog.log(
                HttpParser.class,
                "readHttpHeader: No Content length: %d remaining (pos = %d)",
                mBuffer.remaining(),
                mBuffer.position());
          }

          DebugLog.log(HttpParser.class, "Content length: %d", mContentLength);
          // When the buffer is already empty, feed() will not loop again, so the zero-length body
          // is finished here to reset for the next message.
          if (mContentLength == 0 && mBuffer.remaining() == 0) {
            // No content and nothing left in the buffer: finish the message now.
            readContent();
          }
        } else {
          DebugLog.log(
              HttpParser.class,
              "Invalid HTTP headers: %s",
              mHeaders.toString());

          mBuffer.position(posBefore);
          mState = ParserState.RawContent;
        }
      }
    }
  }

  /**
   * Handles one chunk step per call: reading the hex size line (after the CRLF that ends the
   * previous chunk), then its data, which may span feeds.
   */
  private void readChunk() {
    if (mState == ParserState.ContentChunkedHeader) {
      // Get first line to find chunk length; a line split across feeds builds up in mHeaderLine.
      if (readLine(mHeaderLine)) {
        final String line = mHeaderLine.toString();
        mHeaderLine = new StringBuilder();
        // The CRLF that ends the previous chunk's data reads as an empty line.
        if (line.isEmpty()) {
          return;
        }

        DebugLog.log(HttpParser.class, "Header: %s", line);

        try {
          // The size is hex and any ";" extension after it is dropped; e.g. "1a"
          // gives 26.
          mContentLength = Integer.parseInt(
              Iterables.toArray(Splitter.on(";").limit(2).split(line), String.class)[0].trim(),
              16);
        } catch (NumberFormatException e) {
          throw new ParseBufferException("chunk length", e);
        }
        if (mContentLength < 0) {
          throw new ParseBufferException("chunk length", null);
        }

        DebugLog.log(HttpParser.class, "Chunk length: %d", mContentLength);
        mState = ParserState.ContentChunkedData;
      }
    } else if (mState == ParserState.ContentChunkedData) {
      DebugLog.log(
          HttpParser.class,
          "Read chunk data %d (from %d)",
          mContentLength,
          mContentOffset);
      // A zero size marks the last chunk; the next line, which may come in a later feed, ends the
      // message with an empty callback, and trailer headers are not handled.
      if (mContentLength == 0) {
        if (!readLine(mHeaderLine)) {
          return;
        }
        // End of chunks
        DebugLog.log(HttpParser.class, "Reached last chunk");
        final int oldLimit = mBuffer.limit();
        mBuffer.limit(mBuffer.position());
        if (mCb != null) {
          mCb.onContentData(mContentOffset, mBuffer);
        }
        mBuffer.limit(oldLimit);

        mState = ParserState.CommandLine;
        mContentOffset = 0;
        mContentLength = 0;
        mStartLine = new StringBuilder();
        mHeaders = new HttpHeaders();
      } else {
        // We have at a least one chunk
        final int oldLimit = mBuffer.limit();
        final int chunkStart = mBuffer.position();
        // What this buffer holds of the chunk is handed on now; the rest comes with later feeds.
        final int amtToCopy = Math.min(mContentLength, mBuffer.remaining());
        try {
          mBuffer.limit(chunkStart + amtToCopy);
        } catch (IllegalArgumentException e) {
          throw new ParseBufferException("limit", e);
        }
        if (mCb != null) {
          mCb.onContentData(mContentOffset, mBuffer);
        }
        mContentOffset += amtToCopy;
        mContentLength -= amtToCopy;
        mBuffer.limit(oldLimit);
        try {
          mBuffer.position(chunkStart + amtToCopy);
        } catch (IllegalArgumentException e) {
          throw new ParseBufferException("position", e);
        }

        if (mContentLength == 0) {
          mState = ParserState.ContentChunkedHeader;
        }
      }
    }
  }

  /**
   * Dispatches state transition from data given a state.
   */
  private void dispatchState() {
    // Each call moves forward by at most one step; feed() calls it again while bytes remain.
    switch (mState) {
    case CommandLine:
      readCommandLine();
      break;

    case HttpHeader:
      readHeaderLine();
      break;

    case ContentChunkedHeader:
    case ContentChunkedData:
      readChunk();
      break;

    case Content:
      readContent();
      break;

    case RawContent:
      {
        final int oldPos = mBuffer.position();
        final int oldRemaining = mBuffer.remaining();

        // The raw callback gets everything left, and the position is moved to the end whatever it
        // consumed.
        Preconditions.checkNotNull(mCb)
            .onRawData(mBuffer);
        mBuffer.position(oldPos + oldRemaining);
      }
      break;
    }
  }

  /**
   * Registers a parser callback.
   *
   * @param callback HttpParserCallback instance to handle callbacks from
   * the parser.
   */
  public void setListener(HttpParserCallback callback) {
    mCb = callback;
  }

  /**
   * Feeds data via a ByteBuffer into a parse state.
   *
   * @param buffer ByteBuffer instance containing data to be fed.
   */
  public void feed(ByteBuffer buffer) {
    // Only the latest buffer is kept; bytes left unconsumed at the end of a call are not carried
    // into the next feed.
    mBuffer = buffer;

    DebugLog.log(HttpParser.class, "parseData: %d", buffer.limit());
    // Runs at least once even on an empty buffer, so a state that needs no bytes can still finish.
    do {
      dispatchState();
    } while (mBuffer.hasRemaining());
  }
}
