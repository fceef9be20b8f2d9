package com.wellatro.tm.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.AppTestCase;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;

/** Small helpers the account tests share. */
public abstract class AccountTestCase extends AppTestCase {

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static LoginActivity loginScreen(String loginType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("login_type", loginType);
		return start(LoginActivity.class, intent);
	}

	/** Logs the phone in on the login screen as a user does (a new phone becomes a new user); returns the uid. */
	protected static String signIn(String phone) throws Exception {
		LoginActivity login = loginScreen("person");
		type(login, R.id.et_register_username, phone);
		click(login, R.id.tv_send_code);
		type(login, R.id.et_register_code, sms(phone, "login"));
		type(login, R.id.et_register_patterning, "AB12");
		click(login, R.id.tv_register);
		nextStarted();
		return AppContext.config.uid;
	}
}
