/*
 * View contract typed by its presenter: it receives the presenter and shows or hides progress.
 */
package com.sysania.friendlocation.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
    void showProgressBar();
    void hideProgressBar();
}
