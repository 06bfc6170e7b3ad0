/*
 * Copies state from one EditData into another: hasInit and hasRecycleBitmapOnly are assigned
 * directly, and each of the three managers is passed to a copy method with an empty body, so only
 * those two flags change.
 */
package com.zenrivo.watermark.ui.edit.helper;

import com.zenrivo.watermark.ui.edit.data.EditData;

/**
 * 同步两份编辑数据的状态
 */
public class EditDataBackupHelper {

    // 目前不复制任何数据
    public static void copyGraffitiManger(DrawGraffitiManger organizeManger, DrawGraffitiManger slaveManger) {
    }

    // 目前不复制任何数据
    public static void copyTemplateManger(DrawTemplateManger organizeManger, DrawTemplateManger slaveManger) {
    }

    // 目前不复制任何数据
    public static void copyTextManger(DrawTextManger organizeManger, DrawTextManger slaveManger) {
    }

    public static void synchronizelEditData(EditData organizeEditData, EditData slaveEditData) {
        slaveEditData.hasInit = organizeEditData.hasInit;
        slaveEditData.hasRecycleBitmapOnly = organizeEditData.hasRecycleBitmapOnly;
        /*同步模版的处理逻辑*/
        copyGraffitiManger(organizeEditData.getDrawGraffitiManger(), slaveEditData.getDrawGraffitiManger());
        copyTextManger(organizeEditData.getDrawTextManger(), slaveEditData.getDrawTextManger());
        copyTemplateManger(organizeEditData.getDrawTemplateManger(), slaveEditData.getDrawTemplateManger());
    }
}
