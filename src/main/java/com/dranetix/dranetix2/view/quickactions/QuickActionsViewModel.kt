/*
 * Holds a nullable list of Result records as LiveData for observers of the quick actions screen.
 */
package com.dranetix.dranetix2.view.quickactions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranetix.dranetix2.model.http.response.Result

class QuickActionsViewModel : ViewModel() {
    val results: MutableLiveData<List<Result>?> = MutableLiveData()
}
