/*
 * Reads the downloaded shop templates from TemplateData's tag info and returns them either as data
 * objects or as their ids.
 */
package com.zenrivo.watermark.utility;

import com.zenrivo.shop.data.ShopTemplateData;
import com.zenrivo.watermark.template.TemplateData;

import java.util.ArrayList;
import java.util.List;

public class DownLoadedTemplateManager {

	public DownLoadedTemplateManager() {

	}

	public void saveTemplate(ShopTemplateData data){
		
	}
	
	public void deleteTemplate(String id){
	}
	
	public List<ShopTemplateData> getAll() {
		return TemplateData.instance().getTemplateTagInfo().downloadedTagList();
	}
	
	public List<String> getIds() {
		// Builds a new list on each call, one id per downloaded template in list order, so callers
		// can change it without affecting TemplateData.
		List<String> ids = new ArrayList<String>();
		List<ShopTemplateData> downloadTemplates = TemplateData.instance().getTemplateTagInfo().downloadedTagList();
		for(ShopTemplateData data : downloadTemplates) {
			ids.add(data.getId());
		}

		return ids;
	}
}
