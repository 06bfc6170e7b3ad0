/*
 * Builds the feedback category list from a string-array resource, giving each entry a 1-based id,
 * and keeps the app name as a fallback label. getTextById does a linear scan over that list and
 * returns the app name when no id matches.
 */
package app.feedback;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import app.net.ResourceHelper;
import model.Category;
import res.ArrayRes;

public class CategoryList {
    private String appName;
    private ArrayList items;

    public CategoryList(Context context) {
        Resources res = context.getResources();
        final String[] name = res.getStringArray(ArrayRes.android_feed_category);
        items = new ArrayList(name.length);
        for(int i = 0; i < name.length; i++) {
            Category item = new Category();
            item.name = name[i];
            // Ids start at 1, so the third array entry gets id 3 and id 0 never matches.
            item.id = i + 1;
            items.add(item);
        }
        int resId = ResourceHelper.getIdentifier(context, "string", "app_name");
        // A zero resource id is treated as absent, and the fallback label is left empty instead of
        // calling getString.
        if(resId == 0) {
            appName = "";
        } else {
            appName = context.getString(resId);
        }
    }

    public ArrayList getItems() {
        return items;
    }

    public String getTextById(int id) {
        for(Category item : (ArrayList<Category>) items) {
            if (id == item.id) {
                return item.name;
            }
        }
        return appName;
    }
}
