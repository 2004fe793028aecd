/*
 * A mutable pair with public fields, set directly with no checks.
 */
package com.normetia.swatch.entity;

/**
 * What ApiAction.response gets: whether isSuccessed accepted the reply, and the reply itself.
 */
public class ReturnValue {
	public boolean isSuccess;
	public Object result;
}
