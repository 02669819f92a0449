/*
 * FileProvider subclass whose authority string is the app's package name plus a fixed suffix.
 */
package com.daltanex.framework;

import android.content.Context;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
    public static String getAuthorities(Context context){
        return context.getPackageName()+".iqif.provider";
    }

}
