/*
 * Shows a three-page introductory pager that leads into MainActivity. All three pages come from
 * the same guide_page_layout and differ only in background image. Only the third page makes its
 * check-in button visible and clickable, so the user must swipe to the end to continue.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatia.helper.phone.R;

import java.util.ArrayList;
import java.util.List;

import tv.dorbetro.helper.phone.adapter.ViewPagerAdapter;

/**
 * Title: GuideActivity
 * Description:引导页类
 */
public class GuideActivity extends Activity implements View.OnClickListener{

	private ViewPager viewPager = null;
	private ViewPagerAdapter adapter = null;
	private List pages = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_layout);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPagerAdapter();
		pages = new ArrayList();
		
		//引导图1
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout page1 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		page1.setBackgroundResource(R.drawable.guide_1);
		
		//引导图2
		RelativeLayout page2 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		page2.setBackgroundResource(R.drawable.guide_2);
		
		//引导图3
		RelativeLayout page3 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		page3.setBackgroundResource(R.drawable.guide_3);
		//设置立即进入按钮可见，并设置监听事件
		ImageView checkinButton = (ImageView)page3.findViewById(R.id.iv_checkin_now);
		// Only this page's button is made visible and wired; the first two pages leave theirs as
		// inflated.
		checkinButton.setVisibility(View.VISIBLE);
		checkinButton.setOnClickListener(this);
		
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		
		adapter.setPages(pages);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_checkin_now:
			//跳转到主界面
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Finishing after starting MainActivity removes the guide from the back stack, so back
			// from the main screen does not return here.
			finish();
			break;
		}
	}
	
	
}
