package com.calsalio.communitybase;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A buffered reader to get lines from an inputStream source.
 * It does not keep the content of the processed lines, so they cannot be read again.
 */
class LineReader implements Closeable {

    private static final byte CR = '\r';
    private static final byte LF = '\n';

    private final InputStream inputStream;

    private final Charset charset;

    /*
     * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 <= pos <= end
     * and the data in the range [pos, end) is buffered for reading. At end of input, if there is
     * an unterminated line, we set end == -1, otherwise end == pos. If the underlying
     * {@code InputStream} throws an {@code IOException}, end may remain as either pos or -1.
     */
    private byte[] buf;
    private int pos;
    private int end;

    /**
     * Constructs a new {@code LineReader} with the specified capacity and the
     * specified encoding.
     *
     * @param inputStream        the {@code InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset  the encoding to be used for the {@code LineReader}.
     * @throws IllegalArgumentException if {@code capacity < 0} or the charset is not supported.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only CharsetUtil.DEFAULT_CHARSET is accepted; any other charset is rejected here.
        if (!(charset.equals(CharsetUtil.DEFAULT_CHARSET))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.inputStream = inputStream;
        this.charset = charset;
        buf = new byte[capacity];
    }


    /**
     * Constructs a new {@code LineReader} with default buffer capacity
     *
     * @param inputStream the {@code InputStream} to read data from.
     * @throws NullPointerException if {@code in == null} or
     *                              {@code charset == null}.
     */
    public LineReader(final InputStream inputStream, Charset charset) {
        // Uses a default buffer of 8192 bytes.
        this(inputStream, 8192, charset);
    }


    private void fillBuffer() throws IOException {
        int result = inputStream.read(buf, 0, buf.length);
        if (result == -1) {
            // End of input is signalled by EOFException, not a null return, so callers must catch
            // it to stop reading.
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * Returns the next line.
     * <p>
     * <p>The content of the line is not processed, the processed bytes will be lost,
     * it won't permit to go back.
     *
     * @return the content of the returned line.
     * @throws IOException if {code #readLine()} is called after {@code inputStream} is closed or
     *                     the underlying stream throws an {@code IOException} during the
     *                     read operation.
     */
    public String readLine() throws IOException {
        // Locking on the stream serializes readLine and close for everything sharing this stream.
        synchronized (inputStream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data
            if (pos >= end) {
                fillBuffer();
            }

            // Try to find LF in the buffered data and return the line if successful
            for (int i = pos; i != end; ++i) {
                if (buf[i] == LF) {
                    int newPos = i + 1;
                    // A CR is stripped only when it sits inside the current line: "ab\r\n" gives
                    // "ab", and a lone "\n" at pos gives "".
                    int index = (i != pos && buf[i - 1] == CR) ? i - 1 : i;

                    String res = new String(buf,
                            pos,
                            index - pos,
                            charset.name());
                    pos = newPos; //发生位置移动
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those
            // already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = count;
                    // Covers a CR that ended the previous buffer fill when the LF is the first
                    // byte of the next one.
                    if (length > 0 && buf[count - 1] == CR) {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        // Unreachable, the name comes from a valid Charset
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buf, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException
                end = -1;
                fillBuffer();
                // Try to find LF  in the read data and return the line if successful
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == LF) {
                        // Skips an empty write when the LF is the first byte of the new fill.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }


    /**
     * Closes this {@code LineReader}. This implementation closes the
     * underlying {@code InputStream} and releases the resources used for the
     * buffer.
     *
     * @throws IOException if an error occurs while closing the inputStream.
     */
    public void close() throws IOException {
        synchronized (inputStream) {
            // A second close finds buf already null and does nothing, so close can safely be
            // called twice.
            if (buf != null) {
                //the buffered content of the inputStream is not kept
                buf = null;
                inputStream.close();
            }
        }
    }


    /**
     * False when input ended right after a line break, since end then equals pos instead of -1.
     */
    public boolean hasReachedEof() {
        return this.end == -1;
    }
}
