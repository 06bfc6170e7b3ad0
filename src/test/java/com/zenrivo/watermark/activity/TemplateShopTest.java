package com.zenrivo.watermark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.pass;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.photo;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.Start;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.WaterMarkEditBottom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.billing.AdFreeChecker;
import shop.server.ShopServer;

/** The earlier version's template shop: the server's templates under their categories; one downloaded shows as downloaded and is applied in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateShopTest {

    @Test
    public void shopListsTheServersTemplatesAndADownloadedOneIsAppliedInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopServer server = new ShopServer(Uri.parse(app.getString(R.string.shop_server_url)).getPort());
        try {
            Robolectric.setupContentProvider(Start.MediaProvider.class, MediaStore.AUTHORITY);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String file = photo(app, "a.png", 80, 60, 0xFF64B4FF);
            MainFragmentAct main = Robolectric.buildActivity(MainFragmentAct.class).setup().get();
            shadowOf(main).getNextStartedActivity(); // the first launch's paywall offer
            pass(); // the built-in templates load

            main.findViewById(R.id.main_shop).performClick();
            TemplateShopFragmentAct shopAct = Robolectric.buildActivity(TemplateShopFragmentAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
            pass(); // the list comes from the server
            TemplateShopFragment shop = (TemplateShopFragment) shopAct.getSupportFragmentManager().findFragmentById(R.id.shop_container);
            assertEquals("[Big Sale]", names(shop.shoppingFragment));
            assertEquals("[Lunch Break]", names(shop.foodFragment));
            assertEquals("[]", names(shop.artFragment));
            assertEquals("[Road Trip]", names(shop.travelFragment));

            AdFreeChecker.updateState(true, System.currentTimeMillis()); // billing confirmed the purchase: downloads are open
            TextView button = shop.shoppingFragment.gridView.getChildAt(0).findViewById(R.id.tv_status);
            button.performClick();
            pass(); // downloaded and unpacked
            assertEquals(app.getString(R.string.uninstall), button.getText().toString());
            DownLoadedFragment downloaded = null;
            for (Fragment page : shop.getChildFragmentManager().getFragments()) {
                if (page instanceof DownLoadedFragment) {
                    downloaded = (DownLoadedFragment) page;
                }
            }
            assertEquals(1, downloaded.adapter.getCount());
            assertEquals("Big Sale", downloaded.adapter.getItem(0).getName());

            main.findViewById(R.id.main_make).performClick();
            SelectPhotoFramgentAct picker = Robolectric.buildActivity(SelectPhotoFramgentAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
            pass();
            for (PhotosBean bean : LocalImageModel.getInstance(app).getAllList()) {
                if (file.equals(bean.getFilePath())) {
                    LocalImageModel.getInstance(app).setOwner(picker).addSelectedItem(bean);
                }
            }
            picker.findViewById(R.id.btn_next).performClick();
            PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
            pass();
            editor.findViewById(R.id.btn_main_watermark).performClick();
            pass();
            WaterMarkEditBottom list = editor.watermarkBottom; // the Shopping templates: the downloaded one among them
            int index = -1;
            for (WMTemplate template : list.templates) {
                if ("sale".equals(template.getName())) {
                    index = list.templates.indexOf(template);
                }
            }
            list.templatesListView.performItemClick(null, index, 0);
            pass();
            editor.findViewById(R.id.btn_ll).performClick(); // done
            pass();
            editor.findViewById(R.id.btn_ll).performClick(); // save
            for (int i = 0; i < 15 && !editor.isFinishing(); i++) {
                pass();
            }

            ArrayList<String> saved = LocalImageModel.getInstance(app).getSharePhotoList();
            assertEquals(1, saved.size());
            Bitmap out = BitmapFactory.decodeFile(saved.get(0));
            int backing = 0; // the downloaded template's orange backing over the blue photo
            for (int x = 0; x < out.getWidth(); x++) {
                for (int y = 0; y < out.getHeight(); y++) {
                    int c = out.getPixel(x, y);
                    backing += Color.red(c) > 150 && Color.blue(c) < 120 ? 1 : 0;
                }
            }
            assertTrue("backing pixels: " + backing, backing > 1000);
        } finally {
            server.stop();
        }
    }

    private static String names(TemplateListFragment page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            names.add(page.adapter.getItem(i).getName());
        }
        return names.toString();
    }
}
