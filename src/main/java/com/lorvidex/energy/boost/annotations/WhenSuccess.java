package com.lorvidex.energy.boost.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used on a listener to deliver an action
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WhenSuccess
{
    /**
     * @return action classes
     */
    Class<?>[] onAction();
}
