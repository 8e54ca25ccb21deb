/*
 * Status values shared by the view-state classes in this package.
 */
package app.viewstate;

public enum Status{
        LOADING,
        REFRESH,
        LOADING_MORE,
        SUCCESS,
        SUCCESS_MORE,
        ERROR,
        IDLE
    }
