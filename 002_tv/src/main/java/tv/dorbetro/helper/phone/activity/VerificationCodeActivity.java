package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.landatia.helper.phone.R;

/**
 * 验证码: the typed code tab of ScanMainActivity. The host's right button sends the code; the host
 * finishes with RESULT_OK and the code under "verification_code".
 */
public class VerificationCodeActivity extends Activity implements View.OnClickListener {

	private EditText codeEdit;

	/**
	 * This screen works only as a tab of ScanMainActivity, because the cast of getParent() below
	 * fails otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_code);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		// The right button belongs to the host's title bar; only this tab shows it.
		((ScanMainActivity) getParent()).getRightButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Surrounding spaces are dropped, so a code of spaces alone counts as empty.
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.msh_phone_please_input_verification_code, Toast.LENGTH_SHORT).show();
			return;
		}
		// A tab's own result is not passed on, so the host answers its caller.
		Intent data = new Intent();
		data.putExtra("verification_code", code);
		getParent().setResult(RESULT_OK, data);
		// Finishing the host closes this tab along with it.
		getParent().finish();
	}
}
