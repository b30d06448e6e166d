/*
 * Handles the reply to reporting a subject. ret 0 calls onReported without reading "result", and
 * other codes use the base callbacks. A reply lacking "ret" or "msg" goes to onFailure, which logs
 * the exception and calls onError. Its load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报帖子处理器
 */
public abstract class ReportSubjectHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = ReportSubjectHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "举报帖子服务器status = " + status );
			CrashHandler.logDebug( TAG, "举报帖子服务器msg = " + message );
			// ret values from 10000 up show msg through onServerMessage; ret 1 or 5, for example,
			// call onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						onReported();
						break;
					}
					case 2:
					{
						onNotLoggedIn();
						break;
					}
					case 3:
					{
						onServerMessage( message );
						break;
					}
					case 4:
					{
						onForbidden();
						break;
					}
					default:
					{
						onError();
						break;
					}
				}
			}
			else
			{
				onServerMessage( message );
			}
		}
		catch( JSONException e )
		{
			// The parse error is passed on with an empty JSONObject, since there is no usable
			// body.
			onFailure( statusCode, headers, e, new JSONObject() );
		}
	}

	@Override
	public void onFailure( int statusCode, Header[] headers,
			Throwable throwable, JSONObject response )
	{
		CrashHandler.printError( throwable );
		onError();
	}

	/**
	 * 举报成功
	 */
	public abstract void onReported();
}
