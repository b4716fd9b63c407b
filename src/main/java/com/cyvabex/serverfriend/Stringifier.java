/*
 * Callback that turns a value of type T into a String.
 */
package com.cyvabex.serverfriend;

public interface Stringifier<T> {

    String convert(T data);

}
