/*
 * Drives the one-click install screen from the messages that scanning, connecting and installing
 * send. It updates the app-wide device list, each device's status, the adapter and stateText, then
 * hands the next step to DeviceScanner's executor. CheckInstallerRunnable, LaunchInstallerRunnable
 * and ConnectAndInstallRunnable all get activity.discoveryHandler as their reply target. The state
 * they share lives on the activity (device, installAttempts, scanStep, scanDialog), plus the
 * static DevicesListItem.mConnecting flag. Messages for an activity that is gone are ignored
 * because the owner is held weakly.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.WeakHandler;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.DeviceScanner;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.view.DevicesListItem;
import tv.dorbetro.helper.phone.widget.JumpingBeansBuilder;

final class DeviceDiscoveryHandler extends WeakHandler<OneClickInstallActivity>
{
    public DeviceDiscoveryHandler( OneClickInstallActivity activity )
    {
        super( activity );
    }

    @Override
    public void handleMessage( Message msg )
    {
        super.handleMessage( msg );

        OneClickInstallActivity activity = getOwner();

        if ( activity != null )
        {
            switch ( msg.what )
            {
            case 0:
                // The flag is cleared on both connection outcomes, 0 and 1, so a new connect
                // attempt can begin once this one has reported.
                DevicesListItem.mConnecting = false;
                String status = msg.getData().getString( "status" );
                AppLog.debug( "OneClickInstallActivity", "........................ status : "
                        + status );

                // position indexes DorbetroApp's shared device list, and an index outside that
                // list makes List.get throw.
                int position = msg.getData().getInt( "position" );

                activity.device = DorbetroApp.getInstance().getDevices()
                        .get( position );

                // Only the exact status "offline" takes the error branch. Every other value is
                // treated as connected and gets status 0 and state 3.
                if ( status.equals( "offline" ) )
                {
                    // Status 2 is also what case 1 sets for a failed connection;
                    // notifyDataSetChanged makes the list redraw the row.
                    activity.device
                            .setStatus( 2 );
                    activity.devicesAdapter.notifyDataSetChanged();
                    activity.showErrorDialog(
                            activity.getResources().getString(
                                    R.string.msh_connecte_err_dlg_title ),
                            activity.getResources().getString(
                                    R.string.msh_device_offline ) );
                }
                else
                {
                    activity.device
                            .setStatus( 0 );
                    activity.devicesAdapter.notifyDataSetChanged();
                    activity.showState( 3 );

                    // The installer check runs on the scanner executor and replies through
                    // activity.discoveryHandler.
                    DeviceScanner.getExecutor().execute(
                            new CheckInstallerRunnable(
                                    activity.device, activity.discoveryHandler ) );
                }
                break;
            case 1:
                DevicesListItem.mConnecting = false;

                int failedPosition = msg.getData().getInt( "position" );

                activity.device = DorbetroApp.getInstance().getDevices()
                        .get( failedPosition );
                activity.device.setStatus( 2 );
                activity.devicesAdapter.notifyDataSetChanged();
                activity.showErrorDialog(
                        activity.getResources().getString(
                                R.string.msh_connecte_err_dlg_title ),
                        activity.getResources().getString(
                                R.string.msh_connecte_failed ) );
                break;

            case 2:
                if ( activity.scanDialog != null )
                {
                    activity.scanDialog.stop();
                }
                activity.stateText.setText( R.string.msh_installed );
                // Case 2 is a fresh install: the install worker launches the installer next (4 or
                // 5), and the activity is told the install finished.
                activity.resetInstallAttempts();
                break;
            case 3:
                if ( activity.scanDialog != null )
                {
                    activity.scanDialog.stop();
                }
                // A failure retries through case 7 while attempts are 3 or fewer; the 4th failure
                // stops, shows the failure and lets the next install start its count anew.
                activity.installAttempts++;
                if ( activity.installAttempts > 3 )
                {
                    activity.stateText.setText( R.string.msh_install_failed );
                    activity.resetInstallAttempts();
                    return;
                }
                // sendEmptyMessage queues 7 on this same handler, so the retry starts after this
                // message returns and reuses activity.device.
                sendEmptyMessage( 7 );
                break;

            // Codes 4 and 5 only report the installer launch result in stateText and queue no
            // further work.
            case 4:
                activity.stateText.setText( R.string.msh_start_ok );
                break;
            case 5:
                activity.stateText.setText( R.string.msh_start_failed );
                break;
            // Code 6 shows the installed text and runs LaunchInstallerRunnable for the current
            // device without installing again.
            case 6:
                activity.stateText.setText( R.string.msh_installed );
                DeviceScanner.getExecutor().execute(
                        new LaunchInstallerRunnable( activity.device,
                                activity.discoveryHandler ) );
                break;
            case 7:
                // connect and install
                activity.stateText.setText( R.string.msh_installing );
                // Building the progress dialog may fail, but the install still starts;
                // scanDialog may then be null, which cases 2 and 3 check.
                try
                {
                    JumpingBeansBuilder dialogBuilder = new JumpingBeansBuilder();
                    activity.scanDialog = dialogBuilder.appendEllipsis(
                            activity.stateText ).build();
                }
                catch ( Throwable e )
                {
                    // If build throws, the assignment is skipped and scanDialog keeps whatever it
                    // held before; that value is what gets logged.
                    AppLog.info( "OneClickInstallActivity", ""
                            + String.valueOf( activity.scanDialog ) );
                }

                // The connect-and-install work runs whether or not the dialog was built, and it
                // receives the activity as well as the device.
                DeviceScanner.getExecutor().execute(
                        new ConnectAndInstallRunnable( activity,
                                activity.device, activity.discoveryHandler ) );
                break;
            case 10000:
            {
                // msg.obj must be an AdbDevice. Each found device is appended to the app-wide list
                // that the positions in cases 0 and 1 index.
                AdbDevice device = (AdbDevice) msg.obj;
                DorbetroApp.getInstance().getDevices().add( device );
                AppLog.debug( "OneClickInstallActivity", "find device : " + device.getIp() + ":"
                        + device.getPort() + "|desc=" + device.getLabel() );
                break;
            }
            case 10001:
            {
                // Example: with scanStep at 0 and no device found, finishes 1 to 4 each start a
                // new scan, and the fifth makes scanStep 5, so refreshState runs. If any device is
                // in the list, the next finish goes straight to refreshState.
                activity.scanStep++;
                AppLog.debug( "OneClickInstallActivity", "scan device is finished times = "
                        + activity.scanStep );
                if ( activity.scanStep < 5 && DorbetroApp.getInstance().getDevices().size() == 0 )
                {
                    // A fresh DeviceDiscoveryHandler on the same activity receives the messages of
                    // the new scan.
                    DeviceScanner.scanSubnet(
                            activity,
                            new DeviceDiscoveryHandler(activity) );
                }
                else
                {
                    activity.refreshState();
                }
                break;
            }
            default:
                break;
            }
        }
    }
}
