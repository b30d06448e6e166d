/*
 * Handles the reply to posting a subject. On ret 0 it reads "tid" and "pid" from "result" and
 * passes them to onPosted. Other codes use the base callbacks, and JSON errors reach onError
 * through onFailure. Its load type is CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表帖子处理器
 */
public abstract class PostSubjectHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = PostSubjectHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "发表帖子服务器status = " + status );
			CrashHandler.logDebug( TAG, "发表帖子服务器msg = " + message );
			// For example, ret 10002 shows msg through onServerMessage and ret 7 calls onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						JSONObject jsonObject = response.getJSONObject( "result" );
						// Both values must be integers in "result"; if either is missing, the
						// reply is reported as an error, not as posted.
						onPosted( jsonObject.getInt( "tid" ), jsonObject.getInt( "pid" ) );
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
	 * 发表帖子成功
	 * 
	 * @param tid
	 *            主题id
	 * @param pid
	 *            帖子id
	 */
	public abstract void onPosted( int tid, int pid );
}
