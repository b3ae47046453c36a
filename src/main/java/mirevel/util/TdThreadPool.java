/*
 * Static factories build ThreadPoolExecutor instances with a 60-second idle keep-alive. Without a
 * queue size, tasks go straight to threads through a SynchronousQueue; with one, a bounded
 * ArrayBlockingQueue holds them.
 */
package mirevel.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TdThreadPool extends ThreadPoolExecutor{
	public TdThreadPool(){
        // Five core and fifty maximum threads; with no queue, a task arriving while fifty threads
        // are busy is rejected by the executor's default handler.
        super(5, 50, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}
	private TdThreadPool(int corePoolSize,
            int maximumPoolSize,
            int maxQueueSize){
			// Threads beyond corePoolSize start only once the queue already holds maxQueueSize
			// waiting tasks.
			super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(maxQueueSize));
	}
	private TdThreadPool(int corePoolSize,
            int maximumPoolSize){
		super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}
	public static TdThreadPool createThreadPool(){
		return new TdThreadPool();
	}
	public static TdThreadPool createThreadPool(int corePoolSize,int maximumPoolSize){
		return new TdThreadPool(corePoolSize, maximumPoolSize);
	}
	public static TdThreadPool createThreadPool(int corePoolSize,
            int maximumPoolSize,
            int maxQueueSize){
		return new TdThreadPool(corePoolSize, maximumPoolSize, maxQueueSize);
	}
	public static TdThreadPool createThreadPool(String prefix){
		TdThreadPool threadPool = new TdThreadPool();
		if(prefix != null){
			// With prefix "io", threads are named io-thread-pool:0, io-thread-pool:1 and so on.
			ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat(prefix+"-thread-pool"+":%d").build();
			threadPool.setThreadFactory(threadFactory);
		}
		return threadPool;
	}
}
