/*
 * Download callback for a device voice recording. On failure it deletes any file at the recording
 * path, shows the failed and tap-to-play hints, resets the record animation to its first frame,
 * drops the record button's pending handler work and busy tag, and blocks playback. On success it
 * allows playback, keeps the downloaded file's absolute path, shows the done hints, resets the
 * same UI state and plays the file.
 */
package com.normetia.swatch.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.normetia.swatch.R;

import java.io.File;

class MapFragment$17$1 extends RequestCallBack<File>
{
  final MapFragment$17 outerCallback;

  MapFragment$17$1(MapFragment$17 callback)
  {
    super();
    outerCallback = callback;
  }

  @Override
  public void onFailure(HttpException paramError, String paramString)
  {
    outerCallback.outerFragment.logger.error("onFailure()", paramError.getMessage());
    // The path was set in MapFragment$17 before the download started, so whatever this attempt
    // wrote there is removed.
    File localFile = new File(outerCallback.outerFragment.recordFilePath);
    if (localFile.exists()) {
      localFile.delete();
    }
    outerCallback.outerFragment.progressTextView.showText(R.string.download_record_failed, 1000L, null, false);
    outerCallback.outerFragment.progressTextView.showText(R.string.click_play_record, 0L, null, true);
    outerCallback.outerFragment.recordAnimation.stop();
    // Frame 0 is selected so the button shows the first frame again rather than the frame where
    // the animation stopped.
    outerCallback.outerFragment.recordAnimation.selectDrawable(0);
    // Drops callbacks and messages posted to uiHandler with the record button as token.
    outerCallback.outerFragment.uiHandler.removeCallbacksAndMessages(outerCallback.outerFragment.recordButton);
    // With this tag false, MapFragment$17 skips later voice messages until the tag is set true
    // again.
    outerCallback.outerFragment.recordButton.setTag(R.id.btnPrivateSure, Boolean.valueOf(false));
    outerCallback.outerFragment.isPlayAllowed = false;
  }

  @Override
  public void onLoading(long paramLong1, long paramLong2, boolean paramBoolean)
  {
  }

  @Override
  public void onSuccess(ResponseInfo<File> paramResponse)
  {
    outerCallback.outerFragment.isPlayAllowed = true;
    File localFile = paramResponse.result;
    outerCallback.outerFragment.recordFilePath = localFile.getAbsolutePath();
    outerCallback.outerFragment.uiHandler.removeCallbacksAndMessages(outerCallback.outerFragment.recordButton);
    outerCallback.outerFragment.progressTextView.showText(R.string.download_record_successed, 1000L, null, false);
    outerCallback.outerFragment.progressTextView.showText(R.string.click_replay_record, 1000L, null, false);
    outerCallback.outerFragment.recordAnimation.stop();
    outerCallback.outerFragment.recordAnimation.selectDrawable(0);
    outerCallback.outerFragment.recordButton.setTag(R.id.btnPrivateSure, Boolean.valueOf(false));
    // Current playback stops before the new file is passed to startPlaying.
    outerCallback.outerFragment.stopPlaying();
    outerCallback.outerFragment.startPlaying(outerCallback.outerFragment.recordFilePath);
  }
}
