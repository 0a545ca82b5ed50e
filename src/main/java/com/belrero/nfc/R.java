package com.belrero.nfc;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int info_nfc_close = 2131755144;
        public static final int info_nfc_disabled = 2131755145;
        public static final int info_nfc_error = 2131755146;
        public static final int info_nfc_nocard = 2131755147;
        public static final int info_nfc_not_support = 2131755148;
        public static final int info_nfc_please_touch_card = 2131755149;
        public static final int info_nfc_read_card_error = 2131755150;
        public static final int info_nfc_tips_open = 2131755151;

        private string() {
        }
    }
    public static final class xml {
        public static final int nfc_tech_filter = 2131951622;

        private xml() {
        }
    }
}
