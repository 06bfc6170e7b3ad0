/*
 * One folder: its id, name, cover path, checked flag and the ArrayList of its ImageMediaFile
 * entries.
 */
package com.zenrivo.watermark.model

class MediaFolder(
    var id: Int,
    var folderName: String,     //文件夹名称
    var folderCover: String,    //文件夹路径
    var ischecked: Boolean,     //是否选择
    var mediaFiles: ArrayList<ImageMediaFile>   //图片地址集合
)
