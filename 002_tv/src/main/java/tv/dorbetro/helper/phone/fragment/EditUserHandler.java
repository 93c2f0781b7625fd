/*
 * Receives the edit fragment's background results on the thread whose looper it was created on,
 * and turns them into UI. Code 14 asks whether to open location settings. Code 15 fills the
 * located address from a location string. Code 1001 publishes the saved contact and passes 1001 on
 * to activityHandler, and 1002 shows the save error dialog with the "detail" text.
 */
package tv.dorbetro.helper.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.ui.DialogHelper;
import tv.dorbetro.helper.phone.activity.UserDetailActivity;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class EditUserHandler extends Handler {  
   
	final UserDetailEditFragment editFragment;
	
	EditUserHandler(UserDetailEditFragment fragment){
		this.editFragment = fragment;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress dialog is hidden for every message, including codes not listed below.
        editFragment.progressDialog.hide();
        String position=null;
        switch(msg.what){  
            case 14:   
            	DialogHelper.showConfirm(editFragment.context, editFragment.context.getResources().getString(R.string.em_alert), editFragment.context.getResources().getString(R.string.em_no_location_dec),
        				R.string.em_set, 
        				new LocationSettingsClickListener(this), 
        				R.string.em_no, 
        				new NoOpClickListener(this));
        		break; 
        		case 15:   
        			// msg.obj must hold a String here. A null one shows the location error toast,
        			// and a string that parseLocation rejects leaves the form unchanged.
        			position = (String)msg.obj;
        			
        			if(position!=null){
                        String[] geoAndName = XmppUtils.parseLocation(position);
                		if(geoAndName != null) {
                			// parseLocation gives the geo value at index 0 and the place name at
                			// index 1. Both go to the fragment fields, the located-address view
                			// and userInfo.
                			editFragment.geoPosition = geoAndName[0];
                			editFragment.locationName = geoAndName[1]; 
                			editFragment.locateAddressView.setText(editFragment.locationName);
                			
                			//当前登录用户地址
                			
                        	editFragment.userInfo.setGeo(editFragment.geoPosition);
                        	editFragment.userInfo.setLocateAddress(editFragment.locationName);
                		}
                		
            			  
            		}else{
            			Toast.makeText(editFragment.context, editFragment.getResources().getString(R.string.msh_get_location_error), Toast.LENGTH_SHORT).show();
            		}
        			
        		
        			
        			  
        			break; 
        		case 1001:
        			// A copy, so that later edits in the fragment do not reach the saved contact.
        			((UserDetailActivity)editFragment.context).user = UserDetailEditFragment.copyOf(editFragment.userInfo);
        			editFragment.activityHandler.sendEmptyMessage(1001);

        			break;
        		case 1002:
        			String title = editFragment.context.getResources().getString(R.string.msh_modified_tv_user_info_error_title);
        			// SaveUserInfoRunnable puts either the Wi-Fi text or the push message under
        			// "detail".
        			String detail = msg.getData().getString("detail");
        			editFragment.showErrorDialog(title, detail);
        			break;
        }
    }
    
	
}
