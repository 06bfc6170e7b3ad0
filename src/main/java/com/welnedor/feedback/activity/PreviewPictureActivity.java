/*
 * Full-screen viewer that pages horizontally through a list of picture paths passed in the intent,
 * opening at a chosen index. start sends a list with an index, and startSingle wraps one path at
 * index 0. The list is prepared in setupList before loadPictures fills it, and tapping a picture
 * closes the viewer.
 */
package com.welnedor.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedback.R;
import com.welnedor.feedback.adapter.PicturePreviewAdapter;
import com.welnedor.feedback.adapter.listener.OnItemActionListener;

import java.util.ArrayList;

/**
 * 查看图片
 */
public class PreviewPictureActivity extends BaseActivity {

    public static final String IMAGE_PATH_KEY = "image_path";
    public static final String IMAGE_INDEX_KEY = "image_index";

    public RecyclerView previewList;

    public static void startSingle(Activity activity, String imagePath) {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(imagePath);
        start(activity, pictures, 0);
    }

    public static void start(Activity activity, ArrayList<String> picturePaths, int index) {
        Intent intent = new Intent(activity, PreviewPictureActivity.class);
        // Read back with getStringArrayListExtra under the same key.
        intent.putExtra(IMAGE_PATH_KEY, picturePaths);
        intent.putExtra(IMAGE_INDEX_KEY, index);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        // setupList must run first so that previewList is bound before the adapter is set.
        setupList();
        loadPictures();
    }

    public final void loadPictures() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(IMAGE_PATH_KEY);
        int index = getIntent().getIntExtra(IMAGE_INDEX_KEY, 0);
        // With nothing to show, the viewer closes at once.
        if (paths == null || paths.size() == 0) {
            finish();
            return;
        }
        PicturePreviewAdapter adapter = new PicturePreviewAdapter(paths);
        previewList.setAdapter(adapter);
        // Jumps without animation to the requested page, which is 0 when the extra is absent.
        previewList.scrollToPosition(index);
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onPositiveAction(int position, int id) {
                finish();
            }
        });
    }

    public final void setupList() {
        previewList = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        previewList.setLayoutManager(layoutManager);
        // Snaps each fling to exactly one picture, so swiping moves page by page.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(previewList);
    }
}
