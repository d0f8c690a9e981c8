/*
 * Runs submitted network tasks on the fixed five-thread pool of a lazily created singleton. Tasks
 * beyond five wait in the pool's unbounded queue in the order they were submitted.
 */
package com.example.administrator.bangya.im.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求在线程池里执行
 */
public class HttpManager {
    private static HttpManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) instance = new HttpManager();
        return instance;
    }

    public void executeRequest(Runnable request) {
        executor.execute(request);
    }
}
