package fenveto.onefinger.androidfree.newmain.ad.extend;

public class CreateADUIManager
{
	private ICreateAdUI adUI = null;
	
	/**
	 * Creates the ad UI for the given sdk number; every value currently yields the facebook UI.
	 */
	public ICreateAdUI createAdUI(int sdk)
	{
		switch(sdk)
		{
			case 1:// facebook
				adUI = new CreateUIForFacebookImpl();
				break;
			default:
				adUI = new CreateUIForFacebookImpl();
		}
		
		return adUI;
	}
	
	/**
	 * Holds the UI built by the last createAdUI call. It is null until createAdUI has run.
	 */
	public ICreateAdUI getAdUI()
	{
		return adUI;
	}
}
