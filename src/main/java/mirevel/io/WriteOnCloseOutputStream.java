package mirevel.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream Extension that caches all writes and copies the cached
 * contents to an underlying flow through stream when this stream is closed.
 *
 */
public class WriteOnCloseOutputStream extends CachedOutputStream {
    OutputStream flowThroughStream;
    
    public WriteOnCloseOutputStream(OutputStream stream) {
        flowThroughStream = stream;
    }

    protected void doClose() throws IOException {
        resetOut(flowThroughStream, true);          
        // Flushed so the copied cache reaches the wrapped stream's destination before close
        // returns.
        flowThroughStream.flush();
    }
 
}
