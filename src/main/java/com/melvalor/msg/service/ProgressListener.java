/*
 * Callback that receives progress reported as an int length.
 */
package com.melvalor.msg.service;

public interface ProgressListener {

	public void informProgress(int length);
}
