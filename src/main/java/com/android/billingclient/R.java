package com.android.billingclient;

public final class R {

    /**
     * Private constructors keep this class and its nested holders from being created; they only
     * carry static int ids.
     */
    private R() {
    }

    public static final class xml {

        public static int com_android_billingclient_phenotype = 2131886081;

        private xml() {
        }
    }

    public static final class raw {

        public static int com_android_billingclient_heterodyne_info = 2131623937;
        public static int com_android_billingclient_registration_info = 2131623938;

        private raw() {
        }
    }
}
