/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.s1.lib.internal;

public interface MarkerInterface {
	
}
