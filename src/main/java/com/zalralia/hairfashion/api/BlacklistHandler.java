/*
 * Turns a blacklist reply into callbacks. onSuccess reads "ret" and "msg", and on ret 0 parses
 * result.members into a list for onBlacklistLoaded. Other codes go to the base-class callbacks,
 * and any JSONException ends in onFailure, which logs it and calls onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单处理器
 */
public abstract class BlacklistHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = BlacklistHandler.class
			.getSimpleName();

	/**
	 * 构造函数
	 * 
	 * @param loadType
	 *            加载类型
	 */
	public BlacklistHandler( LoadType loadType )
	{
		super( loadType );
	}

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			// Both keys are required, so a reply without "msg" is handled as a failure even when
			// ret is 0.
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "黑名单数据服务器status = " + status );
			CrashHandler.logDebug( TAG, "黑名单数据服务器msg = " + message );
			// Codes below 10000 are dispatched by value, and unlisted ones such as 1 or 5 call
			// onError; 10000 or more always shows msg, so ret 10003 goes to onServerMessage.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						// A missing "result" or "members" throws and is reported through onFailure
						// rather than as an empty list.
						onBlacklistLoaded( MemberInfo.parse( response
								.getJSONObject( "result" ).getJSONArray(
										"members" ) ) );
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
	 * 黑名单加载完毕
	 * 
	 * @param memberInfos
	 *            房间成员列表
	 */
	public abstract void onBlacklistLoaded( List memberInfos );
}
