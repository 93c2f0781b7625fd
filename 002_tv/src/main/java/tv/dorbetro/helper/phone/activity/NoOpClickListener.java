/*
 * Decline listener for NewUserHandler's location prompt; its click runs no code, and it only keeps
 * the handler reference.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    final NewUserHandler parentHandler;

    NoOpClickListener(NewUserHandler parentHandler)
    {
        this.parentHandler = parentHandler;
    }

    @Override
    public final void onClick(View view)
    {

    }
}
