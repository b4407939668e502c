// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// Portrait authorization page settings (the page is never shown here): the builder keeps every
// value by setter name; get(name) reads one back.
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings {
    private final Map<String, Object> values;

    UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    /** The value given to set<name>, e.g. get("LogoImgId"); null when never set. */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public Builder setAgreementUncheckHintType(int v0) {
            values.put("AgreementUncheckHintType", v0);
            return this;
        }

        public Builder setNavColorId(int v0) {
            values.put("NavColorId", v0);
            return this;
        }

        public Builder setNavTransparent(boolean v0) {
            values.put("NavTransparent", v0);
            return this;
        }

        public Builder setNavHidden(boolean v0) {
            values.put("NavHidden", v0);
            return this;
        }

        public Builder setNavCloseImgId(int v0) {
            values.put("NavCloseImgId", v0);
            return this;
        }

        public Builder setNavCloseImgHidden(boolean v0) {
            values.put("NavCloseImgHidden", v0);
            return this;
        }

        public Builder setLogoImgId(int v0) {
            values.put("LogoImgId", v0);
            return this;
        }

        public Builder setLogoHidden(boolean v0) {
            values.put("LogoHidden", v0);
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

        public Builder setNumberColorId(int v0) {
            values.put("NumberColorId", v0);
            return this;
        }

        public Builder setNumberSizeId(int v0) {
            values.put("NumberSizeId", v0);
            return this;
        }

        public Builder setSwitchAccColorId(int v0) {
            values.put("SwitchAccColorId", v0);
            return this;
        }

        public Builder setSwitchAccTextSize(int v0) {
            values.put("SwitchAccTextSize", v0);
            return this;
        }

        public Builder setSwitchAccHidden(boolean v0) {
            values.put("SwitchAccHidden", v0);
            return this;
        }

        public Builder setSwitchAccOffsetBottomY(int v0) {
            values.put("SwitchAccOffsetBottomY", v0);
            return this;
        }

        public Builder setLoginBtnImgId(int v0) {
            values.put("LoginBtnImgId", v0);
            return this;
        }

        public Builder setLoginBtnTextId(int v0) {
            values.put("LoginBtnTextId", v0);
            return this;
        }

        public Builder setLoginBtnTextColorId(int v0) {
            values.put("LoginBtnTextColorId", v0);
            return this;
        }

        public Builder setLoginBtnTextSize(int v0) {
            values.put("LoginBtnTextSize", v0);
            return this;
        }

        public Builder setLoginBtnWidth(int v0) {
            values.put("LoginBtnWidth", v0);
            return this;
        }

        public Builder setLoginBtnHeight(int v0) {
            values.put("LoginBtnHeight", v0);
            return this;
        }

        public Builder setCheckboxHidden(boolean v0) {
            values.put("CheckboxHidden", v0);
            return this;
        }

        public Builder setCheckboxImgId(int v0) {
            values.put("CheckboxImgId", v0);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean v0) {
            values.put("CheckboxDefaultState", v0);
            return this;
        }

        public Builder setAgreementHidden(boolean v0) {
            values.put("AgreementHidden", v0);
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

        public Builder setCusAgreementNameId2(int v0) {
            values.put("CusAgreementNameId2", v0);
            return this;
        }

        public Builder setCusAgreementUrl2(String v0) {
            values.put("CusAgreementUrl2", v0);
            return this;
        }

        public Builder setAgreementGravityLeft(boolean v0) {
            values.put("AgreementGravityLeft", v0);
            return this;
        }

        public Builder setAgreementOffsetX(int v0) {
            values.put("AgreementOffsetX", v0);
            return this;
        }

        public Builder setAgreementOffsetRightX(int v0) {
            values.put("AgreementOffsetRightX", v0);
            return this;
        }

        public Builder setSloganTextSize(int v0) {
            values.put("SloganTextSize", v0);
            return this;
        }

        public Builder setSloganOffsetY(int v0) {
            values.put("SloganOffsetY", v0);
            return this;
        }

        public Builder setSloganTextColor(int v0) {
            values.put("SloganTextColor", v0);
            return this;
        }

        public Builder setImmersiveTheme(boolean v0) {
            values.put("ImmersiveTheme", v0);
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean v0) {
            values.put("ImmersiveStatusTextColorBlack", v0);
            return this;
        }

        public Builder setAgreementTextAnd1(String v0) {
            values.put("AgreementTextAnd1", v0);
            return this;
        }

        public Builder setAgreementTextAnd2(String v0) {
            values.put("AgreementTextAnd2", v0);
            return this;
        }

        public Builder setAgreementUncheckHintText(String v0) {
            values.put("AgreementUncheckHintText", v0);
            return this;
        }

        public Builder setAgreementTextStart(String v0) {
            values.put("AgreementTextStart", v0);
            return this;
        }

        public Builder setAgreementTextEnd(String v0) {
            values.put("AgreementTextEnd", v0);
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

        public Builder setAgreementColorId(int v0) {
            values.put("AgreementColorId", v0);
            return this;
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<String, Object>(values));
        }
    }
}
