/*
 * Stand-in for GameCircle's answer callback.
 */
package com.amazon.ags.api;

public interface AGResponseCallback<T>
{
	void onComplete(T result);
}
