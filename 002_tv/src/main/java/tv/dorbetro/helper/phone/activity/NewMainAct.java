/*
 * Shows the signed-in account and opens the screens that edit it. onCreate takes seid, pwd and
 * md5Pwd from the intent, fills the views from DorbetroApp's shared UserAccount and starts a
 * DeviceInfoTask thread. Each onResume either reloads the account with LoadAccountTask or, when
 * credentials or the shared account are missing, logs out to NewLoginAct. Child screens use
 * request codes 12, 16, 13 and 100. onActivityResult writes what they return into the shared
 * UserAccount, or submits a scanned code through ScanResultTask. Tasks, MainHandler and
 * QuitTimerTask reach private state through the static accessors.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import java.util.Timer;

import org.jivesoftware.smack.util.StringUtils;

import tv.dorbetro.helper.phone.DorbetroApp;

import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.TvAccount;
import tv.dorbetro.helper.xmpp.XmppUtils;
import tv.dorbetro.helper.xmpp.UserAccount;

public class NewMainAct extends Activity implements OnClickListener {
	private TextView titleView;
	private TextView rightView;
	private TextView phoneView;
	private TextView nameView;
	private TextView addressView;
	private TextView todayCountView;
	private TextView monthCountView;
	private TextView totalCountView;
	private TextView bankNameView;
	private TextView bankNumView;
	private RelativeLayout modifyPcLayout;
	private RelativeLayout modifyBankLayout;
	private RelativeLayout modifyPwdLayout;
	private FrameLayout scanLayout;
	private String seid;
	private String pwd;
	private String md5Pwd;
	/**
	 * Stored and returned only through setDialog/setView and getDialog/getView; this class does
	 * not read them itself.
	 */
	private Dialog dialog = null; 
	private View view = null; 
	private MainDeviceInfoCollector collector;
	public LoadingDialog loadingDialog = null;
	public MainHandler handler = new MainHandler(this);
	/**
	 * Set by the first back press and cleared by QuitTimerTask through resetQuitPending. A second
	 * press while it is set leaves the client.
	 */
	private boolean quitPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_new);

		titleView = (TextView) findViewById(R.id.layout_head_title);
		rightView = (TextView) findViewById(R.id.layout_head_right);
		phoneView = (TextView) findViewById(R.id.act_main_new_tv_phone);
		nameView = (TextView) findViewById(R.id.act_main_new_tv_name);
		addressView = (TextView) findViewById(R.id.act_main_new_tv_address);
		todayCountView = (TextView) findViewById(R.id.act_main_new_tv_today_install_count);
		monthCountView = (TextView) findViewById(R.id.act_main_new_tv_month_install_count);
		totalCountView = (TextView) findViewById(R.id.act_main_new_tv_total_install_count);
		bankNameView = (TextView) findViewById(R.id.act_main_new_tv_bankname);
		bankNumView = (TextView) findViewById(R.id.act_main_new_tv_banknum);
		modifyPcLayout = (RelativeLayout) findViewById(R.id.act_main_new_tv_modify_pc);
		modifyBankLayout = (RelativeLayout) findViewById(R.id.act_main_new_tv_modify_bank);
		modifyPwdLayout = (RelativeLayout) findViewById(R.id.act_main_new_tv_modify_pwd);
		scanLayout = (FrameLayout) findViewById(R.id.act_main_new_fl_scan);

		seid = getIntent().getStringExtra("seid");
		pwd = getIntent().getStringExtra("pwd");
		md5Pwd = getIntent().getStringExtra("md5Pwd");
		
		titleView.setText(getString(R.string.msh_main_new_title));
		rightView.setText(getString(R.string.msh_main_new_logout));
		
		updateUserInfo();

		rightView.setOnClickListener(this);
		modifyPcLayout.setOnClickListener(this);
		modifyBankLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);
		ActivityTracker.instance.register(this);
		
		// The collector is initialised with the package name and "default" before Thread.start, so
		// the new thread sees an initialised collector.
		collector = new MainDeviceInfoCollector(this);
		collector.init(this, getPackageName(), "default");
		new Thread(new DeviceInfoTask(collector)).start();
	}
	
	/**
	 * Divides by 1024 twice in float. Example: 5,242,880 bytes gives 5.0 and 1,572,864 gives 1.5.
	 */
	public static float bytesToMb(long bytes) {
		return (float)bytes / 1024f / 1024f;
	}
	
	/**
	 * Does nothing when the shared account is null, leaving the views as they were. The phone line
	 * shows the seid from the intent, not a field of the account.
	 */
	private void updateUserInfo() {
		UserAccount userInfo = DorbetroApp.getInstance().userInfo;
		if (userInfo != null) {
			phoneView.setText(seid);
			nameView.setText(userInfo.getNickname());
			addressView.setText(userInfo.getProvince() + " " + userInfo.getDistrict());
			todayCountView.setText(userInfo.todayCount == null ? "0" : userInfo.todayCount);
			monthCountView.setText(userInfo.monthCount == null ? "0" : userInfo.monthCount);
			totalCountView.setText(userInfo.totalCount == null ? "0" : userInfo.totalCount);
			bankNameView.setText(userInfo.getBankName());
			String bankNum = userInfo.bankNum;
			// A non-null number is shown through UserAccount.maskBankNum; a null number clears the
			// view.
			if (bankNum != null) {
				bankNumView.setText(UserAccount.maskBankNum(userInfo.bankNum));
			} else {
				bankNumView.setText("");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on return from each child screen, so the account is reloaded every
		// time this screen comes back, using the current md5Pwd.
		if (!TextUtils.isEmpty(seid) && !TextUtils.isEmpty(md5Pwd) && DorbetroApp.getInstance().userInfo != null) {
			loadAccount();
		} else {
			logout();
			// 这里直接退到登录页面
			startActivity(new Intent(this, NewLoginAct.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_main_new_tv_modify_pc:
			UserAccount userInfo = DorbetroApp.getInstance().userInfo;
			if (userInfo != null) {
				Intent intent = new Intent(this, ModifyPersonalInfoActivity.class);
				// Request 12 returns these same fields, and onActivityResult copies them back into
				// UserAccount.
				intent.putExtra("seid", userInfo.getSeid());
				intent.putExtra("spid", userInfo.getSpid());
				intent.putExtra("addr_district", userInfo.getDistrict());
				intent.putExtra("addr_province", userInfo.getProvince());
				intent.putExtra("nickname", userInfo.getNickname());
				startActivityForResult(intent, 12);
			}
			break;

		case R.id.act_main_new_tv_modify_bank:
			UserAccount user = DorbetroApp.getInstance().userInfo;
			if (user != null) {
				Intent intent = new Intent(this, ModifyBankInfoAct.class);
				intent.putExtra("seid", user.getSeid());
				// The hash held by this activity becomes ModifyBankInfoAct's md5Password. If it is
				// empty, that screen closes on confirm.
				intent.putExtra("md5password", md5Pwd);
				intent.putExtra("bankname", user.getBankName());
				// A null bank number, name or phone is sent as "", which ModifyBankInfoAct's
				// fillField treats as nothing to prefill. The bank name is passed as it is.
				intent.putExtra("banknum", (null == user.bankNum) ? "" : user.bankNum);
				intent.putExtra("name", (null == user.name) ? "": user.name);
				intent.putExtra("phonenum", (null == user.phoneNum) ? "": user.phoneNum);
				startActivityForResult(intent, 16);
			}
			break;

		case R.id.act_main_new_tv_modify_pwd:
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			// Request 13 returns the new hash in the new_password extra.
			intent.putExtra("seid", seid);
			startActivityForResult(intent, 13);
			break;

		case R.id.act_main_new_fl_scan:
			startActivityForResult(new Intent(this, ScanMainActivity.class), 100);
			break;
			
		case R.id.layout_head_right:
			logout();
			break;

		default:
			break;
		}
	}

	private void logout() {
		// The seid is kept under msh_last_seid_key so NewLoginAct prefills the phone box. The hash
		// and the saved seid become empty, so NewLoginAct skips its automatic login.
		PrefsUtil.putString(this, "msh_last_seid_key", seid);
		PrefsUtil.putString(this, "msh_md5_password_key", "");
		PrefsUtil.putString(this, "msh_seid_key", "");
		
		startActivity(new Intent(this, NewLoginAct.class));
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(13 == requestCode) {
			if (RESULT_OK == resultCode) {
				// onActivityResult runs before the following onResume, so the loadAccount call
				// made there already uses this new hash.
				md5Pwd = data.getStringExtra("new_password");
			}
		} else if (12 == requestCode) {
			if (RESULT_OK == resultCode) {
				String seid = data.getStringExtra("seid");
				String spid = data.getStringExtra("spid");
				String addr_district = data.getStringExtra("addr_district");
				String addr_province = data.getStringExtra("addr_province");
				String nickname = data.getStringExtra("nickname");
				// If there is no shared account, the returned values are dropped.
				if (null != DorbetroApp.getInstance().userInfo) {
					UserAccount userInfo = DorbetroApp.getInstance().userInfo;
					userInfo.seid = seid;
					userInfo.spid = spid;
					userInfo.addressProvince = addr_province;
					userInfo.addressDistrict = addr_district;
					userInfo.nickName = nickname;
					updateUserInfo();
				}
			}
		} else if (16 == requestCode) {
			if (RESULT_OK == resultCode) {
				String bankname = data.getStringExtra("new_bankname");
				String bankNum = data.getStringExtra("new_banknum");
				String name = data.getStringExtra("new_name");
				String phoneNum = data.getStringExtra("new_phonenum");
				if (null != DorbetroApp.getInstance().userInfo) {
					UserAccount userInfo = DorbetroApp.getInstance().userInfo;
					userInfo.bankName = bankname;
					userInfo.bankNum = bankNum;
					userInfo.name = name;
					userInfo.phoneNum = phoneNum;
					updateUserInfo();
				}
			}
		} else if (requestCode == 100) {
			if (RESULT_OK == resultCode) {
				// A non-null TvAccount is judged by Smack's StringUtils.parseName, the part of the
				// user id before '@'. For example, "abc@host/res" gives "abc", which is submitted
				// with isCodeValue false.
				TvAccount result = XmppUtils.parseScanResult(requestCode, resultCode, data);
				if (null != result) {
					AppLog.debug("scan", "---parse result:" + result.toString());
					AppLog.debug("scan", "--clientId:" + StringUtils.parseName(result.getUserId()));
					// An account whose id has an empty local part only shows the error toast; it
					// never falls back to verification_code.
					if (TextUtils.isEmpty(StringUtils.parseName(result.getUserId()))) {
						Toast.makeText(this, getString(R.string.msh_phone_prompt_parse_code_error), Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						submitScanCode(StringUtils.parseName(result.getUserId()), false);
					}
				} else if (data != null && !TextUtils.isEmpty(data.getStringExtra("verification_code"))) {
					String code = data.getStringExtra("verification_code");
					loadingDialog.show();
					submitScanCode(code, true);
				} else {
					Toast.makeText(this, getString(R.string.msh_phone_prompt_parse_code_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void submitScanCode(String code, boolean isCodeValue) {
		TaskExecutor.getInstance().execute(new ScanResultTask(this, code, isCodeValue));
	}
	
	/**
	 * Rebuilds the handler if the field has been nulled, then posts a message whose what is type
	 * and whose data holds detail under the key "detail".
	 */
	public static void sendMessage(NewMainAct ctx, String detail, int type) {
		if (ctx.handler == null) {
			ctx.handler = new MainHandler(ctx);
		}
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("detail", detail);
		msg.what = type;
		msg.setData(b);
		ctx.handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press only warns. A second press while quitPending is set opens
		// WelcomeActivity with the quit_client_key extra and FLAG_ACTIVITY_CLEAR_TOP, which clears
		// activities above it in the task, and then finishes this one.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!quitPending) {
				quitPending = true;
				Toast.makeText(this, getResources().getString(R.string.toast_double_click_quit_client), Toast.LENGTH_SHORT).show();
				// clears the pending flag after one second
				new Timer().schedule(new QuitTimerTask(this), 1000L);
			} else {
				Intent intent = new Intent(this, WelcomeActivity.class);
				intent.putExtra("quit_client_key", "quit_client_value");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void loadAccount() {
		// Reads seid and md5Pwd at call time, so values updated by onActivityResult are the ones
		// passed to the task.
		new LoadAccountTask(this).execute(seid, md5Pwd);
	}

	// Static accessors used by the task, handler and timer classes.
	public static Dialog setDialog(NewMainAct ctx, Dialog dialog) {
		// Returns its argument so a caller can store the dialog and use it in one expression.
		ctx.dialog = dialog;
		return dialog;
	}

	public static View setView(NewMainAct ctx, View view) {
		ctx.view = view;
		return view;
	}

	public static void reloadAccount(NewMainAct ctx) {
		ctx.loadAccount();
	}

	public static String getSeid(NewMainAct ctx) {
		return ctx.seid;
	}

	public static String getMd5Pwd(NewMainAct ctx) {
		return ctx.md5Pwd;
	}

	/**
	 * Always returns false, which is the value quitPending now holds.
	 */
	public static boolean resetQuitPending(NewMainAct ctx) {
		ctx.quitPending = false;
		return false;
	}

	public static TextView getTodayCountView(NewMainAct ctx) {
		return ctx.todayCountView;
	}

	public static TextView getMonthCountView(NewMainAct ctx) {
		return ctx.monthCountView;
	}

	public static TextView getTotalCountView(NewMainAct ctx) {
		return ctx.totalCountView;
	}

	public static Dialog getDialog(NewMainAct ctx) {
		return ctx.dialog;
	}

	public static View getView(NewMainAct ctx) {
		return ctx.view;
	}
}
