// Stand-in for the platform SDK's worker pool: a fixed-size thread pool.
package com.ixrorio.hsp.nomad.connector;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NomadThreadPoolExecutor extends ThreadPoolExecutor {
	public NomadThreadPoolExecutor(int threads) {
		super(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
}
