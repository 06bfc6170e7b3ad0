/*
 * Builds numbered feedback categories from a string array resource and maps a category id back to
 * its title, using the app's name as the fallback.
 */
package com.welnedor.feedback.helper;

import android.content.Context;

import com.welnedor.feedback.R;
import com.welnedor.feedback.data.Category;
import com.welnedor.feedback.util.ResourceUtils;

import java.util.ArrayList;

public class CategoryHelper {

    public ArrayList<Category> categories;
    public String appName;

    public CategoryHelper(Context context) {
        String[] names = context.getResources().getStringArray(R.array.feedback_category);
        categories = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            Category category = new Category();
            // Ids start at 1, so an array of three titles gives ids 1, 2 and 3, and id 0 never
            // matches.
            category.id = i + 1;
            category.title = names[i];
            categories.add(category);
        }

        // App Name
        int appNameId = ResourceUtils.readId(context, "string", "app_name");
        // A lookup result of 0 means no app_name string was found, which leaves the fallback title
        // empty.
        if (appNameId == 0) {
            appName = "";
        } else {
            appName = context.getString(appNameId);
        }
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getTitleById(int id) {
        for (Category category : categories) {
            if (id == category.id) {
                return category.title;
            }
        }
        // Reached for any id outside 1..categories.size().
        return appName;
    }

}
