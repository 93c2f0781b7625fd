package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.WeakHandler;
import mobi.ralvoto.ui.DialogHelper;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Handles location results for NewUserActivity: 15 fills in location data, 14 offers the location
 * settings.
 */
final class NewUserHandler extends WeakHandler
{

    public NewUserHandler(NewUserActivity addDeviceActivity)
    {
        super(addDeviceActivity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        NewUserActivity activity = (NewUserActivity) getOwner();

        if (activity != null)
        {
            activity.loadingDialog.hide();
            switch (msg.what)
            {
            case 15:
            {

                String location = (String) msg.obj;
                AppLog.debug("ljp", "---location:" + location);
                // A null location shows an error toast, but the pending device and name are still
                // processed below.
                if (location != null)
                {
                    String array[] = XmppUtils.parseLocation(location);
                    if (array != null)
                    {
                        activity.geo = array[0];
                        AppLog.debug("ljp", "---------geo:" + activity.geo);
                        activity.location = array[1];
                        activity.locationView.setText(activity.location);

                        // Submit is re-enabled only if canSubmit holds once the location has been
                        // filled in.
                        activity.navigationBar.setRightButtonClickeAble(activity.canSubmit());

                        activity.addressPicker.setGeo(activity.geo);
                        activity.addressPicker.setLocation(activity.location);
                    }
                }
                else
                {
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.msh_get_location_error),
                            Toast.LENGTH_SHORT).show();

                }
                if (activity.device != null)
                {
                    NewUserActivity.access$2400(activity, activity.device);
                    NewUserActivity.access$3300(activity);

                }

                // A name entered before the location arrived is applied now.
                if (!TextUtils.isEmpty(activity.pendingName))
                {
                    NewUserActivity.access$2800(activity,
                            activity.pendingName);
                }
                break;
            }
            case 14:
                DialogHelper.showConfirm(activity, activity.getResources().getString(R.string.em_alert), activity
                        .getResources().getString(R.string.em_no_location_dec), R.string.em_set,
                        new NewUserLocationSettingsListener(this, activity), R.string.em_no,
                        new NoOpClickListener(this));
                break;
            default:
                break;
            }
        }
    }

}
