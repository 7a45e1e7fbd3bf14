// Stand-in for the com.android.pc.ioc injection framework: binds the view's clicks to method(View) of the
// activity (listeners names the kind; OnClick is the only one).
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
