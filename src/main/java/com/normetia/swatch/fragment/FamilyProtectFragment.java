/*
 * Runs a device's family-protect settings screen: a firewall switch and a phone book of up to ten
 * slots, each with a number, a contact name and an icon id. onCreateView inflates the layout,
 * reads default names from a resource and starts loadPhoneBook, whose response fills phoneNumbers,
 * contactNames and iconIds and attaches MyAdapter. Edits made in dialogs write back into those
 * same arrays, and savePhoneBook sends them as one JSON entity. initViews wires the title and the
 * switch; toggling it sends the new flag and then rereads the device config through
 * loadDeviceConfig. Each server call goes through taskRunner with an ApiAction whose request
 * builds the call and whose response updates the views.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.SHX520Device_Config;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.view.SwitchView;
import com.normetia.swatch.view.SwitchView.OnSwitchChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyProtectFragment extends BaseFragment {
	/**
	 * Numbers shown in the list. MyAdapter keeps this same list object, so changes made here show
	 * after a notify call. Position i lines up with contactNames[i] and iconIds[i].
	 */
	ArrayList<String> phoneNumbers;
	private ImageButton backButton;
	private TextView titleText, hintText;
	SwitchView fireWallSwitch;
	ListView phoneList;
	private LinearLayout statusLayout;
	private Button saveButton;
	/**
	 * Icon id for each slot, filled from the "Icon" array of the phone-book read and sent back as
	 * it is on save. These ten-entry arrays bound the phone book to ten slots.
	 */
	String[] iconIds = { "", "", "", "", "", "", "", "", "", "" };
	/**
	 * 默认电话号码
	 */
	String[] defaultNumbers = { "", "", "", "", "", "", "", "", "", "" };
	private ArrayList<String> tempList;
	private List<String> cachedList = new ArrayList<String>();
	MyAdapter listAdapter;
	/**
	 * Filled from R.array.normetia_default_name in onCreateView. Non-empty names from the server
	 * and names edited in the row dialog replace single entries.
	 */
	String[] contactNames;
	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews(View rootView) {
		// titleText is null only before the first setup, so the title and listeners are set once
		// even if initViews runs again.
		if (titleText == null) {
			rootView.setBackgroundResource(R.color.setting_background);
			titleText = (TextView) rootView.findViewById(R.id.title_tv);
			hintText = (TextView) rootView.findViewById(R.id.hint_text);
			statusLayout = (LinearLayout) rootView.findViewById(R.id.status_layout); // 状态
			hintText.setText(R.string.setting_tip_fire_wall);
			backButton = (ImageButton) rootView
					.findViewById(R.id.title_back_bt);
			backButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					goBack();
				}
			});
			fireWallSwitch = (SwitchView) rootView
					.findViewById(R.id.alert_switch);
			fireWallSwitch.setOnSwitchChangeListener(new OnSwitchChangeListener() {
				public void onSwitchChanged(View view, final boolean enabled) {
					// The flag sent is the switch's new value. The reply only decides whether the
					// success toast appears.
					taskRunner.execute(Api.SHX520FireWallSetting,
							new ApiAction() {
								@Override
								public boolean isSuccessed(Object result) {
									return isSuccessful((String) result);
								}

								@Override
								public Object request(int apiType) {
									return requestFireWall(apiType);
								}

								public String requestFireWall(int apiType) {
									Map<String, Object> paramsMap = new HashMap<String, Object>();
									paramsMap.put("Serialnumber",
											ManbuConfig
													.getCurDeviceSerialnumber());
									paramsMap.put("Flag", enabled);
									String result = apiClient.request(
											Api.getApi(apiType),
											paramsMap, String.class, activity);
									return result;
								}

								public boolean isSuccessful(String result) {
									return super.isSuccessed(result);
								}

								@Override
								public void response(ReturnValue returnValue) {
									// Whether or not the write succeeded, the config is read again
									// one second later, so the switch ends up showing what the
									// device reports rather than what was tapped.
									if (returnValue.isSuccess) {
										ToastUtil.show(
												activity,
												activity.getResources()
														.getString(
																R.string.pref_set_success));
									}
									
									// 1 秒后重新读取防火墙状态
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											loadDeviceConfig();
										}
									}, 1000L);
								}
							}, null);
				}
			});
			// Device type 43 takes its title from the shorter title array and hides the status
			// layout. Its firewall state is never read, so the switch keeps its initial position.
			if (ManbuConfig.CurDevice != null
					&& ManbuConfig.CurDevice.getDeviceTypeID() == 43) {
				
				titleText
						.setText(activity
								.getResources()
								.getStringArray(
										R.array.setting_titles_simple)[2]);
				statusLayout.setVisibility(View.GONE);
			} else {
				titleText.setText(activity.getResources().getStringArray(
						R.array.setting_titles)[3]);
				loadDeviceConfig();
			}
		}
	}
	
	final void loadDeviceConfig() {
		taskRunner.execute(Api.GetSHX520_Config,
				new ApiAction() {
					@Override
					public boolean isSuccessed(Object result) {
						// True only when the base check passes and getFanghuoqiang() is the text
						// "true", so in response isSuccess means the firewall is on; a failed read
						// looks the same as off.
						return isFireWallEnabled((SHX520Device_Config) result);
					}

					@Override
					public Object request(int apiType) {
						return requestDeviceConfig(apiType);
					}

					public SHX520Device_Config requestDeviceConfig(int apiType) {
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("Serialnumber",
								ManbuConfig.getCurDeviceSerialnumber());
						SHX520Device_Config deviceConfig = apiClient.request(
								Api.getApi(apiType), paramsMap,
								SHX520Device_Config.class, activity);
						return deviceConfig;
					}

					public boolean isFireWallEnabled(SHX520Device_Config config) {
						return super.isSuccessed(config)
								&& "true".equals(config
										.getFanghuoqiang());
					}

					@Override
					public void response(ReturnValue returnValue) {
						SHX520Device_Config deviceConfig = (SHX520Device_Config) returnValue.result;
						// The switch mirrors that value. For example, a reply of "false" or no
						// reply at all sets it off and shows the off toast.
						fireWallSwitch.setSwitchStatus(returnValue.isSuccess);
						if (returnValue.isSuccess) {
							ToastUtil.show(activity,
									R.string.fire_wall_status_on);
						} else {
							ToastUtil.show(activity,
									R.string.fire_wall_status_off);
						}
					}
				}, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setupTitleBar();
		contactNames = activity.getResources().getStringArray(
				R.array.normetia_default_name);
		rootView = inflater.inflate(R.layout.fragment_familyprotect, null);
		saveButton = (Button) rootView.findViewById(R.id.save_button);
		phoneList = (ListView) rootView.findViewById(R.id.phone_list);
		phoneNumbers = new ArrayList<String>();
		tempList = new ArrayList<String>();
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				savePhoneBook();
			}
		});
		// contactNames and saveButton are set before this call because its response writes names
		// into contactNames and may disable saveButton.
		loadPhoneBook();
		// 点击修改
		phoneList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder alDialog = new AlertDialog.Builder(activity);
				alDialog.setTitle(activity.getResources().getString(
						R.string.update_phone_number));
				final EditText input = new EditText(activity);
				int type = InputType.TYPE_CLASS_PHONE;
				input.setInputType(type);
				input.setText(phoneNumbers.get(position).toString());
				alDialog.setView(input);
				alDialog.setPositiveButton(
						activity.getResources().getString(
								R.string.action_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								// The edited number goes into both defaultNumbers and phoneNumbers
								// at the same position, so a later load that falls back to the
								// defaults still shows it.
								defaultNumbers[position] = String.valueOf(input.getText());
								phoneNumbers.set(position, defaultNumbers[position]);
								// Invalidating makes the list redraw from phoneNumbers, which the
								// adapter shares.
								listAdapter.notifyDataSetInvalidated();
							}
						});
				alDialog.setNegativeButton(
						activity.getResources().getString(
								R.string.action_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
							}
						});
				alDialog.show();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Sends the current slots in one JSON request. The reply only chooses between the success
	 * toast and the failure toast.
	 */
	final void savePhoneBook() {
		taskRunner.execute(Api.SHX520SetPhoneBook_V2,
				new ApiAction() {
					@Override
					public Object request(int apiType) {
						return buildPhoneBookRequest(apiType);
					}

					public String buildPhoneBookRequest(int apiType) {
						Map<String, Object> params = new HashMap<String, Object>();
						List<String> lists = new ArrayList<String>();
						JSONObject jsonObject = new JSONObject();
						JSONArray plJSONArr = new JSONArray();
						JSONArray nameJSONArr = new JSONArray();
						JSONArray iconJSONArr = new JSONArray();
						if (phoneNumbers != null) {
							// One slot per number. contactNames[i] and iconIds[i] are read at the
							// same index, so three numbers give PL, Name and Icon arrays of three
							// entries each.
							for (int i = 0; i < phoneNumbers.size(); i++) {
								plJSONArr.put(phoneNumbers.get(i));
								nameJSONArr.put(contactNames[i]);
								iconJSONArr.put(iconIds[i]);
							}
						}
						try {
							jsonObject.put("_id",
									ManbuConfig.getCurDeviceSerialnumber());
							jsonObject.put("PL", plJSONArr);
							jsonObject.put("Name", nameJSONArr);
							jsonObject.put("Icon", iconJSONArr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String sJson = jsonObject.toString();
						try {
							JSONObject body = new JSONObject();
							body.put("entity", sJson);
							String sReq = body.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The entity value is the object itself, not a quoted string, giving
						// {"entity":{"_id":...,"PL":[...],"Name":[...],"Icon":[...]}}. requestJson
						// sends this text.
						sJson = "{\"entity\":" + sJson + "}";
						String result = apiClient.requestJson(
								Api.getApi(apiType), sJson,
								String.class, activity);
						return result;
					}

					@Override
					public void response(ReturnValue returnValue) {
						// No isSuccessed override here, so isSuccess comes from ApiAction's own
						// check on the returned string.
						if (returnValue.isSuccess) {
							ToastUtil.show(
									activity,
									activity.getResources().getString(
											R.string.pref_set_success));
						} else {
							ToastUtil.show(
									activity,
									activity.getResources().getString(
											R.string.pref_set_fail));
						}

					}
				}, null);

	}

	/**
	 * Fills phoneNumbers, contactNames and iconIds from the server. If the read returns "null", the
	 * list falls back to defaultNumbers; a failed read leaves it empty.
	 */
	private void loadPhoneBook() {

		taskRunner.execute(Api.SHX520GetPhoneBook_V2,
				new ApiAction() {

					@Override
					public Object request(int apiType) {
						return requestPhoneBook(apiType);
					}

					public String requestPhoneBook(int apiType) {
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("Serialnumber",
								ManbuConfig.getCurDeviceSerialnumber());
						// Goes through ApiClient.getInstance() rather than the apiClient field
						// that the other requests use.
						String result = ApiClient.getInstance().request(
								Api.getApi(apiType), paramsMap,
								String.class, activity);
						return result;
					}

					@Override
					public void response(ReturnValue returnValue) {
						// A body of the literal text "null" takes the default numbers below.
						if (returnValue.isSuccess
								&& !"null".equalsIgnoreCase(returnValue.result
										.toString())) {
							// 读取成功
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(
										returnValue.result.toString());
							} catch (JSONException e1) {
								e1.printStackTrace();
								// A body that is no JSON object is a failed read.
								ToastUtil.show(activity, R.string.fail);
								saveButton.setEnabled(false);
								return;
							}
							try {
								// Cleared before filling, so slots from an earlier fill are not
								// kept alongside the new ones.
								phoneNumbers.clear();

								JSONArray plNameJSONArr = jsonObject
										.optJSONArray("PL");
								// A reply without a PL array leaves phoneNumbers empty, and the
								// list then shows no rows.
								if (plNameJSONArr != null) {
									// One to ten numbers overwrite the matching default slots; for
									// example, three numbers fill slots 0 to 2 and the list shows
									// three rows. An empty array shows all ten defaults. More than
									// ten keeps only the first ten.
									if (plNameJSONArr.length() <= 10
											&& plNameJSONArr.length() > 0) {
										for (int i = 0; i < plNameJSONArr
												.length(); i++) {
											defaultNumbers[i] = plNameJSONArr
													.getString(i);
											phoneNumbers.add(defaultNumbers[i]);
										}
									} else if (plNameJSONArr.length() == 0) {
										for (int i = 0; i < 10; i++) {
											phoneNumbers.add(defaultNumbers[i]);
										}
									} else {
										for (int i = 0; i < 10; i++) {
											defaultNumbers[i] = plNameJSONArr
													.getString(i);
											phoneNumbers.add(defaultNumbers[i]);
										}
									}
								}
								JSONArray nameNameJSONArr = jsonObject
										.optJSONArray("Name");
								if (nameNameJSONArr != null) {
									// Names are capped at ten like numbers. Past ten, every name
									// is copied, empty ones included.
									if (nameNameJSONArr.length() <= 10) {
										for (int i = 0; i < nameNameJSONArr
												.length(); i++) {
											// Empty names are skipped, so that slot keeps the name
											// from the normetia_default_name resource.
											if (!String.valueOf(
													nameNameJSONArr
															.getString(i))
													.isEmpty()) {
												contactNames[i] = nameNameJSONArr
														.getString(i);
											}
										}
									} else {
										for (int i = 0; i < 10; i++) {
											contactNames[i] = nameNameJSONArr
													.getString(i);
										}
									}
								}
								// getString throws JSONException when the reply has no "Icon" key.
								// That jumps to the catch and skips the icon loop, but the numbers
								// and names read before it are kept and the list is still shown.
								String sReq = jsonObject.getString("Icon")
										.toString();
								JSONArray iconNameJSONArr = jsonObject
										.optJSONArray("Icon");
								if (iconNameJSONArr != null) {
									if (iconNameJSONArr.length() <= 10) {
										for (int i = 0; i < iconNameJSONArr
												.length(); i++) {
											iconIds[i] = iconNameJSONArr
													.getString(i);
										}
									} else {
										for (int i = 0; i < 10; i++) {
											iconIds[i] = iconNameJSONArr
													.getString(i);
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The adapter is built only after the arrays are filled, so getView
							// reads the server values.
							listAdapter = new MyAdapter(activity,
									phoneNumbers);
							phoneList.setAdapter(listAdapter);
							phoneList.setFocusable(true);
							ToastUtil.show(activity,
									activity.getResources().getString(
											R.string.read_success));
						} else {
							// A failed read (no reply) shows the failure and no list, and nothing
							// can be saved over the device's phone book. A "null" body shows the
							// default numbers.
							if (returnValue.result == null) {
								ToastUtil.show(activity, R.string.fail);
								saveButton.setEnabled(false);
								return;
							}
							// Reached on a "null" body, and also on a failed read that still
							// carries a non-null result. All ten slots take defaultNumbers.
							for (int i = 0; i < 10; i++) {
								phoneNumbers.add(defaultNumbers[i]);
							}
							listAdapter = new MyAdapter(activity,
									phoneNumbers);
							phoneList.setAdapter(listAdapter);
							phoneList.setFocusable(true);
							ToastUtil.show(activity,
									activity.getResources().getString(
											R.string.read_success));
						}
					}
				}, null);

	}

	/**
	 * Shows phoneNumbers with names taken by position from the outer contactNames. getCount
	 * follows the item list, so contactNames needs at least that many entries. Tapping a name
	 * opens a rename dialog for that slot.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;

		private ArrayList<String> items;

		public MyAdapter(Context context, ArrayList<String> items) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * getView is called for each visible row and again after every invalidate, so the name and
		 * number text are set on every bind.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// A row is inflated only when no recycled view is offered. The ViewHolder tag keeps
			// its child views, so a reused row skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.phone_listview, parent,
						false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.nameview);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.phone_item);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.image_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置名字
			holder.nameView.setText(contactNames[position]);

			// 设置电话号码
			holder.numberView.setText(items.get(position).toString());

			// 修改名字
			holder.nameView.setTag(position);
			// A new listener is set on every bind and captures this call's position, so a recycled
			// row renames the slot it now shows.
			holder.nameView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alDialog = new AlertDialog.Builder(
							activity);
					alDialog.setTitle(activity.getResources().getString(
							R.string.update_contar_name));
					final EditText input = new EditText(activity);
					input.setText(contactNames[position]);
					alDialog.setView(input);
					alDialog.setPositiveButton(
							activity.getResources().getString(
									R.string.action_sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// A blank or all-space name is refused with a toast and the
									// slot keeps its old name. Otherwise the untrimmed text is
									// stored, so " A " keeps its spaces.
									if (TextUtils.isEmpty(input.getText()
											.toString().trim())) {
										ToastUtil
												.show(activity,
														activity.getResources()
																.getString(
																		R.string.update_contar_null));
									} else {
										contactNames[position] = input.getText()
												.toString();
										// The adapter redraws the rows, and the new name is used
										// by the next save.
										listAdapter.notifyDataSetInvalidated();
									}
								}
							});
					alDialog.setNegativeButton(
							activity.getResources().getString(
									R.string.action_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					alDialog.show();
				}
			});
			return convertView;
		}

		/**
		 * Child views of one row, stored as that row's tag.
		 */
		class ViewHolder {
			TextView nameView;
			TextView numberView;
			ImageView iconView;
		}

	}

}
