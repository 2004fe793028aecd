/*
 * A read-only account model that exposes only the user name; defalutAction sends null as UserName
 * when no user is signed in.
 */
package com.normetia.swatch.entity;

import java.io.Serializable;

/**
 * The signed-in account as Login returns it; kept as ManbuConfig.curUser and saved as "curUser".
 * Its UserName is sent with the device list and the push message requests.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String UserName;

	public String getUserName() {
		return UserName;
	}
}
