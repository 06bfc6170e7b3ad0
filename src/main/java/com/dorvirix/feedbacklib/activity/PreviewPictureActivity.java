/*
 * Shows one or more images full screen in a horizontal list that snaps one page at a time,
 * starting at a given index; tapping a picture closes it. Callers use showPicture or showPictures,
 * which put the paths and index into Intent extras that loadPictures reads back. setupPager must
 * run before loadPictures because loadPictures uses the list it finds.
 */
package com.dorvirix.feedbacklib.activity;

import adapter.ImageAdapter;
import adapter.PreviewPictureAdapter;
import base.BaseActivity;
import listener.OnItemClickListener;
import res.Ids;
import res.Layouts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PreviewPictureActivity extends BaseActivity {
    private RecyclerView pictureList;

    private void loadPictures(){
        // The extra keys must match showPictures. A missing index defaults to 0, and a missing or
        // empty path list closes the activity.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("image_path");
        int index = getIntent().getIntExtra("image_index", 0);
        if (paths == null || paths.size() == 0){
            finish();
            return;
        }
        ImageAdapter adapter = new PreviewPictureAdapter(paths);

        pictureList.setAdapter(adapter);
        // The index is not range-checked here; for example, index 2 with three paths opens on the
        // third picture.
        pictureList.scrollToPosition(index);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                finish();
            }
        });
    }

    private void setupPager(){
        pictureList = (RecyclerView) findViewById(Ids.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pictureList.setLayoutManager(linearLayoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // The snap helper makes each swipe settle on exactly one picture.
        pagerSnapHelper.attachToRecyclerView(pictureList);
    }

    /**
     * Wraps a single path as a one-item list opened at index 0.
     */
    static void showPicture(Activity activity, String path){
        ArrayList<String> paths = new ArrayList();
        paths.add(path);
        showPictures(activity, paths, 0);
    }

    static void showPictures(Activity activity, ArrayList<String> paths, int index){
        Intent intent = new Intent(activity, PreviewPictureActivity.class);
        intent.putExtra("image_path", paths);
        intent.putExtra("image_index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_preview_picture);
        setupPager();
        loadPictures();
    }
}
