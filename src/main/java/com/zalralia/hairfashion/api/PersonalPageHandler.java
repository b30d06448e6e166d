/*
 * Handles the personal-page reply. On ret 0 it parses the whole "result" object into a
 * PersonalInfo for onPersonalInfoLoaded. Codes 2, 3 and 4 and the 10000-and-up range go to the
 * base callbacks, while other codes and JSON errors end in onError. Built with no arguments, its
 * load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.PersonalInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人页数据处理器
 */
public abstract class PersonalPageHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = PersonalPageHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			// Both "ret" and "msg" must be present; a reply without "msg" is treated as a failure
			// even when ret is 0.
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "获取个人页数据服务器status = " + status );
			CrashHandler.logDebug( TAG, "获取个人页数据服务器msg = " + message );
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						// A missing "result" object throws and is handled by onFailure.
						onPersonalInfoLoaded( PersonalInfo
								.parse( response.getJSONObject( "result" ) ) );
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
	 * 个人页数据加载完毕
	 * 
	 * @param personalInfo
	 *            个人页数据
	 */
	public abstract void onPersonalInfoLoaded( PersonalInfo personalInfo );
}
