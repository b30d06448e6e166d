/*
 * Handles the send-code reply. ret 0 calls onCodeSent, ret 3 and codes of 10000 and up show msg,
 * and unlisted codes call onError. It gives onNotLoggedIn and onForbidden empty bodies, so ret 2
 * and ret 4 produce no callback unless a subclass overrides them.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码处理器
 */
public abstract class SendCodeHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = SendCodeHandler.class
			.getSimpleName();

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "发送验证码服务器status = " + status );
			CrashHandler.logDebug( TAG, "发送验证码服务器msg = " + message );
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						onCodeSent();
						break;
					}
					case 2:
					{
						// With the empty override below, ret 2 ends with no visible outcome unless
						// a subclass overrides it.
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
						// Like ret 2, ret 4 is silent by default.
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
	 * 无法登陆。
	 */
	@Override
	public void onNotLoggedIn()
	{
		
	}
	/**
	 * 权限不足。
	 */
	@Override
	public void onForbidden()
	{
		
	}

	/**
	 * 验证码发送成功
	 */
	public abstract void onCodeSent();
}
