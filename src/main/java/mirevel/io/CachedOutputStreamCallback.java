package mirevel.io;

/**
 * To provide a callback for when a CachedOutputStream is closed/flushed.
 *
 */
public interface CachedOutputStreamCallback {
    public void onFlush(CachedOutputStream cos);
    public void onClose(CachedOutputStream cos);
}
