package tv.dorbetro.helper.phone.activity;

import android.os.Handler;
import android.os.Message;

import tv.dorbetro.helper.xmpp.AccountQueryTask;

/**
 * Same as ConnectionCheckTask, except silent is always false, so a connection that is not ready
 * always reports 14.
 */
final class DeviceConnectTask implements Runnable
{
    final AccountQueryTask connection;

    final boolean silent;

    final Handler handler;

    DeviceConnectTask( AccountQueryTask connection, Handler handler )
    {
        this.connection = connection;
        this.silent = false;
        this.handler = handler;
    }

    public final void run()
    {
        Message message = new Message();
        if ( connection.isLocationAvailable() )
        {
            message.obj = connection.getGeoText( 5 );
            message.what = 15;
        }
        else
        {
            if ( !silent )
            {
                message.what = 14;
            }
        }
        connection.stop();
        handler.sendMessage( message );
    }
}
