/*
 * Three delivery styles: Broadcast, Dialog and Callback.
 */
package com.talnerex.android.eschool.version;

/**
 * 样式
 */
public enum NotifyStyle {
	
	Broadcast, Dialog, Callback
	
}
