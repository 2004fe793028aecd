/*
 * Plays voice recordings stored as files. When started with isLocalMessage, it builds the records
 * list from the recordings directory and gives the ListView one label per file. records and the
 * adapter share the same order, so a tap's position picks the file directly. One MediaPlayer at
 * most is kept, and it is released on completion, on error, before the next play and in onDestroy.
 */
package com.normetia.swatch.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The watch's recordings: with "isLocalMessage" it lists the ones already downloaded to
 * ManbuConfig.RECORED_DIR (newest first) and plays the one tapped.
 */
public class VoicePushActivity extends BaseActivity {
	private ImageButton backButton;
	ListView recordList;
	/**
	 * Indexes match the adapter's rows, so records must only change together with a new adapter.
	 */
	final List<File> records = new ArrayList<File>();
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_push);
		backButton = (ImageButton) findViewById(R.id.voice_push_back_bt);
		recordList = (ListView) findViewById(R.id.voice_push_list);
		// The empty view appears whenever the list has no adapter or no rows, and covers the case
		// where isLocalMessage is absent.
		recordList.setEmptyView(findViewById(R.id.voice_push_empty));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startPlaying(records.get(position));
			}
		});
		// Without the extra, nothing is loaded and only the empty view shows.
		if (getIntent().getBooleanExtra("isLocalMessage", false)) {
			loadLocalRecords();
		}
	}

	void loadLocalRecords() {
		records.clear();
		// Only regular files ending in ".awr" are kept. listFiles returns null when the directory
		// is missing or unreadable, which leaves the list empty.
		File[] files = new File(ManbuConfig.RECORED_DIR).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(".awr");
			}
		});
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Compares b against a so larger timestamps, the newer files, come first.
					// Long.compare avoids the overflow that subtracting two longs could cause.
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			records.addAll(Arrays.asList(files));
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		List<String> names = new ArrayList<String>();
		for (File record : records) {
			String name = record.getName();
			// Removes the extension and adds the modification time on a second line. For example,
			// "abc.awr" shows "abc" over its time in yyyy-MM-dd HH:mm:ss.
			names.add(name.substring(0, name.length() - ".awr".length()) + "\n" + format.format(new Date(record.lastModified())));
		}
		recordList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	void startPlaying(File record) {
		// Releases any earlier player first, so tapping another record stops the one playing.
		stopPlaying();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		try {
			mediaPlayer.setDataSource(record.getAbsolutePath());
			// prepare is synchronous, so a local file is ready when start is called.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			logger.error("startPlaying", record + ": " + e);
			// Releases the failed player so it is not left half-initialized.
			stopPlaying();
			ToastUtil.show(context, R.string.cant_play);
		}
	}

	void stopPlaying() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player so playback does not go on after the screen is gone.
		stopPlaying();
		super.onDestroy();
	}
}
