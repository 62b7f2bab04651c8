/*
 * Callback receiving a success flag together with a typed result value.
 */
package fenveto.onefinger.androidfree.base;

public interface CALLBACK<T> {

    void run(boolean success, T data);

}
