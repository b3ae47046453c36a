/*
 * Writer that buffers everything in memory, in a StringWriter by default, and gives subclasses
 * flush, close and post-close hooks; once closed, further writes are dropped silently.
 */
package mirevel.io;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * A caching writer that will cache the output written and perform some action
 * when the writer is closed.
 *
 */
public class CachedWriter extends Writer {
    protected Writer currentWriter;
    protected boolean outputLocked;

    public CachedWriter() {
        currentWriter = new StringWriter();
    }

    public void write(char cbuf[], int off, int len) throws IOException {
        if (!outputLocked) {
            currentWriter.write(cbuf, off, len);
        }
    }

    public void flush() throws IOException {
        currentWriter.flush();
        doFlush();
    }
    protected void doFlush() throws IOException {

    }
    
    /**
     * Output is flushed and locked before doClose runs, so the hook sees the final contents, and
     * postClose runs only after the underlying writer is closed.
     */
    public void close() throws IOException {
        currentWriter.flush();
        outputLocked = true;
        doClose();
        currentWriter.close();
        postClose();
    }


    protected void doClose() throws IOException {

    }

    
    protected void postClose() throws IOException {
       
    }

    /**
     * Calls flush, so doFlush runs; a subclass that replaces currentWriter with a non-StringWriter
     * gets an IOException.
     */
    public String getString() throws IOException {
    	flush();
    	if(currentWriter instanceof StringWriter){
    		return (((StringWriter)currentWriter).getBuffer().toString());
    	}else{
    		throw new IOException("Unknown format of currentWriter");
    	}
    }    
}
