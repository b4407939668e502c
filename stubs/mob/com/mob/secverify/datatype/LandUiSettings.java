// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// Landscape authorization page settings (the page is never shown here): the builder keeps every
// value by setter name; get(name) reads one back.
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class LandUiSettings {
    private final Map<String, Object> values;

    LandUiSettings(Map<String, Object> values) {
        this.values = values;
    }

    /** The value given to set<name>, e.g. get("LogoImgId"); null when never set. */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public Builder setImmersiveTheme(boolean v0) {
            values.put("ImmersiveTheme", v0);
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean v0) {
            values.put("ImmersiveStatusTextColorBlack", v0);
            return this;
        }

        public Builder setNavCloseImgId(int v0) {
            values.put("NavCloseImgId", v0);
            return this;
        }

        public Builder setLogoImgId(int v0) {
            values.put("LogoImgId", v0);
            return this;
        }

        public Builder setLogoWidth(int v0) {
            values.put("LogoWidth", v0);
            return this;
        }

        public Builder setLogoHeight(int v0) {
            values.put("LogoHeight", v0);
            return this;
        }

        public Builder setLogoOffsetY(int v0) {
            values.put("LogoOffsetY", v0);
            return this;
        }

        public Builder setNumberOffsetY(int v0) {
            values.put("NumberOffsetY", v0);
            return this;
        }

        public Builder setNumberSizeId(int v0) {
            values.put("NumberSizeId", v0);
            return this;
        }

        public Builder setSloganOffsetY(int v0) {
            values.put("SloganOffsetY", v0);
            return this;
        }

        public Builder setLoginBtnOffsetY(int v0) {
            values.put("LoginBtnOffsetY", v0);
            return this;
        }

        public Builder setLoginBtnImgId(int v0) {
            values.put("LoginBtnImgId", v0);
            return this;
        }

        public Builder setLoginBtnTextId(String v0) {
            values.put("LoginBtnTextId", v0);
            return this;
        }

        public Builder setSwitchAccHidden(boolean v0) {
            values.put("SwitchAccHidden", v0);
            return this;
        }

        public Builder setCheckboxHidden(boolean v0) {
            values.put("CheckboxHidden", v0);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean v0) {
            values.put("CheckboxDefaultState", v0);
            return this;
        }

        public Builder setCheckboxImgId(int v0) {
            values.put("CheckboxImgId", v0);
            return this;
        }

        public Builder setAgreementOffsetBottomY(int v0) {
            values.put("AgreementOffsetBottomY", v0);
            return this;
        }

        public Builder setAgreementColorId(int v0) {
            values.put("AgreementColorId", v0);
            return this;
        }

        public Builder setCusAgreementNameId1(int v0) {
            values.put("CusAgreementNameId1", v0);
            return this;
        }

        public Builder setCusAgreementUrl1(String v0) {
            values.put("CusAgreementUrl1", v0);
            return this;
        }

        public Builder setAgreementTextStart(String v0) {
            values.put("AgreementTextStart", v0);
            return this;
        }

        public Builder setAgreementCmccText(String v0) {
            values.put("AgreementCmccText", v0);
            return this;
        }

        public Builder setAgreementCuccText(String v0) {
            values.put("AgreementCuccText", v0);
            return this;
        }

        public Builder setAgreementCtccText(String v0) {
            values.put("AgreementCtccText", v0);
            return this;
        }

        public Builder setStartActivityTransitionAnim(int v0, int v1) {
            values.put("StartActivityTransitionAnim", new int[]{v0, v1});
            return this;
        }

        public Builder setFinishActivityTransitionAnim(int v0, int v1) {
            values.put("FinishActivityTransitionAnim", new int[]{v0, v1});
            return this;
        }

        public LandUiSettings build() {
            return new LandUiSettings(new HashMap<String, Object>(values));
        }
    }
}
