/*
 * Background job that fetches one level of administrative divisions for AddressSelectActivity,
 * fills that activity's lists and then signals its handler. With type "0" the results become
 * provinces and the level is 0; any other type makes them districts with level 1. Success ends
 * with message 1. Failure ends with message 2, which carries the response message under "detail".
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.os.Message;

import java.util.Iterator;
import java.util.Map;

import tv.dorbetro.helper.phone.model.StatusInfo;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppResponse;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class AddressLoadTask
        implements Runnable
{

    final AddressSelectActivity activity;
    final String type;

    public final void run()
    {
        XmppResponse response = XmppUtils.seFetchAdminDivisions(type);
        // Only districts is emptied, on every run and before the result is checked; provinces is
        // only ever appended to here.
        activity.districts.clear();
        if(response.getResultType() == PushResultType.TYPE_OK)
        {
            activity.adapter.setSelectedPosition(0);
            if("0".equals(type))
                activity.level = 0;
            else
                activity.level = 1;
            StatusInfo division;
            // Message 1 is sent once all entries are added (also for none), so the UI refreshes
            // once, after this background thread has stopped changing the lists.
            for(Iterator iterator = response.getExtras().entrySet().iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                // Each map entry becomes one StatusInfo, with the key as status and the value as
                // message.
                division = new StatusInfo();
                division.setStatus((String)entry.getKey());
                division.setMessage((String)entry.getValue());
                // Checked per entry, but level was set once above from type, so all entries of one
                // run go to the same list.
                if(activity.level == 0)
                    activity.provinces.add(division);
                else
                    activity.districts.add(division);
            }
            activity.handler.sendEmptyMessage(1);

        } else
        {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("detail", response.getMessage().toString());
            message.what = 2;
            message.setData(bundle);
            activity.handler.sendMessage(message);
        }
    }

    AddressLoadTask( final AddressSelectActivity activity, final String type)
    {
        this.activity = activity;
        this.type = type;
    }
}
