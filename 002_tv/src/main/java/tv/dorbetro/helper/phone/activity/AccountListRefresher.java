/*
 * Loads saved TV accounts for DorbetroAccountActivity. When at least one exists, it calls
 * startSync with the activity's handler and keeps the list, which AccountHandler's case 15 pushes
 * and then clears.
 */
package tv.dorbetro.helper.phone.activity;

import java.util.List;

import tv.dorbetro.helper.xmpp.TvAccount;

final class AccountListRefresher implements Runnable
{
    final DorbetroAccountActivity activity;

    AccountListRefresher( DorbetroAccountActivity activity )
    {
        this.activity = activity;
    }

    public final void run()
    {
        List<TvAccount> list = DorbetroAccountActivity.loadAccounts( activity );

        if ( list != null && list.size() > 0 )
        {
            DorbetroAccountActivity.startSync( activity, activity.handler,
                    true );
            activity.accountList = list;
        }
    }
}
