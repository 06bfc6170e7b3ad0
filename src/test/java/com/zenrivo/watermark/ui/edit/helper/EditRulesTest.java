package com.zenrivo.watermark.ui.edit.helper;

import static org.junit.Assert.assertEquals;

import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TGeoItem;
import com.zenrivo.watermark.template.TTimeItem;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.data.EditData;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditRulesTest {

    @Test
    public void timeTextFollowsTheItemsOrderLanguageAndSeparators() {
        TTimeItem item = new TTimeItem();
        item.setOrder(TTimeItem.TimeOrder.KORDER_RYN);
        item.setMonthLan(TTimeItem.TimeLanguage.KTIMELAN_ENG_SIMPLE);
        item.setSeparator1(" ");
        item.setSeprator2(", ");
        Calendar now = Calendar.getInstance();
        String day = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
        String month = new java.text.DateFormatSymbols(java.util.Locale.ENGLISH).getShortMonths()[now.get(Calendar.MONTH)];
        assertEquals(day + " " + month + ", " + now.get(Calendar.YEAR), EltTimeHelper.getTimeString(item));
        item.setOrder(TTimeItem.TimeOrder.KORDER_NYR);
        item.setYearLan(TTimeItem.TimeLanguage.KTIMELAN_CH);
        item.setMonthLan(TTimeItem.TimeLanguage.KTIMELAN_CH);
        item.setDayLan(TTimeItem.TimeLanguage.KTIMELAN_CH);
        item.setSeparator1(null);
        item.setSeprator2(null);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + day + "日", EltTimeHelper.getTimeString(item));
    }

    @Test
    public void batchSyncCopiesTheEditedAddress() {
        TGeoItem edited = new TGeoItem();
        edited.text = "Harbour Road 1";
        TGeoItem other = new TGeoItem();
        other.text = "old";
        SynchronizeTemplateLayerHelper.synchronizeGeoItem(edited, other);
        assertEquals("Harbour Road 1", other.text);
    }

    @Test
    public void batchWatermarkIsLaidOutOnEachPhotosOwnSize() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ArrayList<PhotosBean> photos = LocalImageModel.getInstance(context).getSelectList();
        photos.add(PhotosBean.constructPhotoBean("/a.jpg", "Camera", "today"));
        photos.add(PhotosBean.constructPhotoBean("/b.jpg", "Camera", "today"));
        EditModel.getInstance(context).initEditDataList(context);
        float[][] sizes = {{400, 300}, {200, 350}};
        for (int i = 0; i < 2; i++) {
            EditData data = EditModel.getInstance(context).getEditData(i);
            data.setSrcImgWidth(sizes[i][0]);
            data.setSrcImgHeight(sizes[i][1]);
        }
        EditModel.editIndex = 0;
        EditModel.isBatchEditAll = true;
        WMTemplate template;
        try (InputStream in = context.getAssets().open("template/basic/des")) {
            template = TemplateData.parseTemplateFile(in);
        }
        template.setPath("template/basic");
        EditModel.getInstance(context).addWaterMarkTemplate(template);
        for (int i = 0; i < 2; i++) {
            TemplateLayer layer = EditModel.getInstance(context).getEditData(i).getDrawTemplateManger().templateList.get(0);
            assertEquals(sizes[i][0], layer.getEltGrouplist().get(0).getParentW(), 0.01f);
            assertEquals(sizes[i][1], layer.getEltGrouplist().get(0).getParentH(), 0.01f);
        }
    }
}
