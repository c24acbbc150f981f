/*
 * Wraps a servlet request so its body can be read many times. The first call to getInputStream or
 * getReader reads the whole underlying stream into a byte array. Each later call gets a new
 * in-memory stream over those same bytes. getReader decodes through getInputStream, so both share
 * the one cached body.
 */
package io.lanrara.common.web.request;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A request whose body can be read more than once: the body is read on first use and kept.
 */
public class RereadableRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Null until the first read; after that it holds the full body for as long as the wrapper
     * lives.
     */
    private byte[] body;

    public RereadableRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    private byte[] body() throws IOException {
        if (body == null) {
            // Reads up to the end of the body, so the whole body is held in memory. The underlying
            // stream is then used up, and only this copy remains.
            body = super.getInputStream().readAllBytes();
        }
        return body;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // A new ByteArrayInputStream on each call means every reader starts at byte zero, whatever
        // earlier readers consumed.
        final ByteArrayInputStream in = new ByteArrayInputStream(body());
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Asynchronous reading is refused; isReady always reports true, so callers can
                // read at once.
                throw new UnsupportedOperationException("The body is already read");
            }

            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                return in.read(buffer, offset, length);
            }
        };
    }

    @Override
    public BufferedReader getReader() throws IOException {
        // Falls back to UTF-8 when the request names no encoding. An unknown encoding name makes
        // Charset.forName throw.
        final Charset charset = getCharacterEncoding() == null ? StandardCharsets.UTF_8 : Charset.forName(getCharacterEncoding());
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }
}
