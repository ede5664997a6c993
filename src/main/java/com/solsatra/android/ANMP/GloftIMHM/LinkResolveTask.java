/*
 * Resolves a URL through the activity and falls back to the original URL when the result is null.
 * It removes every "link:" occurrence and hands the result to openLink.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class LinkResolveTask implements Runnable 
{
	final String url;
	final LinkHandler owner;
	
	LinkResolveTask(LinkHandler owner, String url)
	{
		this.owner = owner;
		this.url = url;
	}
	
	public final void run() 
	{
		String link = owner.activity.resolveUrl(url);
		if ( link == null ) {
			link = url;
		}
		link = link.replace("link:", "");
		owner.openLink(link);
	}
	
}
