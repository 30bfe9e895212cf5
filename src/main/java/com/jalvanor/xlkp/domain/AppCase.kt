/*
 * Forwards user-info and startup-resource requests straight to an AppRepository and returns its
 * Result unchanged; both calls suspend, so they need a coroutine.
 */
package com.jalvanor.xlkp.domain

import com.jalvanor.api.Result
import com.jalvanor.api.app.AppRepository
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.model.LocalUserData

class AppCase(val appRepository: AppRepository) {


    suspend fun getUserInfo(): Result<LocalUserData> {
       return appRepository.getUserInfo()
    }
    /**
     * The keys string is handed to the repository as is.
     */
    suspend fun getStartUp( keys: String): Result<List<ResourceData>> {
        return appRepository.getStartUp(keys)
    }

}
