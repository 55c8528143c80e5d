/*
 * Dialog that asks for a name. OK stores the trimmed field text in the private "SAVE" preferences
 * under "MOBINAME" and sends a local "custom_name" broadcast, and either button then closes the
 * dialog. onCreate must run before any click, because it finds the views and opens the preferences
 * that onClick uses.
 */
package com.melnerix.ios9notification.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.melnerix.ios9notification.NotificationServiceAppMelnerixOS9;
import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.customviews.CustomTextFontIOS;

public class DialogNameMobi extends Dialog implements
		android.view.View.OnClickListener {
	private Activity activity;
	private CustomTextFontIOS yes, no;
	private EditText ed_name;
	Intent intent;
	Context mContext;
	private SharedPreferences sharedPreferences;
	NotificationServiceAppMelnerixOS9 serviceStatusBarNotification;

	public DialogNameMobi(Context context) {
		super(context);
		this.mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		no = (CustomTextFontIOS) findViewById(R.id.tv_cancle);
		yes = (CustomTextFontIOS) findViewById(R.id.tv_ok);
		ed_name = (EditText) findViewById(R.id.ed_name);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		serviceStatusBarNotification = new NotificationServiceAppMelnerixOS9();

		sharedPreferences = mContext.getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		intent = new Intent(mContext, NotificationServiceAppMelnerixOS9.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			// The broadcast is queued before commit. LocalBroadcastManager delivers through the
			// main looper, so a receiver called from there runs after this method and commit have
			// finished.
			Editor editor = sharedPreferences.edit();
			editor.putString("MOBINAME", ed_name.getText().toString().trim()
					+ "");
			sendMessage();
			editor.commit();
			break;

		default:
			break;
		}
		// Runs for every clicked view, so cancel closes the dialog without saving.
		dismiss();
	}

	private void sendMessage() {
		// Only the action matters to a receiver; the extra is a fixed text.
		Intent intent = new Intent("custom_name");
		// You can also include some extra data.
		intent.putExtra("message", "This is my message!");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

	}

}
