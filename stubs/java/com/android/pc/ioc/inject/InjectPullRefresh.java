// Stand-in for the com.android.pc.ioc injection framework: the method m(int type) a pull list calls,
// type 2 = pulled down at the top (refresh), 1 = pulled up at the bottom (more).
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectPullRefresh {
}
