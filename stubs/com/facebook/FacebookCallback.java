/* Stand-in for Facebook's SDK (see CallbackManager): the answer of a login or share. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
