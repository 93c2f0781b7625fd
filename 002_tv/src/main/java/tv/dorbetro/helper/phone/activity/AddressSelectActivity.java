/*
 * Lets the user pick a province and then a district, and returns both names to the caller. Loading
 * starts with parent id "0" for the province level. Once provinces are cached, going back to that
 * level reuses them through a message to handler instead of a new load. Any other id shows the
 * loading dialog and runs AddressLoadTask on a new thread. The level field decides whether a tap
 * drills down to districts or finishes with RESULT_OK, and the back button either returns to
 * provinces or cancels.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.adapter.AddressAdapter;
import tv.dorbetro.helper.phone.model.StatusInfo;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;

/**
 * 
 * 省市选择类
 *
 */
public class AddressSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private NavigateBar7 navigateBar;				//导航条
	private ListView listView;						//列表
	
	ArrayList<StatusInfo> districts = new ArrayList<StatusInfo>();			//地区集合
	ArrayList<StatusInfo> provinces = new ArrayList<StatusInfo>();			//省份集合
	
	AddressSelectHandler handler = new AddressSelectHandler(this);					//UI线程消息处理类
	
	AddressAdapter adapter = null;					//地区列表适配器
	LoadingDialog loadingDialog = null;				//正在加载进度条
	
	private String provinceName = "";				//省份名称
	private String districtName = "";				//地区名称
	/**
	 * 0 while provinces are listed; any higher value makes a tap finish the activity and the back
	 * button return to provinces.
	 */
	int level = 0;									//当前加载级别			
	/**
	 * Remembers the tapped province so its row is highlighted again when the cached province list
	 * is shown.
	 */
	private int selectedPosition = 0;				//默认选中项索引
	
	private boolean resultOk = false;				//数据是否为OK
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        
        loadingDialog = new LoadingDialog(this);
        navigateBar = (NavigateBar7) findViewById(R.id.navigationbar);
        navigateBar.setTitle(R.string.msh_phone_address);
        navigateBar.enableLeftButton(true, getResources().getString(R.string.msh_phone_return), this);
        navigateBar.enableLeftArrow(true);
        navigateBar.enableRightButton(false);
        
        listView = (ListView) findViewById(R.id.listview);
        
		adapter = new AddressAdapter(this);
		adapter.setData(districts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		loadAddresses("0");
    }
    
    /**
     * 加载地区数据
     */
    private void loadAddresses(String parentId){
    	// Only the province level with a non-empty cache skips loading; an empty cache, as before
    	// the first load has filled it, falls through to a fresh load.
    	if(TextUtils.equals("0", parentId) && provinces.size() > 0){
    		level = 0;
    		adapter.setSelectedPosition(selectedPosition);
    		handler.sendEmptyMessage(1);
    	}else{
    		loadingDialog.show();
    		Thread t = new Thread(new AddressLoadTask(this, parentId));
    		t.start();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonLeft:
			// At the district level, back shows the provinces again instead of leaving.
			if(level > 0){
				loadAddresses("0");
			}else{
				AddressSelectActivity.this.setResult(RESULT_CANCELED);
				AddressSelectActivity.this.finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Redraws only when the highlighted row actually moves.
		if(adapter.getSelectedPosition() != position){
    		adapter.setSelectedPosition(position);
    		adapter.notifyDataSetChanged();
    	}
		
		if(level <= 0){
			selectedPosition = position;
			provinceName = provinces.get(position).getMessage();
			districtName = "";
			// The province's status value serves as the parent id for loading its districts;
			// districtName is cleared so a pick from an earlier province is not returned with the
			// new one.
			loadAddresses(provinces.get(position).getStatus());
			
			AppLog.info("dev", "--------item click:"+provinces.get(position).getStatus()+"---name:"+provinces.get(position).getMessage());
		}else{
			districtName = districts.get(position).getMessage();
			
			// Both names go back under address_province and address_district with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("address_province", provinceName);
			intent.putExtra("address_district", districtName);
			setResult(RESULT_OK, intent);
			resultOk = true;
			AddressSelectActivity.this.finish();
		}
	}
}
