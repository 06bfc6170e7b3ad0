/*
 * Supplies watermark templates by category through one shared templatesLiveData. selectTemplates
 * matches the category code against the types in WaterMarkTemplates.CATEGORY. Depending on the
 * match it produces an empty list, a list with one new WMTemplate, or the list TemplateLoader
 * reads from the AssetManager, and returns the shared LiveData. An unknown code gets a new,
 * separate LiveData instead.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;
import android.content.res.AssetManager;

import androidx.lifecycle.MutableLiveData;

import com.zenrivo.watermark.commmon.CommmonViewModel;
import com.calvora.libs.canvaseditor.models.WMTemplate;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import loader.TemplateLoader;

import templates.WaterMarkTemplates;

public final class WaterMarkViewModel extends CommmonViewModel {
    private MutableLiveData<List<WMTemplate>> templatesLiveData = new MutableLiveData<>();

    public WaterMarkViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
    }

    /**
     * Every loader gives its list to the same templatesLiveData, so a later selectTemplates call
     * replaces what earlier observers see.
     */
    private MutableLiveData<List<WMTemplate>> showEmptyTemplates() {
        List<WMTemplate> templates = new ArrayList<>();
        templatesLiveData.n(templates);
        return templatesLiveData;
    }

    private MutableLiveData<List<WMTemplate>> loadSingleTemplate() {
        List<WMTemplate> templates = new ArrayList<>();
        templates.add(new WMTemplate());
        templatesLiveData.n(templates);
        return templatesLiveData;
    }

    private MutableLiveData<List<WMTemplate>> loadTemplatesFromAssets(AssetManager assetManager) {
        List<WMTemplate> templates = TemplateLoader.Companion.getInstance().loadTemplates(assetManager);
        templatesLiveData.n(templates);
        return templatesLiveData;
    }

    /**
     * Builds the same one-item list of a default-constructed WMTemplate as loadSingleTemplate.
     */
    private MutableLiveData<List<WMTemplate>> loadDefaultTemplate() {
        List<WMTemplate> templates = new ArrayList<>();
        templates.add(new WMTemplate());
        templatesLiveData.n(templates);
        return templatesLiveData;
    }

    /**
     * The AssetManager is accepted but never read; the result is an empty list, as with
     * showEmptyTemplates.
     */
    private MutableLiveData<List<WMTemplate>> loadEmptyTemplates(AssetManager assetManager) {
       List<WMTemplate> templates = new ArrayList();
       templatesLiveData.n(templates);
       return templatesLiveData;
    }

    /**
     * Checks run in order and the first equal type wins. A code equal to both getEmptyAssetsType
     * and getAssetsType therefore yields an empty list, not the asset templates.
     */
    public final MutableLiveData<List<WMTemplate>> selectTemplates(int category, AssetManager assets) {
        Intrinsics.f(assets, "assets");
        WaterMarkTemplates.Category types = WaterMarkTemplates.CATEGORY;
        MutableLiveData result;
        if (category == types.getEmptyAssetsType()) {
            result = loadEmptyTemplates(assets);
        } else if (category == types.getSingleType()) {
            result = loadSingleTemplate();
        } else if (category == types.getDefaultType()) {
            result = loadDefaultTemplate();
        } else if (category == types.getEmptyType()) {
            result = showEmptyTemplates();
        } else if (category == types.getAssetsType()) {
            result = loadTemplatesFromAssets(assets);
        } else {
            // Unknown codes return a fresh LiveData with no value, unconnected to
            // templatesLiveData, so its observers never receive templates.
            result = new MutableLiveData();
        }
        return result;
    }


}
