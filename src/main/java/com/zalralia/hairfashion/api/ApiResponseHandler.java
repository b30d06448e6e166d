/*
 * Base for the JSON response handlers. It keeps the load type given at construction and declares
 * the outcome callbacks that each concrete handler routes the server's "ret" code into.
 */
package com.zalralia.hairfashion.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * API响应处理器
 */
public abstract class ApiResponseHandler extends
		JsonHttpResponseHandler
{
	/**
	 * 加载类型
	 */
	protected LoadType loadType;

	/**
	 * 构造函数
	 * 
	 */
	public ApiResponseHandler()
	{
		// Without an argument, the load type defaults to CACHE.
		loadType = LoadType.CACHE;
	}

	/**
	 * 构造函数
	 * 
	 * @param loadType
	 *            加载类型
	 */
	public ApiResponseHandler( LoadType loadType )
	{
		this.loadType = loadType;
	}

	@Override
	public void onFailure( int statusCode, Header[] headers,
			String responseString, Throwable throwable )
	{
		// A body that did not parse as JSON goes to the four-argument onFailure with an empty
		// JSONObject, so subclasses handle both kinds of failure in one method.
		onFailure( statusCode, headers, throwable, new JSONObject() );
	}

	/**
	 * 无法登录
	 */
	public abstract void onNotLoggedIn();

	/**
	 * 错误
	 */
	public abstract void onError();

	/**
	 * 服务器返回提示信息。
	 * 
	 * @param message
	 *            提示信息
	 */
	public abstract void onServerMessage( String message );
	
	/**
	 * 服务器返回权限不足
	 * 
	 */
	public abstract void onForbidden();
	
	/**
	 * 预处理
	 */
	public abstract void onPrepare();
}
