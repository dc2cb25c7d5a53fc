/*
 * Holds the nearby-records state for the quick actions screen: getProximityRecords collects the
 * flow from QuickActionsUseCase and posts each response into proximityResults, and
 * getProximityRecord and getProximityRecordCount read the latest posted value. quickActions must
 * be set before getProximityRecords is called, or no request is made.
 */
package com.dranetix.dranetix2.view.quickactions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranetix.dranetix2.domain.quickactions.QuickActionsUseCase
import com.dranetix.dranetix2.model.http.response.GeoLocation
import com.dranetix.dranetix2.model.http.response.ProximityRecordsResponse
import com.dranetix.dranetix2.model.http.response.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class QuickActionsMainViewModel : ViewModel() {
    var ready: Boolean = false
    var selectionSet: HashSet<String> = HashSet()

    var proximityResults: MutableLiveData<ProximityRecordsResponse> = MutableLiveData()
    var quickActions: QuickActionsUseCase? = null

    /**
     * Builds the arguments for one row from the last posted response: recordType and jnid (a
     * missing value is stored as an empty string) plus toCamera. It returns null when there are no
     * results or when index is at or past the list size, so index 3 with 3 results gives null.
     */
    fun getProximityRecord(index: Int, isCamera: Boolean): HashMap<String, Any>? {
        if (proximityResults.value?.results != null) {
            val results = proximityResults.value!!.results!!
            if (index < results.size) {
                val data = HashMap<String, Any>()
                data["recordType"] = results[index].type ?: ""
                data["jnid"] = results[index].jnid ?: ""
                data["toCamera"] = isCamera
                return data
            }
        }
        return null
    }

    fun getProximityRecords(showMap: Boolean) {
        val quickActions = this.quickActions
        if (quickActions != null) {
            // This runs on the IO dispatcher, so both branches use postValue rather than setting
            // value, and a thrown error becomes a response with error = true.
            viewModelScope.launch(Dispatchers.IO) {
                quickActions.start()
                    .catch {
                        proximityResults.postValue(ProximityRecordsResponse(error = true))
                    }
                    .collect {
                        it.showOnMap = showMap
                        proximityResults.postValue(it)
                    }
            }
        }
    }

    fun getProximityRecordCount(): Int {
        return if (proximityResults.value?.results != null) proximityResults.value!!.results!!.size else 0
    }

    fun validateLocation(location: GeoLocation?): Boolean {
        return location != null
    }

    companion object {
        var lastLookup: Int? = null
    }
}
