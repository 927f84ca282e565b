package com.calsalio.communitybase;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * The body of a fetched web resource: its charset, and the body as bytes and as characters.
 * Only one of the two streams may be read.
 */
public class ResponseContent {
    private final Charset charset;
    private final InputStream byteStream;
    private final Reader charStream;

    public ResponseContent(Charset charset, InputStream byteStream, Reader charStream) {
        this.charset = charset;
        this.byteStream = byteStream;
        this.charStream = charStream;
    }

    public Charset getCharset() {
        return charset;
    }

    public InputStream getByteStream() {
        return byteStream;
    }

    public Reader getCharStream() {
        return charStream;
    }
}
