/*
 * Holds the query parameters for a StyleSnap search request and turns them into a string map.
 * Callers set values on the nested Builder, call build(), then read fields or call
 * createParamsMap(). The private constructor copies each Builder value once, so later Builder
 * changes do not reach a built instance. Ten String values are required, two have defaults and
 * four are optional; only the optional ones can be missing from the map.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch.model

import android.text.TextUtils

/**
 * Only the Builder can create instances, and the private fields such as the auth token reach
 * callers only through createParamsMap().
 */
class StyleSnapRequestParams private constructor(builder: Builder) {
    val uiMode: String
    val imageSource: String
    val timestamp: String
    val userName: String
    private val authToken: String
    val application: String
    private val isDataCollectionDisabled: Boolean
    private val groupingId: String
    val locale: String
    private val packageName: String
    val clientType: String
    private val orientation: Int
    val cardVersion: String?
    val clientMessageVersion: String?
    val imageHash: String?
    val ingressType: String?


    init {
        // Reading a lateinit Builder property that was never set throws
        // UninitializedPropertyAccessException here, so build() fails unless all ten required
        // setters were called.
        uiMode = builder.uiMode.toString()
        imageSource = builder.imageSource.toString()
        timestamp = builder.timestamp
        userName = builder.userName
        authToken = builder.authToken
        application = builder.application
        isDataCollectionDisabled = builder.isDataCollectionDisabled
        groupingId = builder.groupingId
        locale = builder.locale
        packageName = builder.packageName
        clientType = builder.clientType
        orientation = builder.orientation
        cardVersion = builder.cardVersion
        clientMessageVersion = builder.clientMessageVersion
        imageHash = builder.imageHash
        ingressType = builder.ingressType
    }

    /**
     * Exposes orientation as a nullable Int, though the stored value is never null; it is 0 when
     * the Builder setter was not called.
     */
    fun getOrientation(): Int? {
        return orientation
    }

    /**
     * Builds a new map on each call. For example, with cardVersion set to an empty string and
     * imageHash set to "abc", the map gets an imageHash entry but no cardsVersion key.
     */
    fun createParamsMap(): HashMap<String, String> {

        val paramsMap = HashMap<String, String>()

        // Add mandatory params
        paramsMap[KEY_CURRENT_MODE] = uiMode
        paramsMap[KEY_SOURCE_TYPE] = imageSource
        paramsMap[KEY_TIMESTAMP] = timestamp
        paramsMap[KEY_USERNAME] = userName
        paramsMap[KEY_AUTHTOKEN] = authToken
        paramsMap[KEY_APPLICATION] = application
        // The flag is sent as the text "true" or "false" under the disableImageStorage key.
        paramsMap[KEY_DISABLE_DATA_COLLECTION] = isDataCollectionDisabled.toString()
        paramsMap[KEY_PACKAGE_NAME] = packageName
        paramsMap[KEY_GROUPING_ID] = groupingId
        paramsMap[KEY_LOCALE] = locale
        paramsMap[KEY_CLIENT_TYPE] = clientType
        // Orientation is always sent as decimal text, so an unset orientation appears as "0".
        paramsMap[KEY_ORIENTATION_TYPE] = orientation.toString()

        // Add optional params

        if (!TextUtils.isEmpty(cardVersion)) {
            // TextUtils.isEmpty is true for both null and a zero-length string, so this non-null
            // assertion cannot fail.
            paramsMap[KEY_CARDS_VERSION] = cardVersion!!
        }
        if (!TextUtils.isEmpty(clientMessageVersion)) {
            paramsMap[KEY_CLIENT_MESSAGE_VERSION] = clientMessageVersion!!
        }
        if (!TextUtils.isEmpty(imageHash)) {
            paramsMap[KEY_IMAGE_HASH] = imageHash!!
        }
        if (!TextUtils.isEmpty(ingressType)) {
            paramsMap[KEY_INGRESS_TYPE] = ingressType!!
        }

        // The map has 12 entries when no optional value is set and 16 when all four are non-empty.
        return paramsMap
    }

    /**
     * Each setter stores its argument and returns the same Builder, so calls can be chained in any
     * order before build().
     */
    class Builder {
        /**
         * The lateinit String properties are the required values; they start unset and have no
         * default.
         */
        internal lateinit var uiMode: String

        internal lateinit var imageSource: String

        internal lateinit var timestamp: String

        internal lateinit var userName: String

        internal lateinit var authToken: String

        internal lateinit var application: String

        /**
         * Defaults to false, so the map carries "false" unless the setter is called with true.
         */
        internal var isDataCollectionDisabled: Boolean = false

        internal lateinit var groupingId: String

        internal lateinit var locale: String

        internal lateinit var packageName: String

        internal lateinit var clientType: String

        internal var orientation: Int = 0

        /**
         * The four nullable properties default to null and may stay unset; build() does not check
         * them.
         */
        internal var cardVersion: String? = null

        internal var clientMessageVersion: String? = null

        internal var imageHash: String? = null

        internal var ingressType: String? = null

        fun uiMode(uiMode: String): Builder {
            this.uiMode = uiMode
            return this
        }

        fun imageSource(imageSource: String): Builder {
            this.imageSource = imageSource
            return this
        }

        fun timestamp(timestamp: String): Builder {
            this.timestamp = timestamp
            return this
        }

        fun userName(userName: String): Builder {
            this.userName = userName
            return this
        }

        fun authToken(authToken: String): Builder {
            this.authToken = authToken
            return this
        }

        fun application(application: String): Builder {
            this.application = application
            return this
        }

        fun isDataCollectionDisabled(dataCollectionDisabled: Boolean): Builder {
            isDataCollectionDisabled = dataCollectionDisabled
            return this
        }

        fun groupingId(groupingId: String): Builder {
            this.groupingId = groupingId
            return this
        }

        fun locale(locale: String): Builder {
            this.locale = locale
            return this
        }

        fun packageName(packageName: String): Builder {
            this.packageName = packageName
            return this
        }

        fun clientType(clientType: String): Builder {
            this.clientType = clientType
            return this
        }

        fun orientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        fun cardVersion(cardVersion: String?): Builder {
            this.cardVersion = cardVersion
            return this
        }

        fun clientMessageVersion(clientMessageVersion: String?): Builder {
            this.clientMessageVersion = clientMessageVersion
            return this
        }

        fun imageHash(imageHash: String?): Builder {
            this.imageHash = imageHash
            return this
        }

        fun ingressType(ingressType: String?): Builder {
            this.ingressType = ingressType
            return this
        }

        /**
         * May be called more than once; each call creates a new instance from the Builder's
         * current values.
         */
        fun build(): StyleSnapRequestParams {
            return StyleSnapRequestParams(this)
        }
    }

    /**
     * Several keys differ from the field names, for example locale is sent as lang and packageName
     * as appIdentifier.
     */
    companion object {
        private const val KEY_CURRENT_MODE = "uiMode"
        private const val KEY_SOURCE_TYPE = "sourceType"
        private const val KEY_TIMESTAMP = "ts"
        private const val KEY_USERNAME = "username"
        private const val KEY_AUTHTOKEN = "authtoken"
        private const val KEY_APPLICATION = "application"
        private const val KEY_DISABLE_DATA_COLLECTION = "disableImageStorage"
        private const val KEY_PACKAGE_NAME = "appIdentifier"
        private const val KEY_GROUPING_ID = "groupingId"
        private const val KEY_LOCALE = "lang"
        private const val KEY_CLIENT_TYPE = "clientType"
        private const val KEY_CARDS_VERSION = "cardsVersion"
        private const val KEY_CLIENT_MESSAGE_VERSION = "clientMessageVersion"
        private const val KEY_ORIENTATION_TYPE = "orientation"
        private const val KEY_IMAGE_HASH = "imageHash"
        private const val KEY_INGRESS_TYPE = "ingressType"
    }
}
