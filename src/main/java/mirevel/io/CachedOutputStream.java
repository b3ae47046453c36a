package mirevel.io;

import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * A caching output stream that will cache the output written in memory and
 * perform some action when the stream is flushed or closed.
 *
 */
public class CachedOutputStream extends OutputStream {
    protected OutputStream currentStream;
    protected boolean outputLocked;
    private final List<CachedOutputStreamCallback> callbacks = Lists.newArrayList();

    public CachedOutputStream() {
        currentStream = new ByteArrayOutputStream();
    }

    public void registerCallback(CachedOutputStreamCallback callback) {
        callbacks.add(callback);
    }

    public void write(int b) throws IOException {
        if (!outputLocked) {
            currentStream.write(b);
        }
    }

    public void write(byte b[], int off, int len) throws IOException {
        if (!outputLocked) {
            currentStream.write(b, off, len);
        }
    }

    public void flush() throws IOException {
        currentStream.flush();
        doFlush();
        for (CachedOutputStreamCallback cb : callbacks) {
            cb.onFlush(this);
        }
    }
    protected void doFlush() throws IOException {

    }

    public void close() throws IOException {
        currentStream.flush();
        // After close, writes are silently dropped rather than failing.
        outputLocked = true;
        doClose();
        currentStream.close();
        postClose();
        for (CachedOutputStreamCallback cb : callbacks) {
            cb.onClose(this);
        }
    }

    protected void doClose() throws IOException {

    }

    protected void postClose() throws IOException {

    }

    /**
     * Makes out the current stream, first copying the cached bytes into it when copyOldContent is
     * set.
     */
    public void resetOut(OutputStream out, boolean copyOldContent) throws IOException {
        if (copyOldContent && currentStream instanceof ByteArrayOutputStream) {
            ((ByteArrayOutputStream) currentStream).writeTo(out);
        }
        currentStream = out;
    }

    /**
     * Flushes first, so doFlush runs on every call. Fails once the cache has been replaced by
     * resetOut.
     */
    public byte[] getBytes() throws IOException {
        flush();
        if (currentStream instanceof ByteArrayOutputStream) {
            return ((ByteArrayOutputStream) currentStream).toByteArray();
        } else {
            throw new IOException("Unknown format of currentStream");
        }
    }
}
