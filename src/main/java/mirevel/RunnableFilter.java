/*
 * Takes a Runnable; implementations decide whether and how it runs.
 */
package mirevel;

public interface RunnableFilter {
	public void run(Runnable task);
}
