package app.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashMap;

import l.m_2;
import l.r.a.a;
import l.r.b.o_2;

/**
 * Static helpers for inflating layouts and for running a function on a new thread or, after a
 * delay, on the main thread.
 */
public final class UiHelpersKt {
	static {
		System.currentTimeMillis();
		new HashMap<>();
		System.currentTimeMillis();
	}

	public static final void invokeDelayedFunction(a function) {
		o_2.e(function, "$function");
		function.invoke();
	}

	public static final void invokeBackgroundFunction(a function) {
		o_2.e(function, "$function");
		function.invoke();
	}

	public static final void inflateLayout(ViewGroup group, int layoutId) {
		o_2.e(group, "<this>");
		// Because attachToRoot is true, the inflated view is added to group, and the returned view
		// is dropped.
		LayoutInflater.from(group.getContext()).inflate(layoutId, group, true);
	}

	public static final void runInBackground(Object receiver, a<m_2> function) {
		o_2.e(receiver, "<this>");
		o_2.e(function, "function");
		// Each call starts a new thread with no pool, so the function must not touch views.
		Thread thread = new Thread(() -> invokeBackgroundFunction(function));
		thread.start();
	}

	public static final void runOnMainDelayed(Object receiver, long delayMillis, a<m_2> function) {
		o_2.e(receiver, "<this>");
		o_2.e(function, "function");
		// Each call makes its own Handler and returns nothing, so a posted call cannot be
		// cancelled; the function runs on the main thread after delayMillis.
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable task = () -> invokeDelayedFunction(function);
		handler.postDelayed(task, delayMillis);
	}
}
