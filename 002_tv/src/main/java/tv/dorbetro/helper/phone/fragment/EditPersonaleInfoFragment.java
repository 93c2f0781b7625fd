/*
 * Shows the account's nickname, spid and address with a password block, and sends edited values to
 * the server. The activity's state field controls it. When state is not 3, onResume locks the
 * fields and reloads them from the activity's account; when state is 3, taps on the address open
 * AddressSelectActivity. setEditMode locks or unlocks the fields and shows or hides the password
 * block, and refresh reloads the fields from the account and leaves edit mode. saveChanges
 * compares the fields with the account, checks the passwords and starts ModifyProfileRunnable on a
 * new thread.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.util.PasswordUtil;
import tv.dorbetro.helper.phone.activity.AddressSelectActivity;
import tv.dorbetro.helper.phone.activity.DorbetroAccountActivity;
import tv.dorbetro.helper.xmpp.UserAccount;

public class EditPersonaleInfoFragment extends Fragment implements
		TextWatcher, View.OnClickListener {
	private View rootView = null;

	private LinearLayout passwordLayout;
	private LinearLayout addressLayout;

	private EditText nameEdit;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private EditText serviceProviderEdit;
	private EditText addressEdit;

	Context context;
	Handler handler;

	/**
	 * Account loaded in onResume. refresh reads it, and saveChanges calls methods on it, so a
	 * resume with state other than 3 must come before a save.
	 */
	private UserAccount userInfo = null;
	/**
	 * Built only when saveChanges actually sends an update, and null until then.
	 */
	public UserAccount updatedUserInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The handler is taken from the activity once, at creation.
		handler = ((DorbetroAccountActivity) context).handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.fragment_edit_personale_info, null);
			passwordLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_pass_word);
			addressLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_address);
			addressLayout.setOnClickListener(this);
			nameEdit = (EditText) rootView.findViewById(R.id.et_name);
			oldPasswordEdit = (EditText) rootView
					.findViewById(R.id.et_old_password);
			newPasswordEdit = (EditText) rootView
					.findViewById(R.id.et_new_password);
			confirmPasswordEdit = (EditText) rootView
					.findViewById(R.id.et_confirm_password);
			serviceProviderEdit = (EditText) rootView
					.findViewById(R.id.et_service_provider_number);
			addressEdit = (EditText) rootView.findViewById(R.id.et_address);

			nameEdit.addTextChangedListener(this);
			oldPasswordEdit.addTextChangedListener(this);
			newPasswordEdit.addTextChangedListener(this);
			confirmPasswordEdit.addTextChangedListener(this);
			serviceProviderEdit.addTextChangedListener(this);
			addressEdit.addTextChangedListener(this);
			addressEdit.setOnClickListener(this);
			// The address field also has a focus listener, PersonalInfoFocusListener, which
			// receives this fragment.
			addressEdit.setOnFocusChangeListener(new PersonalInfoFocusListener(this));
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// In state 3 nothing is reloaded, so edits typed earlier survive a resume, for example
		// after coming back from the address picker.
		if (((DorbetroAccountActivity) getActivity()).state != 3) {
			nameEdit.setEnabled(false);
			serviceProviderEdit.setEnabled(false);
			addressEdit.setEnabled(false);
			userInfo = ((DorbetroAccountActivity) getActivity()).getAccount();
			if (userInfo != null) {
				nameEdit.setText(userInfo.getNickname());
				// An empty spid or the literal text "null" becomes an empty field, the same form
				// that saveChanges compares against.
				serviceProviderEdit.setText((!TextUtils.isEmpty(userInfo.getSpid()) && !TextUtils.equals("null",userInfo.getSpid())?userInfo.getSpid():""));
				// The address is shown as "province district" with one space; saveChanges compares
				// the field against exactly this form.
				addressEdit.setText(userInfo.getProvince() + " " + userInfo.getDistrict());
			}
		}
	}

	/**
	 * The parameter is a View visibility constant: VISIBLE unlocks the fields, shows the
	 * password block and turns the left button into Cancel.
	 */
	public final void setEditMode(int visibility) {
		// Any other value, such as GONE or INVISIBLE, locks the fields and sets the Return text;
		// in both cases the same value sets the password block's visibility.
		if (visibility == View.VISIBLE) {
			nameEdit.setEnabled(true);
			serviceProviderEdit.setEnabled(true);
			addressEdit.setEnabled(true);
			((DorbetroAccountActivity) getActivity()).leftButton
					.setText(R.string.cancel_button);
		} else {
			nameEdit.setEnabled(false);
			serviceProviderEdit.setEnabled(false);
			addressEdit.setEnabled(false);
			((DorbetroAccountActivity) getActivity()).leftButton
					.setText(R.string.msh_phone_return);
		}

		passwordLayout.setVisibility(visibility);
	}

	public final void refresh() {
		// With no account loaded, the fields keep their current text, but edit mode still ends.
		if (userInfo != null) {
			nameEdit.setText(userInfo.getNickname());
			serviceProviderEdit.setText((!TextUtils.isEmpty(userInfo.getSpid()) && !TextUtils.equals("null",userInfo.getSpid())?userInfo.getSpid():""));
			addressEdit.setText(userInfo.getProvince() + " " + userInfo.getDistrict());
		}
		setEditMode(View.GONE);
	}

	/**
	 * Returns true whenever a field differs from the account or a new password is typed, even if
	 * nothing was sent because the old password was empty or the confirmation differs; with no
	 * change it returns false.
	 */
	public final boolean saveChanges() {
		boolean isChanged = false;
		String newPassword = newPasswordEdit.getText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getText()
				.toString().trim();
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		String serviceProvider = serviceProviderEdit.getText().toString()
				.trim();
		String address = addressEdit.getText().toString().trim();

		// Both passwords are hashed with the seid even when empty; the new hash is sent only when
		// a new password was typed.
		String oldPasswordMd5 = PasswordUtil.hash(oldPassword, userInfo.getSeid());
		String newPasswordMd5 = PasswordUtil.hash(newPassword, userInfo.getSeid());

		// A missing or "null" spid is shown as an empty field (onResume), and compared so.
		if (TextUtils.isEmpty(newPassword)
				&& TextUtils.equals(userInfo.getNickname(), name)
				&& TextUtils.equals((!TextUtils.isEmpty(userInfo.getSpid()) && !TextUtils.equals("null",userInfo.getSpid())?userInfo.getSpid():""),
						serviceProvider.trim())
				&& TextUtils.equals(userInfo.getProvince() + " " + userInfo.getDistrict(), address)) {

		} else {
			// need change of info
			if (TextUtils.isEmpty(oldPassword)) {
				// Example: only the nickname is changed and the old password is left empty; a
				// toast appears, nothing is sent, and the method returns true.
				Toast.makeText(context, R.string.msh_phone_please_input_password,
						Toast.LENGTH_SHORT).show();
				isChanged = true;
			} else if (!TextUtils.equals(newPassword, confirmPassword)) {
				// This also fires when no new password is typed but the confirmation field holds
				// text, because "" differs from the confirmation.
				Toast.makeText(context, R.string.msh_phone_two_password_not_match,
						Toast.LENGTH_SHORT).show();
				isChanged = true;
			} else {
				// Reached only with a non-empty old password and matching new and confirmation
				// values; both may be empty when only profile fields change.
				isChanged = true;

				((DorbetroAccountActivity) context).loadingDialog.show();

				// Province and district come from the activity's last address selection, not from
				// the text field; the spid is the edited field.
				updatedUserInfo = new UserAccount(
						userInfo.getSeid(),
						serviceProvider,
						((DorbetroAccountActivity) context)
								.province,
						((DorbetroAccountActivity) context)
								.district, name);

				// The update runs on a worker thread, with the old-password MD5 as credentials; a new
				// password (null: none) is sent first.
				new Thread(new ModifyProfileRunnable(this, updatedUserInfo,
						oldPasswordMd5, TextUtils.isEmpty(newPassword) ? null : newPasswordMd5)).start();
			}
		}
		return isChanged;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
				|| TextUtils.isEmpty(oldPasswordEdit.getText().toString()
						.trim())
				|| TextUtils.isEmpty(newPasswordEdit.getText().toString()
						.trim())
				|| TextUtils.isEmpty(confirmPasswordEdit.getText().toString()
						.trim())
				|| TextUtils.isEmpty(serviceProviderEdit.getText().toString()
						.trim())
				|| TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			int state = ((DorbetroAccountActivity) getActivity()).state;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The layout and the field both open the picker, but only while the activity's state is 3.
		case R.id.ll_address:
		case R.id.et_address:
			if(((DorbetroAccountActivity) getActivity()).state == 3){
				openAddressSelect();
			}
			break;
		}
	}

	final void openAddressSelect() {
		// The activity starts the picker, so the result with request code 10 arrives in the
		// activity's onActivityResult.
		Intent intent = new Intent(context, AddressSelectActivity.class);
		((DorbetroAccountActivity) context)
				.startActivityForResult(
						intent,
						10);
	}

	/**
	 * Only the field's text changes here; the province and district that saveChanges sends come
	 * from the activity's fields.
	 */
	public final void setAddress(String address) {
		addressEdit.setText(address);
	}
}
