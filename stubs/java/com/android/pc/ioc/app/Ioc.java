// Stand-in for the com.android.pc.ioc injection framework: init(app) hooks every activity's onCreate to set
// its @InjectLayer layout, inject its @InjectView fields (field name = id name, superclasses too), bind
// their clicks, register pull lists and run its @InjectInit methods.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Ioc implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "Ioc";
	private static final Ioc IOC = new Ioc();

	public static Ioc getIoc() {
		return IOC;
	}

	public void init(Application app) {
		app.registerActivityLifecycleCallbacks(this);
	}

	/** Calls m on target: a reflection failure is logged, an exception thrown by m goes on. */
	public static void invoke(Object target, Method m, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (Exception e) {
			Log.e(TAG, "cannot call " + m + " on " + target, e);
		}
	}

	/** Runs inside Activity.onCreate (super.onCreate). */
	@Override
	public void onActivityCreated(Activity a, Bundle state) {
		PullToRefreshManager.getInstance().setCurrent(a);
		InjectLayer layer = a.getClass().getAnnotation(InjectLayer.class);
		if (layer == null) return;
		a.setContentView(layer.value());
		List<Class<?>> classes = new ArrayList<>();
		Method refresh = null;
		for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
			classes.add(c);
			for (Method m : c.getDeclaredMethods())
				if (m.isAnnotationPresent(InjectPullRefresh.class)) refresh = m;
		}
		for (Class<?> c : classes)
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv == null) continue;
				View v = a.findViewById(a.getResources().getIdentifier(f.getName(), "id", a.getPackageName()));
				if (v == null) {
					Log.w(TAG, a.getClass().getSimpleName() + ": no view for field " + f.getName());
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(a, v);
				} catch (Exception e) {
					Log.e(TAG, "cannot inject " + f, e);
					continue;
				}
				for (InjectBinder b : iv.binders()) v.setOnClickListener(new OnClick(a, b.method()));
				if (iv.down() || iv.pull()) PullToRefreshManager.getInstance().register(a, (ListView) v, iv.down(), iv.pull(), refresh);
			}
		for (Class<?> c : classes)
			for (Method m : c.getDeclaredMethods())
				if (m.isAnnotationPresent(InjectInit.class)) invoke(a, m);
	}

	@Override
	public void onActivityResumed(Activity a) {
		PullToRefreshManager.getInstance().setCurrent(a);
	}

	@Override
	public void onActivityStarted(Activity a) {}

	@Override
	public void onActivityPaused(Activity a) {}

	@Override
	public void onActivityStopped(Activity a) {}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle out) {}

	@Override
	public void onActivityDestroyed(Activity a) {}
}
