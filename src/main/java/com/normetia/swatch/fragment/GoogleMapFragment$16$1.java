package com.normetia.swatch.fragment;

import com.a.a.c.b;
import com.a.a.d.a.d;
import com.a.a.d.h;
import com.normetia.swatch.R;

import java.io.File;

/**
 * Download callback for a device recording; both outcomes stop the record animation and reset the
 * record button's tag flag.
 */
class GoogleMapFragment$16$1 extends d<File> {
    final GoogleMapFragment$16 owner;

    GoogleMapFragment$16$1(GoogleMapFragment$16 owner) {
        this.owner = owner;
    }

    @Override
    public void a(b exception, String error) {
        owner.fragment.logger.error("onFailure()", exception.getMessage());
        // Removes any file left at the target path after a failure.
        File file = new File(owner.fragment.recordFilePath);
        if (file.exists()) {
            file.delete();
        }
        owner.fragment.tipBar.postTip(R.string.record_fail, 1000L, null, false);
        owner.fragment.tipBar.postTip(R.string.tip_default, 0L, null, true);
        owner.fragment.recordAnim.stop();
        owner.fragment.recordAnim.selectDrawable(0);
        // Drops pending handler callbacks and messages tied to this token.
        owner.fragment.handler.removeCallbacksAndMessages(2131558718);
        owner.fragment.recordButton.setTag(2131558718, false);
        owner.fragment.downloading = false;
    }

    @Override
    public void a(long loaded, long total, boolean uploading) {

    }

    @Override
    public void a(h<File> result) {
        owner.fragment.downloading = true;
        File file = result.a;
        // The stored path switches to the file actually written before playback uses it.
        owner.fragment.recordFilePath = file.getAbsolutePath();
        owner.fragment.handler.removeCallbacksAndMessages(2131558718);
        owner.fragment.tipBar.postTip(R.string.record_success, 1000L, null, false);
        owner.fragment.tipBar.postTip(R.string.playing, 1000L, null, false);
        owner.fragment.recordAnim.stop();
        owner.fragment.recordAnim.selectDrawable(0);
        owner.fragment.recordButton.setTag(2131558718, false);
        owner.fragment.reloadMap();
        GoogleMapFragment.playRecord(owner.fragment, owner.fragment.recordFilePath);
    }
}
