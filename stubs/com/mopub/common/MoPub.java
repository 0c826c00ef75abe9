// Stand-in for the mediation host's (MoPub) entry class and its personal-information manager.
// Defaults: GDPR does not apply and personal information may be collected; tests may change both.
package com.mopub.common;

public class MoPub {
    public static boolean gdprApplies = false;
    public static boolean canCollect = true;
    private static final PersonalInfoManager MANAGER = new PersonalInfoManager();

    public static PersonalInfoManager getPersonalInformationManager() {
        return MANAGER;
    }

    public static boolean canCollectPersonalInformation() {
        return canCollect;
    }

    public static class PersonalInfoManager {
        public boolean gdprApplies() {
            return gdprApplies;
        }
    }
}
