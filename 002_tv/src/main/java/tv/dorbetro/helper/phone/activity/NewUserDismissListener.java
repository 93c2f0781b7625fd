/*
 * Click handler for NewUserActivity that closes its alertDialog, holding the activity strongly
 * while attached.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class NewUserDismissListener implements View.OnClickListener
{
    final NewUserActivity activity;

    NewUserDismissListener( NewUserActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v )
    {
        activity.alertDialog.dismiss();
    }
}
