package tv.dorbetro.helper.phone.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the card number field of ModifyBankInfoAct: keeps only its digits (a pasted number may
 * carry spaces or dashes) and re-checks whether confirm is enabled.
 */
public final class BankNumWatcher implements TextWatcher {
	private final ModifyBankInfoAct activity;
	private final EditText bankNumEdit;

	public BankNumWatcher(ModifyBankInfoAct activity, EditText bankNumEdit) {
		this.activity = activity;
		this.bankNumEdit = bankNumEdit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Every non-digit is dropped, e.g. "6222 0202-1" becomes "622202021".
		String digits = text.replaceAll("[^0-9]", "");
		if (!digits.equals(text)) {
			// Setting the text runs this watcher again, which then finds only digits.
			bankNumEdit.setText(digits);
			// setText puts the caret at the start, so it is moved back to the end of the cleaned
			// number.
			bankNumEdit.setSelection(digits.length());
			return;
		}
		// This is reached only when the field already holds digits alone, so the confirm check
		// sees the cleaned number.
		ModifyBankInfoAct.refreshConfirmState(activity);
	}
}
