/*
 * Shows and edits one contact that is also sent to a TV. On the first resume it copies the hosting
 * UserDetailActivity's user into userInfo and fills the form. Text watchers and picker results
 * then keep userInfo current and re-run canSave for the save button. Save reads the seid and MD5
 * password from preferences and runs SaveUserInfoRunnable on a new thread. Its result returns
 * through handler, which on success publishes a copy to the activity and forwards 1001 to
 * activityHandler.
 */
package tv.dorbetro.helper.phone.fragment;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.activity.CallLogActivity;
import tv.dorbetro.helper.phone.activity.ChooseAppellationActivity;
import tv.dorbetro.helper.phone.activity.NewUserActivity;
import tv.dorbetro.helper.phone.activity.SearchNearbyLocationActivity;
import tv.dorbetro.helper.phone.activity.UserDetailActivity;
import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.util.DrawableUtil;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;
import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;
import tv.dorbetro.helper.xmpp.XmppSearchItem;

public class UserDetailEditFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Request code for the appellation chooser; that activity must put its result under
	 * APPELLATION_KEY.
	 */
	public static int REQUEST_CODE_APPELLATION = 101;
	public static String APPELLATION_KEY = "CHOOSED_APPELLATION";
	Context context;
	NavigateBar7 navigateBar;
	
	//显示称谓的控件
	private TextView appellationView;
	
	EditText nameEdit;
	EditText phoneEdit;
	EditText addressDetailEdit;
	TextView locateAddressView;
	private ImageView phoneArrowLeft;
	/**
	 * Cached so that onCreateView inflates and wires the layout once; later calls return the same
	 * view with its listeners already attached.
	 */
	private View rootView = null;
	Handler activityHandler = null;
	
	/**
	 * Working copy of the contact; it stays null until the first onResume copies the activity's
	 * user.
	 */
	UserInfo userInfo = null;
	private BitmapDrawable arrowDrawable;
	
	/**
	 * Geo value and place name of the located address; both are empty until a location pick or
	 * handler message 15 sets them.
	 */
	String geoPosition = "";
	String locationName = "";
	public LoadingDialog progressDialog = null;
	
    /**
     * Built in the field initializer, so it is tied to the looper of the thread that creates the
     * fragment. Background runnables post their results to it.
     */
    public EditUserHandler handler = new EditUserHandler(this);
	AlertDialogHelper errorDialog = null;

    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this.getActivity();
        
        // The null check means a second onCreate reuses the same dialog.
        if(progressDialog == null) {
        	progressDialog = new LoadingDialog(context);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.activity_new_user, null);
			// One arrow drawable is shared by both arrow images.
			arrowDrawable = DrawableUtil.getArrowDrawable(context);

			ImageView iv = (ImageView)rootView.findViewById(R.id.iv_appellation_arrowleft);
			iv.setBackgroundDrawable(arrowDrawable);
			iv = (ImageView)rootView.findViewById(R.id.iv_locate_address_arrowleft);
			iv.setBackgroundDrawable(arrowDrawable);
			
			navigateBar = (NavigateBar7)rootView.findViewById(R.id.navigationbar);
			navigateBar.enableLeftArrow(true);
			// Both bar buttons report to onClick, which tells them apart by the ids buttonLeft and
			// buttonRight.
			navigateBar.enableLeftButton(true, getResources().getString(R.string.em_no), this);
			navigateBar.enableRightButton(true, getResources().getString(R.string.msh_phone_ok), this);
			
			phoneArrowLeft = (ImageView)rootView.findViewById(R.id.iv_phone_arrowleft);
			phoneArrowLeft.setOnClickListener(this);
			
			appellationView = (TextView)rootView.findViewById(R.id.et_appellation);
			nameEdit = (EditText)rootView.findViewById(R.id.et_name);
			phoneEdit = (EditText)rootView.findViewById(R.id.et_phone_number);
			addressDetailEdit = (EditText)rootView.findViewById(R.id.et_address_detail);
			locateAddressView = (TextView)rootView.findViewById(R.id.et_locate_address);
			
			appellationView.setOnClickListener(this);
			locateAddressView.setOnClickListener(this);
			
			//手机号码
			phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
			//门牌地址
			addressDetailEdit.addTextChangedListener(new AddressTextWatcher(this));
			//姓名
			nameEdit.addTextChangedListener(new NameTextWatcher(this));
			
			
		}
		
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// userInfo is a copy of the activity's user, taken only on the first resume. Later resumes
		// keep the edits already held in this fragment; the activity gets them only once a save
		// succeeds.
		if(userInfo == null ){
			userInfo = copyOf(((UserDetailActivity)context).user);
			 
		}
		//姓名
		nameEdit.setText(userInfo.getName());
		//称谓
		appellationView.setText(userInfo.getAppellation());
		//手机
		phoneEdit.setText(userInfo.getPhoneNumber());
		//门牌地址
		addressDetailEdit.setText(userInfo.getInputAddress());
		//位置地址
		locateAddressView.setText(userInfo.getLocateAddress());
	}
	

	@Override
	public void onClick(View v) {
		// Cancel only switches back to the read-only fragment. Nothing is sent, the values held
		// in userInfo stay as they are and the activity's user keeps the stored ones.
		if(v.getId() ==  R.id.buttonLeft){
			
			((UserDetailActivity)context).showNormalFragment();
			
			
		} else if(v.getId() == R.id.buttonRight){
			//保存联系人——也发给电视
			progressDialog.showWithMessage(getResources().getString(R.string.msh_saving));  
			
			// Both values must be non-empty to save. Otherwise the dialog is hidden at once and an
			// error dialog is shown instead of starting the thread.
			String seid = PrefsUtil.getString(context, "msh_seid_key", null);
			String md5Password = PrefsUtil.getString(context, "msh_md5_password_key", null);
			if(!TextUtils.isEmpty(seid) && !TextUtils.isEmpty(md5Password)){
				// The progress dialog shown above stays up until EditUserHandler hides it on 1001
				// or 1002.
				new Thread(new SaveUserInfoRunnable(this, seid, md5Password)).start();		
			} else {
				progressDialog.hide();
				String title = context.getResources().getString(R.string.msh_modified_user_info_error_title);
				String detail = context.getResources().getString(R.string.msh_modified_user_info_error_title);
				this.showErrorDialog(title, detail);
			}
			 
			
			if(canSave()){
			}
		} else if(v.getId() == R.id.et_appellation){
			
	    	
			// The result comes back in onActivityResult under REQUEST_CODE_APPELLATION.
			startActivityForResult(new Intent(getActivity(), ChooseAppellationActivity.class), REQUEST_CODE_APPELLATION);
			
		} else if(v.getId() == R.id.et_locate_address ) {
			Intent i = new Intent(context, SearchNearbyLocationActivity.class);
			startActivityForResult(i, NewUserActivity.REQUEST_LOCATION);
			
		} else if(v.getId() == R.id.iv_phone_arrowleft) {
			Intent i = new Intent(context, CallLogActivity.class);
			startActivityForResult(i, NewUserActivity.REQUEST_PHONE);
		}
		
	}
	
	/**
	 * Saving needs a phone number and at least one of the two addresses, all trimmed. For example,
	 * phone "123" with only a located address gives true, while phone "  " gives false whatever
	 * the addresses hold.
	 */
	final boolean canSave() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		
		return !(TextUtils.isEmpty(addressDetailEdit.getText().toString().trim()) && TextUtils.isEmpty(locateAddressView.getText().toString().trim()));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_APPELLATION) { //选择称谓
            if (resultCode == Activity.RESULT_OK) {
              // Only RESULT_OK changes the appellation. It updates userInfo directly because the
              // appellation view has no text watcher.
              userInfo.setAppellation(intent.getStringExtra(APPELLATION_KEY));
              appellationView.setText(intent.getStringExtra(APPELLATION_KEY));
            }
        } else if(requestCode == NewUserActivity.REQUEST_PHONE) {
        	// A result without an intent leaves the phone field as it is.
        	if(intent == null)  return;
        	
			String number = null;
			// With an intent but no RESULT_OK, number stays null and setText(null) empties the
			// phone field; PhoneTextWatcher then copies the new text into userInfo.
			if (resultCode == Activity.RESULT_OK) {
				number = intent.getStringExtra("number");
			}

			phoneEdit.setText(number);
        } else if(requestCode == NewUserActivity.REQUEST_LOCATION) {
        	if(intent == null) return; 
        	//手机当前位置选择
        	XmppSearchItem item = intent.getParcelableExtra("location");
        	// The geo value is the latitude, a comma, then the longitude; "30.5" and "114.3" give
        	// "30.5,114.3".
        	geoPosition = intent.getStringExtra("geo_lat") + "," +intent.getStringExtra("geo_lng") ;
        	
        	AppLog.debug("ljp", "--------geo:"+geoPosition);
        	
        	if(item != null) { 
        		// The place name is the address directly followed by the item name. Without an
        		// item, the earlier locationName is kept.
        		locationName = item.getAddress() + item.getName() ; 
        	}
        	
        	locateAddressView.setText(locationName);
        	//当前登录用户地址
        	userInfo.setGeo(geoPosition);
        	// The located address reaches userInfo here rather than through a watcher, since its
        	// view has none.
        	userInfo.setLocateAddress(locationName);
        	  
        }
		
		 	
		super.onActivityResult(requestCode, resultCode, intent);
	}

	
	/**
	 * A copy of the contact, so that edits reach the activity's user only through a successful save.
	 */
	static UserInfo copyOf(UserInfo user) {
		UserInfo copy = new UserInfo();
		// Each field is copied by hand, so any UserInfo field not listed here starts in the copy
		// at the defaults of new UserInfo().
		copy.setId(user.getId());
		copy.setSeId(user.getSeId());
		copy.setTvClientId(user.getTvClientId());
		copy.setName(user.getName());
		copy.setAppellation(user.getAppellation());
		copy.setPhoneNumber(user.getPhoneNumber());
		copy.setInputAddress(user.getInputAddress());
		copy.setLocateAddress(user.getLocateAddress());
		copy.setGeo(user.getGeo());
		return copy;
	}

	/**
	 * activityHandler receives 1001 after a successful save, so it has to be set before any save can
	 * finish.
	 */
	public final void setHandler(Handler activityHandler) {
		this.activityHandler = activityHandler;
	}
	
	 final void showErrorDialog(String title, String detail) {
		 // One dialog is created lazily and reused. Each call gives it a fresh
		 // DismissClickListener, then sets its content and title.
		 if (errorDialog == null) {
			 errorDialog = new AlertDialogHelper(context);
		 }
		 
		 errorDialog.showWithOkButton(new DismissClickListener(this));
		 errorDialog.setContent(detail);
		 errorDialog.setTitle(title);
	 }
	  

}
