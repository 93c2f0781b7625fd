/*
 * Signs a user in with the seid typed in the phone box and a password. When the window attaches, a
 * seid and password hash saved in preferences trigger an automatic login that reuses the stored
 * hash. Otherwise only the last used seid is prefilled. A manual login hashes the typed password
 * together with the seid using PasswordUtil.hash, shows the loading dialog and queues a LoginTask
 * on TaskExecutor. navigateToMain then carries the seid, password and hash on to NewMainAct.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.widget.LoadingDialog;
import mobi.ralvoto.common.util.PasswordUtil;
import tv.dorbetro.helper.phone.util.PrefsUtil;

public class NewLoginAct extends Activity implements OnClickListener {
	private EditText phoneEdit;
	private EditText pwdEdit;
	private Button loginButton;
	private Button registerButton;
	private String seid;
	private String password;
	private String md5Password;
	/**
	 * Set at the start of every login attempt, even one that is then rejected because a box is
	 * empty.
	 */
	private long lastLoginTime;
	private LoadingDialog loadingDialog = null;
	private LoginHandler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_new);
		
		ActivityTracker.instance.register(this);

		phoneEdit = (EditText) findViewById(R.id.act_login_new_phone);
		pwdEdit = (EditText) findViewById(R.id.act_login_new_pwd);
		loginButton = (Button) findViewById(R.id.act_login_new_login);
		registerButton = (Button) findViewById(R.id.act_login_new_register);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// NewMainAct's logout writes empty strings to both of these keys, which fails the isEmpty
		// check here and so prevents the automatic login.
		seid = PrefsUtil.getString(this, "msh_seid_key", null);
		md5Password = PrefsUtil.getString(this, "msh_md5_password_key", null);
		if (!TextUtils.isEmpty(seid) && !TextUtils.isEmpty(md5Password)) {
			phoneEdit.setText(seid);
			// The password box gets fixed 8-character text, and setSelection(8) puts the cursor
			// after it. login(true) reads neither box, so the task uses the stored hash.
			pwdEdit.setText("testtest");
			phoneEdit.setSelection(seid.length());
			pwdEdit.setSelection(8);
			login(true);
		} else {
			// Falls back to the seid that logout remembered, filling only the phone box.
			seid = PrefsUtil.getString(this, "msh_last_seid_key", null);
			if (!TextUtils.isEmpty(seid)) {
				phoneEdit.setText(seid);
				phoneEdit.setSelection(seid.length());
			}
		}
	}

	/**
	 * withoutEncrypt true keeps seid and md5Password as already loaded. false reads and trims both
	 * boxes, and returns silently with no dialog if either is empty. Example: typing " 1380 "
	 * gives seid "1380", and the hash is built from the trimmed password and that seid.
	 */
	private void login(boolean withoutEncrypt) {
		lastLoginTime = System.currentTimeMillis();
		if (!withoutEncrypt) {
			seid = phoneEdit.getText().toString().trim();
			password = pwdEdit.getText().toString().trim();
			
			if (TextUtils.isEmpty(seid) || TextUtils.isEmpty(password)) {
				return;
			} else {
				md5Password = PasswordUtil.hash(password, seid);
			}
		}
		loadingDialog.show();
		TaskExecutor.getInstance().execute(new LoginTask(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_login_new_login:
			login(false);
			break;
		case R.id.act_login_new_register:
			// Request code 11 is matched in onActivityResult.
			startActivityForResult(new Intent(this, RegistActivity.class), 11);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the registration screen shows the toast; the boxes are not filled
		// from its result.
		if (11 == requestCode && RESULT_OK == resultCode) {
			Toast.makeText(this, R.string.msh_phone_prompt_regist_ok, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes the seid, plain password and hash under the keys NewMainAct reads in onCreate: seid,
	 * pwd and md5Pwd. This activity is not finished here.
	 */
	public static void navigateToMain(NewLoginAct activity, String seid, String password, String md5Password) {
		Intent intent = new Intent(activity, NewMainAct.class);
		intent.putExtra("seid", seid);
		intent.putExtra("pwd", password);
		intent.putExtra("md5Pwd", md5Password);
		activity.startActivity(intent);
	}

	// Static accessors used by the task and handler classes.
	public static String getSeid(NewLoginAct activity) {
		return activity.seid;
	}

	public static String getMd5Password(NewLoginAct activity) {
		return activity.md5Password;
	}

	public static long getLastLoginTime(NewLoginAct activity) {
		return activity.lastLoginTime;
	}

	public static LoadingDialog getLoadingDialog(NewLoginAct activity) {
		return activity.loadingDialog;
	}

	/**
	 * Stays null until a manual login attempt reads the password box, because login(true) never
	 * assigns it.
	 */
	public static String getPassword(NewLoginAct activity) {
		return activity.password;
	}

	public static LoginHandler getHandler(NewLoginAct activity) {
		return activity.handler;
	}
}
