/*
 * Gives each named server API a repeatable integer id and keeps a reverse table, so an id can be
 * turned back into its name. Each public constant is produced by generateApiId during static
 * initialization, which records the pair in a shared SparseArray. getApi later looks the name up
 * by id. Ids come from the name's String hash, so the same name yields the same id on every run.
 */
package com.normetia.swatch.config;

import android.util.SparseArray;

public class Api {
	/**
	 * Declared before every constant so that it already exists when their initializers run in
	 * textual order. Moving it below them would make generateApiId use a null table during class
	 * loading.
	 */
	private final static SparseArray<String> store = new SparseArray<String>();

	/**
	 * Each constant's value equals its own name's hashCode plus 10000, so the number is meaningful
	 * only as a key for getApi or for comparison with the other constants here.
	 */
	public static final int Login = generateApiId("Login");
	public static final int GetDeviceDetial = generateApiId("GetDeviceDetial");
	public static final int SHX5200SetAlarmclock = generateApiId("SHX5200SetAlarmclock");
	public static final int SHX520SearchCOW = generateApiId("SHX520SearchCOW");
	public static final int SHX520UpdateEnterCampusTime = generateApiId("SHX520UpdateEnterCampusTime");
	public static final int SHX520UpdateLeaveCampusTime = generateApiId("SHX520UpdateLeaveCampusTime");
	public static final int SHX520StartRecord = generateApiId("SHX520StartRecord");
	public static final int SaveAndroidToken = generateApiId("SaveAndroidToken");
	public static final int GetDeviceList = generateApiId("GetDeviceList");
	public static final int SHX520Getalarmclock = generateApiId("SHX520Getalarmclock");
	public static final int SHX520StartStep = generateApiId("SHX520StartStep");
	public static final int GetSHX009PedometerCur = generateApiId("GetSHX009PedometerCur");
	public static final int SHX009Resetdometer = generateApiId("SHX009Resetdometer");
	public static final int GetSHX009PedometerReport = generateApiId("GetSHX009PedometerReport");
	public static final int SHX520FindDevice = generateApiId("SHX520FindDevice");
	public static final int SHX520SigleAddressQuery = generateApiId("SHX520SigleAddressQuery");
	public static final int SHX520SetListenNo = generateApiId("SHX520SetListenNo");
	public static final int SHX520SetInterval = generateApiId("SHX520SetInterval");
	public static final int SHX520GetPhoneconfig = generateApiId("SHX520GetPhoneconfig");
	public static final int SHX520BluetoothControl = generateApiId("SHX520BluetoothControl");
	public static final int SHX520FireWallSetting = generateApiId("SHX520FireWallSetting");
	public static final int SHX520SetTimeZone = generateApiId("SHX520SetTimeZone");
	public static final int SHX520SetWorkMode = generateApiId("SHX520SetWorkMode");
	public static final int getPopMessage = generateApiId("getPopMessage");
	public static final int queryMessage = generateApiId("queryMessage");
	public static final int getUnReadMessage = generateApiId("getUnReadMessage");
	public static final int markMessageHasRead = generateApiId("markMessageHasRead");
	public static final int UpdateDeviceName = generateApiId("UpdateDeviceName");
	public static final int SHX520SetManyPhoneConfig = generateApiId("SHX520SetManyPhoneConfig");
	public static final int SaveOrUpdateGeography = generateApiId("SaveOrUpdateGeography");
	public static final int SearchDevice_Geography = generateApiId("SearchDevice_Geography");
	public static final int DeleteGeography = generateApiId("DeleteGeography");
	public static final int SHX520CowNotiControl = generateApiId("SHX520CowNotiControl");
	public static final int SHX520StartTemperatureTest = generateApiId("SHX520StartTemperatureTest");
	public static final int SHX520GetTemperature = generateApiId("SHX520GetTemperature");
	public static final int GetSHX520_Config = generateApiId("GetSHX520_Config");
	public static final int Search_SHX520ParentChildInteraction = generateApiId("Search_SHX520ParentChildInteraction");
	public static final int SHX520ParentChildInteraction = generateApiId("SHX520ParentChildInteraction");
	public static final int SHX520CancelParentChildInteraction = generateApiId("SHX520CancelParentChildInteraction");
	public static final int SHX520RFIDControl = generateApiId("SHX520RFIDControl");
	public static final int SHX520Factory = generateApiId("SHX520Factory");
	public static final int UpdatePassword = generateApiId("UpdatePassword");
	public static final int GetMobileDevicAndLocation = generateApiId("GetMobileDevicAndLocation");
	public static final int SHX520GetStepCount = generateApiId("SHX520GetStepCount");
	public static final int GetDeviceOnlineState = generateApiId("GetDeviceOnlineState");
	public static final int WeiXin_VailUser = generateApiId("WeiXin_VailUser");
	public static final int WeiXin_RemoveAllUser = generateApiId("WeiXin_RemoveAllUser");
	public static final int WeiXin_LoginUser = generateApiId("WeiXin_LoginUser");
	public static final int SHX520SendTextMsg = generateApiId("SHX520SendTextMsg");
	public static final int SHX520RemotePowerSet = generateApiId("SHX520RemotePowerSet");
	public static final int SHX520SetSleepTime = generateApiId("SHX520SetSleepTime");
	public static final int SHX520GetPhoneBook = generateApiId("SHX520GetPhoneBook");
	public static final int SHX520GetPhoneBook_V2 = generateApiId("SHX520GetPhoneBook_V2");
	public static final int SHX520SetPhoneBook = generateApiId("SHX520SetPhoneBook");
	public static final int SHX520SetPhoneBook_V2 = generateApiId("SHX520SetPhoneBook_V2");
	public static final int SHX520GetClassInfo = generateApiId("SHX520GetClassInfo");
	public static final int SHX520SetClassInfo = generateApiId("SHX520SetClassInfo");
	public static final int SHX520KeylockSet = generateApiId("SHX520KeylockSet");
	public static final int SHX520LocationQuery = generateApiId("SHX520LocationQuery");
	public static final int SHX520AudioTalk = generateApiId("SHX520AudioTalk");
	
	/**
	 * The offset is added in int arithmetic, so a hash near Integer.MAX_VALUE wraps to a negative
	 * id. For example, a name hashing to 5 gets 10005. If two names map to the same id, the later
	 * put replaces the earlier name, and getApi returns the name registered last.
	 */
	private static int generateApiId(String api) {
		int hashCode = api.hashCode() + 10000;
		store.put(hashCode, api);
		return hashCode;
	}

	/**
	 * Returns null for an id that was never registered, because SparseArray.get without a default
	 * gives null for a missing key. The table is filled only while the class initializes, and
	 * after that this method only reads it.
	 */
	public static String getApi(int apiId) {
		return store.get(apiId);
	}	
	
}
