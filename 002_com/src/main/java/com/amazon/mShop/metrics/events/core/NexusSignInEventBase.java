package com.amazon.mShop.metrics.events.core;

import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.NexusProducerID;
import com.amazon.mShop.metrics.events.exception.InvalidAvroRecordException;

/**
 * Base class for the CM mShop package Nexus SignIn Event
 *
 */
abstract class NexusSignInEventBase extends MShopMLSAvroEventBase {
    /**
     * Constructor with only the event type given
     *
     * @param type SignInEventType enum
     */
    public NexusSignInEventBase(SignInEventType type){
        // Empty strings stand for an absent source and reason, the same way null is handled below.
        this(type, "", "");
    }

    /**
     * Constructor with a source given
     *
     * @param type SignInEventType enum
     * @param ssoSource SSO source, empty if null
     */
    public NexusSignInEventBase(SignInEventType type, String ssoSource) {
        this(type, ssoSource, "");
    }

    /**
     * Constructor with event type, source and reason given
     *
     * @param type SignInEventType enum
     * @param ssoSource SSO source, empty if null
     * @param reason sign in reason, empty if null
     * @throws InvalidAvroRecordException if the sign in record is invalid
     */
    public NexusSignInEventBase(SignInEventType type, String ssoSource, String reason) throws InvalidAvroRecordException {
        // The event-level schema id and the record's schemaId come from the same enum constant, so
        // they always agree.
        super(NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString(), CoreNexusSchemaId.SIGN_IN.getId());
        SignIn signInRecord = new SignIn();
        signInRecord.setType(type.toString());
        signInRecord.setSchemaId(CoreNexusSchemaId.SIGN_IN.getId());
        // Null is replaced by an empty string, so this record never holds null for source or
        // reason.
        signInRecord.setSsoSource(ssoSource == null ? "" : ssoSource);
        signInRecord.setReason(reason == null ? "" : reason);
        init(signInRecord);
    }
}
