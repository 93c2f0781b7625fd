/*
 * Shows one contact read-only and reloads it on each resume, so it reflects a save made in the
 * edit fragment. If the activity's user has an id, the contact is read from UserInfoDao; without
 * one, the activity's user object is shown as it is. Empty name or address rows are hidden along
 * with their separators. The left bar button finishes the activity and the right one switches to
 * the edit fragment.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.activity.UserDetailActivity;
import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;

public class UserDetailNormalFragment extends Fragment implements View.OnClickListener {
	private TextView nameText, phoneNumberText, addressDetailText, locateAddressText;
	private View lineUnderTvName, lineUnderAddressDetailName;
	private Context context;
	private NavigateBar7 navigateBar;
	private UserInfo userInfo;
	private View rootView = null;
    
	

	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    	context = this.getActivity();
    	// This UserInfo only carries the id into onResume, where it is replaced by the loaded or
    	// shared contact.
    	userInfo = new UserInfo();
    	
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once; later onCreateView calls return the same view.
		if(rootView == null){
			rootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_user_detail_nomal_layout, null);
			nameText = (TextView)rootView.findViewById(R.id.tv_name);
			phoneNumberText = (TextView)rootView.findViewById(R.id.tv_phone_number);
			addressDetailText = (TextView)rootView.findViewById(R.id.tv_address_detail);
			locateAddressText = (TextView)rootView.findViewById(R.id.tv_locate_address);
			lineUnderAddressDetailName = rootView.findViewById(R.id.line_under_address_detail_name);
			
			//如果姓名为空，就把下面的分割线也屏蔽掉
			lineUnderTvName = rootView.findViewById(R.id.line_under_tvname);
			 
			navigateBar = (NavigateBar7)rootView.findViewById(R.id.navigationbar);
			navigateBar.enableLeftArrow(true);
			navigateBar.enableLeftButton(true, getResources().getString(R.string.msh_tab_title_users), this);
			navigateBar.enableRightButton(true, getResources().getString(R.string.msh_phone_edit), this);
			
		}
		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		//获取list用户组件传递过来的相关信息

		userInfo.setId(((UserDetailActivity)context).user.getId());

		// With an id, the database row, which SaveUserInfoRunnable updates after a successful
		// save, is shown rather than the in-memory user.
		if(!TextUtils.isEmpty(userInfo.getId())){
			UserInfoDao.getInstance(context); 
			userInfo = UserInfoDao.queryById(userInfo.getId());					
		} else {
			// Without an id this is the activity's own object, which EditUserHandler replaces with
			// a copy after a save.
			userInfo = ((UserDetailActivity)context).user;
		}
		
		
		AppLog.debug("ljp", "---onresume:"+userInfo.toString());
		
		if(TextUtils.isEmpty(userInfo.getName())) {
			nameText.setVisibility(View.GONE);
			lineUnderTvName.setVisibility(View.GONE);
		} else {
			nameText.setVisibility(View.VISIBLE);
			lineUnderTvName.setVisibility(View.VISIBLE);
			// The name is followed directly by the appellation. An empty name hides the
			// appellation too, together with the line under it.
			nameText.setText(userInfo.getName()+userInfo.getAppellation());
		}
		
		if(TextUtils.isEmpty(userInfo.getInputAddress())) {
			addressDetailText.setVisibility(View.GONE);
		} else {
			addressDetailText.setVisibility(View.VISIBLE);
			addressDetailText.setText(userInfo.getInputAddress());
		}
		
		
		if(TextUtils.isEmpty(userInfo.getLocateAddress())) {
			locateAddressText.setVisibility(View.GONE);
		} else {
			locateAddressText.setVisibility(View.VISIBLE);
			locateAddressText.setText(userInfo.getLocateAddress());
		}
		
		//两项都显示时才显示中间的分割线
		if(locateAddressText.getVisibility() == View.VISIBLE && addressDetailText.getVisibility() == View.VISIBLE) {
			// The divider between the two address rows shows only when both rows are visible; an
			// empty house address hides it even if the located address shows.
			lineUnderAddressDetailName.setVisibility(View.VISIBLE);
		} else {
			lineUnderAddressDetailName.setVisibility(View.GONE);
		}
		
		// The phone number is set whatever its value, since its row is never hidden.
		phoneNumberText.setText(userInfo.getPhoneNumber());
	}
	

	@Override
	public void onClick(View v) {
		// Left finishes the activity. Right swaps in the edit fragment, whose onResume takes its
		// copy while its userInfo is still null.
		if(v.getId() ==  R.id.buttonLeft){
			((UserDetailActivity)context).finish();
			
		} else if(v.getId() == R.id.buttonRight){
			
			 ((UserDetailActivity)context).showEditFragment();
		}
	}
	 
}
