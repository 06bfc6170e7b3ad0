/*
 * An ImageView that loads the same animation resource as LoadingImageVIew and plays it at constant
 * speed. Each constructor prepares the animation. After that, show() makes the view visible and
 * starts it, and hide() removes the view from layout and stops it.
 */
package cm.pass.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cm.pass.sdk.utils.ResourceUtils;

public class LoginBufferImageView extends ImageView {
    public Animation animation = null;
    public LinearInterpolator interpolator = null;

    public LoginBufferImageView(Context context) {
        super(context);
        this.initAnimation();
    }

    public LoginBufferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAnimation();
    }

    public LoginBufferImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAnimation();
    }

    /**
     * Runs from every constructor, so animation is ready before show() is first called.
     */
    public void initAnimation() {
        this.animation = AnimationUtils.loadAnimation(this.getContext(), ResourceUtils.getAnimId(this.getContext(), "umcsdk_anim_loading"));
        this.interpolator = new LinearInterpolator();
        this.animation.setInterpolator(this.interpolator);
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.startAnimation(this.animation);
    }

    /**
     * Clearing the animation as well as hiding the view means a later show() starts it again from
     * the beginning.
     */
    public void hide() {
        this.setVisibility(GONE);
        this.clearAnimation();
    }
}
