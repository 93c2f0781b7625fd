/*
 * Collects a new user's name, appellation, phone number and address on a form, then has the user
 * scan a TV's QR code and uploads those details for that TV through XmppUtils.pushTVUserInfo. The
 * sub-screens for appellation, phone, nearby location and scanning all return through
 * onActivityResult, which copies their results into the form and into the shared userInfo object.
 * The scan result carries either a full TvAccount or an encoded verification code. Either one is
 * pushed at once when both geo and locateAddress are set; otherwise a background location query is
 * started and its outcome goes to handler. After a successful push the record is stored through
 * UserInfoDao and the activity finishes.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import java.io.DataOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.ralvoto.common.util.CodeUtils;
import mobi.ralvoto.common.util.DeviceUtil;
import tv.dorbetro.helper.phone.widget.NavigateBar7;
import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.phone.util.DrawableUtil;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;
import tv.dorbetro.helper.xmpp.XmppSearchItem;
import tv.dorbetro.helper.xmpp.XmppUtils;
import tv.dorbetro.helper.xmpp.TvAccount;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.AccountQueryTask;

public class NewUserActivity extends Activity implements TextWatcher,View.OnClickListener{
	/**
	 * Request codes passed to startActivityForResult. The QR scan uses the literal 100, which must
	 * stay distinct from these three.
	 */
	public static int REQUEST_APPELLATION = 101; //选取称谓
	public static int REQUEST_PHONE = 102; //选取电话号码
	public static int REQUEST_LOCATION = 103; //选取所在位置
	public static String APPELLATION_EXTRA = "CHOOSED_APPELLATION";
    /**
     * Last part of the private file name built in pushTvAccount; for example, seId "s1" and token
     * "t9" give "s1_t9_xmpptvaccountinfo".
     */
    private static String ACCOUNT_INFO_SUFFIX = "xmpptvaccountinfo";
	private EditText nameEdit,phoneEdit,addressEdit;
	private TextView appellationText;
	private ImageView phoneArrow;
	NavigateBar7 navigateBar;
	private BitmapDrawable arrowDrawable;
	String geo = "";  //所在地点的经纬度
	String locateAddress = "";  //选取的所在地点名
	/**
	 * Holds the scanned account. It stays set when a location query is started instead of a push,
	 * and is reset to null right after an immediate push.
	 */
	TvAccount tvAccount = null;
	public LoadingDialog loadingDialog = null;
	/**
	 * Read from preferences in onCreate, with null as the default passed for a missing key, and
	 * sent unchanged with every push.
	 */
	private String seId = null;
	private String md5Password = null;
	/**
	 * Filled in field by field as sub-screens return and when the next button is clicked. Both
	 * push methods read this object and saveUserInfo stores it.
	 */
	UserInfo userInfo = null;
	String verificationCode = null;
	/**
	 * Created with this activity so that the background thread started by startLocationQuery can
	 * report back to it.
	 */
	public NewUserHandler handler = new NewUserHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user);
		
		// seId goes into userInfo at once because it is known before the user enters anything.
		userInfo = new UserInfo();
		seId = PrefsUtil.getString(this, "msh_seid_key", null);
		userInfo.setSeId(seId);
		md5Password = PrefsUtil.getString(this,"msh_md5_password_key",null);
		loadingDialog = new LoadingDialog(this);
		arrowDrawable = DrawableUtil.getArrowDrawable(this);
		// The two arrow images share one drawable, and the local variable is reused for the second
		// lookup.
		ImageView arrowImage = (ImageView)findViewById(R.id.iv_appellation_arrowleft);
		arrowImage.setBackgroundDrawable(arrowDrawable);
		arrowImage = (ImageView)findViewById(R.id.iv_locate_address_arrowleft);
		arrowImage.setBackgroundDrawable(arrowDrawable);
		
		appellationText = (TextView)findViewById(R.id.et_appellation);
		nameEdit = (EditText)findViewById(R.id.et_name);
		phoneEdit = (EditText)findViewById(R.id.et_phone_number);
		addressEdit = (EditText)findViewById(R.id.et_address_detail);
		locateText = (TextView)findViewById(R.id.et_locate_address);
		phoneArrow = (ImageView)findViewById(R.id.iv_phone_arrowleft);

		phoneArrow.setOnClickListener(this);
		appellationText.setOnClickListener(this);
		locateText.setOnClickListener(this);
		// Only the three edit fields are watched. locateText is filled from code, so the places
		// that set it must recompute the next button themselves.
		nameEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		addressEdit.addTextChangedListener(this);

		navigateBar = (NavigateBar7)this.findViewById(R.id.navigationbar);
		navigateBar.setTitle(R.string.msh_title_new_user);
		navigateBar.enableLeftButton(false);
		navigateBar.enableLeftArrow(false);
		navigateBar.enableRightButton(true, this.getResources().getString(R.string.msh_next), this);   
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Rechecks the next button when the screen returns, since results delivered while it was
		// away may have changed the fields.
		navigateBar.setRightButtonClickeAble(isInputValid());
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		String number = null;
		if(requestCode == REQUEST_APPELLATION){ 
			if(resultCode == RESULT_OK){
				appellationText.setText(data.getStringExtra(APPELLATION_EXTRA));
			}
		}else if(requestCode == REQUEST_PHONE){ //选取电话号码返回
			// A null Intent is ignored before resultCode is checked. With data present but a
			// result other than RESULT_OK, number stays null and setText(null) clears the phone
			// field.
			if(data == null)
				return;
			
			if(resultCode == RESULT_OK)
				number = data.getStringExtra("number");
			phoneEdit.setText(number);
		}else if(requestCode == REQUEST_LOCATION){ //选取地点信息返回
			if(data == null)
				return;
			
			XmppSearchItem item = data.getParcelableExtra("location");
			// Joins the two extras with a comma; for example, lat "31.2" and lng "121.4" give
			// "31.2,121.4".
			geo = data.getStringExtra("geo_lat")+","+data.getStringExtra("geo_lng");
			AppLog.info("devlog", "--------geo:"+geo);
			// If no item comes back, the previous locateAddress is kept and shown again.
			if(item != null){
				locateAddress = item.getAddress()+item.getName();
			}
			locateText.setText(locateAddress);
			navigateBar.setRightButtonClickeAble(isInputValid());
			userInfo.setGeo(geo);
			userInfo.setLocateAddress(locateAddress);
		}else if(requestCode == 100){ //获取二维码扫描结果
			// Any result other than RESULT_CANCELED goes on to parsing.
			if(resultCode == RESULT_CANCELED)
				return;
			
			// A null account means the code held no XMPP account, and the branch below looks for
			// an encoded verification code instead.
			TvAccount account = XmppUtils.parseScanResult(requestCode, resultCode, data);
			if(account != null){ //获取二维码包含的XMPP信息
				if(TextUtils.isEmpty(account.getUserName())){
					//如果二维码中不包含clientID则显示提示框
					showAlert(getString(R.string.msh_phone_prompt_push_tv_info_error_title),
							getString(R.string.msh_phone_prompt_parse_code_error));
					return;
				}else{
					tvAccount = account;
					userInfo.setTvClientId(tvAccount.getUserName());
					loadingDialog.show();
					// Without both a geo and a located address the push is deferred: a background
					// location query runs and its result comes back through handler.
					if(TextUtils.isEmpty(geo) || TextUtils.isEmpty(locateAddress)){
						//如果所在地点信息字段空则进行童话查找附近XMPP
						startLocationQuery(this, handler);
					}else{
						//上传用户信息到XMPP server
						pushTvAccount(tvAccount);
						tvAccount = null;
					}
				}
			}else{
				if(data != null && !TextUtils.isEmpty(data.getStringExtra("verification_code"))){ //获取二维码中的验证码
					// The decoded code is used as the TV clientID, both in userInfo and in
					// pushTvInfo.
					verificationCode = CodeUtils.decode(data.getStringExtra("verification_code"));
					userInfo.setTvClientId(verificationCode);
					loadingDialog.show();
					if(TextUtils.isEmpty(geo) || TextUtils.isEmpty(locateAddress)){
						//如果所在地点信息字段空则进行童话查找附近XMPP
						startLocationQuery(this, handler);
					}else{
						//上传用户信息到XMPP server
						pushTvInfo(verificationCode);
					}
				}else{
					//如果二维码中不包含clientID则显示提示框
					showAlert(getString(R.string.msh_phone_prompt_push_tv_info_error_title),
							getString(R.string.msh_phone_prompt_parse_code_error));
				}
			}
			
		}
		// Only branches that do not return early reach this line; the early returns above skip the
		// superclass call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.et_appellation){ //选取称谓
			startActivityForResult(new Intent(this,ChooseAppellationActivity.class),REQUEST_APPELLATION);
		}else if(v.getId() == R.id.buttonRight){  //点击右上角上传按钮
			// The fields are copied into userInfo only when the input is valid, just before the
			// scanner opens. The push methods then send what was on screen at that moment.
			if(isInputValid()){
		    	userInfo.setName(nameEdit.getText().toString().trim());
				userInfo.setAppellation(appellationText.getText().toString().trim());
				userInfo.setPhoneNumber(phoneEdit.getText().toString().trim());
				userInfo.setInputAddress(addressEdit.getText().toString().trim());
				userInfo.setLocateAddress(locateText.getText().toString().trim());
				// The scanner's result comes back to onActivityResult under request code 100.
				startActivityForResult(new Intent(this,ScanMainActivity.class), 100);
			}
		}else if(v.getId() == R.id.et_locate_address){	//点击进入搜索附近地点界面
			startActivityForResult(new Intent(this,SearchNearbyLocationActivity.class), REQUEST_LOCATION);
		}else if(v.getId() == R.id.iv_phone_arrowleft){ //点击进行选取电话号码界面
			startActivityForResult(new Intent(this,CallLogActivity.class), REQUEST_PHONE);
		}
		
	}
	
	//保存用户数据到数据库
	private void saveUserInfo(){
        // Called only after a TYPE_OK push, from pushTvAccount or pushTvInfo. getInstance runs
        // first with its result unused, then the static insert stores userInfo.
        UserInfoDao.getInstance(this);
    	UserInfoDao.insert(userInfo);
	}
	
	//检验用户输入信息的合法性
	final boolean isInputValid(){
		// The phone must be non-empty after trimming, and at least one of the typed address or the
		// picked location must be present. For example, phone "138", address "" and location
		// "Park" give true, while an empty phone always gives false.
		boolean phoneEmpty = TextUtils.isEmpty(phoneEdit.getText().toString().trim());
		boolean addressEmpty = TextUtils.isEmpty(addressEdit.getText().toString().trim()) && TextUtils.isEmpty(locateText.getText().toString().trim());
		return !phoneEmpty && !addressEmpty;
	}

	/**
	 * The before and after hooks are empty; the button state is refreshed in onTextChanged alone.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on each edit in any of the three watched fields.
		navigateBar.setRightButtonClickeAble(isInputValid());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	AlertDialogHelper alertDialog = null;
	TextView locateText;
	
	/**
	 * Reuses one dialog instance, attaches a new dismiss listener on each call, and sets content
	 * and title after the dialog is shown.
	 */
	private void showAlert(String title, String msg){
		if(alertDialog == null){
			alertDialog = new AlertDialogHelper(this);
		}
		NewUserDismissListener listener = new NewUserDismissListener(this);
		alertDialog.showWithOkButton(listener);
		alertDialog.setContent(msg);
		alertDialog.setTitle(title);
	}

	void pushTvAccount(TvAccount account){
		AppLog.debug("devlog","----------tv clientid:"+account.getUserName());
		// A null result is handled below as a network timeout.
		PushResult result = XmppUtils.pushTVUserInfo(seId, md5Password, DeviceUtil.getDeviceId(this), account.getUserName(), userInfo.getPhoneNumber(), userInfo.getName(), userInfo.getAppellation(), userInfo.getInputAddress(), userInfo.getGeo(), userInfo.getLocateAddress());
		if(result != null){
			if(result.getResultType() == PushResultType.TYPE_OK){
				AppLog.debug("devlog", "----------push tv info ok");
				saveUserInfo();
				Toast.makeText(this, R.string.msh_phone_prompt_push_tv_info_ok, Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();
				finish();
				return;
			}else{
				loadingDialog.hide();
				AppLog.debug("devlog", "---error type:"+result.getResultType()+"---detail:"+result.getMessage());
				showAlert(getString(R.string.msh_phone_prompt_push_tv_info_error_title),
						result.getMessage());
				if(TextUtils.equals("该电视二维码已经被扫描并上传！", result.getMessage())){
					//二维码已被上传过，不再保存账号信息
					return;
				}
			}
		}else{
			loadingDialog.hide();
			showAlert(getString(R.string.msh_phone_prompt_push_tv_info_error_title), getString(R.string.msh_phone_prompt_net_time_out));
		}

        //保存电视账号信息到本地文件
        DataOutputStream dataOutputStream = null;
        AppLog.debug("devlog","--------save xmpptvaccountinfo");
        // The file holds one JSON object with the account's userid, usertoken and usermac. A
        // JSONException is only printed, and any keys put before it are kept.
        JSONObject info = new JSONObject();
        try
        {
        	info.put("userid", account.getUserId());
        	info.put("usertoken", account.getUserToken()); 
        	info.put("usermac", account.getMacId()); 
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        }

        try	{
               // MODE_PRIVATE writes into the app's own files directory and replaces any file of
               // the same name. writeUTF stores a two-byte length followed by modified UTF-8 text,
               // so a reader must use readUTF.
               dataOutputStream = new DataOutputStream(this.openFileOutput(seId + "_" + account.getUserToken() + "_" + ACCOUNT_INFO_SUFFIX, Context.MODE_PRIVATE));
               dataOutputStream.writeUTF(info.toString());
         } 
         catch (Exception e) 
         {
              AppLog.debug("devlog","----save xmpptvaccountinfo error" );
         }
         finally 
         {
              try 
              {
                    // Closed in finally so the stream is released even when writeUTF fails; errors
                    // on close are only logged.
                    if(dataOutputStream!= null)
                         dataOutputStream.close();
              }
              catch (Exception e)
              {
                     AppLog.debug("devlog","save xmpptvaccountinfo close stream exception " + e);
              }
        }
	}
	
	void pushTvInfo(String clientID){
		// Same request as pushTvAccount, except that the clientID is the decoded verification code
		// and no account file is written.
		PushResult result = XmppUtils.pushTVUserInfo(seId, md5Password, DeviceUtil.getDeviceId(this), clientID, userInfo.getPhoneNumber(), userInfo.getName(), userInfo.getAppellation(), userInfo.getInputAddress(), userInfo.getGeo(), userInfo.getLocateAddress());
		if(result != null){
			if(result.getResultType() == PushResultType.TYPE_OK){
				AppLog.debug("devlog", "----------push tv info ok");
				saveUserInfo();
				Toast.makeText(this, R.string.msh_phone_prompt_push_tv_info_ok, Toast.LENGTH_LONG).show();
				finish();
				showAlert(getString(R.string.msh_phone_prompt_push_tv_info_ok_title),
						getString(R.string.msh_phone_prompt_push_tv_info_ok));
			}else{
				loadingDialog.hide();
				AppLog.debug("devlog", "---error type:"+result.getResultType()+"---detail:"+result.getMessage());
				showAlert(getString(R.string.msh_phone_prompt_push_tv_info_error_title),
						result.getMessage());
				if(TextUtils.equals("该电视二维码已经被扫描并上传！", result.getMessage())){
				}
			}
		}else{
			loadingDialog.hide();
			showAlert(getString(R.string.msh_phone_prompt_push_tv_info_error_title), getString(R.string.msh_phone_prompt_net_time_out));
		}
	}
	/**
	 * Runs ConnectionCheckTask on a new plain thread, so the lookup stays off the UI thread;
	 * results reach the activity only through handler.
	 */
	private static void startLocationQuery(Context context,Handler handler)
	{
		AccountQueryTask locator = new AccountQueryTask(context);
        Thread thread = new Thread(new ConnectionCheckTask(locator, false, handler));
        thread.start();
	}
}
