/*
 * Turns replies from account work into UI on DorbetroAccountActivity. Codes 14 and 15 handle the
 * location lookup, 200 calls onLoginSuccess, 2011 adopts the edited profile, and 201, 2012 and 301
 * toast a "detail" text. The location codes decide what gets pushed and when. Once a location is
 * known, the pending pushInfo and any stored accountList go out. Without a location, pushInfo
 * alone goes out if the user declined the prompt within the last week. The prompt's buttons are
 * wired to LocationSettingsClickListener and LocationCancelClickListener, which share this
 * handler's activity.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.WeakHandler;
import mobi.ralvoto.ui.DialogHelper;

import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.TvAccount;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Handles results for DorbetroAccountActivity through a weak reference, so messages that arrive
 * after the activity is gone are dropped.
 */
public final class AccountHandler extends WeakHandler<DorbetroAccountActivity>
{
    public AccountHandler( DorbetroAccountActivity activity )
    {
        super( activity );
    }

    @Override
    public void handleMessage( Message msg )
    {
        super.handleMessage( msg );

        DorbetroAccountActivity activity = getOwner();

        if ( activity != null )
        {
            // The dialog is hidden before the switch, so any message closes it, even a code the
            // switch ignores.
            activity.loadingDialog.hide();
            switch ( msg.what )
            {
                case 14:
                    activity.loadingDialog.hide();

                    // location is not available
                    long cur = System.currentTimeMillis();

                    // Example: the user declines at time T and a 14 arrives three days later. cur
                    // - time is below WEEK_IN_MILLIS, so the prompt is skipped and pushInfo is
                    // pushed directly; eight days later the prompt shows again. If no time was
                    // stored, the default is cur, which gives a difference of 0.
                    boolean cancelled = PrefsUtil.getBoolean( activity, "MSP_CANCEL_GET_LOCATION", false );
                    long time = PrefsUtil.getLong( activity, "MSP_CANCEL_GET_LOCATION_TIME",
                            Long.valueOf( cur ) );

                    // The prompt comes back once seven days have passed since the user declined it.
                    if ( !cancelled || ( cur - time ) >= DateUtils.WEEK_IN_MILLIS )
                    {
                        DialogHelper.showConfirm( activity, activity.getResources().getString( R.string.em_alert ),
                                activity.getResources().getString( R.string.em_no_location_dec ), R.string.em_set,
                                new LocationSettingsClickListener( this, activity),
                                R.string.em_no, new LocationCancelClickListener( this, activity ));
                    }
                    else
                    {
                        // pushInfo gets false here, as in the cancel listener and in case 15; only
                        // stored accounts are pushed with true.
                        DorbetroAccountActivity.pushTvInfo( activity, activity.pushInfo, false );
                    }
                    return ;
                case 15:
                {
                    String location = (String) msg.obj;

                    if ( location != null )
                    {
                        // The first element of parseLocation's result becomes geo and the second
                        // becomes location. A null result leaves both fields as they were, and the
                        // pushes below still run.
                        String parts[] = XmppUtils.parseLocation( location );
                        if ( parts != null )
                        {
                            activity.geo = parts[0];
                            activity.location = parts[1];
                        }
                    }

                    // pushInfo is pushed after geo and location have been updated above, and
                    // clearPushInfo is then called on the activity.
                    if ( activity.pushInfo != null )
                    {
                        DorbetroAccountActivity.pushTvInfo( activity, activity.pushInfo, false );
                        DorbetroAccountActivity.clearPushInfo( activity );
                    }

                    // Accounts stored by AccountListRefresher are each pushed with true, then the
                    // list is emptied so one load is pushed only once.
                    if ( activity.accountList != null && activity.accountList.size() > 0 )
                    {
                        for ( TvAccount account : activity.accountList )
                        {
                            DorbetroAccountActivity.pushTvInfo( activity, account, true );
                        }
                        activity.accountList.clear();
                    }
                    break;
                }

                case 200:
                {
                    activity.onLoginSuccess();
                    break;
                }
                case 201:
                {
                    // Codes 201, 2012 and 301 share this shape: the toast text is the "detail"
                    // string from the message Bundle.
                    String detail = msg.getData().getString( "detail" );
                    Toast t = Toast.makeText( activity, detail, Toast.LENGTH_SHORT );
                    t.show();
                    break;
                }
                case 2011:
                {
                    // The account edited in the fragment is adopted before the views go back to
                    // viewing mode and the fragment's fields and password block are locked again.
                    activity.account = activity.editInfoFragment.updatedUserInfo;

                    DorbetroAccountActivity.restoreEditState( activity );

                    activity.editInfoFragment.setEditMode( View.GONE );

                    break;
                }
                case 2012:
                {
                    String detail = msg.getData().getString( "detail" );
                    Toast t = Toast.makeText( activity, detail, Toast.LENGTH_SHORT );
                    t.show();
                    break;
                }
                case 301:
                {
                    String detail = msg.getData().getString( "detail" );
                    Toast t = Toast.makeText( activity, detail, Toast.LENGTH_SHORT );
                    t.show();

                    break;
                }
                default:
                    break;
            }
        }
    }
}
