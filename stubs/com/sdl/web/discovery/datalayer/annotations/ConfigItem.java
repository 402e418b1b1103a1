/*
 * Stand-in for the maker's discovery service data layer: marks a capability model with the area
 * (resource name) under which its configuration arrives.
 */
package com.sdl.web.discovery.datalayer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigItem {

    String area();
}
