/*
 * Lets page JavaScript open a CheckImageDialog with the page's image URLs and a chosen position,
 * shown through the activity held since construction.
 */
package com.jalvanor.article.util;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvanor.article.dialog.CheckImageDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MJavascriptInterface {
    private AppCompatActivity activity;

    /** 与js交互时用到的方法，在js里直接调用的 */
    @JavascriptInterface
    public void getImages(String current, String position, String[] total) {
        CheckImageDialog imageDialog = new CheckImageDialog();
        imageDialog.setPosition(position);
        // The current argument goes unused; the array is copied into a list, and a null array
        // would throw here.
        imageDialog.setImgUrl(new ArrayList<String>(Arrays.asList(total)));
        imageDialog.show(activity.getSupportFragmentManager(), "show image");
    }

    public MJavascriptInterface(AppCompatActivity activity) {
        this.activity = activity;
    }
}
