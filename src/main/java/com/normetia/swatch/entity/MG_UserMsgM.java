/*
 * A read-only push message with getters only; defalutAction parses these from the reply and keeps
 * them in the real-time data list.
 */
package com.normetia.swatch.entity;

import java.io.Serializable;

/**
 * A push message from getPopMessage. Desc names the kind, e.g. "[SHX520_434B_Voice]"; Context is
 * its payload (for a voice message, the name of the recording to download).
 */
public class MG_UserMsgM implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Desc;
	private String Context;

	public String getDesc() {
		return Desc;
	}

	public String getContext() {
		return Context;
	}
}
