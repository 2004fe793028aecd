package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class GoogleMapFragment$35 extends ApiAction
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$35(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public boolean isSuccessed(Object paramObject)
  {
    return isOkResult((String)paramObject);
  }

  @Override
  public Object request(int paramInt)
  {
    return sendSerialRequest(paramInt);
  }

  public String sendSerialRequest(int paramInt)
  {
    Map<String, Object> localMap = new HashMap<String, Object>();
    localMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    return this.fragment.apiClient.request(Api.getApi(paramInt), localMap, String.class, this.fragment.activity);
  }

  /**
   * Success only for an exact "0" reply that also passes the base check.
   */
  public boolean isOkResult(String paramString)
  {
    return (super.isSuccessed(paramString)) && ("0".equals(paramString));
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    // On success the loading text stays on. The recording flag stays true until a failure or the
    // elapsed-time check clears it.
    if (paramReturnValue.isSuccess)
    {
      this.fragment.btnVoice.setTag(R.id.btn_voice, Boolean.valueOf(true));
      this.fragment.progressText.setText(R.string.record_waiting);
      this.fragment.progressText.setLoading(true);
    }
    else
    {
      // Failure undoes the start: posted entries, the flag, and the animation back to its first
      // frame.
      this.fragment.handler.removeCallbacksAndMessages(GoogleMapFragment.VOICE_TIMEOUT_TOKEN);
      this.fragment.btnVoice.setTag(R.id.btn_voice, Boolean.valueOf(false));
      this.fragment.animationDrawable.stop();
      this.fragment.animationDrawable.selectDrawable(0);
      // A "1" reply and any other failure, null included, show different messages, then the same
      // text after 1000 ms.
      if ("1".equals(paramReturnValue.result))
      {
        this.fragment.progressText.showText(R.string.device_no_answer, 0L, null, false);
        this.fragment.progressText.showText(R.string.record_end, 1000L, null, true);
      }
      else
      {
        this.fragment.progressText.showText(R.string.send_failed, 0L, null, false);
        this.fragment.progressText.showText(R.string.record_end, 1000L, null, true);
      }
    }
  }
}
