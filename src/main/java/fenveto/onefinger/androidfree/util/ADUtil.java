/*
 * Declares config keys for news, surfer and video ads and three static flags; the three getter
 * methods have empty bodies, so calling them has no effect.
 */
package fenveto.onefinger.androidfree.util;

public class ADUtil {
	public static final String AD_NEWS = "fenveto_ad_news";
	public static final String AD_SURFER = "fenveto_ad_surfer";
	public static final String AD_VIDEO = "fenveto_ad_video";
	
	private static boolean change_news;
	private static boolean change_surfer;
	private static boolean change_video;
	
	public static void getADNews(){
	}

	public static void getADSurfer(){
	}

	public static void getADVideo(){
	}
}
