// Stand-in for the com.android.pc.ioc injection framework: a view field filled by Ioc from the id named like
// the field; binders bind clicks, down/pull make a ListView call the @InjectPullRefresh method with 2/1.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	InjectBinder[] binders() default {};

	boolean pull() default false;

	boolean down() default false;
}
