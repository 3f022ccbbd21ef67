/*
 * Stand-in for CMSAdAdmob of the maker's ad-mediation SDK (com.cms): the type of an AdMob native
 * ad. The stand-in CMS never serves one.
 */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {

    public CMSAdAdmob(String adID, String actionID) {
        super(adID, actionID);
    }
}
