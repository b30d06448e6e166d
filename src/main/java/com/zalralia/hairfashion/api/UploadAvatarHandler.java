/*
 * Handles the avatar upload reply. On ret 0 it reads "face_url" from "result" and passes the
 * string to onAvatarUploaded. Other codes map to the base callbacks, and a missing field ends in
 * onError through onFailure. Its load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户头像处理器
 */
public abstract class UploadAvatarHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = UploadAvatarHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "上传用户头像服务器status = " + status );
			CrashHandler.logDebug( TAG, "上传用户头像服务器msg = " + message );
			// The full response is logged only after "ret" and "msg" have been read without error.
			CrashHandler.logDebug( TAG, response.toString() );
			// A ret of 10000 or more always shows msg.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						// If "result" or "face_url" is missing, the reply is reported through
						// onError, not onAvatarUploaded.
						onAvatarUploaded( response.getJSONObject( "result" )
								.getString( "face_url" ) );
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
	 * 上传成功
	 * 
	 * @param avatarUrl
	 *            用户头像地址
	 */
	public abstract void onAvatarUploaded( String avatarUrl );
}
