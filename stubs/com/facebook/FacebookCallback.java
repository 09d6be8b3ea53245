// Stand-in for the Facebook SDK's result callback: onSuccess(result) on success, onCancel() when
// cancelled, onError(FacebookException) on error.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
