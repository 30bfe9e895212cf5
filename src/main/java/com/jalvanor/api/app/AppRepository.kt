/*
 * Exposes the user-info and startup-resource fetches by passing each straight to
 * AppRemoteDataSource.
 */
package com.jalvanor.api.app

class AppRepository(
    val appRemoteDataSource: AppRemoteDataSource
) {
    suspend fun getUserInfo() = appRemoteDataSource.getUserInfo()

    suspend fun getStartUp(keys: String) = appRemoteDataSource.getStartUp(keys)

}
