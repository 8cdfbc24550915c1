/*
 * Holds the service base address and endpoint URLs as public constants for the app.
 */
package com.dalravel.traffictech;

public class Utils {
	
		public static final String HOST_URL = "https://ws.freightboard.example/";
		public static final String LOG_IN_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/LogIn";
		/**
		 * The unique id, search details and search result helpers each declare their own copy of
		 * the matching address.
		 */
		public static final String UNIQUE_ID_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/MobileAppId/";
		public static final String SEARCH_DETAILS_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/LoadPosting/?LoadPostingID=";
	    public static final String SEARCH_RESULT_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/LoadPostings/?";
	    public static final String EDIT_PROFILE_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/SaveSupplierWebUserProfile";
	    /**
	     * PROFILE_URL and PROFILE_URL_EMAIL hold the same address; both end in SessionId= and
	     * expect the session id appended.
	     */
	    public static final String PROFILE_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/SupplierWebUserProfile/?SessionId=";
	    public static final String PROFILE_URL_EMAIL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/SupplierWebUserProfile/?SessionId=";
	   
    }
