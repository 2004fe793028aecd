/*
 * Shows the menu list and turns a tap into open(position). A position either becomes a fragment
 * transaction or starts another activity. The back stack listener keeps currentFragment and the
 * list's visibility in step with the fragment container, so BaseActivity can route keys to the
 * open screen.
 */
package com.normetia.swatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.fragment.BaseFragment;
import com.normetia.swatch.fragment.CurriculumScheduleFragment;
import com.normetia.swatch.fragment.FamilyProtectFragment;

/**
 * The device settings menu: the entries of device_details_list, each opening its screen. Fragment
 * screens open over the list in device_content on the back stack, so back returns to the list;
 * the others are activities.
 */
public class DeviceActivity extends BaseActivity {
	/** Positions in device_details_list; each entry has its screen. */
	static final int ITEM_FAMILY_PROTECT = 0;
	static final int ITEM_TIMING_POWER = 1;
	static final int ITEM_TEXT_PUSH = 2;
	static final int ITEM_CURRICULUM = 3;

	private View titleBar;
	private ImageButton backButton;
	/**
	 * Package-visible, like open(), so code in this package can reach the menu directly.
	 */
	ListView menuList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		initViews();
		initListeners();
	}

	protected void initViews() {
		titleBar = findViewById(R.id.layout_title_bar);
		backButton = (ImageButton) findViewById(R.id.device_back_bt);
		menuList = (ListView) findViewById(R.id.device_menu_list);
		// Each row's position is what open() receives. The order of device_details_list must
		// therefore match the ITEM_ constants, or a tap opens the wrong screen.
		menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.device_details_list)));
	}

	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		// The shown fragment gets the key events; the list and its header show only when no
		// fragment is left on the back stack.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Read after every back stack change. This is null once the last fragment is
				// popped, and the list and title bar then reappear.
				currentFragment = getSupportFragmentManager().findFragmentById(R.id.device_content);
				int menuVisibility = currentFragment == null ? View.VISIBLE : View.GONE;
				menuList.setVisibility(menuVisibility);
				titleBar.setVisibility(menuVisibility);
			}
		});
	}

	void open(int item) {
		logger.info("open", "device menu entry " + item);
		// Any position outside the four constants does nothing.
		switch (item) {
		case ITEM_CURRICULUM:
			showFragment(new CurriculumScheduleFragment());
			break;
		case ITEM_FAMILY_PROTECT:
			showFragment(new FamilyProtectFragment());
			break;
		case ITEM_TIMING_POWER:
			Intent intent = new Intent(context, TimingPowerManageActivity.class);
			// With no current device, the extra is null and TimingPowerManageActivity receives no
			// config.
			intent.putExtra("config", ManbuConfig.CurDevice == null ? null : ManbuConfig.CurDevice.getSHX520Device_Config());
			openActivity(intent);
			break;
		case ITEM_TEXT_PUSH:
			openActivity(new Intent(context, TextPushActivity.class));
			break;
		}
	}

	private void showFragment(BaseFragment fragment) {
		fragment.setParentClass(DeviceActivity.class);
		// commit runs asynchronously, so currentFragment is not set here. The back stack listener
		// sets it once the fragment is in place. addToBackStack lets back pop it and bring the
		// list back.
		getSupportFragmentManager().beginTransaction().replace(R.id.device_content, fragment).addToBackStack(null)
				.commit();
	}
}
