/*
 * Supplies sticker lists from a remote API and from a local DAO cache, runs keyword searches, and
 * reports each outcome through a shared status LiveData. loadLocalStickers reads the cache first
 * and only calls the network when the cache is empty; a successful network fetch is then written
 * to the DAO, so later loads are served from the cache. search posts the idle status and then
 * sends a keyword request whose results go to a separate LiveData, so the main list is left alone.
 * Both request paths use the same URL format and the same header set. The class also wraps an MMKV
 * store for string settings.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.net.HttpClient
import sticker.StickerDao
import com.google.gson.Gson
import com.zenrivo.watermark.dao.StickerBeanDataBase
import com.zenrivo.watermark.model.StickerImageBean
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Locale
import app.core2.AppConfig
import app.core2.BaseViewModel
import app.base.PrefKeys
import com.zenrivo.watermark.model.Results

class StickerViewModel (application: Application): BaseViewModel(application) {
    private val logTag = "StickerViewModel"
    /**
     * Status values are 0 while a request is pending, 1 after a usable response and -1 after a
     * failure or an error payload; observers compare against getIdleStatus and getOkStatus.
     */
    private var idleStatus: Int = 0
    private val okStatus: Int = 1
    private var statusLive: MutableLiveData<Int> = MutableLiveData()
    private var stickers: MutableLiveData<List<Results>?> = MutableLiveData(ArrayList())
    private var searchResults: MutableLiveData<List<Results>?> = MutableLiveData(ArrayList())
    private val stickerType = "sticker"
    private val stickerTypes = "sticker,static"
    private val stickerFormat = "webp_transparent"
    private val packageName = application.packageName
    private val pageLimit = 50
    private var stickerDao: StickerDao = StickerBeanDataBase.getDatabase(application).stickerDao
    /**
     * MMKV instance picked by the id from PrefKeys, shared by getSetting and putSetting.
     */
    private val settingsStore: MMKV = MMKV.mmkvWithID(PrefKeys.mmkvId())

    fun getOkStatus(): Int {
        return okStatus
    }

    fun getIdleStatus(): Int {
        return idleStatus
    }


    fun getStatusLive(): MutableLiveData<Int> {

        return statusLive
    }

    fun getSetting(key: String): String? {
        return settingsStore.getString(key,"")
    }

    fun getSearchResults(): MutableLiveData<List<Results>?>? {
        return searchResults
    }

    fun getStickerDao(): StickerDao? {
        return stickerDao
    }

    fun getStickers(): MutableLiveData<List<Results>?>? {
        return stickers
    }

    fun putSetting(key: String,value:String) {
        settingsStore.encode(key,value)
    }

    fun search(searchText: String, mapsApiKey: String) {
        // Posting idle before the request lets observers show a pending state; a blank keyword
        // makes searchStickers return early, so the status stays idle.
        statusLive.postValue(idleStatus)
        searchStickers(searchText, mapsApiKey)
    }


    private fun fetchStickers(apiKey: String) {
        // Format arguments follow a fixed order; here the first is the fixed stickerType, where
        // searchStickers passes the encoded keyword in the same position.
        val url = String.format(
            Locale.ENGLISH,
            AppConfig.AppConfigValues.stickerUrlFormat(),
            stickerType,
            apiKey,
            stickerTypes,
            stickerFormat,
            packageName,
            pageLimit
        )
        val headers = LinkedHashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        // This second Content-Type assignment replaces the first value, so the map sends only the
        // charset variant.
        headers["Content-Type"] = "application/json; charset=UTF-8"
        HttpClient.getInstance()
            .getWithQuery(url, headers, null as MutableMap<String?, String?>?, object : HttpClient.HttpCallback {
                override fun onSuccess(code: Int, result: String) {
                    Log.d(logTag, "request onSuccess reslut = $result")
                    // optString gives an empty string when "error" is absent, so a non-empty field
                    // marks an API error even though the request itself succeeded.
                    val error = JSONObject(result).optString("error")
                    if (error.isNotEmpty()) {
                        stickers.postValue(ArrayList())
                        statusLive.postValue(-1)
                    } else {
                        statusLive.postValue(okStatus)
                        val bean: StickerImageBean? = Gson().fromJson(result, StickerImageBean::class.java)
                        // If Gson yields null, the status is still ok but stickers keeps its
                        // previous value.
                        if (bean != null) {
                            stickers.postValue(bean.results)
                            // The response is cached on an IO thread in a new MainScope, which is
                            // not tied to this ViewModel's lifecycle.
                            MainScope().launch(Dispatchers.IO) {
                                stickerDao.insert(bean)
                            }
                        }
                    }
                }

                override fun onFailure2(code: Int, msg: String) {
                    Log.d(logTag, "request onFail msg = $msg")
                    // A transport failure clears the list and posts -1, the same outcome as an
                    // error payload.
                    stickers.postValue(ArrayList())
                    statusLive.postValue(-1)
                }
            })
    }

    private fun searchStickers(keyword: String,apiKey:String) {


        // The keyword is trimmed first; an empty result shows a short toast and sends no request.
        val keywrod = keyword.trim()
        if (keywrod.isEmpty()) {
            Toast.makeText(getApplication<Application>(), "搜索内容不可为空", Toast.LENGTH_SHORT).show()
            return
        }
        val url = String.format(
            Locale.ENGLISH,
            AppConfig.AppConfigValues.stickerUrlFormat(),
            URLEncoder.encode(keywrod, "UTF-8"),
            apiKey,
            stickerTypes,
            stickerFormat,
            packageName,
            pageLimit
        )
        val headers = LinkedHashMap<String, String?>()
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json; charset=UTF-8"
        HttpClient.getInstance()
            .getWithQuery(url, headers, null as MutableMap<String?, String?>?, object : HttpClient.HttpCallback {
                override fun onSuccess(code: Int, result: String) {
                    Log.d(logTag, "request onSuccess reslut = $result")
                    val error = JSONObject(result).optString("error")
                    if (error!!.length > 0) {
                        searchResults.postValue(ArrayList())
                        statusLive.postValue(-1)
                    } else {
                        //现将结果返回到viewModule中保持
                        val stickerImageBean: StickerImageBean? = Gson().fromJson(result, StickerImageBean::class.java)
                        // Search results are only posted, never written to the DAO, unlike
                        // fetchStickers.
                        statusLive.postValue(okStatus)
                        if (stickerImageBean != null) {
                            searchResults.postValue(stickerImageBean.results)
                        }
                    }
                }

                override fun onFailure2(code: Int, msg: String) {
                    Log.d(logTag, "request onFail msg = $msg")
                    searchResults.postValue(ArrayList())
                    statusLive.postValue(-1)
                }
            })
    }

    fun loadLocalStickers(apikey: String) {
        MainScope().launch(Dispatchers.IO) {
            // The DAO is read on an IO thread; the code then switches to Main before it branches.
            val data: List<StickerImageBean> = stickerDao.all

            withContext(Dispatchers.Main) {
                // An empty cache leads to a network fetch; otherwise only the first stored bean is
                // shown, e.g. with three cached beans just data[0].results is posted.
                if (data.isEmpty()) {
                    statusLive.postValue(idleStatus)
                    fetchStickers(apikey)
                } else {
                    statusLive.postValue(okStatus)
                    stickers.postValue(data[0].results)
                }
            }
        }
    }
}
