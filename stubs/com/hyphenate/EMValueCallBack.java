// Stand-in for the chat SDK's value callback: plain, called members only.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
