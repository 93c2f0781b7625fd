/*
 * Checks the locator once and reports to the handler: 15 with getGeoText(5) as obj when a location
 * is available, otherwise 14. The locator is stopped before the message is sent on both paths.
 * AccountHandler and NewUserHandler are the handlers in this package that read these two codes.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Handler;
import android.os.Message;

import tv.dorbetro.helper.xmpp.AccountQueryTask;

/**
 * Same as ConnectionCheckTask, except silent is always false, so a locator with no location
 * always reports 14.
 */
final class DeviceConnectTask implements Runnable
{
    final AccountQueryTask locator;

    final boolean silent;

    final Handler handler;

    DeviceConnectTask( AccountQueryTask locator, Handler handler )
    {
        this.locator = locator;
        this.silent = false;
        this.handler = handler;
    }

    public final void run()
    {
        Message message = new Message();
        if ( locator.isLocationAvailable() )
        {
            message.obj = locator.getGeoText( 5 );
            message.what = 15;
        }
        else
        {
            if ( !silent )
            {
                message.what = 14;
            }
        }
        locator.stop();
        handler.sendMessage( message );
    }
}
