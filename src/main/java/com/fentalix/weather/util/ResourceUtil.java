/*
 * Resolves layout, id and string resource ids by name within the context's own package, through
 * Resources.getIdentifier.
 */
package com.fentalix.weather.util;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public final class ResourceUtil
{
	public static int getLayoutId(Context context, String name)
	{
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name)
	{
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name)
	{
		return getIdentifier(context, name, "string");
	}

	private static int getIdentifier(Context context, String name, String type)
	{
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
