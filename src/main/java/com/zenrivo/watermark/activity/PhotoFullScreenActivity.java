/*
 * Shows the shared photo list in a full-screen pager, starting at the "index" extra, and lets the
 * user select or unselect the photo on screen. The action-bar menu is chosen by whether the
 * current photo is selected and is rebuilt after every page change or toggle. Selection lives in
 * ShareState. updateSelectionState reads it to enable the next button and show the count. The next
 * button calls ColorParser.startNext and closes this screen.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.ColorParser;
import com.zenrivo.PhotoItem;
import com.zenrivo.PhotoPagerAdapter;
import com.zenrivo.ShareState;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PhotoFullScreenActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;
	private ViewPager pager;
	private TextView countText;
	private Button nextButton;
	private ArrayList<PhotoItem> photos;
	private PhotoPagerAdapter pagerAdapter;
	private Context context;
	/**
	 * Index of the page on screen. The page-change listener updates it, and the menu code uses it
	 * to pick the photo.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.getInstance().addActivity(this);
		setContentView(R.layout.ph_full_screen_act);
		context = this;
		// Defaults to the first photo when no index is passed.
		position = getIntent().getIntExtra("index", 0);
		initActionBar();

		photos = ShareState.getInstance(context).getPhotos();
		pager = (ViewPager) findViewById(R.id.vp_photo);
		pagerAdapter = new PhotoPagerAdapter(context, photos);
		pager.setAdapter(pagerAdapter);
		// The starting page can be set only after the adapter is attached.
		pager.setCurrentItem(position);
		countText = (TextView) findViewById(R.id.tv_select_tip);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Starts the next step first, then closes this screen so Back does not return to
				// it.
				ColorParser.startNext((Context)context);
				finish();
			}
		});
		// Sets the initial button and count state. It must run after nextButton and countText are
		// found, because it uses both.
		updateSelectionState();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int posit) {
				position = posit;
				updateSelectionState();
				// Rebuilding the menu makes onCreateOptionsMenu choose the select or unselect menu
				// for the new page.
				invalidateOptionsMenu();//刷新菜单
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("photoFullScreenFACT");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("photoFullScreenFACT");
		MobclickAgent.onPause(this);
	}
	
	private void initActionBar() {
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	private void updateSelectionState() {
		// With no selection, or a null list, the next button is greyed out and unclickable and the
		// count is hidden. With 3 photos selected, it is enabled and the tip shows 3.
		if (ShareState.getInstance(context).getSelectedPhotos() == null || ShareState.getInstance(context).getSelectedPhotos().size() == 0) {
			nextButton.setBackgroundResource(R.drawable.select_next_no_click);
			nextButton.setClickable(false);
			countText.setVisibility(View.GONE);
		} else {
			nextButton.setBackgroundResource(R.drawable.select_next_btn);
			nextButton.setClickable(true);
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.format("已选择%d张", ShareState.getInstance(context).getSelectedPhotos().size()));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu follows the current photo's isSelected flag, so the menu shown for a selected
		// photo carries the remove action.
		if(photos.get(position).isSelected()){ //已选中
			this.getSupportMenuInflater().inflate(R.menu.fullscreen_ph_scan_select_menu, menu);
		}else{	//未选中
			this.getSupportMenuInflater().inflate(R.menu.fullscreen_ph_scan_unselect_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_ph_selected:
			// This item appears only when the photo is selected, so tapping it removes the photo
			// from the selection. The unselect item below adds it.
			ShareState.getInstance(context).removeSelected(photos.get(position));
			updateSelectionState();
			invalidateOptionsMenu();//刷新菜单
			break;
		case R.id.menu_ph_unselect:
			ShareState.getInstance(context).addSelected(photos.get(position));
			updateSelectionState();
			invalidateOptionsMenu();//刷新菜单
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		WApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
