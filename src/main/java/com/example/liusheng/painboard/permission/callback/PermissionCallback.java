/*
 * Reports whether a permission request with the given code succeeded.
 */
package com.example.liusheng.painboard.permission.callback;

public interface PermissionCallback {
    void onResult(boolean requestSuccess, int requestCode);
}
