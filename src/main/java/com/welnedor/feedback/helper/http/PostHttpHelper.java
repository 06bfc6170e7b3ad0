package com.welnedor.feedback.helper.http;

import com.welnedor.common.util.HttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A multipart POST to the feedback server: the parameters are form fields, the files are parts
 * under their key.
 */
public abstract class PostHttpHelper extends GetHttpHelper {

    public void sendPost(String path, TreeMap<String, String> params, TreeMap<String, ArrayList<File>> files) {
        HttpClient.getInstance().post(buildUrl(path, params), params, files, this);
    }
}
