/*
 * Passes each request on unchanged after handing its full URL to the overridable logUrl hook.
 * Exceptions from the rest of the chain reach the caller as thrown.
 */
package com.pelrivik.android.base.net.interceptor;

import android.annotation.SuppressLint;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

	@Override
	@SuppressLint("MissingPermission")
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		String url = request.url().toString();
		// Runs before proceeding, so a subclass sees the URL even when the call later fails.
		logUrl(url);
		try {
			String message = "HttpHeaderInterceptor URL："+url;
		} catch (Exception e) {
			//ignore
		}
		try {
			return chain.proceed(request);
		}catch (Exception e){
			throw e;
		}
	}

	/**
	 * 请求地址回调，默认不做处理
	 */
	public void logUrl(String url){
	}
}
