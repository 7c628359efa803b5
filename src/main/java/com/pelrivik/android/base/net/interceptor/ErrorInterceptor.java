package com.pelrivik.android.base.net.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrivik.android.base.net.model.ResponseError;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns every non-200 reply into a thrown ResponseError, so only 200 responses ever pass through
 * this interceptor.
 */
public class ErrorInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());
		if (response != null) {
			if (response.code() != 200) {
				try{
					// The body can be read only once; after this the response is never returned,
					// only the parsed error.
					String content = response.body().string();//json串，自己解析。
					ResponseError res;
					try {
						res = new Gson().fromJson(content, ResponseError.class);//反序列化一个ResponseError
					} catch (JsonParseException parseError) {
						res = null;
					}
					if(res!=null){
						throw res;//直接抛出解析得到的错误
					}else{
						ResponseError resp = new ResponseError();
						// Reached when the body parses to null or is not JSON, e.g. an empty body; 204 keeps its
						// code, every other status is reported as 404.
						if(response.code() == 204)
						{
							resp.setCode(204);
							resp.setMessage("请求成功，无返回数据");
						}
						else
						{
							resp.setCode(404);
							resp.setMessage("未知错误");
						}
						throw resp;
					}
				}catch (Exception e){
					throw e;
				}
			} else {
				return response;
			}
		}
		// A null response from the chain is reported like an unknown error, with code 404.
		try{
			ResponseError res = new ResponseError();
			res.setCode(404);
			res.setMessage("未知错误");
			throw res;
		}catch (Exception e){
			throw e;
		}
	}
}
