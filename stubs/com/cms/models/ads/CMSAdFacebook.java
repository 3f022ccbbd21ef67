/*
 * Stand-in for CMSAdFacebook of the maker's ad-mediation SDK (com.cms): the type of a Facebook
 * native ad. The stand-in CMS never serves one.
 */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {

    public CMSAdFacebook(String adID, String actionID) {
        super(adID, actionID);
    }
}
