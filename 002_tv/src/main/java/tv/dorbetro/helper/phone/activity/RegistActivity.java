/*
 * Registration form with six text fields, where the address field is filled by picking a province
 * and district in AddressSelectActivity under request code 100. The confirm button is enabled only
 * while every field holds non-blank text, and this is checked again on each text change. On
 * confirm, the field texts are read, the two passwords must match, and the password is hashed
 * together with the phone number. A background RegistRequestRunnable is then started while a
 * loading dialog shows.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.util.PasswordUtil;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.widget.LoadingDialog;

public class RegistActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText serviceNumberEdit;
	private EditText addressEdit;

	private LinearLayout addressLayout;

	private Button leftButton;
	private Button rightButton;

	/**
	 * Package-private, unlike password and address, so other classes in the package can read them;
	 * they are filled only when the confirm button is pressed.
	 */
	String name = null;
	String phoneNumber = null;
	private String password = null;
	private String confirmPassword = null;
	String serviceProviderNumber = null;
	private String address = null;

	/**
	 * Set only from the address picker result, so they stay null if no address was ever picked
	 * there.
	 */
	String province = null;
	String district = null;
	
	LoadingDialog progressDialog = null;
	
	RegistResultHandler handler = new RegistResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		progressDialog = new LoadingDialog(this);
		
		nameEdit = (EditText) this.findViewById(R.id.et_name);
		phoneEdit = (EditText) this.findViewById(R.id.et_phone_number);
		passwordEdit = (EditText) this.findViewById(R.id.et_passowrd);
		confirmPasswordEdit = (EditText) this
				.findViewById(R.id.et_confirm_password);
		serviceNumberEdit = (EditText) this
				.findViewById(R.id.et_service_provider_number);
		addressEdit = (EditText) this.findViewById(R.id.et_address);

		addressLayout = (LinearLayout) this.findViewById(R.id.ll_address);

		addressEdit.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		addressEdit
				.setOnFocusChangeListener(new RegistFocusChangeListener(this));

		nameEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		confirmPasswordEdit.addTextChangedListener(this);
		serviceNumberEdit.addTextChangedListener(this);
		addressEdit.addTextChangedListener(this);

		leftButton = (Button) this.findViewById(R.id.btn_left);
		rightButton = (Button) this.findViewById(R.id.btn_right);
		// Stays disabled until onTextChanged finds all six fields filled.
		rightButton.setEnabled(false);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("ljp", "---------on activity result-------------" + requestCode +"--"+requestCode);
		// Only a RESULT_OK reply to request 100 is used; cancelling the picker leaves the address
		// as it was. For example, province "A" and district "B" give the text "A B", and setting
		// it fires onTextChanged, which may enable the confirm button.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			province = data.getStringExtra("address_province");
			district = data.getStringExtra("address_district");
			address = province + " " + district;
			addressEdit.setText(address);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_address:
		case R.id.ll_address:
			startAddressSelect();
			break;
		case R.id.btn_right:
			name = nameEdit.getText().toString().trim();
			phoneNumber = phoneEdit.getText().toString().trim();
			// Passwords are trimmed before comparing, so leading and trailing spaces are dropped
			// from both.
			password = passwordEdit.getText().toString().trim();
			confirmPassword = confirmPasswordEdit.getText().toString().trim();
			serviceProviderNumber = serviceNumberEdit.getText().toString()
					.trim();
			address = addressEdit.getText().toString().trim();
			// 验证密码
			if (!TextUtils.equals(password, confirmPassword)) {
				Toast.makeText(this, R.string.msh_phone_two_password_not_match,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// PasswordUtil.hash receives both the password and the phone number, and only its
			// result is passed to the request runnable.
			String newPassword = PasswordUtil.hash(password, phoneNumber);
			progressDialog.show();
			// The dialog is shown before the thread starts, so it is already up when any result
			// arrives.
			new Thread(new RegistRequestRunnable(this, newPassword)).start();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	final void startAddressSelect() {
		Intent intent = new Intent(this, AddressSelectActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on a change to any of the six fields, since all share this watcher; the button
		// follows the current texts, so clearing any field disables it again.
		if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(phoneEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(passwordEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(confirmPasswordEdit.getText().toString()
						.trim())
				&& !TextUtils.isEmpty(serviceNumberEdit.getText().toString()
						.trim())
				&& !TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			rightButton.setEnabled(true);
		} else {
			rightButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
