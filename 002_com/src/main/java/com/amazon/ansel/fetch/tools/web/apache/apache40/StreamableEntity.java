/*
 * Adapts RequestContent into an Apache entity that writes itself straight to the connection:
 * length and repeatability come from the content, and the body can only be produced through
 * writeTo.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import com.amazon.ansel.fetch.tools.web.RequestContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Entity that streams request content to the output
 */
public class StreamableEntity extends AbstractHttpEntity {

    private final RequestContent content;

    StreamableEntity(final RequestContent content) {
        this.content = content;
    }

    @Override
    public long getContentLength() {
        return this.content.getLength();
    }

    @Override
    public InputStream getContent() {
        // No input stream view exists, so callers must use writeTo instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return this.content.isRepeatable();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A length of zero or less closes the output without writing anything; otherwise the
        // content writes itself to it.
        if (this.content.getLength() <= 0) {
            out.close();
        } else {
            this.content.writeTo(out);
        }
    }
}
