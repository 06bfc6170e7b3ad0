package com.zenrivo.watermark.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.watermark.ui.edit.CanvasView;

/**
 * The list items' view holders, one per row layout, kept as the row's tag.
 */
public class ViewHolder {

    public static class ShareIconItem {
        public ImageView imageView;
        public TextView textView;
    }

    public static class ColorItem {
        public ImageView imageView;
        public Button button;
    }

    public static class FullScrPhoto {
        public ImageView imageView;
        public ProgressBar loadingBar;
    }

    public static class IndicatorItem {
        public ImageView imageView;
        public Button button;
    }

    public static class PhotoEditItem {
        public ImageView imageView;
        public CanvasView canvasView;
        public ProgressBar progressBar;
    }

    public static class PhotoSelectedItem {
        public View rightView;
        public ImageView imageView;
        public Button button;
    }

    public static class SharePhotoItem {
        public ImageView imageView;
    }

    public static class TemplateClassifyItem {
        public RelativeLayout rl;
        public TextView textView;
        public ImageView imageViewLine;
    }

    public static class TemplateItem {
        public ImageView imageView;
        public ImageView imageViewOrg;
        public ImageView imgLock;
        public Button button;
    }

    public static class TextFontItem {
        public TextView textView;
        public Button button;
    }
}
