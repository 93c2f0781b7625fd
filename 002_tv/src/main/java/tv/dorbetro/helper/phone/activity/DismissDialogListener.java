/*
 * Click handler for DorbetroAccountActivity that dismisses its promptDialog; it holds the activity
 * strongly while attached.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
    final DorbetroAccountActivity activity;

    DismissDialogListener( DorbetroAccountActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v )
    {
        activity.promptDialog.dismiss();
    }
}
