/*
 * Handles one page of the community home feed. On ret 0 it reads the page number, the forum object
 * and the thread list from "result" and passes them to onHomePageLoaded. Other codes map to the
 * base callbacks, and a JSON error ends in onFailure, which logs it and calls onError. The load
 * type is set by the constructor and kept in the base class.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.CommunityExtraInfo;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区页面处理器
 */
public abstract class HomePageHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = HomePageHandler.class
			.getSimpleName();

	/**
	 * 构造函数
	 * 
	 * @param loadType
	 *            加载类型
	 */
	public HomePageHandler( LoadType loadType )
	{
		super( loadType );
	}

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			// A reply missing "ret" or "msg" throws here and is handled as a failure, whatever its
			// status.
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "获取首页数据服务器status = " + status );
			CrashHandler.logDebug( TAG, "获取首页数据服务器msg = " + message );
			// ret 10000 or higher goes straight to onServerMessage; unlisted codes below it call
			// onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						JSONObject resultObject = response
								.getJSONObject( "result" );
						// With ret 0, a missing "forum_threadlist" is reported through onForbidden. An
						// empty list is a loaded page with no subjects.
						if( resultObject.optJSONArray( "forum_threadlist" ) != null )
						{
							// "page" and "forum" must also be present. If either is missing, the
							// JSONException is caught below and onError is called instead of
							// onForbidden.
							onHomePageLoaded(
									resultObject.getInt( "page" ),
								    CommunityExtraInfo.parse( resultObject.getJSONObject( "forum" ) ),
									SubjectInfo.parse( resultObject
											.getJSONArray( "forum_threadlist" ) ) );
						}
						else
						{
							onForbidden();
						}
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
	 * 首页信息加载完毕
	 * 
	 * @param page
	 *            当前页
	 * @param communityExtraInfo
	 *            社区基本信息
	 * @param subjects
	 *            帖子列表
	 */
	public abstract void onHomePageLoaded( int page,
			CommunityExtraInfo communityExtraInfo, List subjects );
}
