/*
 * A read-only model of a watch's settings as the server sends them, with getters only;
 * switchDevice copies WorkMode into ManbuConfig.S520WORK_MODE. Fanghuoqiang and BluetoothState
 * stay strings, so callers compare text instead of reading a boolean.
 */
package com.normetia.swatch.entity;

import java.io.Serializable;

/**
 * A watch's settings (GetSHX520_Config, and Device.SHX520Device_Config). Times read "HH:mm";
 * PowerState 1 is timed power on; Fanghuoqiang (firewall) and BluetoothState are "true" or
 * "false".
 */
public class SHX520Device_Config implements Serializable {
	private static final long serialVersionUID = 1L;

	private int WorkMode;
	private String PowerOnTime;
	private String PowerOffTime;
	private int PowerState;
	private String Fanghuoqiang;
	private String BluetoothState;
	private String ButtonNo1;
	private String ButtonNo2;
	private String SOSNo;
	private String ListenNo;

	public int getWorkMode() {
		return WorkMode;
	}

	public String getPowerOnTime() {
		return PowerOnTime;
	}

	public String getPowerOffTime() {
		return PowerOffTime;
	}

	public int getPowerState() {
		return PowerState;
	}

	public String getFanghuoqiang() {
		return Fanghuoqiang;
	}

	public String getBluetoothState() {
		return BluetoothState;
	}

	public String getButtonNo1() {
		return ButtonNo1;
	}

	public String getButtonNo2() {
		return ButtonNo2;
	}

	public String getSOSNo() {
		return SOSNo;
	}

	public String getListenNo() {
		return ListenNo;
	}

	@Override
	public String toString() {
		// The summary leaves out the button, SOS and listen numbers and shows the power times as
		// on-off, for example power 1 07:00-22:00.
		return "SHX520Device_Config[mode " + WorkMode + ", power " + PowerState + " " + PowerOnTime + "-"
				+ PowerOffTime + ", firewall " + Fanghuoqiang + ", bluetooth " + BluetoothState + "]";
	}
}
