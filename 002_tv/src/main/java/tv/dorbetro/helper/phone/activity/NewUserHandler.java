/*
 * Applies location results to NewUserActivity and hides the loading dialog first on any message.
 * On 15 it copies geo and locateAddress into the fields, the label and userInfo, and re-checks
 * whether submit may be tapped. It then pushes whatever was waiting for the location: the stored
 * tvAccount and any verification code. On 14 it offers the location settings. Declining runs
 * NoOpClickListener, so nothing is stored or pushed, and there is no week-long suppression as in
 * AccountHandler.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.WeakHandler;
import mobi.ralvoto.ui.DialogHelper;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class NewUserHandler extends WeakHandler<NewUserActivity>
{

    public NewUserHandler(NewUserActivity activity)
    {
        super(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        NewUserActivity activity = getOwner();

        if (activity != null)
        {
            activity.loadingDialog.hide();
            switch (msg.what)
            {
            case 15:
            {

                String location = (String) msg.obj;
                AppLog.debug("ljp", "---location:" + location);
                // A null location shows an error toast, but the pending TV account and verification
                // code are still pushed below.
                if (location != null)
                {
                    String parts[] = XmppUtils.parseLocation(location);
                    // A string that parses to null changes no field and shows no toast; only a
                    // null string gets the error toast.
                    if (parts != null)
                    {
                        activity.geo = parts[0];
                        AppLog.debug("ljp", "---------geo:" + activity.geo);
                        activity.locateAddress = parts[1];
                        activity.locateText.setText(activity.locateAddress);

                        // Submit is re-enabled only if isInputValid holds once the location has been
                        // filled in.
                        activity.navigateBar.setRightButtonClickeAble(activity.isInputValid());

                        activity.userInfo.setGeo(activity.geo);
                        activity.userInfo.setLocateAddress(activity.locateAddress);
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
                if (activity.tvAccount != null)
                {
                    // tvAccount is set to null after the push, so a later 15 does not push the
                    // same account again.
                    activity.pushTvAccount(activity.tvAccount);
                    activity.tvAccount = null;

                }

                // A verification code scanned before the location arrived is pushed now.
                if (!TextUtils.isEmpty(activity.verificationCode))
                {
                    activity.pushTvInfo(
                            activity.verificationCode);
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
