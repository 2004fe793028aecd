/*
 * Reads the text field when send is tapped and rejects blank input. Otherwise it runs one
 * SHX520SendTextMsg request through the base activity's task runner. The ApiAction narrows success
 * to a reply of "0" and reports the outcome with toasts.
 */
package com.normetia.swatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a text message to the current device (SHX520SendTextMsg); a blank text is refused.
 */
public class TextPushActivity extends BaseActivity {
	private ImageButton backButton;
	private Button sendButton;
	EditText textInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_push);
		initViews();
		initListeners();
	}

	protected void initViews() {
		backButton = (ImageButton) findViewById(R.id.text_push_back_bt);
		textInput = (EditText) findViewById(R.id.text_push_input);
		sendButton = (Button) findViewById(R.id.text_push_send_bt);
	}

	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
	}

	void sendText() {
		// final so the request callback sends exactly the text that passed the blank check, even
		// if the field changes later.
		final String text = textInput.getText().toString();
		// A text of only spaces is refused, but a valid text is sent with its spaces untouched.
		if (TextUtils.isEmpty(text.trim())) {
			ToastUtil.show(context, R.string.text_push_empty);
			return;
		}
		taskRunner.execute(Api.SHX520SendTextMsg, new ApiAction() {
			@Override
			public boolean isSuccessed(Object result) {
				// Success needs both the base check and a reply of exactly "0". Any other string
				// counts as a failure.
				return super.isSuccessed(result) && "0".equals(result);
			}

			@Override
			public Object request(int apiNumber) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Goes to the current device's serial number, read when the request is built.
				map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
				map.put("Content", text);
				return apiClient.request(Api.getApi(apiNumber), map, String.class, context);
			}

			@Override
			public void response(ReturnValue value) {
				logger.info("sendText", "result: " + value.result);
				if (value.isSuccess) {
					// The input is cleared only on success, so a failed text stays in the field to
					// be sent again.
					textInput.setText("");
					ToastUtil.show(context, R.string.text_push_success);
				} else {
					ToastUtil.show(context, R.string.text_push_fail);
				}
			}
		}, null);
	}
}
