package app.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.libs.canvaseditor.CanvasEditorView;
import com.calvora.libs.canvaseditor.stickers.TextSticker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenrivo.watermark.model.MTypFace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.LayoutIds;
import bottomedit.BottomEditPanel;

/** A text sticker on the canvas, edited through the bottom panel: its tools change the sticker. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {
    private AppCompatActivity activity;
    private FrameLayout container;
    private TextSticker sticker;

    @Before
    public void openPanel() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        CanvasEditorView canvas = new CanvasEditorView(activity);
        root.addView(canvas, new CoordinatorLayout.LayoutParams(-1, -1));
        FrameLayout sheet = new FrameLayout(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 1200);
        params.setBehavior(new BottomSheetBehavior<FrameLayout>());
        root.addView(sheet, params);
        AppCompatImageView close = new AppCompatImageView(activity);
        close.setId(LayoutIds.closeButton);
        sheet.addView(close);
        container = new FrameLayout(activity);
        container.setId(LayoutIds.fragmentContainer);
        sheet.addView(container);
        activity.setContentView(root);

        canvas.addTextSticker("Hello", Color.WHITE, new MTypFace(1, "serif", Typeface.SERIF), 20f, 255f, false);
        sticker = (TextSticker) canvas.getStickerView().getCurrentSticker();
        BottomEditPanel panel = new BottomEditPanel(activity, sheet, canvas);
        panel.initHiddenSheet(sheet);
        panel.showEditView(sticker);
        idle();
    }

    @Test
    public void colourFromTheListColoursTheText() {
        tapTool("Color");
        RecyclerView colours = container.findViewById(LayoutIds.rcv_colors);
        colours.getChildAt(2).performClick();
        assertEquals(Color.parseColor("#E53935"), sticker.getTextColor());
    }

    @Test
    public void opacitySeekBarSetsTheAlpha() {
        tapTool("Opacity");
        ((SeekBar) container.findViewById(LayoutIds.seekBar)).setProgress(50);
        assertEquals(127, sticker.getAlpha());
    }

    @Test
    public void sizeSeekBarSetsTheTextSize() {
        tapTool("Style");
        ((SeekBar) container.findViewById(LayoutIds.progressBar)).setProgress(30);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(36f * density, sticker.getTextSize(), 0.01f);
    }

    @Test
    public void strokeColourOutlinesTheText() {
        tapTool("Stroke");
        RecyclerView colours = container.findViewById(LayoutIds.rcv_colors);
        colours.getChildAt(2).performClick();
        assertEquals(Color.parseColor("#E53935"), sticker.getStokenColor());
        assertEquals(10f, sticker.getStokenWidth(), 0.01f);
    }

    @Test
    public void shadowColourCastsAShadow() {
        tapTool("Shadow");
        RecyclerView colours = container.findViewById(LayoutIds.rcv_colors);
        colours.getChildAt(2).performClick();
        assertEquals(Color.parseColor("#E53935"), sticker.getShadowColor());
        assertEquals(30f, sticker.getShadowDx(), 0.01f);
        assertEquals(20f, sticker.getShadowRadius(), 0.01f);
    }

    @Test
    public void typedTextReplacesTheStickerText() {
        tapTool("Text");
        ((TextView) container.findViewById(LayoutIds.mainText)).setText("Hi there");
        assertEquals("Hi there", sticker.getText());
    }

    @Test
    public void fontFromTheListGoesOnTheSticker() throws InterruptedException {
        tapTool("Font");
        RecyclerView fonts = container.findViewById(com.zenrivo.watermark.R.id.recycler_view);
        for (int i = 0; i < 100 && fonts.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        fonts.getChildAt(0).performClick();
        assertEquals("system", sticker.getMTypeFace().getId());
    }

    private void tapTool(String name) {
        RecyclerView tools = container.findViewById(com.zenrivo.watermark.R.id.contentList);
        for (int i = 0; i < tools.getChildCount(); i++) {
            View item = tools.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(LayoutIds.itemName)).getText())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
