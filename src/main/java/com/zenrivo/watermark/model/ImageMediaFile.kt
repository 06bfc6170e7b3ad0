/*
 * Data class holding a file's folder id and folder name, its full path, its type and dataToken.
 */
package com.zenrivo.watermark.model

data class ImageMediaFile(
    var folderid: Int,      //父目录
    var path: String,       //文件完整地址
    var mime: String,       //文件类型
    var folderName: String, //文件夹名称
    var dataToken: Long
)
