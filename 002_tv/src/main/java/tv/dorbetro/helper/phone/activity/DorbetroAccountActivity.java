/*
 * Runs the account screen inside a parent MainActivity, borrowing that parent's left and right
 * title-bar buttons and switching between a login fragment, a logged-in fragment and a
 * profile-edit fragment by hiding and showing them. The int state selects what the shared buttons
 * and the back key do: 0 is login, 1 is logged in, and 2 and 3 belong to the edit fragment, with 3
 * meaning edit mode is on. showLogin, showLoggedIn and showEdit each set the state. Once logged
 * in, a scan result arriving in onActivityResult becomes a TvAccount, and startSync runs a check
 * on a background thread. pushTvInfo uploads a TV's details and, unless the upload succeeds or the
 * server reports one fixed message, writes them to a private file that loadAccounts reads back and
 * deletes.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.ralvoto.common.util.CodeUtils;
import mobi.ralvoto.common.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.dorbetro.helper.phone.fragment.AccountLogInFragment;
import tv.dorbetro.helper.phone.fragment.AccountLogInSuccessFragment;
import tv.dorbetro.helper.phone.fragment.EditPersonaleInfoFragment;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;
import tv.dorbetro.helper.xmpp.AccountQueryTask;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.TvAccount;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppHostInfo;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * 账号登录
 */
public class DorbetroAccountActivity extends FragmentActivity implements View.OnClickListener{
  
	//登录Fragment
	AccountLogInFragment 	    loginFragment;
	//登录成功后显示信息Fragment
	AccountLogInSuccessFragment loginSuccessFragment;
	
	//编辑信息Fragment
	EditPersonaleInfoFragment   editInfoFragment;
	  
	//Fragment Manager
	FragmentManager             fragmentManager;
	
	//for acount
    static String accountInfoName = "xmpptvaccountinfo";
    
    
	//State要与按钮的文字对应哦
	public int state = 0;
	
	//返回键
	public Button leftButton = null;
	//编辑，完成
	public Button rightButton = null;
	
	//loading dialog
	public LoadingDialog 	    loadingDialog 	 = null;
	
	//登陆账号用户信息
	UserAccount account = null;
    //登陆账号密码
    String 				      password 	      = null;
    
    /**
     * This single handler is given to both login fragments in onCreate and to every sync thread
     * started from onActivityResult, so all of them report through the same object.
     */
    public AccountHandler 	  handler 		  = new AccountHandler(this);
    
    //登陆账号所在省
    public String 		      province 		   = null;
    //登陆账号所在市
    public String 		      district 		   = null;
    
    //登录Flag
    public boolean            loggedIn         = false;
	
	/**
	 * geo and location both start empty and are sent with every push in pushTvInfo.
	 */
	String geo				  = "";
	String location			  = "";
	
	/**
	 * Holds the TV account from the most recent scan or typed code, set in onActivityResult;
	 * clearPushInfo sets it back to null.
	 */
	TvAccount pushInfo = null;
	
	List<TvAccount> accountList = null;
	
	/**
	 * Created on the first showPrompt call and reused after that.
	 */
	AlertDialogHelper promptDialog 	   = null;
	
	/**
	 * The casts of getParent() to MainActivity require this activity to run hosted inside
	 * MainActivity; with no parent the call fails with a NullPointerException, and with another
	 * parent with a ClassCastException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dorbetro_account);
		loadingDialog		= new LoadingDialog(this);
		rightButton = ((MainActivity)getParent()).getRightButton();
		leftButton = ((MainActivity)getParent()).getLeftButton();
		
		//Get Fragment Manager
		fragmentManager = getSupportFragmentManager();
		
		loginFragment 		    = (AccountLogInFragment)fragmentManager.findFragmentById(R.id.fg_log_in);
		loginSuccessFragment    = (AccountLogInSuccessFragment)fragmentManager.findFragmentById(R.id.fg_log_in_success);
		editInfoFragment	    = (EditPersonaleInfoFragment)fragmentManager.findFragmentById(R.id.fg_edit_person_info);
		
		// Both fragments receive the handler before any transaction runs, so they can report login
		// results once they are visible.
		loginFragment.setHandler(handler);
		loginSuccessFragment.setHandler(handler);
	
		// The first transaction leaves only the login fragment visible, which matches the starting
		// state 0.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.hide(editInfoFragment);
		ft.hide(loginSuccessFragment);
		ft.show(loginFragment);
		ft.commit();
		
		// Schedules AccountListRefresher to run once, 2000 ms after creation, on the shared
		// handler.
		handler.postDelayed(new AccountListRefresher(this), 2000);
	}

	
	@Override
	protected void onResume() {
		
		// The buttons belong to the parent activity, so on every resume this activity sets their
		// visibility from its own state and registers itself as their click listener again.
		updateButtons();
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		super.onResume();
	}

	//恢复按钮
	private void updateButtons()
	{
	    // States 0 and 1 hide the left button, and states 2 and 3 show it. Any other value leaves
	    // both buttons as they are.
	    switch (state) 
	    {
            case 0:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
	    }
	}

	/**
	 * The left button acts only in states 2 and 3, going back one level. The right button's action
	 * depends on the state: 0 logs in, 1 opens the scanner with request code 100, 2 turns on edit
	 * mode and moves to 3, and 3 saves. If saveChanges returns false, showEdit drops back to state
	 * 2. If it returns true, the state stays at 3.
	 */
	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.btn_left:
			    switch (state) 
			    {
                    case 2:
                        showLoggedIn();
                        
                        break;
                    case 3:
                        showEdit();
                                
                        break;
                    default:
                        break;
			    }				
				break;
			case R.id.btn_right:
			    switch (state) 
                {
                    case 0:
                        loginFragment.login(false);
                        
                        break;
                    case 1:
                        Intent intent = new Intent(this, ScanMainActivity.class);
                        startActivityForResult(intent, 100);
                        
                        break;
                    case 2:
                        rightButton.setText(R.string.msh_phone_ok);
                        editInfoFragment.setEditMode(View.VISIBLE);
                        state = 3;
                        
                        break;
                    case 3:
                        boolean saved = editInfoFragment.saveChanges();
                        if (!saved)
                        {
                            showEdit();
                        }
                        break;
                    default:
                        break;
			    }
				
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) 
	{
        switch (keycode) 
        {
            // Back mirrors the left button in states 2 and 3 and consumes the key. In every other
            // state it falls through to the default behaviour.
            case KeyEvent.KEYCODE_BACK:
                switch (state) 
                {
                    case 2:
                        showLoggedIn();
                        
                        return true;
                    case 3:
                        showEdit();
                                
                        return true;
                    default:
                        
                        return super.onKeyDown(keycode, event);
                }
        }
        return super.onKeyDown(keycode, event);
	}

    /**
     * setAccount and setPassword must be called first, since this reads the account's seid and
     * stores the password. When the seid matches the last one saved, the broadcast asks for no
     * network refresh; otherwise, including when no last seid exists, it carries from_net true.
     */
    public final void onLoginSuccess()
    {
        String lastSeid = PrefsUtil.getString(this, "msh_last_seid_key", "");
        if (!TextUtils.isEmpty(lastSeid) && TextUtils.equals(lastSeid, account.getSeid()))
        {
            //same user, no refresh from the net
            Intent intent = new Intent("com.landatia.helper.phone.UPDATE_TV_USERS");
            intent.putExtra("from_net", false);
            this.sendBroadcast(intent);
        }
        else
        {
            //do update
            AppLog.info("ljp", "---------sendbroadcast to updat tvusers list");
            Intent intent = new Intent("com.landatia.helper.phone.UPDATE_TV_USERS");
            intent.putExtra("from_net", true);
            this.sendBroadcast(intent);
        }
  
        // The seid and password are kept in preferences, and the account's province and district
        // are copied into the public fields before moving to the logged-in view.
        PrefsUtil.putString(this, "msh_seid_key", account.getSeid());
        PrefsUtil.putString(this, "msh_md5_password_key", password);
                          
        province = account.getProvince();
        district = account.getDistrict();
         
        loggedIn = true;
        
        rightButton.setEnabled(true);
        showLoggedIn();
    }
    
    /**
     * Hiding and showing a fragment does not run its lifecycle, so onResume is called directly to
     * refresh it. The commit is applied later, so this runs before the fragment becomes visible.
     */
    private void showLoggedIn()
    {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(loginFragment);
        ft.hide(editInfoFragment);
        ft.show(loginSuccessFragment);
        
        ft.commit();
        loginSuccessFragment.onResume();
        leftButton.setVisibility(View.GONE);
        // In state 1 the right button scans a TV's code (onClick).
        rightButton.setText(R.string.label_scan_title);
        rightButton.setVisibility(View.VISIBLE);
        state = 1;
        
    }
    
    /**
     * Returns to state 0 with an empty password field. updateButtons is called so that the left
     * button's visibility matches the state.
     */
    public final void showLogin()
    {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(loginFragment);
        ft.hide(editInfoFragment);
        ft.hide(loginSuccessFragment);
        
        ft.commit();
        loginFragment.onResume();
        loginFragment.clearPassword();
        rightButton.setText(R.string.msh_phone_btn_login);
        leftButton.setVisibility(View.GONE);
        state = 0;
        updateButtons();
    }
    public final void setAccount(UserAccount account)
    {
        this.account = account;
    }
    
    public final UserAccount getAccount()
    {
        return this.account;
    }
    
    public final void setPassword(String password) 
    {
        this.password = password;
    }
    
    public final String getPassword()
    {
        return this.password;
    }
    
    /**
     * Sets state 2 and relabels the right button to edit without changing which fragment is
     * visible.
     */
    private void showEdit()
    {
        state = 2;
        editInfoFragment.refresh();
        rightButton.setText(R.string.msh_phone_edit);
    }
    /**
     * Request codes: 11 is registration, which fills the phone field from the seid extra; 10 is
     * the address picker; 100 is a scan or typed code; 12 returns profile changes; 13 returns a
     * new password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        
        AppLog.debug("ljp", "---------on activity result-------------" + requestCode + "--" + resultCode);
        
        if (requestCode == 11)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Toast.makeText(DorbetroAccountActivity.this, R.string.msh_phone_prompt_regist_ok, Toast.LENGTH_SHORT).show();
               
                if (data.getStringExtra("seid") != null)
                {
                   
                    loginFragment.fillPhoneNumber(data.getStringExtra("seid"));
                }
            }
        }
        else if (requestCode == 10)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                province = data.getStringExtra("address_province");
                district = data.getStringExtra("address_district");
                editInfoFragment.setAddress(province + " " + district);
            }
        }
        else if (requestCode == 100)
        {
            // If no scan result parses, a typed code is used instead. For example, if the code
            // decodes to abc and the service name is s, the account is built from the JSON
            // {"userid":"abc@s"}. JSONObject.quote escapes any quotes inside that value.
            TvAccount tvAccount = XmppUtils.parseScanResult(requestCode, resultCode, data);
            // A typed verification code is the TV's client id (CodeUtils.decode, as NewUserActivity
            // reads it): the name part of the TV's user id.
            if (tvAccount == null && data != null && !TextUtils.isEmpty(data.getStringExtra("verification_code")))
            {
                tvAccount = new TvAccount("{\"userid\":" + JSONObject.quote(CodeUtils.decode(data.getStringExtra("verification_code"))
                        + "@" + new XmppHostInfo().getServiceName()) + "}");
            }
            if (tvAccount != null)
            {
                AppLog.debug("ljp", "---parse result:" + tvAccount.toString());
                AppLog.debug("ljp", "--clientId:" + tvAccount.getUserName());
                // An account with no user name is rejected with a parse-error prompt, and no sync
                // starts.
                if (TextUtils.isEmpty(tvAccount.getUserName()))
                {
                    showPrompt(getString(R.string.msh_phone_prompt_push_tv_info_error_title), getString(R.string.msh_phone_prompt_parse_code_error));
                    return;
                }
                else
                {
                    pushInfo = tvAccount;
                    
                    // The loading dialog stays up until pushTvInfo hides it.
                    loadingDialog.show();
                    // Passing false means the sync is not silent.
                    this.startSync(this, handler, false);
                }
            }
            else
            {
                showPrompt(getString(R.string.msh_phone_prompt_push_tv_info_error_title), getString(R.string.msh_phone_prompt_parse_code_error));
            }
        }
        else if (requestCode == 12)
        {
            if (resultCode == Activity.RESULT_OK)
            {

                // These extra keys are the same ones ModifyPersonalInfoActivity reads from its
                // starting intent, and the account is rebuilt from them before the logged-in
                // fragment refreshes.
                String seid = data.getStringExtra("seid");
                String spid = data.getStringExtra("spid");
                String addrDistrict = data.getStringExtra("addr_district");
                String addrProvince = data.getStringExtra("addr_province");
                String nickname = data.getStringExtra("nickname");
                
                account = new UserAccount(seid, spid, addrProvince, addrDistrict, nickname);
                loginSuccessFragment.onResume();
            }
            
        }
        else if (requestCode == 13)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                  // Only the in-memory password changes here; the stored preference keeps the
                  // value written in onLoginSuccess.
                  String newPassword = data.getStringExtra("new_password");
                  
                  this.password = newPassword;
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Returns a raw List of TvAccount built from every file in the app's private files directory,
     * not only account files. Files that fail to read are skipped. Each successful read deletes
     * its file, so a saved account is returned once only.
     */
    public static List loadAccounts(Context context)
    {
        File dir = context.getFilesDir();
        List accounts = new ArrayList();
        File[] files = dir.listFiles();
        for (File file : files)
        {
            AppLog.debug("ljp", "----file found");
            TvAccount tvAccount = readAccount(file);
            if (tvAccount != null)
            {
                accounts.add(tvAccount);
            }
        }
        return accounts;
    }
    
    /**
     * The file is deleted only after readUTF and the TvAccount constructor both succeed. On any
     * exception the method returns null and the file stays. The finally block closes the stream in
     * either case.
     */
    private static TvAccount readAccount(File file)
    {
        DataInputStream in = null;

        TvAccount tvAccount = null;
        
        try
        {
            if (!file.exists()) {
                return null;
            }
            
            in = new DataInputStream(new FileInputStream(file));
            String infoString = in.readUTF();
            AppLog.debug("ljp", "--saveInfo string length:" + infoString.length());
            
            tvAccount = new TvAccount(infoString);
            
            file.delete();
        } catch (Exception ex) {
            AppLog.debug("ljp", "----get " + accountInfoName + " error");
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception exception) {
                AppLog.debug("ljp", "get " + accountInfoName
                        + " close stream exception " + exception);
            }
        }
        return tvAccount;
    }

    /**
     * The OK-button dialog is shown first, and its title and content are set afterwards.
     */
    final void showPrompt(String title, String message)
    {
        if (null == promptDialog)
        {
            promptDialog = new AlertDialogHelper(this);
        }
        
        promptDialog.showWithOkButton(new DismissDialogListener(this));
        promptDialog.setTitle(title);
        promptDialog.setContent(message);
    }
    
    /**
     * Each call starts a new thread that runs ConnectionCheckTask with a fresh AccountQueryTask,
     * the silent flag and the handler.
     */
    public static void startSync(Context context, Handler handler, boolean silent)
    {
        AccountQueryTask locator = new AccountQueryTask(context);
        new Thread(new ConnectionCheckTask(locator, silent, handler)).start();
    }

    /**
     * Does the same as showEdit, but without refreshing the edit fragment.
     */
    static void restoreEditState(DorbetroAccountActivity activity)
    {
        activity.state = 2;
        activity.rightButton.setText(R.string.msh_phone_edit);
    }

    //上传电视账号信息，未成功时保存到本地文件
    static void pushTvInfo(DorbetroAccountActivity activity, TvAccount info, boolean silent)
    {
        // The activity's account must be set, because its seid is sent with the push and also used
        // in the file name.
        AppLog.debug("ljp", "----------push:" + info.toString() + "--geo:" + activity.geo + "---location:" + activity.location
                + "---infoclientid:" + info.getUserName() + "---userid:" + info.getUserId());
        PushResult result = XmppUtils.sePushTVInfo(activity, activity.account.getSeid(), activity.password,
                DeviceUtil.getDeviceId(activity), info.getUserName(), activity.geo, activity.location);
        // The loading dialog is hidden whatever the outcome. Prompts appear only when silent is
        // false.
        activity.loadingDialog.hide();
        // A TYPE_OK result refreshes the logged-in fragment and returns without saving. Any other
        // result type shows the server message, and a null result shows a timeout message. Both of
        // these then fall through to the save below, except when the message equals the fixed text
        // checked next.
        if (result != null)
        {
            if (result.getResultType() == PushResultType.TYPE_OK)
            {
                AppLog.debug("ljp", "----------push tv info ok");
                if (!silent)
                {
                    activity.showPrompt(activity.getString(R.string.msh_phone_prompt_push_tv_info_ok_title),
                            activity.getString(R.string.msh_phone_prompt_push_tv_info_ok));
                }
                activity.loginSuccessFragment.onResume();
                return;
            }
            AppLog.debug("ljp", "---error type:" + result.getResultType() + "---detail:" + result.getMessage());
            if (!silent)
            {
                activity.showPrompt(activity.getString(R.string.msh_phone_prompt_push_tv_info_error_title), result.getMessage());
            }
            //该二维码已上传过，无需保存
            if (TextUtils.equals("\u8be5\u7535\u89c6\u4e8c\u7ef4\u7801\u5df2\u7ecf\u88ab\u626b\u63cf\u5e76\u4e0a\u4f20\uff01",
                    result.getMessage()))
            {
                // When the server returns exactly this message, nothing is written to a file.
                return;
            }
        }
        else if (!silent)
        {
            activity.showPrompt(activity.getString(R.string.msh_phone_prompt_push_tv_info_error_title),
                    activity.getString(R.string.msh_phone_prompt_net_time_out));
        }
        String seid = activity.account.getSeid();
        AppLog.debug("ljp", "--------save xmpptvaccountinfo");
        // Only userid, usertoken and usermac are saved. readAccount later passes this JSON string
        // to the TvAccount constructor.
        JSONObject object = new JSONObject();
        try
        {
            object.put("userid", info.getUserId());
            object.put("usertoken", info.getUserToken());
            object.put("usermac", info.getMacId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        DataOutputStream out = null;
        try
        {
            // The file name is the seid, then the token, then accountInfoName, joined with
            // underscores: seid s1 and token t1 give s1_t1_xmpptvaccountinfo. MODE_PRIVATE
            // replaces an existing file with the same name, so pushing the same TV again under the
            // same user keeps one file.
            out = new DataOutputStream(activity.openFileOutput(seid + "_" + info.getUserToken() + "_"
                    + accountInfoName, MODE_PRIVATE));
            out.writeUTF(object.toString());
        }
        catch (Exception ex)
        {
            AppLog.debug("ljp", "----save xmpptvaccountinfo error");
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception exception)
                {
                    AppLog.debug("ljp", "save xmpptvaccountinfo close stream exception " + exception);
                }
            }
        }
    }

    /**
     * Clears the activity's pushInfo and always returns null.
     */
    static TvAccount clearPushInfo(DorbetroAccountActivity activity)
    {
        activity.pushInfo = null;
        return null;
    }

}
