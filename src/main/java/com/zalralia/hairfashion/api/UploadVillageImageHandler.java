/*
 * Handles the village image upload reply. ret 0 calls onVillageImageUploaded without reading
 * "result", other codes map to the base callbacks, and a missing "ret" or "msg" ends in onError
 * through onFailure. Its load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传村子图片处理器
 */
public abstract class UploadVillageImageHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = UploadVillageImageHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "上传村子图片服务器status = " + status );
			CrashHandler.logDebug( TAG, "上传村子图片服务器msg = " + message );
			// The full body is logged only once both fields have been read.
			CrashHandler.logDebug( TAG, response.toString() );
			// ret 10000 is the lowest code sent straight to onServerMessage, while 9999 falls
			// through to onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						onVillageImageUploaded();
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
	 */
	public abstract void onVillageImageUploaded();
}
