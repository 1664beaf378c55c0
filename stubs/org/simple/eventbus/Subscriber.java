/*
 * Replacement for the org.simple.eventbus library, written for this project from what its
 * callers use; not the library's code.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-parameter method of a registered object as receiving the events posted
 * under tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * Here tag has no default and there is no mode element, so every receiver runs on the main
     * thread. The library's annotation defaults the tag and lets a method choose its delivery
     * thread.
     */
    String tag();
}
