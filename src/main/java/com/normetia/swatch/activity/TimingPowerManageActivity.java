/*
 * Lets the user view and change the watch's timed power-on and power-off times, and turn that
 * schedule on or off. The two hour-and-minute wheels are first filled from a config passed in the
 * intent. Then onResume calls loadDeviceDetail, which fetches the device, replaces config and
 * powerState, and resets the switch and both wheels from it. Toggling the switch sends the
 * sleep-time request with the stored config times and the switch's new state, while submit sends
 * the wheel times with the stored powerState. Both requests end by reloading the device detail.
 */
package com.normetia.swatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.SHX520Device_Config;
import com.normetia.swatch.entity.User;
import com.normetia.swatch.view.SwitchView;
import com.normetia.swatch.view.date.ScreenInfo;
import com.normetia.swatch.view.date.WheelMain;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TimingPowerManageActivity extends BaseActivity {

    private ImageButton backButton;
    WheelMain powerOnWheel;
    WheelMain powerOffWheel;
    SwitchView switchView;
    /**
     * Config last read from the intent or from the device detail, and each successful load
     * replaces it. It becomes null when the device carries no config, and after that the switch
     * only shows a failure toast.
     */
    SHX520Device_Config config;
    /**
     * Flag sent by submit; the switch is shown on only when this is 1. It follows config, and
     * toggling the switch leaves it unchanged until the reload after the request.
     */
    int powerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_power);
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDeviceDetail();
    }

    protected void initViews() {
        switchView = (SwitchView) findViewById(R.id.switch_view);
        backButton = (ImageButton) findViewById(R.id.ib_back_top);

        ScreenInfo screenInfo = new ScreenInfo(context);
        powerOnWheel = new WheelMain(findViewById(R.id.power_on_time), true);
        powerOffWheel = new WheelMain(findViewById(R.id.power_off_time), true);
        powerOnWheel.screenWidth = screenInfo.getWidth();
        powerOffWheel.screenWidth = screenInfo.getWidth();
        powerOnWheel.setCyclic(true);
        powerOffWheel.setCyclic(true);


        // A missing extra leaves config null and both wheels at the current time. Stored times are
        // "hour:minute" strings, so "7:30" sets a wheel to 7 and 30, while null or a string
        // without exactly one colon falls back to the current time.
        config = (SHX520Device_Config) getIntent().getSerializableExtra("config");

        if (config == null) {
            setWheelTime(powerOnWheel, -1, -1);
            setWheelTime(powerOffWheel, -1, -1);
        } else {
            powerState = config.getPowerState();

            if (config.getPowerOnTime() != null) {
                String[] ponHourAndMinute = config.getPowerOnTime().split(":");
                if (ponHourAndMinute.length == 2) {
                    setWheelTime(powerOnWheel, Integer.valueOf(ponHourAndMinute[0]), Integer.valueOf(ponHourAndMinute[1]));
                } else {
                    setWheelTime(powerOnWheel, -1, -1);
                }
            } else {
                setWheelTime(powerOnWheel, -1, -1);
            }

            if (config.getPowerOffTime() != null) {
                String[] poffHourAndMinute = config.getPowerOffTime().split(":");

                if (poffHourAndMinute.length == 2) {
                    setWheelTime(powerOffWheel, Integer.valueOf(poffHourAndMinute[0]), Integer.valueOf(poffHourAndMinute[1]));
                } else {
                    setWheelTime(powerOffWheel, -1, -1);
                }
            } else {
                setWheelTime(powerOffWheel, -1, -1);
            }
        }


        //设置点击监听器
        switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean on) {
                logger.debug("switch_sleep", "shx520Config="+config);
                if (config != null) {
                    // An empty or null time, or one not of the form "hour:minute", becomes " : ",
                    // which splits into two single spaces. The lines below turn each space into a
                    // default, so with nothing stored the request asks for on at 6:00 and off at 11:30.
                    String time_open = TextUtils.isEmpty(config.getPowerOnTime()) || config.getPowerOnTime().split(":").length != 2 ? " : " : config.getPowerOnTime();
                    String time_close = TextUtils.isEmpty(config.getPowerOffTime()) || config.getPowerOffTime().split(":").length != 2 ? " : " : config.getPowerOffTime();

                    String[] open_time_str = time_open.split(":");
                    String[] sleep_time_str = time_close.split(":");
                    // Unlike submit, this request takes its times from config rather than the
                    // wheels. Its flag comes from the switch's new position: 1 for on, 0 for off.
                    Map<String, Object> map = new HashMap<>();
                    map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
                    map.put("flag", on ? 1 : 0);
                    // Parts are parsed with Integer.valueOf. If one is not a number, the keys from
                    // it onward stay out of the map: "7:xx" puts OpenHour 7 and nothing after, and
                    // the request is still sent.
                    try {
                        map.put("OpenHour", " ".equals(open_time_str[0]) ? 6 : Integer.valueOf(open_time_str[0]));
                        map.put("OpenMin", " ".equals(open_time_str[1]) ? 0 : Integer.valueOf(open_time_str[1]));
                        map.put("CloseHour", " ".equals(sleep_time_str[0]) ? 11 : Integer.valueOf(sleep_time_str[0]));
                        map.put("CloseMin", " ".equals(sleep_time_str[1]) ? 30 : Integer.valueOf(sleep_time_str[1]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    logger.debug("switch_sleep", "test1");
                    taskRunner.execute(Api.SHX520SetSleepTime, new ApiAction() {
                        @Override
                        public Object request(int apiNumber) {
                            return sendRequest(apiNumber);
                        }

                        public String sendRequest(int apiNumber) {

                            return apiClient.request(Api.getApi(apiNumber), map, String.class, context);
                        }

                        @Override
                        public void response(final ReturnValue mReturnValue) {
                            logger.debug("switch_sleep", "test4");
                            if (mReturnValue.isSuccess) {
                                ToastUtil.show(context, context.getResources().getString(R.string.success));
                            } else {
                                ToastUtil.show(context, context.getResources().getString(R.string.fail));
                            }
                            // The reload runs after either outcome; when it succeeds, the switch
                            // and wheels are set back to what the server holds.
                            loadDeviceDetail();
                        }
                    }, null);
                } else {
                    ToastUtil.show(context, R.string.fail);
                }
            }
        });
    }

    /**
     * Points a wheel at today's date with the given hour and minute. A -1 for either one puts in
     * the current hour or minute instead, so (-1, 15) at 09:40 gives 09:15.
     */
    private void setWheelTime(WheelMain wheelMain, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                hour == -1 ? calendar.get(Calendar.HOUR_OF_DAY) : hour,
                minute == -1 ? calendar.get(Calendar.MINUTE) : minute);
    }

    //{0:hour, 1:minute}
    private int[] getWheelTime(WheelMain wheelMain) {
        // Reads the wheel's text as a date and a time separated by a space, then splits the time
        // at its colon, so a time part "07:05" returns {7, 5}.
        String time = wheelMain.getTime();
        String[] dateAndTime = time.split(" ");
        String date = dateAndTime[0];
        String[] ymd = date.split("-");
        String fullTime = dateAndTime[1];
        String[] hourAndMinute = fullTime.split(":");
        return new int[]{Integer.valueOf(hourAndMinute[0]), Integer.valueOf(hourAndMinute[1])};
    }

    public void submit(View v) {
        // An online state of 1 shows the offline message and sends nothing; with no current device
        // the request goes ahead.
        if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
            ToastUtil.show(context, R.string.device_line_offline);
        } else {
            taskRunner.execute(Api.SHX520SetSleepTime, new ApiAction() {
                @Override
                public Object request(int apiNumber) {
                    return sendRequest(apiNumber);
                }

                // The wheels are read inside sendRequest, so the hours and minutes sent are those
                // shown when the map is built. The flag comes from powerState, not from the
                // switch.
                public String sendRequest(int apiNumber) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
                    map.put("flag", powerState);
                    int[] onTime = getWheelTime(powerOnWheel);
                    int[] offTime = getWheelTime(powerOffWheel);
                    map.put("OpenHour", onTime[0]);
                    map.put("OpenMin", onTime[1]);
                    map.put("CloseHour", offTime[0]);
                    map.put("CloseMin", offTime[1]);
                    return apiClient.request(Api.getApi(apiNumber), map, String.class, context);
                }

                @Override
                public void response(final ReturnValue mReturnValue) {
                    if (mReturnValue.isSuccess) {
                        ToastUtil.show(context, context.getResources().getString(R.string.success));
                    } else {
                        ToastUtil.show(context, context.getResources().getString(R.string.fail));
                    }
                    loadDeviceDetail();
                }
            }, null);
        }
    }

    /**
     * Only the back button gets a listener here; the switch listener is set in initViews.
     */
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Fetches the current device by serial number. On success it refreshes config, powerState, the
     * work mode, the switch and both wheels from it. onResume and both sleep-time responses call
     * it.
     */
    void loadDeviceDetail() {
        taskRunner.execute(Api.GetDeviceDetial, new ApiAction() {
            @Override
            public Object request(int apiNumber) {
                return fetchDevice(apiNumber);
            }

            public Device fetchDevice(int apiNumber) {
                logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
                Map<String, Object> params = new HashMap<String, Object>();
                // A null current user is restored through context.loadObject under "curUser"
                // before the request is built.
                if (ManbuConfig.curUser == null) {
                    ManbuConfig.curUser = (User) context.loadObject("curUser");
                }
                params.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
                return ApiClient.getInstance().request(
                        Api.getApi(apiNumber), params, Device.class,
                        context);
            }

            @Override
            public void response(final ReturnValue value) {
                // The result is cast before isSuccess is checked, but it is only dereferenced on
                // success.
                final Device result = (Device) value.result;
                logger.info("loadDeviceDetail()", "获取完毕！result: " + result);
                if (value.isSuccess) {
                    boolean hasPref = false;
                    SHX520Device_Config preference = result
                            .getSHX520Device_Config();
                    if (preference != null) {
                        hasPref = true;
                    }
                    // config is replaced even when the device has no config. A null here clears
                    // the old one while the switch and wheels keep showing its values.
                    config = preference;
                    if (config != null) {
                        powerState = config.getPowerState();
                    }
                    if (hasPref) {
                        // The work mode from the same config goes to ManbuConfig.switchWorkMode
                        // before the schedule is shown.
                        ManbuConfig.switchWorkMode(context,preference.getWorkMode());
                        switchView.setSwitchStatus(config.getPowerState() == 1);

                        powerState = config.getPowerState();

                        // Same parsing as in initViews: "hour:minute" fills the wheel, and
                        // anything else shows the current time.
                        if (config.getPowerOnTime() != null) {
                            String[] ponHourAndMinute = config.getPowerOnTime().split(":");
                            if (ponHourAndMinute.length == 2) {
                                setWheelTime(powerOnWheel, Integer.valueOf(ponHourAndMinute[0]), Integer.valueOf(ponHourAndMinute[1]));
                            } else {
                                setWheelTime(powerOnWheel, -1, -1);
                            }
                        } else {
                            setWheelTime(powerOnWheel, -1, -1);
                        }

                        if (config.getPowerOffTime() != null) {
                            String[] poffHourAndMinute = config.getPowerOffTime().split(":");

                            if (poffHourAndMinute.length == 2) {
                                setWheelTime(powerOffWheel, Integer.valueOf(poffHourAndMinute[0]), Integer.valueOf(poffHourAndMinute[1]));
                            } else {
                                setWheelTime(powerOffWheel, -1, -1);
                            }
                        } else {
                            setWheelTime(powerOffWheel, -1, -1);
                        }
                    }
                }
            }
        }, null);
    }
}
