package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad source of a placement: the source with its unit id, a name for the logs, and the layout
 * that a view ad is drawn in.
 */
public class PlacementSlot {

    public final String id;
    public final String name;
    public final int layoutId;
    public final Source source;

    public PlacementSlot(String id, String name, int layoutId, Source source) {
        this.id = id;
        this.name = name;
        this.layoutId = layoutId;
        this.source = source;
    }

    public boolean canLoad(Context context) {
        return source.canLoad(context);
    }

    public void setListener(Source.SourceListener listener) {
        source.setListener(listener);
    }

    public void load(Context context, int width, int height, Source.SourceListener listener) {
        source.load(context, id, name, width, height, layoutId, listener);
    }

    public boolean isLoaded() {
        return source.isLoaded();
    }

    public boolean isView() {
        return source.isView();
    }

    public View createView(Context context, ViewGroup parent) {
        return source.createView(context, layoutId, parent);
    }

    public void clear(View parent) {
        source.clear(parent);
    }

    public void render(Activity activity) {
        source.render(activity);
    }

    public void destroy() {
        source.destroy();
    }

    public void pause() {
        source.pause();
    }

    public void resume() {
        source.resume();
    }

    public void reset() {
        source.reset();
    }
}
