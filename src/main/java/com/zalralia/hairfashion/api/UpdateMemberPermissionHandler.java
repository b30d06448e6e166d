/*
 * Handles the reply to a member permission change. ret 0 calls onPermissionUpdated, other codes
 * map to the base callbacks, and JSON errors end in onError through onFailure. It also keeps the
 * permission type given at construction for subclasses, and both constructors leave the load type
 * at CACHE.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新成员权限处理器
 */
public abstract class UpdateMemberPermissionHandler extends
		ApiResponseHandler
{
	/**
	 * 类标签
	 */
	private static final String TAG = UpdateMemberPermissionHandler.class
			.getSimpleName();
	/**
	 * 权限类型
	 */
	protected int permission;

	/**构造函数
	 * 
	 */
	public UpdateMemberPermissionHandler()
	{

	}

	/**
	 * 构造函数
	 * 
	 * @param permission
	 *            权限类型
	 */
	public UpdateMemberPermissionHandler( int permission )
	{
		// With the no-argument constructor, permission stays 0.
		this.permission = permission;
	}

	@Override
	public void onSuccess( int statusCode, Header[] headers,
			JSONObject response )
	{
		try
		{
			// "msg" is read before the switch, so a reply lacking it is reported as a failure even
			// with ret 0.
			int status = response.getInt( "ret" );
			String message = response.getString( "msg" );
			CrashHandler.logDebug( TAG, "更新成员权限服务器status = " + status );
			CrashHandler.logDebug( TAG, "更新成员权限服务器msg = " + message );
			// ret 10000 and up shows msg; below that, codes other than 0, 2, 3 and 4 call onError.
			if( status < 10000 )
			{
				switch( status )
				{
					case 0:
					{
						onPermissionUpdated();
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
	 * 权限更新
	 */
	public abstract void onPermissionUpdated();
}
