/*
 * Guice binding annotation, retained at runtime, that qualifies an injected field, parameter or
 * method so that Guice can tell apart bindings of one type.
 */
package com.lorvidex.micoach.client.service.scheduler;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface DiscoverMoreSchedule {

}
