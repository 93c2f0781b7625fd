/*
 * Receives ModifyPasswordTask's replies for ModifyPasswordActivity and hides the loading dialog
 * first on any message. On 1001 it saves the new password under msh_md5_password_key, returns it
 * as the "new_password" extra with RESULT_OK, then finishes the activity. On 1002 it toasts the
 * "detail" text and the screen stays open.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.common.WeakHandler;

import tv.dorbetro.helper.phone.util.PrefsUtil;

final class ModifyPasswordHandler extends WeakHandler<ModifyPasswordActivity>
{

    public ModifyPasswordHandler( ModifyPasswordActivity activity )
    {
        super( activity );
    }

    @Override
    public void handleMessage( Message msg )
    {
        super.handleMessage( msg );

        ModifyPasswordActivity activity = getOwner();

        if ( activity != null )
        {
            activity.loadingDialog.hide();

            switch(msg.what)
            {
            case 1001:
                 PrefsUtil.putValue( activity, "msh_md5_password_key",
                 activity.newPassword );
                Intent intent = new Intent();
                intent.putExtra( "new_password", activity.newPassword );
                activity.setResult( Activity.RESULT_OK, intent );
                activity.finish();
                break;
            case 1002:
                 String detail = msg.getData().getString( "detail" );
                 Toast t = Toast.makeText( activity, detail, Toast.LENGTH_SHORT);
                 t.show();
                 break;
            default:
                break;
            }
        }
    }
}
