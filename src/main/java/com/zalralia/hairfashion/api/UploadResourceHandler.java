/*
 * Handles the resource upload reply. On ret 0, "result" is a JSON array, and only its first
 * element is parsed into an UploadResourceInfo for onResourceUploaded. Other codes map to the base
 * callbacks, and JSON errors end in onError through onFailure. Its load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.UploadResourceInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资源文件处理器
 */
public abstract class UploadResourceHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = UploadResourceHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "上传资源文件服务器status = " + status );
			CrashHandler.logDebug( TAG, "上传资源文件服务器msg = " + message );
			CrashHandler.logDebug( TAG, response.toString() );
			// Codes from 10000 up show msg; ret 6, for example, calls onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						// Here "result" is an array. An empty array makes getJSONObject(0) throw,
						// so the caller gets onError, and any elements after the first are
						// ignored.
						onResourceUploaded( UploadResourceInfo.parse( response.getJSONArray( "result" )
								.getJSONObject( 0 ) ) );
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
	 * @param resourceInfo
	 *            资源文件信息
	 */
	public abstract void onResourceUploaded(
			UploadResourceInfo resourceInfo );
}
