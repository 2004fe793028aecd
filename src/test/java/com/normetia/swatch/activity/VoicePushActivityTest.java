/*
 * Checks VoicePushActivity's local message list. record writes small files into the recordings
 * directory with chosen modification times. The activity, opened with isLocalMessage, lists the
 * matching recordings, and tapping a row plays that file through Robolectric's shadow MediaPlayer.
 * The activity is destroyed and the files deleted in finally.
 */
package com.normetia.swatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Voice messages for device types 36 and 40: the recordings already downloaded are listed and the one tapped plays. */
@RunWith(RobolectricTestRunner.class)
public class VoicePushActivityTest {
	/**
	 * Each file holds just four bytes, and its modification time is set so that the list order can
	 * be checked.
	 */
	private static File record(String name, long modified) throws Exception {
		File dir = new File(ManbuConfig.RECORED_DIR);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 'R', 'I', 'F', 'F' });
		}
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void listsTheDownloadedRecordingsAndPlaysTheOneTapped() throws Exception {
		// Its result is not used; the call comes before RECORED_DIR is first read in record.
		ManbuConfig.getFromConfig(RuntimeEnvironment.getApplication(), "record_url", String.class);
		File older = record("860000000000036_1.awr", 1000000000000L);
		File newer = record("860000000000036_2.awr", 1100000000000L);
		// notes.txt is the newest file but is not one of the recordings, so the list holds only
		// the two recordings.
		File other = record("notes.txt", 1200000000000L);
		try {
			// Only the older file gets media info, with a 500 ms duration, because only it is
			// played; the shadow player uses this info for that path.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(older.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
			VoicePushActivity activity = Activities.setup(VoicePushActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), VoicePushActivity.class).putExtra("isLocalMessage", true));
			ListView list = (ListView) activity.findViewById(R.id.voice_push_list);

			assertEquals(2, list.getAdapter().getCount());
			// Row 0 is the newer recording: the list is newest first, and each entry starts with
			// the name without its extension, followed by a newline.
			assertTrue(list.getAdapter().getItem(0).toString().startsWith("860000000000036_2\n"));

			// Row 1 is therefore the older recording, and the player must be started on that
			// file's path.
			shadowOf(list).performItemClick(1);
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
			assertEquals(DataSource.toDataSource(older.getAbsolutePath()), shadowOf(activity.mediaPlayer).getDataSource());
		} finally {
			Activities.destroyAll();
			older.delete();
			newer.delete();
			other.delete();
		}
	}
}
