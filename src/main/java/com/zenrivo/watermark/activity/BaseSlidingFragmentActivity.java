/*
 * Builds a screen whose sliding side menu hosts a MenuFragment and whose action bar is a custom
 * view with a menu toggle. onCreate sets the menu_frame layout, puts a new MenuFragment into
 * R.id.menu_frame, then configures the sliding menu, then the action bar. That order matters:
 * setupActionBar installs a canvas transformer on slidingMenu, and its click listener reads
 * slidingMenu. The listener and the transformer share slidingMenu, contentFragment and upIcon,
 * which subclasses can also reach through the protected fields.
 */
package com.zenrivo.watermark.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zenrivo.FragmentTransaction;
import com.zenrivo.MenuFragment;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.qyk.myslidingmenu.lib.SlidingMenu;
import com.qyk.myslidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	protected SlidingMenu slidingMenu;
	
	/**
	 * After onCreate this is always a MenuFragment, which the menu toggle relies on when it casts
	 * it to refresh.
	 */
	protected Fragment contentFragment;

	private Context context;

	private View actionBarView;

	private LinearLayout menuLayout;

	protected TextView titleView;

	protected ActionBar actionBar;

	protected ImageView upIcon;

	/**
	 * Set to true on every tap of the menu toggle; nothing in this class resets it.
	 */
	protected boolean menuClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_frame);
		this.context = this;
		FragmentTransaction t = this.getSupportFragmentManager().a();
		this.contentFragment = new MenuFragment();
		t.b(R.id.menu_frame, this.contentFragment);
		t.h();
		setupSlidingMenu();
		setupActionBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void setupSlidingMenu(){
		slidingMenu = getSlidingMenu();
        slidingMenu.setMode(1);
        // 250 dp is converted to pixels, so the menu keeps the same physical width at every screen
        // density.
        int menuWidth = WApplication.dpToPx(250.0F);
        
        slidingMenu.setMyMenuWidth(menuWidth);
        
        //设置滑动时拖拽效果
        slidingMenu.setShadowWidth(0);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.7f);
        slidingMenu.setBehindScrollScale(0);
        slidingMenu.setTouchModeAbove(1);
        setSlidingActionBarEnabled(false);
	}
	private void setupActionBar(){
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		actionBarView = LayoutInflater.from(context).inflate(R.layout.sliding_main_actionbar, null);
		menuLayout = (LinearLayout) actionBarView.findViewById(R.id.menu_ll);
		menuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whether the menu is opening or closing, the flag records that the toggle was
				// used.
				menuClicked = true;
				if(slidingMenu.isMenuShowing()){
					// Closing the menu also asks the MenuFragment to refresh; the cast holds
					// because onCreate always stores a MenuFragment in contentFragment.
					slidingMenu.showContent(true);
					((MenuFragment)contentFragment).refresh();
				}else{
					slidingMenu.showMenu(true);
				}
			}
		});
		
		// Reads the actionBarStyle theme attribute with no attribute set. Index 0 of
		// SherlockActionBar gives the style resource, or 0 when the theme defines none, and that
		// resource becomes the title's text appearance.
		TypedArray abs = context.obtainStyledAttributes(null, R.styleable.SherlockActionBar, R.attr.actionBarStyle, 0);
		int style = abs.getResourceId(0, 0);
		abs.recycle();
		titleView = (TextView) actionBarView.findViewById(R.id.abs__action_bar_title);
		titleView.setText(R.string.action_titile_main);
		titleView.setTextAppearance(context, style);
		upIcon = (ImageView) actionBarView.findViewById(R.id.abs__up);
		actionBar.setCustomView(actionBarView);
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Shifts the up icon left by up to 8 px as the menu closes: percentOpen 1 gives dx
				// 0, 0.5 gives -4, and 0.3 gives (int) 5.6 = 5, so dx is -5.
				int dx = -(int) ((1 - percentOpen) * 8);
				// A zero-length TranslateAnimation with fillAfter applies the offset at once and
				// holds it, so each sliding frame simply replaces the previous offset.
				Animation anim = new TranslateAnimation(dx, dx, 0, 0);
				anim.setFillAfter(true);
				anim.setDuration(0);
				upIcon.startAnimation(anim);
			}
		});
	}
}
