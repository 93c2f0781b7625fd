/*
 * Shows a phone-number and password login form inside DorbetroAccountActivity and starts each
 * login on a worker thread. Edits to either field enable the activity's right button only while
 * both trimmed fields are non-empty, and onResume applies the same rule. When the activity is not
 * logged in, onResume reads a stored seid and password hash from preferences, and if both are
 * non-empty it starts an automatic login. login fills seid and md5Password, passes the hash to the
 * activity and runs AccountLogInRunnable with this fragment. Every callback casts the host to
 * DorbetroAccountActivity, so no other activity can host it.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.util.PasswordUtil;
import tv.dorbetro.helper.phone.activity.DorbetroAccountActivity;
import tv.dorbetro.helper.phone.activity.RegistActivity;
import tv.dorbetro.helper.phone.util.DrawableUtil;
import tv.dorbetro.helper.phone.util.PrefsUtil;

public class AccountLogInFragment extends Fragment implements TextWatcher,
		View.OnClickListener {
	private View rootView = null;

	private EditText passwordEditText;
	private EditText phoneNumberEditText;
	private TextView forgetPasswordText;
	private LinearLayout registLayout;
	/**
	 * Login account id: the trimmed phone-number text for a manual login, or the value read from
	 * preferences in onResume for an automatic one.
	 */
	String seid = null;
	
	private String password = null;

	Context context;
	Handler handler = null;
	private BitmapDrawable arrowDrawable;

	/**
	 * Password hash that login hands to the activity; it is computed from the typed password, or
	 * read from preferences for an automatic login.
	 */
	String md5Password = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arrowDrawable = DrawableUtil.getArrowDrawable(getActivity());
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and the same rootView is returned on later calls, so the
		// listeners are attached a single time.
		if (rootView == null) {
			rootView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.fragment_log_in, null);
			passwordEditText = (EditText) rootView
					.findViewById(R.id.et_passowrd);
			phoneNumberEditText = (EditText) rootView
					.findViewById(R.id.et_phone_number);
			forgetPasswordText = (TextView) rootView
					.findViewById(R.id.tv_forget_password_click_here);
			registLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_click_to_regist);
			rootView.findViewById(R.id.iv_regist_arrowleft)
					.setBackgroundDrawable(arrowDrawable);

			forgetPasswordText.setOnClickListener(this);
			registLayout.setOnClickListener(this);
			passwordEditText.addTextChangedListener(this);
			phoneNumberEditText.addTextChangedListener(this);
		}
		return rootView;
	}

	public final void fillPhoneNumber(String phoneNumber){
		// Before onCreateView the fields are null and the call does nothing; otherwise focus moves
		// to the password field after the number is filled.
		if(phoneNumberEditText!=null){
			phoneNumberEditText.setText(phoneNumber);
			passwordEditText.requestFocus();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Same rule as onTextChanged, applied again on each resume: the activity's right button is
		// enabled only when both trimmed fields have text.
		if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim())
				&& !TextUtils.isEmpty(phoneNumberEditText.getText().toString()
						.trim())) {
			((DorbetroAccountActivity) context).rightButton.setEnabled(true);
		} else {
			((DorbetroAccountActivity) context).rightButton.setEnabled(false);
		}

		if(!((DorbetroAccountActivity) context).loggedIn){
			seid = PrefsUtil.getString(context, "msh_seid_key",
					null);
			md5Password = PrefsUtil.getString(context,
					"msh_md5_password_key", null);
			// Both stored values must be non-empty; log-off in AccountLogInSuccessFragment writes
			// "" to both keys, so no automatic login follows it.
			if (!TextUtils.isEmpty(seid)
					&& !TextUtils.isEmpty(md5Password)) {
				login(true);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This fragment watches both fields, so typing in either one rechecks both; text of only
		// spaces counts as empty after trim.
		if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim())
				&& !TextUtils.isEmpty(phoneNumberEditText.getText().toString()
						.trim())) {
			((DorbetroAccountActivity) context).rightButton.setEnabled(true);
		} else {
			((DorbetroAccountActivity) context).rightButton.setEnabled(false);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_click_to_regist:
			Intent intent = new Intent(getActivity(), RegistActivity.class);
			// The activity starts RegistActivity, so the result with request code 11 arrives in
			// the activity's onActivityResult and not in this fragment.
			getActivity()
					.startActivityForResult(
							intent,
							11);
			break;
		default:
			break;
		}
	}

	public final void login(boolean autoLogin) {
		((DorbetroAccountActivity) context).loadingDialog.show();
		// Manual login reads the credentials from the fields; automatic login uses the seid and
		// md5Password that onResume read from preferences and only writes text into the fields.
		if(!autoLogin){
			seid = phoneNumberEditText.getText().toString().trim();
			password = passwordEditText.getText().toString().trim();
			// Hashed with the seid as the second argument, the same way EditPersonaleInfoFragment
			// hashes the old and new passwords.
			md5Password = PasswordUtil.hash(password, seid);
		}else{
			phoneNumberEditText.setText(seid);
			passwordEditText.setText("testtest");
		}
		((DorbetroAccountActivity) getActivity()).setPassword(md5Password);
		// The login itself runs on a new thread, off the UI thread; the runnable receives this
		// fragment.
		new Thread(new AccountLogInRunnable(this)).start();
	}

	public final void clearPassword() {
		passwordEditText.setText("");
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
}
