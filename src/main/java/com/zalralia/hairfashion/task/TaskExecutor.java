/*
 * Provides one process-wide executor, created lazily, that runs submitted Runnables on a cached
 * thread pool. A five-thread scheduled pool is created along with it.
 */
package com.zalralia.hairfashion.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 任务执行器
 * 
 */
public class TaskExecutor
{

    /**
     * 实例
     */
    private static volatile TaskExecutor instance;
    /**
     * 实例锁
     */
    private static Lock instanceLock = new ReentrantLock();

    /**
     * Starts new threads on demand and reuses idle ones, so execute never queues a task behind a
     * busy one.
     */
    private ExecutorService cachedPool;

    private ScheduledExecutorService scheduledPool;

    private TaskExecutor()
    {
        cachedPool = Executors.newCachedThreadPool();
        scheduledPool = Executors.newScheduledThreadPool(5);
    }

    public static TaskExecutor getInstance()
    {
        // Uses double-checked locking. The volatile field makes the fully built instance visible
        // to other threads, and the second check under the lock stops two callers from each
        // building one.
        if (instance == null)
        {
            instanceLock.lock();
            try
            {
                if (instance == null)
                {
                    instance = new TaskExecutor();
                }
            }
            finally
            {
                instanceLock.unlock();
            }
        }
        return instance;
    }

    public void execute(Runnable runnable)
    {
        cachedPool.execute(runnable);
    }
}
