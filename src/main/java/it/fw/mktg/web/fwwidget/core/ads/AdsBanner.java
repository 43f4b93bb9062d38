package it.fw.mktg.web.fwwidget.core.ads;

public class AdsBanner {
	// The ProviderJSON reads a JSON array whose first element is like:
	//	{
	//		"messageParams": {
	//			"map": {
	//				"banner": "<image url>",
	//				"link": "<target url>"
	//			}
	//		}
	//	}
	public static final int PROVIDER_JSON=1;
	
	
	// The ProviderXml reads the parameters from "param" tags inside an XML document.
	public static final int PROVIDER_XML=2;
	
	
	private String imageUrl;
	private String targetUrl;
	
	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * @param targetUrl the targetUrl to set
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * May return null when the provider finds no banner.
	 */
	static public AdsBanner factory(String adsUrl,AdsBannerProviderInterface provider){
		return provider.get(adsUrl);
	}
	
	static public AdsBanner factory(String adsUrl,int providerID){
		AdsBannerProviderInterface prov=null;
		
		switch (providerID){
			case PROVIDER_XML:
				prov=new AdsBannerProviderXml();
				break;
			case PROVIDER_JSON:
				prov=new AdsBannerProviderJSON();
				break;
			default:
				// Only PROVIDER_XML and PROVIDER_JSON are accepted.
				throw new IllegalArgumentException("Provider not exists");
		}
		
		return AdsBanner.factory(adsUrl, prov);
	}
	
	/**
	 * Returns null for null. Otherwise returns a new banner holding the same two URL strings.
	 */
	static public AdsBanner copyFrom(AdsBanner banner){
		AdsBanner aBanner;
		
		if (banner==null){
			aBanner=null;
		}else{
			aBanner=new AdsBanner();
			aBanner.setImageUrl(banner.getImageUrl());
			aBanner.setTargetUrl(banner.getTargetUrl());
		}
		
		return aBanner;
		
	}
	
	@Override
    public String toString() {
		// Used for debug logging by the providers.
		return String.format("[img:%s] ==> [target:%s]",getImageUrl(),getTargetUrl());
	}
	
	public static interface AdsBannerProviderInterface{
		public AdsBanner get(String adsUrl);
	}
	
	
}
