/*
 * Handles the reply to quitting. onQuit is called for ret 0, and nothing beyond "ret" and "msg" is
 * read from the body. Codes 2, 3 and 4 and any code of 10000 or more go to the base callbacks,
 * while other codes and JSON errors go to onError. With no constructor of its own, its load type
 * is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出师门(村落)处理器
 */
public abstract class QuitVillageHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = QuitVillageHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "退出师门(村落)数据服务器status = "
					+ status );
			CrashHandler.logDebug( TAG, "退出师门(村落)数据服务器msg = " + message );
			// For example, ret 10001 ends in onServerMessage(msg) and ret 1 ends in onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						onQuit();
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
	 * 退出
	 */
	public abstract void onQuit();
}
