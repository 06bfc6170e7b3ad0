/*
 * Shows the feedback conversation fragment from the umeng feedback library for the id passed in
 * the "conversation_id" extra, with an up button that finishes the screen. The activity registers
 * with WApplication on create and unregisters on destroy. Each creation also flushes the Tracker
 * and clears the UnlockFlags pending flag.
 */
package com.zenrivo.watermark.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.Tracker;
import com.zenrivo.UnlockFlags;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.umeng.fb.fragment.FeedbackFragment;

public class FeedBackActivity extends SherlockFragmentActivity {

	
	private FeedbackFragment feedbackFragment;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.instance.register(this);
		setContentView(R.layout.activity_fb);
	    
        // The fragment is created only on first launch; after recreation the fragment manager
        // restores it, so feedbackFragment stays null in that case.
        if(savedInstanceState==null) {
            String conversation_id = getIntent().getStringExtra("conversation_id");
            feedbackFragment = FeedbackFragment.newInstance(conversation_id);
            getSupportFragmentManager().a().a(R.id.container, feedbackFragment).h();
        }
        setupActionBar();
        Tracker.getInstance().flush();
        UnlockFlags.getInstance().setPending(false);
	}
	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.text_setting_5);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Finishing here and still calling super lets the superclass handle the item too.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		WApplication.instance.unregister(this);
		super.onDestroy();
	}
}
