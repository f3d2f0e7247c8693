/*
 * Describes delivery as a list of message instructions, each carrying a list of message data
 * entries, in three levels of nested interfaces assembled bottom up with their builders:
 * MessageData first, then MessageInstruction, then DeliveryV2. Each level's build creates a new
 * Simple object and copies the builder fields into it without checks and without copying lists, so
 * unset fields stay null and list references are shared with the caller. Two enums classify the
 * entries, MessageInstructionType on an instruction and MessageDataKey on a data entry.
 */
package com.amazon.api.client.marketplace.product.entity;

import java.util.List;

public interface DeliveryV2 {
    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private List<MessageInstruction> messageInstructions;

        /**
         * The list is stored as given, and a null argument is accepted and kept.
         */
        public Builder messageInstructions(List<MessageInstruction> messageInstructions) {
            this.messageInstructions = messageInstructions;
            return this;
        }

        /**
         * Each call returns a new object, so reusing the builder gives separate instances that
         * point at the same list.
         */
        public DeliveryV2 build() {
            SimpleDeliveryV2 deliveryV2 = new SimpleDeliveryV2();
            deliveryV2.messageInstructions = messageInstructions;
            return deliveryV2;
        }
    }

    class SimpleDeliveryV2 implements DeliveryV2 {
        private List<MessageInstruction> messageInstructions;
    }

    interface MessageInstruction {
        static Builder builder() {
            return new Builder();
        }

        /**
         * Setters can be called in any order and more than once, and the last value wins because
         * build reads the fields only when it runs.
         */
        class Builder {
            private String group;
            private List<MessageData> messageData;
            private String subType;
            private MessageInstructionType type;
            private String variant;

            public Builder messageData(List<MessageData> messageData) {
                this.messageData = messageData;
                return this;
            }

            public Builder subType(String subType) {
                this.subType = subType;
                return this;
            }

            public Builder type(MessageInstructionType type) {
                this.type = type;
                return this;
            }

            public Builder variant(String variant) {
                this.variant = variant;
                return this;
            }

            /**
             * Copies the current field values into a fresh SimpleMessageInstruction, and fields
             * without a set value stay null.
             */
            public MessageInstruction build() {
                SimpleMessageInstruction messageInstruction = new SimpleMessageInstruction();
                messageInstruction.group = group;
                messageInstruction.messageData = messageData;
                messageInstruction.subType = subType;
                messageInstruction.type = type;
                messageInstruction.variant = variant;
                return messageInstruction;
            }
        }

        class SimpleMessageInstruction implements MessageInstruction {
            private String group;
            private List<MessageData> messageData;
            private String subType;
            private MessageInstructionType type;
            private String variant;
        }

        interface MessageData {
            static Builder builder() {
                return new Builder();
            }

            /**
             * Of its six fields only key has a setter, and build copies all six into a new
             * SimpleMessageData.
             */
            class Builder {
                private String deliveryType;
                private EstimatedTimeForDelivery estimatedTimeForDelivery;
                private MessageDataKey key;
                private ShippingCost shippingCost;
                private ShippingPromise shippingPromise;
                private String undeliverableMessageId;

                public Builder key(MessageDataKey key) {
                    this.key = key;
                    return this;
                }

                public MessageData build() {
                    SimpleMessageData messageData = new SimpleMessageData();
                    messageData.deliveryType = deliveryType;
                    messageData.estimatedTimeForDelivery = estimatedTimeForDelivery;
                    messageData.key = key;
                    messageData.shippingCost = shippingCost;
                    messageData.shippingPromise = shippingPromise;
                    messageData.undeliverableMessageId = undeliverableMessageId;
                    return messageData;
                }
            }

            /**
             * Mirrors the builder's fields, and each build gives a distinct instance.
             */
            class SimpleMessageData implements MessageData {
                private String deliveryType;
                private EstimatedTimeForDelivery estimatedTimeForDelivery;
                private MessageDataKey key;
                private ShippingCost shippingCost;
                private ShippingPromise shippingPromise;
                private String undeliverableMessageId;
            }

            /**
             * EstimatedTimeForDelivery, ShippingCost and ShippingPromise declare no methods, so
             * any class can implement them and they carry no data through these interfaces.
             */
            interface EstimatedTimeForDelivery {

            }

            interface ShippingCost {

            }

            interface ShippingPromise {

            }

            /**
             * Key of a message data entry. It shares most constant names with
             * MessageInstructionType but is a separate type, so a value of one cannot be assigned
             * to the other. Converting by name with valueOf throws IllegalArgumentException for
             * the few names found in only one of the two enums.
             */
            enum MessageDataKey {
                ADD_ON,
                ADEX,
                AGS_DELIVERY,
                ALM,
                ALM_UPSELL,
                AMAZON_DAY,
                AMAZON_GLOBAL_STORE,
                AMAZON_GLOBAL_STORE_DEEP_CHECK,
                AMAZON_GLOBAL_STORE_FREE_SHIPPING,
                AMAZON_GLOBAL_STORE_PRIME,
                APCX,
                ARRANGED,
                CAMPUS,
                CFS,
                DAME_DELIVERABLE,
                DELIVERY,
                EASYSHIP,
                EFS,
                FDFT,
                FDNO,
                FRESH,
                FULL_FST_WAIVER,
                HDM,
                HUFFMAN,
                N2AGL,
                N2BRAND,
                N2GL,
                NCP,
                OPENBOX,
                PAID_SHIPPING,
                PANTRY,
                PREORDER,
                PRIME,
                PRIME_ONE_DAY,
                PRIME_SAME_DAY,
                PURCHASE_SHIELD,
                PURE_MFN,
                RAFN,
                SCHEDULED_DELIVERY,
                SNP,
                SOFS,
                SSUGL,
                SUBSCRIPTION_BOX,
                SUB_SAME_DAY,
                SUB_SAME_DAY_PAID,
                TDU,
                UNDELIVERABLE,
                UNKNOWN,
                UNO
            }
        }

        /**
         * Type of a message instruction, which includes an UNKNOWN constant. Inserting a new
         * constant anywhere but the end shifts the ordinal of every constant after it, so code
         * that stores or compares ordinal values would then read different constants.
         */
        enum MessageInstructionType {
            ADD_ON,
            ADEX,
            AGS_DELIVERY,
            ALM,
            AMAZON_DAY,
            AMAZON_GLOBAL_STORE,
            AMAZON_KEY,
            APCX,
            ARRANGED,
            AUDIBLE,
            CAMPUS,
            CFS,
            DAME_DELIVERABLE,
            DELIVERY,
            EASYSHIP,
            EFS,
            EMWR,
            EXTENDED_DELIVERY_PROMISE,
            FDFT,
            FDNO,
            FRESH,
            FULL_FST_WAIVER,
            HDM,
            HUFFMAN,
            INVITE,
            N2AGL,
            N2BRAND,
            N2GL,
            NCP,
            OPENBOX,
            OUT_OF_COUNTRY,
            PAID_SHIPPING,
            PANTRY,
            PREORDER,
            PRIME,
            PRIME_ONE_DAY,
            PRIME_SAME_DAY,
            PURCHASE_SHIELD,
            PURE_MFN,
            RAFN,
            SCHEDULED_DELIVERY,
            SNP,
            SOFS,
            SSUGL,
            SUBSCRIPTION_BOX,
            SUB_SAME_DAY,
            SUB_SAME_DAY_PAID,
            TDU,
            UNDELIVERABLE,
            UNKNOWN,
            UNO
        }
    }
}
