/*
 * Handles the result of downloading a device voice recording. On failure it deletes the file at
 * the fragment's voice path, shows a failure message and then the default tip, and resets the
 * voice animation. It also cancels the voice timeout and clears the voice button's waiting flag.
 * On success it stores the file's path, cancels the timeout and resets the same UI. It then stops
 * playback and plays the downloaded file.
 */
package com.normetia.swatch.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.normetia.swatch.R;

import java.io.File;

class GoogleMapFragment$16$1 extends RequestCallBack<File> {
    final GoogleMapFragment$16 owner;

    GoogleMapFragment$16$1(GoogleMapFragment$16 owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(HttpException exception, String error) {
        owner.fragment.logger.error("onFailure()", exception.getMessage());
        // GoogleMapFragment$16 sets voicePath to the download target before the download starts,
        // so this removes whatever the failed download left there.
        File file = new File(owner.fragment.voicePath);
        if (file.exists()) {
            file.delete();
        }
        owner.fragment.progressText.showText(R.string.record_fail, 1000L, null, false);
        owner.fragment.progressText.showText(R.string.tip_default, 0L, null, true);
        owner.fragment.animationDrawable.stop();
        owner.fragment.animationDrawable.selectDrawable(0);
        // Drops any callbacks posted with VOICE_TIMEOUT_TOKEN, so they do not run after the result
        // has been handled.
        owner.fragment.handler.removeCallbacksAndMessages(GoogleMapFragment.VOICE_TIMEOUT_TOKEN);
        // GoogleMapFragment$16 only starts a download while this tag is true, so false marks that
        // no recording is awaited.
        owner.fragment.btnVoice.setTag(R.id.btn_voice, false);
        owner.fragment.sending = false;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<File> result) {
        owner.fragment.sending = true;
        File file = result.result;
        owner.fragment.voicePath = file.getAbsolutePath();
        owner.fragment.handler.removeCallbacksAndMessages(GoogleMapFragment.VOICE_TIMEOUT_TOKEN);
        owner.fragment.progressText.showText(R.string.record_success, 1000L, null, false);
        owner.fragment.progressText.showText(R.string.playing, 1000L, null, false);
        owner.fragment.animationDrawable.stop();
        owner.fragment.animationDrawable.selectDrawable(0);
        owner.fragment.btnVoice.setTag(R.id.btn_voice, false);
        owner.fragment.stopPlayback();
        owner.fragment.startPlaying(owner.fragment.voicePath);
    }
}
