/*
 * Handles the reply to refreshing the password. On ret 0 it reads the string "passwd" from
 * "result" and passes it to onPasswordRefreshed. Other codes go to the base callbacks, and JSON
 * errors end in onFailure, which logs and calls onError. Its load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新村子口令处理器
 */
public abstract class RefreshPasswordHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = RefreshPasswordHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "刷新村子口令服务器status = " + status );
			CrashHandler.logDebug( TAG, "刷新村子口令服务器msg = " + message );
			// Codes of 10000 and above always show msg; below that, only 0, 2, 3 and 4 have their
			// own callback.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						// A missing "result" or "passwd" throws, so the caller gets onError
						// instead of onPasswordRefreshed.
						onPasswordRefreshed( response.getJSONObject( "result" )
								.getString( "passwd" ) );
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
	 * 密码刷新
	 * 
	 * @param password
	 *            密码
	 */
	public abstract void onPasswordRefreshed( String password );
}
