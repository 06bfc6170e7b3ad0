/*
 * Loads sticker lists from a local database cache or from a remote HTTP API and exposes them
 * through observable fields, alongside a numeric state. setUp reads the cache on an IO coroutine
 * and calls requestByNet only when the cache is empty. requestByNet publishes a successful
 * response to stickersLiveData and also inserts it into the database, so the next setUp finds it.
 * search trims and checks the user's text, then searchStickers builds a query URL from the same
 * format string and publishes results to searchLiveData, which are never cached. Both request
 * paths share stateLiveData, using 0 while loading, 1 on success and -1 on error or failure, and a
 * separate MMKV store offers plain string get and put by key.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.x_2
import com.google.gson.Gson
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.zenrivo.watermark.dao.StickerBeanDataBase
import com.zenrivo.watermark.model.Results
import com.zenrivo.watermark.model.StickerImageBean
import com.tencent.mmkv.MMKV
import config.ApiConfig
import config.MMkvKey
import http.OkHttpClientManager
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StickerViewModel(application: Application) : CommmonViewModel(application) {

    private val tag = "StickerViewModel"
    /**
     * Takes defaultState, successState or -1, and the sticker and search paths both write to this
     * one field, so an observer cannot tell which request a value came from.
     */
    val stateLiveData = x_2<Int>()

    val stickersLiveData = x_2<List<Results>>(mutableListOf())
    val searchLiveData = x_2<List<Results>>(mutableListOf())

    val defaultState = 0
    val successState = 1

    private val type = "sticker"
    private val categories = "sticker,static"
    private val format = "webp_transparent"
    private val pkgName = application.packageName
    private val limit = 50
    /**
     * Used by setUp to read cached responses and by requestByNet to store new ones.
     */
    val dao = StickerBeanDataBase.getInstance(application).stickerBeanDao()
    private val mmkv: MMKV =
        MMKV.mmkvWithID(MMkvKey.MMKVID_STICKER_PATH)

    private fun requestByNet(apiKey: String) {
        // The format string gets type as its first argument, where searchStickers passes the
        // encoded search text instead; the other five arguments are the same in both calls.
        val url = String.format(
            ApiConfig.stickerUrlFormat,
           type,
            apiKey,
            categories,
            format,
            pkgName,
            limit
        )
        val header: MutableMap<String, String> = LinkedHashMap()
        header["Content-Type"] = "application/json"
        header["Accept"] = "application/json"
        // This assignment replaces the earlier Content-Type entry under the same key, so the map
        // holds only the value with the charset.
        header["Content-Type"] = "application/json; charset=UTF-8"
        OkHttpClientManager.getInstance().request(url, header, null, object : OkHttpClientManager.ResultCallback {

            override fun onSuccess(code: Int, result: String) {
                // 请求成功回调
                Log.d(tag, "request onSuccess reslut = " + result)
                val json = JSONObject(result)
                val error =
                    json.optString("error")
                // A response with a non-empty error field is handled like a failed request: an
                // empty list, state -1 and nothing cached.
                if (error.length > 0) {
                    stickersLiveData.n(mutableListOf())
                    stateLiveData.n(-1)
                    return
                }
                stateLiveData.n(successState)
                val bean = Gson().fromJson(result, StickerImageBean::class.java)
                bean?.let {
                    val list = it.results
                    stickersLiveData.n(list)
                    // Cache the fetched stickers off the main thread
                    MainScope().launch(Dispatchers.IO) {
                        // The whole parsed bean is stored, not just its results; setUp later reads
                        // the results of the first stored bean.
                        dao.insert(it)
                    }
                }
            }

            override fun onFail(code: Int, msg: String) {
                // 请求失败回调
                Log.d(tag, "request onFail msg = " + msg)
                stickersLiveData.n(mutableListOf())
                stateLiveData.n(-1)
            }
        })
    }

    private fun searchStickers(searchText: String, apiKey: String) {
        var searchText = searchText
        searchText = searchText.trim()
        // Whitespace-only input is empty after trim, so the user sees a toast and no request is
        // sent.
        if (searchText.length == 0) {
            Toast.makeText(
                getApplication<Application>(),
                "搜索内容不可为空",
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        val sUrl = String.format(
            ApiConfig.stickerUrlFormat,
            URLEncoder.encode(searchText, "UTF-8"),
            apiKey,
            categories,
            format,
            pkgName,
            limit
        )
        val header: MutableMap<String, String> = LinkedHashMap()
        header["Content-Type"] = "application/json"
        header["Accept"] = "application/json"
        header["Content-Type"] = "application/json; charset=UTF-8"
        OkHttpClientManager.getInstance().request(sUrl, header, null, object : OkHttpClientManager.ResultCallback {

            override fun onSuccess(code: Int, result: String) {
                // 请求成功回调
                Log.d(tag, "request onSuccess reslut = " + result)
                val json = JSONObject(result)
                val error =
                    json.optString("error")
                if (error.length > 0) {
                    searchLiveData.n(mutableListOf())
                    stateLiveData.n(-1)
                    return
                }
                // Unlike requestByNet, search results are only published and never written to the
                // database.
                val bean = Gson().fromJson(result, StickerImageBean::class.java)
                stateLiveData.n(successState)
                bean?.let {
                    val list = it.results
                    searchLiveData.n(list)
                }
            }

            override fun onFail(code: Int, msg: String) {
                // 请求失败回调
                Log.d(tag, "request onFail msg = " + msg)
                searchLiveData.n(mutableListOf())
                stateLiveData.n(-1)
            }
        })
    }


    fun getValue(key: String) =
        mmkv.getString(key, "")

    fun putValue(key: String, value: String) {
        mmkv.encode(key, value)
    }


    fun search(searchText: String, mapsApiKey: String) {
        // The state is reset to 0 before the text is checked, so a rejected empty query leaves it
        // at defaultState.
        stateLiveData.n(defaultState)
        searchStickers(searchText, mapsApiKey)
    }

    // Loads cached stickers, falling back to the network when none are stored
    fun setUp(apikey: String) {
        MainScope().launch(Dispatchers.IO) {
            // The database read runs on IO, and the switch to Main comes before any observable
            // field is touched.
            val stickersList = dao.getAll()
            withContext(Dispatchers.Main) {
                if (stickersList.isEmpty()) {
                    // 请求新数据
                    stateLiveData.n(defaultState)
                    requestByNet(apikey)
                } else {
                    stateLiveData.n(successState)
                    // Only the first stored bean is shown, even when several inserts have built up
                    // in the table.
                    stickersLiveData.n(stickersList[0].results)
                }
            }
        }
    }

}
