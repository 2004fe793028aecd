/*
 * A read-only model of a watch built from server JSON: identity, online state, position, battery,
 * last fix time, location type, geofence and the nested watch settings. Only Address has a setter.
 * toString gives a short summary of identity, state and position for logs.
 */
package com.normetia.swatch.entity;

import java.io.Serializable;

/**
 * A watch as the server describes it (GetDeviceDetial, GetDeviceList). Field names are the
 * server's JSON keys. DeviceOnLineState 0 is online, 1 offline; Lty is the location type (1 GPS,
 * 2 base station, 3 Wi-Fi); GPSTime reads "yyyy-MM-dd HH:mm:ss". GF_* is the geofence.
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Serialnumber;
	private String DeviceName;
	private int DeviceTypeID;
	private int DeviceOnLineState;
	/**
	 * Boxed, so they can be null, unlike the GF_* doubles, which default to 0.
	 */
	private Double OffsetLat;
	private Double OffsetLng;
	private String Address;
	private short Electricity;
	private String GPSTime;
	private int Lty;
	private double GF_Offset_Lat;
	private double GF_Offset_Lng;
	private int GF_Width;
	/**
	 * The field and its type share a name. The getter may return null, which switchDevice checks
	 * before it reads the work mode.
	 */
	private SHX520Device_Config SHX520Device_Config;

	public String getSerialnumber() {
		return Serialnumber;
	}

	public String getDeviecName() {
		return DeviceName;
	}

	public int getDeviceTypeID() {
		return DeviceTypeID;
	}

	public int getDeviceOnLineState() {
		return DeviceOnLineState;
	}

	public Double getOffsetLat() {
		return OffsetLat;
	}

	public Double getOffsetLng() {
		return OffsetLng;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public short getElectricity() {
		return Electricity;
	}

	public String getGpsTime() {
		return GPSTime;
	}

	public int getLty() {
		return Lty;
	}

	public double getGF_Offset_Lat() {
		return GF_Offset_Lat;
	}

	public double getGF_Offset_Lng() {
		return GF_Offset_Lng;
	}

	public int getGF_Width() {
		return GF_Width;
	}

	public SHX520Device_Config getSHX520Device_Config() {
		return SHX520Device_Config;
	}

	@Override
	public String toString() {
		return "Device[" + Serialnumber + ", " + DeviceName + ", type " + DeviceTypeID + ", state "
				+ DeviceOnLineState + ", " + OffsetLat + "," + OffsetLng + "]";
	}
}
