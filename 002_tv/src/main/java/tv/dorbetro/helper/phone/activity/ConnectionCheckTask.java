package tv.dorbetro.helper.phone.activity;

import android.os.Handler;
import android.os.Message;

import tv.dorbetro.helper.xmpp.AccountQueryTask;

/**
 * Background check of the locator; it reports to the handler with what 15 (result in
 * obj) or 14 (not ready).
 */
final class ConnectionCheckTask implements Runnable
{

    final AccountQueryTask locator;

    final boolean silent;

    final Handler handler;

    ConnectionCheckTask( AccountQueryTask locator, boolean silent,
            Handler handler )
    {
        this.locator = locator;
        this.silent = silent;
        this.handler = handler;
    }

    public final void run()
    {
        Message message = new Message();
        if ( locator.isLocationAvailable() )
        {
            // The result from getGeoText(5) goes out as message.obj, and the handler reads it as a
            // location string.
            message.obj = locator.getGeoText( 5 );
            message.what = 15;
        }
        else
        {
            // When silent, a message with what 0 is still sent, so the handler still runs and
            // hides its loading dialog.
            if ( !silent )
            {
                message.what = 14;
            }
        }
        // The locator is stopped on both paths before the message is posted.
        locator.stop();
        handler.sendMessage( message );
    }

}
