package tv.dorbetro.helper.phone.widget;

import android.os.Message;

import mobi.ralvoto.common.WeakHandler;

/**
 * Holds the bar weakly, so messages arriving after it is collected are dropped.
 */
final class NavigateBarHandler extends WeakHandler {

    NavigateBarHandler(NavigateBar7 view) {
        super(view);
    }

    @Override
    public final void handleMessage(Message message) {
        NavigateBar7 bar = (NavigateBar7) getOwner();
        if (bar != null) {
            // 100 goes forward, 101 goes back and 102 is a long back. Other codes are ignored.
            switch (message.what) {
                case 100:
                    bar.performForward();
                    break;
                case 101:
                    bar.performBack();
                    break;
                case 102:
                    bar.performLongBack();
                    break;

                default:
                    break;
            }
        }
    }
}
