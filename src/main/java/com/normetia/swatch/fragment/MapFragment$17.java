/*
 * Reacts to the newest real-time pop message for the current device. A hidden fragment returns
 * true without work, and a missing message list returns false. In page model 1, a
 * Bluetooth-disconnect description shows a lasting hint and a location description is only logged.
 * A voice description downloads the named file into the recording directory when the record
 * button's tag says a recording was requested, and hands playback to MapFragment$17$1.
 */
package com.normetia.swatch.fragment;

import com.lidroid.xutils.HttpUtils;
import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.MG_UserMsgM;

import java.util.List;

class MapFragment$17 implements BaseFragment.ActionCallBack
{
  final MapFragment outerFragment;

  MapFragment$17(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public boolean onAction()
  {
    if (outerFragment.isHidden()) {
      return true;
    }
    List localList = (List)outerFragment.getRealTimeData().get("realTimeUpdatePopMessages");
    if (localList == null) {
      return false;
    }
    MG_UserMsgM localMG_UserMsgM = (MG_UserMsgM)localList.get(-1 + localList.size());
    if (outerFragment.pageModel == 1) {
      if ("[SHX520_0088_Bluetooth_disconnect]".equals(localMG_UserMsgM.getDesc())) {
        outerFragment.progressTextView.showText(R.string.bluetooth_disconnect_hint, 0L, null, true);
      }
      if ("[SHX520_004_Location]".equals(localMG_UserMsgM.getDesc())) {
        outerFragment.logger.debug(outerFragment.logTag, "宝贝定位成功!");
      } else if ("[SHX520_434B_Voice]".equals(localMG_UserMsgM.getDesc())) {
        outerFragment.logger.debug(outerFragment.logTag, "设备录音成功!");
        // The tag is read as a Boolean; MapFragment$17$1 sets it to false when the download ends
        // either way.
        if (((Boolean)outerFragment.recordButton.getTag(R.id.btnPrivateSure)).booleanValue()) {
          outerFragment.progressTextView.showText(R.string.download_record_hint, 0L, null, false);
          // httpUtils is created on first use and reused for later downloads.
          if (outerFragment.httpUtils == null) {
            outerFragment.httpUtils = new HttpUtils();
          }
          String str = ManbuConfig.RECORED_URL_BEFORE + localMG_UserMsgM.getContext();
          // Example: a context of abc gives RECORED_DIR + "abc.awr" as the local path, while the
          // URL is RECORED_URL_BEFORE + "abc".
          outerFragment.recordFilePath = new StringBuilder(String.valueOf(ManbuConfig.RECORED_DIR)).append(localMG_UserMsgM.getContext()).append(".awr").toString();
          // download the recording and play it when it has arrived
          outerFragment.httpUtils.download(str, outerFragment.recordFilePath, true, true, new MapFragment$17$1(this));
        }
      }
    }
    return true;
  }
}
