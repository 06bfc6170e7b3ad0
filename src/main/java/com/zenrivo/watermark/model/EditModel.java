/*
 * Holds the editing state for the selected photos: one EditData per photo, the index of the photo
 * being edited, and static UI state such as edit mode, brush and text settings. initEditDataList
 * must run first; it builds each EditData with graffiti, text and template managers that share one
 * layer list. The add, change and delete methods act on the current photo and, when isBatchEditAll
 * is set, repeat the action on every other selected photo, matching layers across photos by
 * template name. synchronizelEditData later copies modified batch layers from one photo onto the
 * same-named layers of the others.
 */
package com.zenrivo.watermark.model;

import android.content.Context;

import com.zenrivo.watermark.activity.PhotoEditActivity;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.data.EditData;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.ui.edit.helper.DrawGraffitiManger;
import com.zenrivo.watermark.ui.edit.helper.DrawTemplateManger;
import com.zenrivo.watermark.ui.edit.helper.DrawTextManger;
import com.zenrivo.watermark.ui.edit.helper.SynchronizeTemplateLayerHelper;
import com.zenrivo.watermark.ui.edit.helper.TemplateLayerConstructor;
import com.zenrivo.watermark.ui.edit.helper.WMTemplateCloneHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑界面供编辑所用数据管理类
 *
 */
public class EditModel {

    /**
     * Current edit mode; setEditType moves the old value into editTypePre before replacing it.
     */
    public static EditType editType = EditType.EDIT_MAIN;
    public static EditType editTypePre = EditType.EDIT_MAIN;

    /**
     * Created by the first getInstance call with that call's context; later calls ignore the
     * context they pass.
     */
    public static EditModel instance = null;
    public Context context;
    public static String wmString;
    public static int paintColor;
    public static int pointSize = 2;
    /**
     * When true, adds, text changes and deletes are repeated on every selected photo, not just the
     * current one.
     */
    public static boolean isBatchEditAll = true; // 是否多张编辑
    public static boolean isEraser = false; // 是否是橡皮

    /**
     * One entry per selected photo, in selection order; null until initEditDataList runs.
     */
    public ArrayList<EditData> editDataList = null; // 编辑实体
    /**
     * Static while the list is per instance; getEditData updates it, and the add and delete
     * methods act on editDataList.get(editIndex).
     */
    public static int editIndex = 0; // 编辑图片的index

    public static WMTemplate wmTemplate = null;// 通过添加按钮和添加自定义获取数据后, 点击图片时使用了
    public static TemplateLayer wTemplateLayer = null; // 当前操作的TemplateLayer
    public static TElement element = null;
    public static String textColor = null;
    public static int textTypeFace = -1;


    //选择的模板数据(data)
    public static ArrayList<TemplateLayer> tempalteLayerList = null;

    //编辑文字
    public static TemplateLayer wTpOnlyForTextTemplate = null;

    //编辑海报
    public static TemplateLayer wTpOnlyForWKTemplate = null;

    public EditModel(Context context) {
        this.context = context;
    }

    public static EditModel getInstance(Context context) {
        if (instance == null) {
            instance = new EditModel(context);
        }
        return instance;
    }
    /**
     * Maps each layer's template name to the layer; when two layers share a name the later one in
     * the list wins. Unlike needSynchronizel, this does not guard against a null layer list.
     */
    public static HashMap<String ,TemplateLayer> getTemplateHashMap(EditData editData){
        HashMap<String ,TemplateLayer> templateHashMap=new HashMap<>();
        for(TemplateLayer layer:editData.getLayerDataList()){
            templateHashMap.put(layer.getwMTemplate().getName(), layer);
        }
        return templateHashMap;
    }
    /*
    判断是否需要同步
     */
    public static HashMap<String ,TemplateLayer>  needSynchronizel(EditData editData){
        if(editData.getLayerDataList()==null)
            return null;
        HashMap<String ,TemplateLayer> templateHashMap=new HashMap<>();
        boolean isNeedSync=false;
        for(TemplateLayer layer:editData.getLayerDataList()){
            if(layer.isModify()&&layer.isAddByBatchModel()){
                templateHashMap.put(layer.getwMTemplate().getName(),layer);
                isNeedSync=true;
            }
        }
        if(isNeedSync){
            return templateHashMap;
        }else {
            return null;
        }
    }

    /**
     * For example, with editType EDIT_MAIN, setEditType(EDIT_TEXT) leaves editTypePre EDIT_MAIN
     * and editType EDIT_TEXT.
     */
    public static void setEditType(EditType type) {
        editTypePre=editType;
        editType = type;
    }

    /*
        清空数据
     */
    public void clearEditData() {
        if (editDataList != null) {
            editDataList.clear();
        }
    }

    /*
   回收, 释放内存
    */
    public void recycle() {
        // Each EditData frees its own resources before the list is emptied; the list object itself
        // is kept, so initEditDataList can refill it.
        if (editDataList != null) {
            for (EditData item : editDataList) {
                item.recycle();
            }
        }

        if(editDataList != null){
            editDataList.clear();
        }
    }

    /**
     * 获得当前编辑图片的编辑实体
     *
     * @return
     */
    public EditData getCurEditData() {
        // Returns null when the list is missing or editIndex is past its end, for example
        // editIndex 3 with three photos.
        if (editDataList != null && editDataList.size() > editIndex) {
            return editDataList.get(editIndex);
        }
        return null;
    }

    /**
     * 得到EditData数据
     *
     * @param index
     * @return
     */
    public EditData getEditData(int index) {
        // editIndex changes only when index is in range; an out-of-range request leaves it as it
        // was and returns null.
        if (editDataList != null && editDataList.size() > index) {
            editIndex = index;
            return editDataList.get(index);
        }
        return null;
    }

    /**
     * 得到游标为index 的EditData, 但不设置editIndex
     *
     * @param index
     * @return
     */
    public EditData getEditDataNoSetCurIndex(int index) {
        if (editDataList != null && editDataList.size() > index) {
            return editDataList.get(index);
        }
        return null;
    }

    /**
     * 得到两个元素都为游标index的EditData的数组, 但不设置editIndex
     *
     * @param index
     * @return
     */
    public EditData[] getEditDataArrayNoSetCurIndex(int index) {
        // Both slots hold the same EditData object, not two copies.
        EditData editData[] = new EditData[2];
        if (editDataList != null && editDataList.size() > index) {
            editData[0] = editDataList.get(index);
            editData[1] = editDataList.get(index);
            return editData;
        }
        return null;
    }

    /**
     * 第一次进入编辑时需要调用，得到编辑的数据：1. index 2. uri
     *
     * @param context
     */
    public void initEditDataList(Context context) {
        // Resets both mode fields so every new session starts in the main editing view.
        editType = EditType.EDIT_MAIN;
        editTypePre=EditType.EDIT_MAIN;
        if (editDataList == null) {
            editDataList = new ArrayList<EditData>();
        }

        editDataList.clear();

        // One EditData per photo in LocalImageModel's selection, looked up with this.context; each
        // EditData is given its position i.
        for (int i = 0; i < LocalImageModel.getInstance(this.context).getSelectList().size(); i++) {
            EditData editData = new EditData(i);
            DrawGraffitiManger drawGraffitiManger = new DrawGraffitiManger();
            editData.setDrawGraffitiManger(drawGraffitiManger);

            DrawTextManger drawTextManger = new DrawTextManger();
            editData.setDrawTextManger(drawTextManger);

            DrawTemplateManger drawTemplateManger = new DrawTemplateManger();
            // The three managers and the EditData share this one list, so a photo's watermark,
            // text and graffiti layers live together and each manager sees the others' layers.
            ArrayList<TemplateLayer> layerDataList = new ArrayList<TemplateLayer>();
            drawTemplateManger.layerDataList = layerDataList;
            drawTextManger.layerDataList = layerDataList;
            drawGraffitiManger.layerDataList = layerDataList;
            editData.setLayerDataList(layerDataList);

            editData.setDrawTemplateManger(drawTemplateManger);

            editDataList.add(editData);
        }
    }

    /**
     * 添加水印模板到当前图片
     *
     * @param wmTemplate
     */
    public void addWaterMarkTemplate(WMTemplate wmTemplate) {
        // Like the other add, change and delete methods, this assumes editDataList was built from
        // the current selection, because the loops count LocalImageModel's selection but index
        // editDataList.
        TemplateLayerConstructor constructor = TemplateLayerConstructor.getInstance();
        // The layer is sized to the current photo's source image; each copy below uses its own
        // photo's size.
        TemplateLayer templateLayer = constructor.newAndInitTemplateLayer(wmTemplate, editDataList.get(editIndex).getSrcImgWidth(),
                editDataList.get(editIndex).getSrcImgHeight(), true);
        templateLayer.setAddByBatchModel(isBatchEditAll);
        // The current photo receives the layer through addTemplateLayer, the other photos through
        // addTemplateLayerNoFource.
        editDataList.get(editIndex).getDrawTemplateManger().addTemplateLayer(templateLayer, isBatchEditAll);
        if (isBatchEditAll) {
            for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                if (editIndex != i) {
                	// Each other photo gets its own clone; because the variable is reassigned,
                	// each clone is taken from the previous clone rather than from the template
                	// passed in.
                	wmTemplate = WMTemplateCloneHelper.cloneWMTemplate(wmTemplate);
                	
                	TemplateLayerConstructor tlConstructor = TemplateLayerConstructor.getInstance();
                	TemplateLayer templateLay = tlConstructor.newAndInitTemplateLayer(wmTemplate, editDataList.get(i).getSrcImgWidth(),
                			editDataList.get(i).getSrcImgHeight(), true);
                	
                	editDataList.get(i).getDrawTemplateManger().addTemplateLayerNoFource(templateLay);
                }
            }
        }
    }

    /**
     * 添加涂鸦模板到当前图片
     *
     * @param drawTempalteName
     * @param widthScale
     * @param heightScale
     */
    public void addGraffitiTemplate(String drawTempalteName, float widthScale, float heightScale) {
        TemplateLayerConstructor constructor = TemplateLayerConstructor.getInstance();
        // Every copy of this graffiti is built with the same
        // TemplateLayerConstructor.templateIndex, which rises once at the end; for example index 3
        // is used on every photo and the next addition uses 4.
        TemplateLayer templateLayer = constructor.newAndInitTemplateLayerForGraffiti(drawTempalteName, widthScale, heightScale,
                editDataList.get(editIndex).getSrcImgWidth(), editDataList.get(editIndex).getSrcImgHeight(), TemplateLayerConstructor.templateIndex);
        templateLayer.setAddByBatchModel(isBatchEditAll);
        editDataList.get(editIndex).getDrawGraffitiManger().addTemplateLayer(templateLayer, isBatchEditAll);
        templateLayer.setAddByBatchModel(isBatchEditAll);
        if (isBatchEditAll) {
            for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                if (editIndex != i) {
                    TemplateLayer templateLayer2 = TemplateLayerConstructor.getInstance().newAndInitTemplateLayerForGraffiti(drawTempalteName, widthScale,
                            heightScale, editDataList.get(i).getSrcImgWidth(), editDataList.get(i).getSrcImgHeight(), TemplateLayerConstructor.templateIndex);
                    editDataList.get(i).getDrawGraffitiManger().addTemplateLayerNoFource(templateLayer2);
                }
            }
        }
        TemplateLayerConstructor.templateIndex++;
    }

    /**
     * 添加文字模板到当前图片
     *
     * @param text
     */
    public void addTextTemplate(String text) {
        TemplateLayerConstructor constructor = TemplateLayerConstructor.getInstance();
        // Same index scheme as addGraffitiTemplate: one templateIndex value is shared by every
        // photo's copy, then incremented once.
        TemplateLayer templateLayer = constructor.newAndInitTemplateLayerForText(text,
                editDataList.get(editIndex).getSrcImgWidth(), editDataList.get(editIndex).getSrcImgHeight(), TemplateLayerConstructor.templateIndex);
        templateLayer.setAddByBatchModel(isBatchEditAll);
        editDataList.get(editIndex).getDrawTextManger().addTemplateLayer(templateLayer, isBatchEditAll);
        templateLayer.setAddByBatchModel(isBatchEditAll);
        if (isBatchEditAll) {
            for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                if (editIndex != i) {
                    TemplateLayer templateLayer2 = TemplateLayerConstructor.getInstance().newAndInitTemplateLayerForText(text,
                            editDataList.get(i).getSrcImgWidth(), editDataList.get(i).getSrcImgHeight(), TemplateLayerConstructor.templateIndex);
                    editDataList.get(i).getDrawTextManger().addTemplateLayerNoFource(templateLayer2);
                }
            }
        }
        TemplateLayerConstructor.templateIndex++;
    }

    /**
     * 修改templateLayer里的文字(必须是文字的)
     *
     * @param text
     */
    public void changeTextTemplate(String text, TemplateLayer templateLayer) {
        // The name is read first so the other photos' copies of this text layer can be found by
        // it.
        String name=templateLayer.getwMTemplate().getName();
        TemplateLayerConstructor constructor = TemplateLayerConstructor.getInstance();
        constructor.changeTextTemplateLayer(templateLayer, text, editDataList.get(editIndex).getSrcImgWidth(), editDataList.get(editIndex).getSrcImgHeight());
        if (isBatchEditAll) {
            for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                if (editIndex != i) {
                    // Other photos' text layers are located by template name and given the new
                    // text through their own text manager.
                    editDataList.get(i).getDrawTextManger().changeTextToChangeTemplate(text,name);
                }
            }
        }
    }

    /**
     * 删除模板
     *
     * @param templateLayer
     */
    public void deleteTemplate(TemplateLayer templateLayer, EditType editType) {
        // Picks the manager by the passed mode, which shadows the static editType; modes other
        // than watermark, text and paint delete nothing. In batch mode the other photos lose the
        // layer whose template name matches the deleted one.
        switch (editType) {
            case EDIT_WATERMARK:
                String templateKey = templateLayer.getwMTemplate().getName();
                if (isBatchEditAll) {
                    editDataList.get(editIndex).getDrawTemplateManger().deleteTemplateLayerUseByEditModel(templateLayer);
                    for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                        if (editIndex != i) {
                            editDataList.get(i).getDrawTemplateManger().deleteTemplateLayerUseByBatch(     templateKey);
                        }
                    }
                } else {
                    editDataList.get(editIndex).getDrawTemplateManger().deleteTemplateLayerNoBatch(templateLayer);
                }
                break;
            case EDIT_TEXT:
                templateKey = templateLayer.getwMTemplate().getName();
                if (isBatchEditAll) {
                    editDataList.get(editIndex).getDrawTextManger().deleteTemplateLayerUseByEditModel(templateLayer);
                    for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                        if (editIndex != i) {
                            editDataList.get(i).getDrawTextManger().deleteTemplateLayerUseByBatch(templateKey);
                        }
                    }
                } else {
                    editDataList.get(editIndex).getDrawTextManger().deleteTemplateLayerNoBatch(templateLayer);
                }
                break;
            case EDIT_PAINT:
                templateKey = templateLayer.getwMTemplate().getName();
                if (isBatchEditAll) {
                    editDataList.get(editIndex).getDrawGraffitiManger().deleteTemplateLayerUseByEditModel(templateLayer);
                    for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                        if (editIndex != i) {
                            editDataList.get(i).getDrawGraffitiManger().deleteTemplateLayerUseByBatch(templateKey);
                        }
                    }
                } else {
                    editDataList.get(editIndex).getDrawGraffitiManger().deleteTemplateLayerNoBatch(templateLayer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除所有水印模板
     * 如果多张编辑, 同时删除多张图片上的水印模板
     */
    public void deleteAllWaterTemplate() {
        // In batch mode deleteAllTP runs on every photo, the current one included; otherwise only
        // the current photo is cleared, through deleteAllTPNoBatch.
        if (isBatchEditAll) {
            editDataList.get(editIndex).getDrawTemplateManger().deleteAllTP();
            for (int i = 0; i < LocalImageModel.getInstance(context).getSelectList().size(); i++) {
                if (editIndex != i) {
                    editDataList.get(i).getDrawTemplateManger().deleteAllTP();
                }
            }
        } else {
            editDataList.get(editIndex).getDrawTemplateManger().deleteAllTPNoBatch();
        }
    }

    public ArrayList<EditData> getEditDataList() {
        return editDataList;
    }
    /*
    设置图片的所有元素为是否修改
     */
    public void setAllTemplateModify() {
        // Only the current photo's layers are marked.
        editDataList.get(editIndex).setAllTemplateModify();
    }

    public void synchronizelEditData(int currIndex){
            // Copies each layer of photo currIndex that is modified and batch-added onto the layer
            // with the same template name on each other photo; nothing happens when no such layer
            // exists.
            HashMap<String ,TemplateLayer> templateHashMap_S = needSynchronizel(editDataList.get(currIndex));
            if(templateHashMap_S!=null){
                int size = editDataList.size();
                for(int i=0;i<size;i++){
                    if(i!=currIndex){
                        HashMap<String ,TemplateLayer>  templateHashMap_T =getTemplateHashMap(editDataList.get(i));
                        for (String key : templateHashMap_S.keySet()) {
                            TemplateLayer src=templateHashMap_S.get(key);
                            if(src==null){
                                continue;
                            }
                            // The source's modify flag is cleared before copying, so a later call
                            // skips it unless it is modified again. A photo without a layer of
                            // that name gets null as the target.
                            src.setModify(false);
                            SynchronizeTemplateLayerHelper.synchronizeTemplateLayer(src,templateHashMap_T.get(key));
                        }
                    }
                }
            }


    }
    /**
     * 移除下载的模板
     * @param templateName
     * @return
     */
    public boolean removeDownlaodTemplate(String templateName) {
        boolean isRemove = false;
        if (editDataList != null) {
            // Every EditData is checked, not only up to the first match, and the canvas refresh
            // flag is raised if any photo lost a template.
            for (EditData editData : editDataList) {
                if (editData.removeTemplare(templateName)) {
                    isRemove = true;
                    PhotoEditActivity.refreshCanvas = true;
                }
            }
        }
        return isRemove;
    }

}
