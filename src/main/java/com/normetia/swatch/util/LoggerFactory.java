/*
 * Each call makes a new Logger tagged with the owner's runtime simple class name.
 */
package com.normetia.swatch.util;

public class LoggerFactory {
	public static Logger getLogger(Object owner) {
		return new Logger(owner.getClass().getSimpleName());
	}
}
