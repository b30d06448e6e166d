/*
 * Handles the reply to cancelling a favorite. onSuccess reads "ret" and "msg", calls
 * onFavoriteCancelled for ret 0 and uses the base callbacks for other codes. JSON errors go
 * through onFailure, which logs and calls onError. With no constructor of its own, its load type
 * is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消收藏处理器
 */
public abstract class CancelFavoriteHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = CancelFavoriteHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "取消收藏帖子服务器status = " + status );
			CrashHandler.logDebug( TAG, "取消收藏帖子服务器msg = " + message );
			// Codes of 10000 and up always surface msg through onServerMessage; below that, 0, 2,
			// 3 and 4 are mapped and the rest, such as 1, call onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						onFavoriteCancelled();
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
	 * 收藏被取消
	 */
	public abstract void onFavoriteCancelled();
}
