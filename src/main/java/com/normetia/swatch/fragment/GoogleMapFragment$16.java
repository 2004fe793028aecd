/*
 * Reacts to real-time pop messages while the fragment is visible. When the model is 1, it looks at
 * the latest message. It shows a Bluetooth-disconnect notice, logs a location, or handles a voice
 * message. For a voice message it builds a URL and a local .awr path from the message context and
 * downloads the file, with GoogleMapFragment$16$1 handling the result. The download only starts
 * while the voice button's tag is true and the path resolves inside the recording directory. A
 * null message list makes it return false, and a hidden fragment counts as handled.
 */
package com.normetia.swatch.fragment;

import com.lidroid.xutils.HttpUtils;
import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.MG_UserMsgM;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

class GoogleMapFragment$16 implements BaseFragment.ActionCallBack {

    final GoogleMapFragment fragment;

    GoogleMapFragment$16(GoogleMapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onAction() {
        boolean handled = true;
        if(!fragment.isHidden()) {
            Map data = fragment.getRealTimeData();
            List msgs = (List) data.get("realTimeUpdatePopMessages");
            if(msgs != null) {
                // Only the last entry is looked at; earlier messages in the same update are not
                // examined.
                MG_UserMsgM msg = (MG_UserMsgM) msgs.get(msgs.size() - 1);
                if(fragment.model == 1) {
                    if("[SHX520_0088_Bluetooth_disconnect]".equals(msg.getDesc()))
                        fragment.progressText.showText(R.string.bluetooth_disconnect, 0L, null, true);
                    if("[SHX520_004_Location]".equals(msg.getDesc()))
                        fragment.logger.info(fragment.logTag, "宝贝定位成功!");
                    else if("[SHX520_434B_Voice]".equals(msg.getDesc())) {
                        fragment.logger.info(fragment.logTag, "设备录音成功!");
                        // Unboxed directly, so the voice button must carry a Boolean tag;
                        // GoogleMapFragment$16$1 sets it back to false on either result.
                        boolean isRecordButtonUsefull = (Boolean)fragment.btnVoice.getTag(R.id.btn_voice);
                        if(isRecordButtonUsefull) {
                            fragment.progressText.showText(R.string.record_success, 0L, null, false);
                            // The HttpUtils instance is created on first use and kept on the
                            // fragment for later downloads.
                            if(fragment.httpUtils == null)
                                fragment.httpUtils = new HttpUtils();
                            String url = new StringBuilder(String.valueOf(ManbuConfig.RECORED_URL_BEFORE)).append(msg.getContext()).toString();
                            // The same context text goes into both the URL and the file name; for
                            // a context of abc, the file is RECORED_DIR followed by abc.awr.
                            String filePath = new StringBuilder(String.valueOf(ManbuConfig.RECORED_DIR)).append(msg.getContext()).append(".awr").toString();
                            // A context such as ../x would resolve outside the recording
                            // directory; such a message is dropped without any download.
                            if(isInsideDir(String.valueOf(ManbuConfig.RECORED_DIR), filePath)) {
                                fragment.voicePath = filePath;
                                fragment.httpUtils.download(url, fragment.voicePath, true, true, new GoogleMapFragment$16$1(this));
                            }
                        }
                    }
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved before the prefix test. The
     * added trailing separator keeps a sibling such as /rec2 from matching a base of /rec, and any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
