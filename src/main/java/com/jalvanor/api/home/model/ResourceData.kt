/*
 * Holds one resource entry; every field is nullable and defaults to null, so callers may set any
 * subset.
 */
package com.jalvanor.api.home.model

import java.io.Serializable

/**
 * Implements Serializable, and its var fields let instances be changed after construction.
 */
data class ResourceData (
    val backdropUrl: String? = null,
    val bitCode: String? = null,
    val customize: String? = null,
    var hasLogin: Int? = null,
    val id: Long? = null,
    var imgUrl: String? = null,
    val imgUrlJson: String? = null,
    var linkUrl: String? = null,
    var openMode: Int?=null,
    val osType: String? = null,
    var subTitle:String?=null,
    val theme: String? = null,
    var title:String?=null,
    var shareWithCourseId:String?=null
    ):Serializable{

}
