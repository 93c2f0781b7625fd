package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.WeakHandler;

import tv.dorbetro.helper.phone.widget.AlertDialogHelper;

/**
 * Results for NewMainAct, each with its text under "detail": 200 a TV was submitted (a dialog,
 * then the counts are reloaded), 201 the submit failed (a dialog with the reason), 301 the counts
 * could not be loaded (a toast).
 */
public final class MainHandler extends WeakHandler<NewMainAct> {
	public MainHandler(NewMainAct activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		final NewMainAct activity = getOwner();
		// Results that arrive while the screen is closing are dropped, so no dialog is opened on a
		// closing screen.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A message sent without data gives a null detail.
		String detail = msg.getData().getString("detail");
		switch (msg.what) {
		case 200:
			// Only the submit results close the loading dialog. 301 leaves it as it is.
			activity.loadingDialog.dismiss();
			showPrompt(activity, activity.getString(R.string.msh_phone_prompt_push_tv_info_ok_title), detail);
			// After a successful submit the counts are loaded again, so the screen shows fresh
			// values.
			NewMainAct.reloadAccount(activity);
			break;
		case 201:
			activity.loadingDialog.dismiss();
			showPrompt(activity, activity.getString(R.string.msh_phone_prompt_push_tv_info_error_title), detail);
			break;
		case 301:
			Toast.makeText(activity, detail, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private static void showPrompt(final NewMainAct activity, String title, String message) {
		AlertDialogHelper dialog = new AlertDialogHelper(activity);
		// The dialog is stored on the screen because the OK listener dismisses whatever dialog the
		// screen holds at click time.
		NewMainAct.setDialog(activity, dialog);
		dialog.showWithOkButton(new View.OnClickListener() {
			public void onClick(View v) {
				NewMainAct.getDialog(activity).dismiss();
			}
		});
		dialog.setTitle(title);
		dialog.setContent(message);
	}
}
