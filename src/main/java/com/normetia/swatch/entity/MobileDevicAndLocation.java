/*
 * Adds no fields or methods to Device, so it is read and serialized exactly like one.
 */
package com.normetia.swatch.entity;

/**
 * The GetMobileDevicAndLocation reply: the watch with its latest position. It carries the same
 * keys as Device and becomes ManbuConfig.CurDevice.
 */
public class MobileDevicAndLocation extends Device {
	private static final long serialVersionUID = 1L;
}
