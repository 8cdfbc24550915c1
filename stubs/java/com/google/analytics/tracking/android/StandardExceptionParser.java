// Stand-in for the analytics service's exception parser: describes an exception for a hit.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
	/**
	 * Both arguments are ignored here, unlike the library's parser.
	 */
	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		return t.getClass().getSimpleName() + " (@" + threadName + ")";
	}
}
