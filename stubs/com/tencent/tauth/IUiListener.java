/*
 * Stand-in for the QQ Open SDK's IUiListener (QQ share service): the outcome of a share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
