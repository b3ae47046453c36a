/*
 * Reads and writes bytes against the innermost input and output streams on Context stacks.
 * withInput and withOutput push a stream, run the callback and pop the stream in a finally block,
 * so read, readAll and write inside the callback use that stream. IOExceptions are rethrown
 * unchecked through Throwables.propagate.
 */
package mirevel.engine.context;

import com.google.common.base.Throwables;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mirevel.context.Context;

/**
 * byte stream context
 * BS在上下文里是有状态的，如果没有显式的调用withXXX方法，那么是从上下文里peek出来的
 */
public class BS {
	private static InputStream peekInput() {
        return Context.peekInstance(InputStream.class);
    }
    
	/**
	 * A len of 0 returns an empty array without touching the stream, and a negative len throws
	 * NegativeArraySizeException. If the stream ends before len bytes, readFully throws
	 * EOFException, which is rethrown.
	 */
	public static byte[] read(int len) {
        var ret = new byte[len];
        try {
            if (len > 0) {
                ByteStreams.readFully(peekInput(), ret);
            }
            return ret;
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }
	/**
	 * Drains the current input to its end.
	 */
	public static byte[] readAll() {
        try {
            return ByteStreams.toByteArray(peekInput());
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }
	/*
	 * 返回r运行后byte stream中剩下的数据
	 */
	public static byte[] withInput(byte[] bytes,Runnable r) {
        var t = new ByteArrayInputStream(bytes);
        withInput(t, r);
        var b = new byte[t.available()];
        try {
            t.read(b);
            return b;
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }
	public static void pushInput(final InputStream i) {
        Context.pushInstance(InputStream.class, i);
    }
	public static InputStream popInput() {
        return Context.popInstance(InputStream.class);
    }
	public static void pushOutput(final OutputStream o) {
		Context.pushInstance(OutputStream.class, o);
	}
	public static OutputStream popOutput() {
		return Context.popInstance(OutputStream.class);
	}
	public static OutputStream peekOutput() {
		return Context.peekInstance(OutputStream.class);
	}
	public static void write(byte[] b) {
        try {
            peekOutput().write(b);
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }
	/**
	 * Popping in finally keeps the stack balanced even when r throws.
	 */
	public static void withInput(InputStream ins,Runnable r) {
        pushInput(ins);
        try {
            r.run();
        }finally {
            popInput();
        }
    }
	public static void withOutput(OutputStream ous,Runnable r) {
        pushOutput(ous);
        try {
            r.run();
        } finally {popOutput();}
    }

	/**
	 * Collects everything r writes into a fresh buffer and returns it.
	 */
	public static byte[] withOutput(Runnable r) {
        var b = new ByteArrayOutputStream();
        withOutput(b, r);
        return b.toByteArray();
    }
	/**
	 * Both streams are pushed before r runs, and both are popped in finally.
	 */
	public static void withInputOutput(InputStream ins,OutputStream ous,Runnable r) {
        pushInput(ins);
        pushOutput(ous);
        try {
            r.run();
        }finally {
            popInput();
            popOutput();
        }
    }
}
