/*
 * Shows one UserInfo passed in the intent, using a view fragment and an edit fragment from the
 * layout, one visible at a time. The edit fragment receives the activity's UserDetailHandler, and
 * showNormalFragment and showEditFragment swap the two.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.fragment.UserDetailEditFragment;
import tv.dorbetro.helper.phone.fragment.UserDetailNormalFragment;
import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.widget.LoadingDialog;

public class UserDetailActivity extends FragmentActivity implements View.OnClickListener {
	public UserInfo user;
	private FragmentManager fragmentManager;
	private UserDetailNormalFragment normalFragment;
	private UserDetailEditFragment editFragment;
	public LoadingDialog progressDialog = null;
	public UserDetailHandler userUpdateListener = new UserDetailHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail_layout);
		Intent intent = getIntent();
		// The starting intent must carry a bundle extra "user_info" that holds a Serializable
		// UserInfo under the same key, as UsersActivity.onItemClick builds it.
		Bundle data = intent.getBundleExtra("user_info");
		user = (UserInfo) data.getSerializable("user_info");
		progressDialog = new LoadingDialog(this);
		fragmentManager = this.getSupportFragmentManager();
		normalFragment = (UserDetailNormalFragment) fragmentManager.findFragmentById(R.id.fg_user_detail_normal);
		editFragment = (UserDetailEditFragment) fragmentManager.findFragmentById(R.id.fg_user_detail_edit);
		// The edit fragment receives the handler created with this activity.
		editFragment.setHandler(userUpdateListener);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(editFragment);
		transaction.show(normalFragment);
		transaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public final void showNormalFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.show(normalFragment);
		transaction.hide(editFragment);
		// onResume is called by hand, before the commit, because hide and show do not run fragment
		// lifecycle callbacks.
		normalFragment.onResume();
		transaction.commit();
	}
	
	public final void showEditFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.show(editFragment);
		transaction.hide(normalFragment);
		// Unlike showNormalFragment, this makes no onResume call on the shown fragment.
		transaction.commit();
	}
}
