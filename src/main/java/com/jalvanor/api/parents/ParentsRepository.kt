/*
 * Forwards resource and topic requests unchanged to ParentsRemoteDataSource and returns its
 * results as they are.
 */
package com.jalvanor.api.parents

class ParentsRepository(
    val parentsRemoteDataSource: ParentsRemoteDataSource
){

    suspend fun getResource(code: String) = parentsRemoteDataSource.getResource(code)

    suspend fun getTopic(pageIndex: Int) = parentsRemoteDataSource.getTopic(pageIndex)

}
