/*
 * Edits the values sent under the bankname, banknum, name and phonenum extras: the bank name, bank
 * number, holder name and an optional phone number in the sms box. The caller's extras prefill the
 * four boxes, and each later edit re-runs the check that enables the confirm button. Confirm
 * copies the trimmed box text into the instance fields and validates the phone if one is given. It
 * then shows the loading dialog and queues a BankInfoTask on TaskExecutor. Values read through the
 * static accessors are therefore the ones copied on the latest confirm press.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.widget.LoadingDialog;

public class ModifyBankInfoAct extends Activity implements TextWatcher, OnClickListener {
	private TextView titleView;
	private TextView rightView;
	private EditText bankEdit;
	private EditText bankNumEdit;
	private EditText nameEdit;
	private EditText smsEdit;
	private Button confirmButton;
	/**
	 * These start as the intent extras and are overwritten with trimmed box text on each confirm
	 * press. Any extra the caller left out is null here.
	 */
	private String bankName, bankNum, name, phoneNum;
	/**
	 * Credentials passed by the caller. If either one is empty, confirm closes the screen without
	 * queuing a task.
	 */
	private String seid, md5Password;
	/**
	 * True when the caller passed a non-empty phone extra.
	 */
	private boolean hasPhoneNum;

	public LoadingDialog loadingDialog = null;
	public BankInfoHandler handler = new BankInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mofify_bankinfo);

		bankName = getIntent().getStringExtra("bankname");
		bankNum = getIntent().getStringExtra("banknum");
		name = getIntent().getStringExtra("name");
		phoneNum = getIntent().getStringExtra("phonenum");
		seid = getIntent().getStringExtra("seid");
		md5Password = getIntent().getStringExtra("md5password");
		loadingDialog = new LoadingDialog(this);
		initView();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.layout_head_title);
		rightView = (TextView) findViewById(R.id.layout_head_right);
		bankEdit = (EditText) findViewById(R.id.et_bankinfo_bank);
		bankNumEdit = (EditText) findViewById(R.id.et_bankinfo_banknum);
		nameEdit = (EditText) findViewById(R.id.et_bankinfo_name);
		smsEdit = (EditText) findViewById(R.id.et_bankinfo_smsnotify);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		titleView.setText(getString(R.string.msh_phone_modify_bank));
		rightView.setText(getString(R.string.msh_main_new_logout));
		// The boxes are filled before any listener is attached below, so prefilling does not run
		// updateConfirmState. The button keeps its layout state until the first edit, and a null
		// or empty extra leaves its box untouched.
		fillField(bankEdit, bankName);
		fillField(bankNumEdit, bankNum);
		fillField(nameEdit, name);
		fillField(smsEdit, phoneNum);
		
		if (!TextUtils.isEmpty(phoneNum)) {
			hasPhoneNum = true;
		} else {
			hasPhoneNum = false;
		}

		rightView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		bankEdit.addTextChangedListener(this);
		// The number box gets its own BankNumWatcher instead of this activity, so onTextChanged
		// here does not fire for it. refreshConfirmState exposes the same check to code outside
		// this class.
		bankNumEdit.addTextChangedListener(new BankNumWatcher(this, bankNumEdit));
		nameEdit.addTextChangedListener(this);
		smsEdit.addTextChangedListener(this);

		ActivityTracker.instance.register(this);
	}

	@Override
	public void onClick(View v) {
		// 0 means no phone was given. It becomes 1 only after the phone box passes isValidPhone,
		// and it is handed to BankInfoTask.
		int smsFlag = 0;
		switch (v.getId()) {
		case R.id.btn_confirm:
			bankName = bankEdit.getText().toString().trim();
			bankNum = bankNumEdit.getText().toString().trim();
			name = nameEdit.getText().toString().trim();
			phoneNum = smsEdit.getText().toString().trim();

			// No request is made without both credentials; the screen simply closes.
			if (TextUtils.isEmpty(seid) || TextUtils.isEmpty(md5Password)) {
				finish();
				return;
			}

			// The phone is optional: an empty box skips validation and keeps smsFlag at 0. A
			// non-empty value that fails isValidPhone stops here with a toast, before the loading
			// dialog appears.
			if (!TextUtils.isEmpty(phoneNum)) {
				if (!TaskExecutor.isValidPhone(phoneNum)) {
					Toast.makeText(this, R.string.msh_phone_prompt_bad_seid, Toast.LENGTH_SHORT).show();
					return;
				} else {
					smsFlag = 1;
				}
			}

			loadingDialog.show();
			TaskExecutor.getInstance().execute(new BankInfoTask(this, smsFlag));
			break;

		case R.id.layout_head_right:
			// The header's right view only closes this screen.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateConfirmState();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so either one leaves the box's current text in
	 * place.
	 */
	private static void fillField(EditText edt, String value) {
		if (!TextUtils.isEmpty(value)) {
			edt.setText(value);
		}
	}

	/**
	 * The button ends enabled exactly when the bank, number and name boxes are all non-blank,
	 * because every path finishes at either the setEnabled(false) return or the final
	 * setEnabled(true). Example: bank "X", number "123" and a blank name give disabled; filling in
	 * the name makes it enabled whatever the phone box holds.
	 */
	private void updateConfirmState() {
		if (TextUtils.isEmpty(smsEdit.getText().toString().trim())) {
			confirmButton.setEnabled(true);
		}

		if (!TextUtils.isEmpty(smsEdit.getText().toString().trim())) {
			if (!TaskExecutor.isValidPhone(smsEdit.getText().toString().trim())) {
				confirmButton.setEnabled(true);
			}
		}

		// Blank means empty after trim, so a box holding only spaces counts as missing.
		if (TextUtils.isEmpty(bankEdit.getText().toString().trim())
				|| TextUtils.isEmpty(bankNumEdit.getText().toString().trim())
				|| TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			confirmButton.setEnabled(false);
			return;
		}

		confirmButton.setEnabled(true);
	}

	// Static accessors used by the task and handler classes.
	public static String getBankName(ModifyBankInfoAct act) {
		return act.bankName;
	}

	public static String getBankNum(ModifyBankInfoAct act) {
		return act.bankNum;
	}

	public static String getName(ModifyBankInfoAct act) {
		return act.name;
	}

	public static String getPhoneNum(ModifyBankInfoAct act) {
		return act.phoneNum;
	}

	public static String getSeid(ModifyBankInfoAct act) {
		return act.seid;
	}

	public static String getMd5Password(ModifyBankInfoAct act) {
		return act.md5Password;
	}

	/**
	 * Runs the same check that a text edit triggers, for callers outside this class.
	 */
	public static void refreshConfirmState(ModifyBankInfoAct act) {
		act.updateConfirmState();
	}
}
