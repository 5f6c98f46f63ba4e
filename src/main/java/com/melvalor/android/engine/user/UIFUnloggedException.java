package com.melvalor.android.engine.user;

/**
 * 用户未登录时的异常
 */
public class UIFUnloggedException extends Exception {

}
