// Stand-in for the com.android.pc.ioc injection framework: the click listener @InjectBinder binds; it calls
// the activity's method(View), found by name through the superclasses (private too).
package com.android.pc.ioc.view.listener;

import android.util.Log;
import android.view.View;

import com.android.pc.ioc.app.Ioc;

import java.lang.reflect.Method;

public class OnClick implements View.OnClickListener {
	private final Object target;
	private Method method;

	public OnClick(Object target, String name) {
		this.target = target;
		for (Class<?> c = target.getClass(); method == null && c != null; c = c.getSuperclass())
			try {
				method = c.getDeclaredMethod(name, View.class);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		if (method == null) Log.e("Ioc", "no method " + name + "(View) in " + target.getClass().getName());
	}

	@Override
	public void onClick(View v) {
		Ioc.invoke(target, method, v);
	}
}
