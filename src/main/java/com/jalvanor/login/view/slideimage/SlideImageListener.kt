/*
 * Callbacks the slide dialog sends for release ratio and refresh requests.
 */
package com.jalvanor.login.view.slideimage

interface SlideImageListener {
    fun touchUp(rate: Double)
    fun upDateImage()
}
