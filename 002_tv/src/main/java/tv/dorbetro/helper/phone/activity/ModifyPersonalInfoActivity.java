/*
 * Edits the nickname, service provider number and address of the account whose seid and current
 * values arrive as intent extras. The address is picked in AddressSelectActivity under request
 * code 10, both when the address row is clicked and when its field gains focus. Confirming with
 * nothing changed just closes the screen. Otherwise a password is required: the edits are
 * collected into a UserAccount in the account field, and ModifyProfileTask runs on a new thread
 * with the hashed password.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.util.PasswordUtil;

import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;
import tv.dorbetro.helper.xmpp.UserAccount;

/**
 * 修改个人信息
 */
public class ModifyPersonalInfoActivity extends Activity implements View.OnClickListener,
        View.OnFocusChangeListener
{
	private String													seid;
	private String													spid;
	/**
	 * province and district start from the intent and are replaced when the address picker
	 * returns.
	 */
	private String													district;
	private String													province;
	private String													nickname;
  
	private EditText												nameField;
	private EditText												serviceProviderField;
	private EditText												addressField;
	private EditText												passwordField;
	private LinearLayout											addressLayout;
	private NavigateBar7											navigationBar;

	public LoadingDialog                                   loadingDialog         = null;
	//handler
    public ModifyProfileHandler                                      handler             = new ModifyProfileHandler(this);
    //登陆账号用户信息
    UserAccount account = null;
    
    /**
     * Set only by a successful picker result. The address text is never compared, so this flag is
     * the only way an address edit counts as a change.
     */
    private boolean addressChanged = false;
   
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		seid = intent.getStringExtra("seid");
		spid = intent.getStringExtra("spid");
		district = intent.getStringExtra("addr_district");
		province = intent.getStringExtra("addr_province");
		nickname = intent.getStringExtra("nickname");

		setContentView(R.layout.activity_mofify_personal_info);
		loadingDialog = new LoadingDialog(this);
        addressField = (EditText) findViewById(R.id.et_address);
		nameField = (EditText) findViewById(R.id.et_name);
		passwordField = (EditText) findViewById(R.id.et_password);
		serviceProviderField = (EditText) findViewById(R.id.et_service_provider_number);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		addressLayout.setOnClickListener(this);
		navigationBar = (NavigateBar7) findViewById(R.id.navigationbar);
		navigationBar.setTitle(R.string.msh_phone_modify_personal_info);
		navigationBar.enableLeftButton(true, getResources().getString(R.string.msh_phone_return), this);
		navigationBar.enableLeftArrow(true);
		navigationBar.enableRightButton(true, getResources().getString(R.string.em_yes), this);

		// With province p and district d the field shows p d, separated by a single space.
		addressField.setText(province + ' ' + district);
		addressField.setOnClickListener(this);
		addressField.setOnFocusChangeListener(this);
		
		nameField.setText(nickname);
		// Puts the cursor at the end of the nickname; for Tom the index is 3.
		if (!TextUtils.isEmpty(nickname) && nickname.length() > 0)
		{
			int selectIndex = nickname.length();
			nameField.setSelection(selectIndex);
		}
		// A spid that is empty, or the literal string null, leaves the field blank.
		serviceProviderField.setText(!TextUtils.isEmpty(spid) && !TextUtils.equals("null", spid) ? spid : "");
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ll_address:
			selectAddress();
			break;
        case R.id.et_address:
            selectAddress();
            break;
		case R.id.buttonLeft:
			finish();
			break;

		case R.id.buttonRight:
			String name = nameField.getText().toString().trim();
			String serviceProviderNumber = serviceProviderField.getText().toString().trim();
			String password = passwordField.getText().toString().trim();
			
			// 新旧信息一样
			if (TextUtils.equals(nickname, name) && TextUtils.equals(spid, serviceProviderNumber.trim()) && !addressChanged)
			{
			    finish();
			}
			else if (TextUtils.isEmpty(password))
			{
			    Toast.makeText(ModifyPersonalInfoActivity.this, R.string.msh_phone_please_input_password, Toast.LENGTH_SHORT).show();
			}
			else
			{
			    loadingDialog.show();
			    // The account takes the seid, the typed number and name, and the current province
			    // and district.
			    account = new UserAccount(seid, serviceProviderNumber, province, district, name);
			    // The typed password is replaced by its hash, using the seid as the second
			    // argument, before being handed to the task.
			    password = PasswordUtil.hash(password, seid);
			    new Thread(new ModifyProfileTask(this, password)).start();
			}
			break;
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results with any other code, or not RESULT_OK, leave the address and the flag
        // unchanged.
        if ((requestCode == 10)
                && (resultCode == Activity.RESULT_OK))
        {
            addressChanged = true;
            province = data.getStringExtra("address_province");
            district = data.getStringExtra("address_district");
            addressField.setText(province + " " + district);
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    
	private void selectAddress() {
		Intent intent = new Intent(this, AddressSelectActivity.class);
		startActivityForResult(intent, 10);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		switch (view.getId())
		{
		case R.id.et_address:
			// Opening the picker when the field gains focus means that reaching it by keyboard
			// also opens the picker, not only a tap.
			if (hasFocus)
			{
				selectAddress();
			}
			break;
		}
	}
	
	
}
