/*
 * Sets up app-wide services once per process: the IoC framework, JPush (with debug logging on), a
 * static instance handle, a global Universal Image Loader and a main-thread Handler. Screens get
 * the two image display option sets through the getters.
 */
package com.bm.doctor;

import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.app.Ioc;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyApplication extends Application {

	private Handler handler;
	private DisplayImageOptions options_cricle;
	public DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	public static ImageLoader IMAGE_LOADER;

	@Override
	public void onCreate() {
		// The IoC framework is initialised before super.onCreate(), ahead of everything else here.
		Ioc.getIoc().init(this);
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// The instance is assigned only in onCreate, so getInstance() returns null before the
		// Application has been created.
		instance = this;
		initImageLoader();
		// Created during Application.onCreate on the main thread, so work posted to it runs on the
		// UI thread.
		handler = new Handler();
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void initImageLoader() {
		// Default options cache images on disk and in memory and show the default user icon when
		// loading fails.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).showImageOnFail(R.drawable.default_user_icon)
				.build();
		config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		IMAGE_LOADER = ImageLoader.getInstance();
		IMAGE_LOADER.init(config);
		// Round options: disk cache only, no scaling, the default icon for both failures and empty
		// URIs, and a 500 px corner radius.
		options_cricle = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.showImageOnFail(R.drawable.default_user_icon)
				.showImageForEmptyUri(R.drawable.default_user_icon).imageScaleType(ImageScaleType.NONE)
				.displayer(new RoundedBitmapDisplayer(500)).build();
	}

	public DisplayImageOptions getOptions_cricle() {
		return options_cricle;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public MyApplication() {
	}

	public static MyApplication getInstance() {
		return instance;
	}

	static MyApplication instance;

}
