package com.lc.hx.base.rxbus2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method of a registered object as a receiver of the events that
 * {@link RxBus#post(Object)} sends with the argument's type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /** The thread on which the method is called. */
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
