/*
 * Fluent holder for per-request image settings: target view, placeholder, listener, memory-cache
 * skipping, a replacement URL and an output size. Each setter returns the same instance so calls
 * chain. The static with and whit factories start a chain from common argument sets, and the
 * getters let a loader read the settings back.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.options;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * The loader options of image load.
 * 
 */
public class LoadOptions {

	/** The target view of image result */
	private View view;
	/** The placeholder resource */
	private int placeholderResId;
	/** The callback of load listener */
	private LoadListener loadListener;
	/** Flag of skip memory cache */
	private boolean skipMemoryCache = false;
	/** Url to use in place of the requested one */
	private String replaceUrl;

	/**
	 * Both stay -1 until setOutputSize is called; placeholderResId stays 0 and the reference
	 * fields stay null unless set.
	 */
	private int overrideWidth = -1;
	private int overrideHeight = -1;
	
	public LoadOptions(){
		
	}

	public LoadOptions into(View view) {
		this.view = view;
		return this;
	}

	public View getView() {
		return view;
	}
	
	public LoadOptions placeHolder(int placeholderResId) {
		this.placeholderResId = placeholderResId;
		return this;
	}

	public int getPlaceholderResId() {
		return placeholderResId;
	}
	
	public LoadOptions callback(LoadListener listener) {
		this.loadListener = listener;
		return this;
	}
	
	public LoadListener getCallback() {
		return loadListener;
	}
	
	public LoadOptions skipMemoryCache(boolean flag) {
		this.skipMemoryCache = flag;
		return this;
	}
	
	public boolean isSkipMemoryCache() {
		return skipMemoryCache;
	}
	
	public LoadOptions replaceWith(String url) {
		this.replaceUrl = url;
		return this;
	}
	
	public String getReplaceUrl() {
		return replaceUrl;
	}
	
	/**
	 * Stores both values as given with no checks, so passing -1 restores the unset default.
	 */
	public LoadOptions setOutputSize(int width, int height) {
		this.overrideWidth = width;
		this.overrideHeight = height;
		return this;
	}

	public int getOutputWidth() {
		return overrideWidth;
	}

	public int getOutputHeight() {
		return overrideHeight;
	}
	
	/**
	 * Each factory builds a fresh instance; for example, with(view, url, 0) sets the target view,
	 * replaceUrl to url and placeholder 0, and leaves the listener null.
	 */
	public static LoadOptions with(View target){
		return new LoadOptions().into(target);
	}
	
	public static LoadOptions with(View target, int placeholderResId){
		return new LoadOptions().into(target).placeHolder(placeholderResId);
	}
	
	public static LoadOptions with(View target, String url){
		return new LoadOptions().into(target).replaceWith(url);
	}
	
	public static LoadOptions with(View target, String url, int placeholderResId){
		return new LoadOptions().into(target).replaceWith(url).placeHolder(placeholderResId);
	}
	
	public static LoadOptions with(View target, int width, int height, int placeholderResId){
		return new LoadOptions().into(target).setOutputSize(width, height).placeHolder(placeholderResId);
	}
	
	/**
	 * Starts a chain with only the listener set, so the view stays null until into is called.
	 */
	public static LoadOptions whit(LoadListener listener) {
		return new LoadOptions().callback(listener);
	}

}
