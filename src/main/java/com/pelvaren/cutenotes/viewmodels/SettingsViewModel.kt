/*
 * Converts memos between the repository and a JSON document for export and import. getDatas reads
 * the current memo list once, turns each memo into an object with dates formatted as "yyyy/MM/dd
 * HH:mm:ss", and posts the whole document through exportSuccessEvent. import parses that same
 * shape back into Memo objects, passes them to the repository in one call, and then posts true
 * through importSuccessMessageEvent. Both run in viewModelScope, so their work is cancelled when
 * the view model is cleared.
 */
package com.pelvaren.cutenotes.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.data.MemoRepository
import com.pelvaren.cutenotes.utility.Event
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class SettingsViewModel @Inject constructor(val memoRepository: MemoRepository) : ViewModel() {
    val allMemos: LiveData<List<Memo>> = memoRepository.getMemos().asLiveData()

    /**
     * エクスポート完了時イベント（JSON文字列）
     */
    val exportSuccessEvent = MutableLiveData<Event<String>>()

    fun getDatas() {
        viewModelScope.launch {
            // DB操作
            memoRepository.getMemos().first().let {
                // The list comes from first(), so one snapshot is exported and later repository
                // changes do not start another export.
                val memoDatas = JSONArray()
                for (memo in it) {
                    try {
                        // memoをJSONObjectに変換
                        val df = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
                        val createDate = df.format(memo.createDate)
                        val updateDate = df.format(memo.updateDate)
                        val obj = JSONObject()
                        obj.put("id", memo.id)
                        obj.put("title", memo.title)
                        obj.put("contents", memo.contents)
                        obj.put("sortNo", memo.sortNo)
                        obj.put("createDate", createDate)
                        obj.put("updateDate", updateDate)
                        // JSONArrayに追加
                        memoDatas.put(obj)
                    } catch (e: JSONException) {
                        // A memo that cannot be put into the JSON is skipped, and the other memos
                        // are still exported.
                        e.printStackTrace()
                    }
                }

                val allData = JSONObject()
                allData.put("memos", memoDatas)
                // Setting value directly works because viewModelScope runs its coroutines on the
                // main thread.
                exportSuccessEvent.value = Event(allData.toString())
            }
        }
    }

    /**
     * インポート完了時イベント
     */
    val importSuccessMessageEvent = MutableLiveData<Event<Boolean>>()

    /**
     * メモをインポートする
     * @param json: インポート用のJSONデータ
     */
    fun import(json: String) {
        viewModelScope.launch {
            try {
                // 読み込み処理
                val dataObj = JSONObject(json)
                val memoDatas = dataObj.getJSONArray("memos")

                val memos = mutableListOf<Memo>()

                for (index in 0 until memoDatas.length()) {
                    val objData = memoDatas.getJSONObject(index)
                    // Title, contents and sortNo are optional here, and a missing key becomes null
                    // instead of throwing.
                    val memo = Memo(getStringIfExists(objData,"title"), getStringIfExists(objData,"contents"), getStringIfExists(objData, "sortNo"))

                    val df = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
                    // The id and both dates are required. A missing key throws JSONException and a
                    // badly formatted date throws ParseException, and either one abandons the
                    // whole import before importMemos runs.
                    memo.id = objData.getString("id")
                    memo.createDate = df.parse(objData.getString("createDate"))
                    memo.updateDate = df.parse(objData.getString("updateDate"))

                    memos.add(memo)
                }

                // DB処理
                memoRepository.importMemos(memos)

                // This is only reached after importMemos returns, so a failed import posts no
                // event at all rather than false.
                importSuccessMessageEvent.value = Event(true)
            } catch (e: JSONException) {
                // A malformed document imports nothing.
                e.printStackTrace()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }
    private fun getStringIfExists(data: JSONObject, key: String): String? {
        if (data.has(key)) {
            return data.getString(key)
        }
        return null
    }
}
