// Stand-in for xUtils3: a fixed pool of daemon threads taking tasks first-in-first-out or last-in-first-out.
package org.xutils.common.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize, boolean isFiFo) {
        // Orders tasks by arrival only, unlike xUtils3, which also sorts queued tasks by priority.
        BlockingQueue<Runnable> queue = isFiFo ? new LinkedBlockingQueue<>() : new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                return offerFirst(r);
            }
        };
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue, r -> {
            Thread t = new Thread(r, "xTID");
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
