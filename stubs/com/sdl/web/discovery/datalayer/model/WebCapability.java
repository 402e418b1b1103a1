/*
 * Stand-in for the maker's discovery service data layer: the Web capability, whose configuration
 * arrives as the resource named "Web" (the capability name that Linking asks discovery for).
 */
package com.sdl.web.discovery.datalayer.model;

import com.sdl.web.discovery.datalayer.annotations.ConfigItem;

@ConfigItem(area = "Web")
public class WebCapability {
}
