/*
 * Records method calls (class, name, parameter types, target and arguments) in a list and invokes
 * them later by reflection. The constructor binds a DispatchHandler to the main looper and passes
 * it this queue. scheduleDispatch sends that handler an empty message with what 0, so its handling
 * runs on the main thread. dispatchCall looks each method up with getDeclaredMethod and invokes
 * it, logging any failure instead of throwing it.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.config.AppConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds queued reflective method calls together with a main-looper handler that processes them.
 */
public final class ApiCallQueue {

	/**
	 * One recorded call. Method.invoke needs a receiver for instance methods, so a null target
	 * only works for static ones.
	 */
	static final class QueuedCall {
		String methodName;
		Object[] args;
		Class<?> clazz;
		Class<?>[] paramTypes;
		Object target;
	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ApiCallQueue instance = new ApiCallQueue();

	private Handler handler;

	ArrayList<QueuedCall> queue;
	public ApiCallQueue() {
		this.handler = new DispatchHandler(this, Looper.getMainLooper());
		this.queue = new ArrayList<QueuedCall>();
	}

    private static ApiCallQueue getInstance() {
    	return instance;
    }

	static void dispatchCall(QueuedCall call) {
		try {
			// getDeclaredMethod finds only methods declared on clazz itself, not inherited ones,
			// and paramTypes must match the declared types exactly.
			Method m = call.clazz.getDeclaredMethod(call.methodName, call.paramTypes);
			m.invoke(call.target, call.args);
		}
		catch (Exception e) {
			Log.e("ApiCallQueue", "call " + call.methodName + " failed--------------");
			e.printStackTrace();
		}
	}
	
	private boolean hasCall(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes){

        for (ApiCallQueue.QueuedCall c : queue) {
            // The target is compared by identity, so two equal but distinct receivers count as
            // different calls.
            if (c.clazz.equals(clazz) && c.methodName.equals(methodName) && c.paramTypes.equals(paramTypes) && target == c.target) {
                return true;
            }
        }
        return false;
	}

	private void enqueueCall(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
		ApiCallQueue.QueuedCall call = new ApiCallQueue.QueuedCall();
		call.methodName  = methodName;
		call.args        = args;
		call.clazz       = clazz;
		call.paramTypes  = paramTypes;
		call.target      = target;

        // Calls are appended in arrival order. No duplicate check happens here; hasCall is a
        // separate method.
        this.queue.add(call);

        String s = "clazz:" + clazz + "  methodName:" + methodName;
        if(AppConfig.DEBUG && null != s)
        {
            Log.d("ApiCallQueue",  s);
        }

	}

	private void scheduleDispatch() {
		this.handler.sendEmptyMessage(0);
	}
}
