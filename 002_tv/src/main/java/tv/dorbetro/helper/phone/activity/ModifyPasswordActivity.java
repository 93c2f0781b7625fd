/*
 * Changes the user's password from three text fields. Old and new inputs are hashed with
 * PasswordUtil.hash, using the seid from the starting intent as the second argument. The inputs
 * are then checked in a fixed order, and only a non-empty new password that passes every check
 * starts ModifyPasswordTask on a new thread with the hashed old password, behind a loading dialog.
 * The hashed new password is kept in the newPassword field.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.util.PasswordUtil;

import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;

/**
 * 修改用户密码
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener
{
    //旧密码输入框
    private EditText      oldPasswordField         = null;
    //新密码输入框
    private EditText      newPasswordField         = null;
    //新密码确定输入框
    private EditText      confirmPasswordField     = null;
   
    //头部导航栏
    private NavigateBar7 navigationBar             = null;
    //seid
    String seid;
    //新密码加密
    String newPassword;
    
    //用来处理修改密码的message
    public ModifyPasswordHandler  handler             = new ModifyPasswordHandler(this);
    
    public LoadingDialog 			loadingDialog		= null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_mofify_password);
        
        // Without a seid extra this is null, and both hashes below use that null.
        seid = getIntent().getStringExtra("seid");
        loadingDialog = new LoadingDialog(this);
     
        confirmPasswordField = (EditText)findViewById(R.id.et_confirm_password);
        oldPasswordField     = (EditText)findViewById(R.id.et_old_password);
        newPasswordField     = (EditText)findViewById(R.id.et_new_password);
        
        navigationBar = (NavigateBar7)findViewById(R.id.navigationbar);
        navigationBar.setTitle(R.string.msh_phone_modify_password);
        navigationBar.enableLeftButton(true, getResources().getString(R.string.msh_phone_return), this);
        navigationBar.enableLeftArrow(true);
        navigationBar.enableRightButton(true, getResources().getString(R.string.em_yes), this);
    }

    @Override
    public void onClick(View view)
    {   
        switch (view.getId()) {
            
            case R.id.buttonLeft:
                finish();            
                
                break;
                
            case R.id.buttonRight:
                String newPasswordInput = newPasswordField.getText().toString().trim();
                String confirmPassword = confirmPasswordField.getText().toString().trim();
                String passwordInput = oldPasswordField.getText().toString().trim();
                // Both hashes are computed before any validation, so they also run for empty
                // input.
                String encryptedPassword = PasswordUtil.hash(passwordInput, seid);
                newPassword  = PasswordUtil.hash(newPasswordInput, seid);
                //密码均为空
                if (TextUtils.isEmpty(passwordInput) && TextUtils.isEmpty(newPasswordInput) && TextUtils.isEmpty(confirmPassword))
                {
                    finish();
                }
                //新旧密码一样
                else if (TextUtils.equals(newPasswordInput, passwordInput))
                {
                    Toast.makeText(ModifyPasswordActivity.this, R.string.msh_phone_old_new_password_same, Toast.LENGTH_SHORT).show();
                    
                }
                //两次新密码不匹配
                else if (!TextUtils.isEmpty(newPasswordInput) && !TextUtils.equals(newPasswordInput, confirmPassword))
                {
                    Toast.makeText(ModifyPasswordActivity.this, R.string.msh_phone_two_password_not_match, Toast.LENGTH_SHORT).show();
                }
                //旧密码为空
                else if (!TextUtils.isEmpty(newPasswordInput) && TextUtils.isEmpty(passwordInput))
                {
                    Toast.makeText(ModifyPasswordActivity.this, R.string.msh_phone_please_input_password, Toast.LENGTH_SHORT).show();
                }
                //新密码为空时不处理
                else if (!TextUtils.isEmpty(newPasswordInput))
                {
                    loadingDialog.show();
                    // The task receives the hashed old password and this activity. The loading
                    // dialog shown just before stays up until something else dismisses it.
                    new Thread(new ModifyPasswordTask(this, encryptedPassword)).start();
                }                
                break;
                
        }
    }
    
}
