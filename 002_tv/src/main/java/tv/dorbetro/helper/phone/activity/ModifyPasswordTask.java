/*
 * Sends the password change for activity.seid, with the old and new passwords, through
 * XmppUtils.seModifyPassword. It turns the result into a message for activity.handler: 1001 on
 * TYPE_OK, otherwise 1002 with the result message text under "detail". Every type other than
 * TYPE_OK takes the 1002 path, and ModifyPasswordHandler reads both codes.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.os.Message;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class ModifyPasswordTask implements Runnable
{
    final ModifyPasswordActivity activity;

    final String oldPassword;

    ModifyPasswordTask( ModifyPasswordActivity activity, String oldPassword )
    {
        this.activity = activity;
        this.oldPassword = oldPassword;
    }

    public void run()
    {

        PushResult result = XmppUtils
                .seModifyPassword( activity.seid, oldPassword, activity.newPassword );

        if ( result.getResultType() == PushResultType.TYPE_OK )
        {
            AppLog.info( "ljp", "----------modify password ok" );
            activity.handler.sendEmptyMessage( 1001 );
        }
        else
        {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString( "detail", result.getMessage().toString() );
            message.what = 1002;
            message.setData( data );
            activity.handler.sendMessage( message );
        }
    }
}
