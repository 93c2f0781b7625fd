/*
 * Shows the logged-in account's profile and statistics and offers password change, profile editing
 * and log-off. On each resume it fills the views from the activity's UserAccount and starts
 * AccountStatsTask with the account's seid and the password hash held by the activity; if the
 * activity has no account, nothing is filled or loaded. The two edit actions start their
 * activities through DorbetroAccountActivity, so results come back there. Log-off clears the
 * stored login, sends an update broadcast and switches the activity back to the login view.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.activity.DorbetroAccountActivity;
import tv.dorbetro.helper.phone.activity.ModifyPasswordActivity;
import tv.dorbetro.helper.phone.activity.ModifyPersonalInfoActivity;
import tv.dorbetro.helper.phone.util.DrawableUtil;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.UserAccount;

public class AccountLogInSuccessFragment extends Fragment implements
		View.OnClickListener {
	private View rootView = null;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private TextView serviceProviderText;
	private RelativeLayout modifyPasswordLayout;
	private RelativeLayout modifyPersonalInfoLayout;
	private RelativeLayout logOffLayout;
	private BitmapDrawable arrowDrawable;
	/**
	 * These three count views are package-private, and no code in this file writes to them.
	 */
	TextView todayCountText;
	TextView monthCountText;
	TextView totalCountText;

	Handler handler = null;
	Context context = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		arrowDrawable = DrawableUtil.getArrowDrawable(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, so the click listeners and arrow backgrounds are
		// set a single time.
		if (rootView == null) {
			rootView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.fragment_log_in_success, null);
			nameText = (TextView) rootView.findViewById(R.id.tv_name);
			phoneText = (TextView) rootView.findViewById(R.id.tv_phone_number);
			addressText = (TextView) rootView.findViewById(R.id.tv_address);
			serviceProviderText = (TextView) rootView
					.findViewById(R.id.tv_service_provider_number);

			todayCountText = (TextView) rootView
					.findViewById(R.id.tv_today_count);
			monthCountText = (TextView) rootView
					.findViewById(R.id.tv_month_count);
			totalCountText = (TextView) rootView
					.findViewById(R.id.tv_total_count);

			modifyPasswordLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_modify_password);
			modifyPersonalInfoLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_modify_personal_ifno);
			logOffLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_log_off);

			logOffLayout.setOnClickListener(this);
			modifyPasswordLayout.setOnClickListener(this);
			modifyPersonalInfoLayout.setOnClickListener(this);

			rootView.findViewById(R.id.iv_modify_password_arrowleft)
					.setBackgroundDrawable(arrowDrawable);
			rootView.findViewById(R.id.iv_modify_personal_info_arrowleft)
					.setBackgroundDrawable(arrowDrawable);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The account is read again on every resume, so the views always show the account the
		// activity holds at that moment.
		UserAccount account = ((DorbetroAccountActivity) getActivity())
				.getAccount();
		if (account != null) {
			nameText.setText(account.getNickname());
			phoneText.setText(account.getSeid());
			// An empty spid or the literal text "null" is shown as empty; for "null" the line
			// becomes the bracketed label followed by nothing.
			serviceProviderText.setText("（"
					+ context.getResources().getString(
							R.string.msh_phone_service_provider_number) + "："
					+ (!TextUtils.isEmpty(account.getSpid()) && !TextUtils.equals("null",account.getSpid())?account.getSpid():"") + "）");
			// Province and district are joined with no separator here, while
			// EditPersonaleInfoFragment joins them with a space.
			addressText.setText(account.getProvince() + account.getDistrict());

			// load the account statistics
			String seid = account.getSeid();
			String password = ((DorbetroAccountActivity) getActivity())
					.getPassword();
			// Each resume starts a new AsyncTask with the array [seid, password hash].
			new AccountStatsTask(this).execute(new String[] { seid, password });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_modify_password:
			Intent intent = new Intent(context, ModifyPasswordActivity.class);
			// The seid goes under the extra key "seid"; the result comes back to the activity with
			// request code 13.
			intent.putExtra("seid",
					((DorbetroAccountActivity) getActivity()).getAccount().getSeid());
			((DorbetroAccountActivity) context)
					.startActivityForResult(
							intent,
							13);

			break;
		case R.id.rl_modify_personal_ifno:
			Intent profileIntent = new Intent(context,
					ModifyPersonalInfoActivity.class);
			// seid, spid, district, province and nickname are passed under these keys; the result
			// comes back to the activity with request code 12.
			profileIntent.putExtra("seid",
					((DorbetroAccountActivity) getActivity()).getAccount().getSeid());
			profileIntent.putExtra("spid",
					((DorbetroAccountActivity) getActivity()).getAccount().getSpid());
			profileIntent.putExtra("addr_district",
					((DorbetroAccountActivity) getActivity()).getAccount().getDistrict());
			profileIntent.putExtra("addr_province",
					((DorbetroAccountActivity) getActivity()).getAccount().getProvince());
			profileIntent.putExtra("nickname",
					((DorbetroAccountActivity) getActivity()).getAccount().getNickname());
			((DorbetroAccountActivity) context)
					.startActivityForResult(
							profileIntent,
							12);
			break;
		case R.id.rl_log_off:
			// Log-off keeps the seid under the last-seid key but writes "" to the seid and hash
			// keys, which makes the automatic-login check in AccountLogInFragment.onResume fail.
			PrefsUtil.putString(context, "msh_last_seid_key",
					((DorbetroAccountActivity) getActivity()).getAccount().getSeid());
			PrefsUtil.putString(context, "msh_md5_password_key",
					"");
			PrefsUtil.putString(context, "msh_seid_key", "");
			// Sent to every receiver of this action, with from_net set to false.
			Intent refreshIntent = new Intent(
					"com.landatia.helper.phone.UPDATE_TV_USERS");
			refreshIntent.putExtra("from_net", false);
			context.sendBroadcast(refreshIntent);
			((DorbetroAccountActivity) context).showLogin();
			break;
		}
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
}
