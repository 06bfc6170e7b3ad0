/*
 * Binds the four required child views of StringIds.colorPanelLayout to final public fields: two
 * text views, a ColorPanel and a seek bar. Either inflate path builds the hierarchy and passes its
 * root to bind. bind resolves each id in turn and throws on the first one absent, so a returned
 * instance holds only non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrivo.watermark.view.widget.editview.ColorPanel;

import androidx.viewbinding.ViewBindings;
import app.ads.LayoutIds;
import app.ads.StringIds;

public final class ColorPanelBinding2 {
    private final ConstraintLayout rootView;
    public final ColorPanel colorPanel;
    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;
    public final AppCompatSeekBar seekBar;

    /**
     * titleText and valueText share a type. Their order here and in the final call of bind must be
     * kept aligned by hand.
     */
    private ColorPanelBinding2(ConstraintLayout rootView, AppCompatTextView titleText, ColorPanel colorPanel,
                               AppCompatSeekBar seekBar, AppCompatTextView valueText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.colorPanel = colorPanel;
        this.seekBar = seekBar;
        this.valueText = valueText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPanelBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPanelBinding2 inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not parent, reaches bind. parent still
        // supplies layout params and must be non-null when attachToParent is true.
        View root = inflater.inflate(StringIds.colorPanelLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPanelBinding2 bind(@NonNull View rootView) {
        // Field names do not follow the ids here: titleText is resolved from LayoutIds.valueLabel
        // and valueText from LayoutIds.footerLabel. ColorEditBinding uses those same constants for
        // its valueText and footerText.
        int id = LayoutIds.valueLabel;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.colorPanel;
        ColorPanel colorPanel = (ColorPanel) ViewBindings.findChildViewById(rootView, id);
        if (colorPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The slider in this layout is looked up by LayoutIds.panelSeek. No other binding in this
        // package uses that constant.
        id = LayoutIds.panelSeek;
        AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
        if (seekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.footerLabel;
        AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (valueText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root cast requires a ConstraintLayout at the top of the inflated layout.
        return new ColorPanelBinding2((ConstraintLayout) rootView, titleText, colorPanel, seekBar, valueText);
    }
}
