/*
 * Handles tasks a ThreadPoolExecutor refuses by logging a warning with the task's toString. The
 * task is dropped, not run or retried.
 */
package com.s1.lib.internal;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class LoggingRejectedHandler implements RejectedExecutionHandler {
  @Override
  public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
    Log.w("RequestExecutor", "reject runnable " + runnable);
  }
}
