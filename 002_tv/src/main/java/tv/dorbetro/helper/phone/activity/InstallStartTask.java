/*
 * Runnable that calls refreshState on OneClickInstallActivity, the same call a finished device
 * scan ends with.
 */
package tv.dorbetro.helper.phone.activity;

final class InstallStartTask implements Runnable
{
    final OneClickInstallActivity activity;

    InstallStartTask( OneClickInstallActivity activity )
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.refreshState();
    }
}
