package com.amazon.client.metrics.nexus;

/**
 * Avro record holding the metadata of an anonymous Android metrics event.
 **/
public class AndroidAnonymousMetadata extends org.apache.avro.specific.SpecificRecordBase
		implements org.apache.avro.specific.SpecificRecord {
	/**
	 * The field order in this schema fixes the indices 0 to 11 used by get, put, fields() and
	 * fieldSetFlags(). Reordering, inserting or removing a field here means renumbering every
	 * switch case and builder index to match. linkedMessageIds, deviceUUID, sdkVersion and
	 * producerId have no default and do not allow null. The optional string fields are unions with
	 * null that default to null, and schemaId defaults to a fixed string.
	 */
	public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
			.parse("{\"type\":\"record\",\"name\":\"AndroidAnonymousMetadata\",\"namespace\":\"com.amazon.client.metrics.nexus\",\"fields\":[{\"name\":\"linkedMessageIds\",\"type\":{\"type\":\"array\",\"items\":\"string\"}},{\"name\":\"deviceUUID\",\"type\":\"string\"},{\"name\":\"deviceType\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"customerUUID\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"osVersionName\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"sdkVersion\",\"type\":\"int\"},{\"name\":\"marketplaceId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"countryOfResidence\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"timestamp\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"messageId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"producerId\",\"type\":\"string\"},{\"name\":\"schemaId\",\"type\":\"string\",\"default\":\"com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.1\"}]}");

	/**
	 * Every instance returns the same static schema, so the index mapping is identical for all
	 * records of this class.
	 */
	public org.apache.avro.Schema getSchema() {
		return SCHEMA$;
	}

	/**
	 * These public fields can be written directly or through put, and neither path checks them
	 * against the schema. Only the Builder setters validate values.
	 */
	@Deprecated
	public java.util.List<java.lang.CharSequence> linkedMessageIds;
	@Deprecated
	public java.lang.CharSequence deviceUUID;
	@Deprecated
	public java.lang.CharSequence deviceType;
	@Deprecated
	public java.lang.CharSequence customerUUID;
	@Deprecated
	public java.lang.CharSequence osVersionName;
	@Deprecated
	public int sdkVersion;
	@Deprecated
	public java.lang.CharSequence marketplaceId;
	@Deprecated
	public java.lang.CharSequence countryOfResidence;
	@Deprecated
	public java.lang.CharSequence timestamp;
	@Deprecated
	public java.lang.CharSequence messageId;
	@Deprecated
	public java.lang.CharSequence producerId;
	@Deprecated
	public java.lang.CharSequence schemaId;

	// Reads a field by its position in the schema.
	public java.lang.Object get(int field$) {
		// The positions must match the field order in SCHEMA$, because Avro readers and writers
		// call get and put with schema positions.
		switch (field$) {
		case 0:
			return linkedMessageIds;
		case 1:
			return deviceUUID;
		case 2:
			return deviceType;
		case 3:
			return customerUUID;
		case 4:
			return osVersionName;
		case 5:
			// The int is boxed to an Integer here, so callers always receive a non-null object for
			// this position.
			return sdkVersion;
		case 6:
			return marketplaceId;
		case 7:
			return countryOfResidence;
		case 8:
			return timestamp;
		case 9:
			return messageId;
		case 10:
			return producerId;
		case 11:
			return schemaId;
		default:
			// Any index outside 0 to 11 ends up here, including negative indices.
			throw new org.apache.avro.AvroRuntimeException("Bad index");
		}
	}

	// Writes a field by its position in the schema.
	@SuppressWarnings(value = "unchecked")
	public void put(int field$, java.lang.Object value$) {
		// Each value is cast to the field's Java type. A value of the wrong type throws
		// ClassCastException, and the field keeps its previous value.
		switch (field$) {
		case 0:
			linkedMessageIds = (java.util.List<java.lang.CharSequence>) value$;
			break;
		case 1:
			deviceUUID = (java.lang.CharSequence) value$;
			break;
		case 2:
			deviceType = (java.lang.CharSequence) value$;
			break;
		case 3:
			customerUUID = (java.lang.CharSequence) value$;
			break;
		case 4:
			osVersionName = (java.lang.CharSequence) value$;
			break;
		case 5:
			// The cast is to Integer and the result is then unboxed into the int field. A null
			// value therefore throws NullPointerException instead of storing anything.
			sdkVersion = (java.lang.Integer) value$;
			break;
		case 6:
			marketplaceId = (java.lang.CharSequence) value$;
			break;
		case 7:
			countryOfResidence = (java.lang.CharSequence) value$;
			break;
		case 8:
			timestamp = (java.lang.CharSequence) value$;
			break;
		case 9:
			messageId = (java.lang.CharSequence) value$;
			break;
		case 10:
			producerId = (java.lang.CharSequence) value$;
			break;
		case 11:
			schemaId = (java.lang.CharSequence) value$;
			break;
		default:
			throw new org.apache.avro.AvroRuntimeException("Bad index");
		}
	}

	/**
	 * Gets the value of the 'linkedMessageIds' field.
	 * 
	 * @return The value of the 'linkedMessageIds' field.
	 */
	public java.util.List<java.lang.CharSequence> getLinkedMessageIds() {
		return linkedMessageIds;
	}

	/**
	 * Sets the value of the 'linkedMessageIds' field.
	 * 
	 * @param value
	 *            The value of the 'linkedMessageIds' field.
	 */
	public void setLinkedMessageIds(java.util.List<java.lang.CharSequence> value) {
		// Stores the caller's list itself, not a copy, so later changes to that list show up in
		// this record.
		this.linkedMessageIds = value;
	}

	/**
	 * Gets the value of the 'deviceUUID' field.
	 * 
	 * @return The value of the 'deviceUUID' field.
	 */
	public java.lang.CharSequence getDeviceUUID() {
		return deviceUUID;
	}

	/**
	 * Sets the value of the 'deviceUUID' field.
	 * 
	 * @param value
	 *            The value of the 'deviceUUID' field.
	 */
	public void setDeviceUUID(java.lang.CharSequence value) {
		this.deviceUUID = value;
	}

	/**
	 * Gets the value of the 'deviceType' field.
	 * 
	 * @return The value of the 'deviceType' field.
	 */
	public java.lang.CharSequence getDeviceType() {
		return deviceType;
	}

	/**
	 * Sets the value of the 'deviceType' field.
	 * 
	 * @param value
	 *            The value of the 'deviceType' field.
	 */
	public void setDeviceType(java.lang.CharSequence value) {
		this.deviceType = value;
	}

	/**
	 * Gets the value of the 'customerUUID' field.
	 * 
	 * @return The value of the 'customerUUID' field.
	 */
	public java.lang.CharSequence getCustomerUUID() {
		return customerUUID;
	}

	/**
	 * Sets the value of the 'customerUUID' field.
	 * 
	 * @param value
	 *            The value of the 'customerUUID' field.
	 */
	public void setCustomerUUID(java.lang.CharSequence value) {
		this.customerUUID = value;
	}

	/**
	 * Gets the value of the 'osVersionName' field.
	 * 
	 * @return The value of the 'osVersionName' field.
	 */
	public java.lang.CharSequence getOsVersionName() {
		return osVersionName;
	}

	/**
	 * Sets the value of the 'osVersionName' field.
	 * 
	 * @param value
	 *            The value of the 'osVersionName' field.
	 */
	public void setOsVersionName(java.lang.CharSequence value) {
		this.osVersionName = value;
	}

	/**
	 * Gets the value of the 'sdkVersion' field.
	 * 
	 * @return The value of the 'sdkVersion' field.
	 */
	public java.lang.Integer getSdkVersion() {
		// Boxes the primitive field, so this never returns null. An unset record reports 0.
		return sdkVersion;
	}

	/**
	 * Sets the value of the 'sdkVersion' field.
	 * 
	 * @param value
	 *            The value of the 'sdkVersion' field.
	 */
	public void setSdkVersion(java.lang.Integer value) {
		// Passing null throws NullPointerException when the value is unboxed into the int field.
		this.sdkVersion = value;
	}

	/**
	 * Gets the value of the 'marketplaceId' field.
	 * 
	 * @return The value of the 'marketplaceId' field.
	 */
	public java.lang.CharSequence getMarketplaceId() {
		return marketplaceId;
	}

	/**
	 * Sets the value of the 'marketplaceId' field.
	 * 
	 * @param value
	 *            The value of the 'marketplaceId' field.
	 */
	public void setMarketplaceId(java.lang.CharSequence value) {
		this.marketplaceId = value;
	}

	/**
	 * Gets the value of the 'countryOfResidence' field.
	 * 
	 * @return The value of the 'countryOfResidence' field.
	 */
	public java.lang.CharSequence getCountryOfResidence() {
		return countryOfResidence;
	}

	/**
	 * Sets the value of the 'countryOfResidence' field.
	 * 
	 * @param value
	 *            The value of the 'countryOfResidence' field.
	 */
	public void setCountryOfResidence(java.lang.CharSequence value) {
		this.countryOfResidence = value;
	}

	/**
	 * Gets the value of the 'timestamp' field.
	 * 
	 * @return The value of the 'timestamp' field.
	 */
	public java.lang.CharSequence getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the 'timestamp' field.
	 * 
	 * @param value
	 *            The value of the 'timestamp' field.
	 */
	public void setTimestamp(java.lang.CharSequence value) {
		this.timestamp = value;
	}

	/**
	 * Gets the value of the 'messageId' field.
	 * 
	 * @return The value of the 'messageId' field.
	 */
	public java.lang.CharSequence getMessageId() {
		return messageId;
	}

	/**
	 * Sets the value of the 'messageId' field.
	 * 
	 * @param value
	 *            The value of the 'messageId' field.
	 */
	public void setMessageId(java.lang.CharSequence value) {
		this.messageId = value;
	}

	/**
	 * Gets the value of the 'producerId' field.
	 * 
	 * @return The value of the 'producerId' field.
	 */
	public java.lang.CharSequence getProducerId() {
		return producerId;
	}

	/**
	 * Sets the value of the 'producerId' field.
	 * 
	 * @param value
	 *            The value of the 'producerId' field.
	 */
	public void setProducerId(java.lang.CharSequence value) {
		this.producerId = value;
	}

	/**
	 * Gets the value of the 'schemaId' field.
	 * 
	 * @return The value of the 'schemaId' field.
	 */
	public java.lang.CharSequence getSchemaId() {
		return schemaId;
	}

	/**
	 * Sets the value of the 'schemaId' field.
	 * 
	 * @param value
	 *            The value of the 'schemaId' field.
	 */
	public void setSchemaId(java.lang.CharSequence value) {
		this.schemaId = value;
	}

	/**
	 * Creates a new AndroidAnonymousMetadata RecordBuilder.
	 * 
	 * @return A new AndroidAnonymousMetadata RecordBuilder
	 */
	public static com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder newBuilder() {
		// The new builder starts with every field flag false, so build uses schema defaults for
		// any field that is never set.
		return new com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder();
	}

	/**
	 * Creates a new AndroidAnonymousMetadata RecordBuilder by copying an existing
	 * Builder.
	 * 
	 * @param other
	 *            The existing builder to copy.
	 * @return A new AndroidAnonymousMetadata RecordBuilder
	 */
	public static com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder newBuilder(
			com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder other) {
		return new com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder(other);
	}

	/**
	 * Creates a new AndroidAnonymousMetadata RecordBuilder by copying an existing
	 * AndroidAnonymousMetadata instance.
	 * 
	 * @param other
	 *            The existing instance to copy.
	 * @return A new AndroidAnonymousMetadata RecordBuilder
	 */
	public static com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder newBuilder(
			com.amazon.client.metrics.nexus.AndroidAnonymousMetadata other) {
		// Fields of the source record are deep-copied, so the builder does not share the record's
		// list. A source value that isValidValue rejects is left unset.
		return new com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder(other);
	}

	/**
	 * RecordBuilder for AndroidAnonymousMetadata instances.
	 */
	public static class Builder
			extends org.apache.avro.specific.SpecificRecordBuilderBase<com.amazon.client.metrics.nexus.AndroidAnonymousMetadata> {

		private java.util.List<java.lang.CharSequence> linkedMessageIds;
		private java.lang.CharSequence deviceUUID;
		private java.lang.CharSequence deviceType;
		private java.lang.CharSequence customerUUID;
		private java.lang.CharSequence osVersionName;
		private int sdkVersion;
		private java.lang.CharSequence marketplaceId;
		private java.lang.CharSequence countryOfResidence;
		private java.lang.CharSequence timestamp;
		private java.lang.CharSequence messageId;
		private java.lang.CharSequence producerId;
		private java.lang.CharSequence schemaId;

		/** Creates a new Builder */
		private Builder() {
			// The superclass takes the field list and the flag array from this schema, and the
			// indices used below depend on that.
			super(com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.SCHEMA$);
		}

		/**
		 * Creates a Builder by copying an existing Builder.
		 * 
		 * @param other
		 *            The existing Builder to copy.
		 */
		private Builder(com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder other) {
			super(other);
			this.linkedMessageIds = data().deepCopy(fields()[0].schema(), other.linkedMessageIds);
			this.deviceUUID = data().deepCopy(fields()[1].schema(), other.deviceUUID);
			this.deviceType = data().deepCopy(fields()[2].schema(), other.deviceType);
			this.customerUUID = data().deepCopy(fields()[3].schema(), other.customerUUID);
			this.osVersionName = data().deepCopy(fields()[4].schema(), other.osVersionName);
			this.sdkVersion = data().deepCopy(fields()[5].schema(), other.sdkVersion);
			this.marketplaceId = data().deepCopy(fields()[6].schema(), other.marketplaceId);
			this.countryOfResidence = data().deepCopy(fields()[7].schema(), other.countryOfResidence);
			this.timestamp = data().deepCopy(fields()[8].schema(), other.timestamp);
			this.messageId = data().deepCopy(fields()[9].schema(), other.messageId);
			this.producerId = data().deepCopy(fields()[10].schema(), other.producerId);
			this.schemaId = data().deepCopy(fields()[11].schema(), other.schemaId);
		}

		/**
		 * Creates a Builder by copying an existing AndroidAnonymousMetadata instance
		 * 
		 * @param other
		 *            The existing instance to copy.
		 */
		private Builder(com.amazon.client.metrics.nexus.AndroidAnonymousMetadata other) {
			super(com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.SCHEMA$);
			// isValidValue accepts any non-null value, and accepts null only where the field's
			// schema allows null. A null in a required field is skipped, and its flag stays false.
			if (isValidValue(fields()[0], other.linkedMessageIds)) {
				this.linkedMessageIds = data().deepCopy(fields()[0].schema(), other.linkedMessageIds);
				fieldSetFlags()[0] = true;
			}
			if (isValidValue(fields()[1], other.deviceUUID)) {
				this.deviceUUID = data().deepCopy(fields()[1].schema(), other.deviceUUID);
				fieldSetFlags()[1] = true;
			}
			if (isValidValue(fields()[2], other.deviceType)) {
				this.deviceType = data().deepCopy(fields()[2].schema(), other.deviceType);
				fieldSetFlags()[2] = true;
			}
			if (isValidValue(fields()[3], other.customerUUID)) {
				this.customerUUID = data().deepCopy(fields()[3].schema(), other.customerUUID);
				fieldSetFlags()[3] = true;
			}
			if (isValidValue(fields()[4], other.osVersionName)) {
				this.osVersionName = data().deepCopy(fields()[4].schema(), other.osVersionName);
				fieldSetFlags()[4] = true;
			}
			// The boxed int is never null, so this field is always copied and always marked as
			// set.
			if (isValidValue(fields()[5], other.sdkVersion)) {
				this.sdkVersion = data().deepCopy(fields()[5].schema(), other.sdkVersion);
				fieldSetFlags()[5] = true;
			}
			if (isValidValue(fields()[6], other.marketplaceId)) {
				this.marketplaceId = data().deepCopy(fields()[6].schema(), other.marketplaceId);
				fieldSetFlags()[6] = true;
			}
			if (isValidValue(fields()[7], other.countryOfResidence)) {
				this.countryOfResidence = data().deepCopy(fields()[7].schema(), other.countryOfResidence);
				fieldSetFlags()[7] = true;
			}
			if (isValidValue(fields()[8], other.timestamp)) {
				this.timestamp = data().deepCopy(fields()[8].schema(), other.timestamp);
				fieldSetFlags()[8] = true;
			}
			if (isValidValue(fields()[9], other.messageId)) {
				this.messageId = data().deepCopy(fields()[9].schema(), other.messageId);
				fieldSetFlags()[9] = true;
			}
			if (isValidValue(fields()[10], other.producerId)) {
				this.producerId = data().deepCopy(fields()[10].schema(), other.producerId);
				fieldSetFlags()[10] = true;
			}
			// A record whose schemaId is null is not copied here. Because the flag stays false,
			// build later fills in the schema's default string instead of null.
			if (isValidValue(fields()[11], other.schemaId)) {
				this.schemaId = data().deepCopy(fields()[11].schema(), other.schemaId);
				fieldSetFlags()[11] = true;
			}
		}

		/**
		 * Gets the value of the 'linkedMessageIds' field.
		 * 
		 * @return The value of the 'linkedMessageIds' field.
		 */
		public java.util.List<java.lang.CharSequence> getLinkedMessageIds() {
			return linkedMessageIds;
		}

		/**
		 * Sets the value of the 'linkedMessageIds' field.
		 * 
		 * @param value
		 *            The value of the 'linkedMessageIds' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setLinkedMessageIds(
				java.util.List<java.lang.CharSequence> value) {
			// validate runs before the assignment. If it throws, the builder's value and flag stay
			// as they were.
			validate(fields()[0], value);
			// Like the record setter, this keeps the caller's list without copying it, and build
			// passes that same list on to the record.
			this.linkedMessageIds = value;
			fieldSetFlags()[0] = true;
			return this;
		}

		/**
		 * Checks whether the 'linkedMessageIds' field has been set.
		 * 
		 * @return True if the 'linkedMessageIds' field has been set, false otherwise.
		 */
		public boolean hasLinkedMessageIds() {
			// The flag records whether this field has been set. It says nothing about whether the
			// value is non-null, because a nullable field set to null still reports true.
			return fieldSetFlags()[0];
		}

		/**
		 * Clears the value of the 'linkedMessageIds' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearLinkedMessageIds() {
			// Once the flag is false, build ignores the stored value and uses the schema default
			// for this field.
			linkedMessageIds = null;
			fieldSetFlags()[0] = false;
			return this;
		}

		/**
		 * Gets the value of the 'deviceUUID' field.
		 * 
		 * @return The value of the 'deviceUUID' field.
		 */
		public java.lang.CharSequence getDeviceUUID() {
			return deviceUUID;
		}

		/**
		 * Sets the value of the 'deviceUUID' field.
		 * 
		 * @param value
		 *            The value of the 'deviceUUID' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setDeviceUUID(
				java.lang.CharSequence value) {
			validate(fields()[1], value);
			this.deviceUUID = value;
			fieldSetFlags()[1] = true;
			return this;
		}

		/**
		 * Checks whether the 'deviceUUID' field has been set.
		 * 
		 * @return True if the 'deviceUUID' field has been set, false otherwise.
		 */
		public boolean hasDeviceUUID() {
			return fieldSetFlags()[1];
		}

		/**
		 * Clears the value of the 'deviceUUID' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearDeviceUUID() {
			deviceUUID = null;
			fieldSetFlags()[1] = false;
			return this;
		}

		/**
		 * Gets the value of the 'deviceType' field.
		 * 
		 * @return The value of the 'deviceType' field.
		 */
		public java.lang.CharSequence getDeviceType() {
			return deviceType;
		}

		/**
		 * Sets the value of the 'deviceType' field.
		 * 
		 * @param value
		 *            The value of the 'deviceType' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setDeviceType(
				java.lang.CharSequence value) {
			validate(fields()[2], value);
			this.deviceType = value;
			fieldSetFlags()[2] = true;
			return this;
		}

		/**
		 * Checks whether the 'deviceType' field has been set.
		 * 
		 * @return True if the 'deviceType' field has been set, false otherwise.
		 */
		public boolean hasDeviceType() {
			return fieldSetFlags()[2];
		}

		/**
		 * Clears the value of the 'deviceType' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearDeviceType() {
			deviceType = null;
			fieldSetFlags()[2] = false;
			return this;
		}

		/**
		 * Gets the value of the 'customerUUID' field.
		 * 
		 * @return The value of the 'customerUUID' field.
		 */
		public java.lang.CharSequence getCustomerUUID() {
			return customerUUID;
		}

		/**
		 * Sets the value of the 'customerUUID' field.
		 * 
		 * @param value
		 *            The value of the 'customerUUID' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setCustomerUUID(
				java.lang.CharSequence value) {
			validate(fields()[3], value);
			this.customerUUID = value;
			fieldSetFlags()[3] = true;
			return this;
		}

		/**
		 * Checks whether the 'customerUUID' field has been set.
		 * 
		 * @return True if the 'customerUUID' field has been set, false otherwise.
		 */
		public boolean hasCustomerUUID() {
			return fieldSetFlags()[3];
		}

		/**
		 * Clears the value of the 'customerUUID' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearCustomerUUID() {
			customerUUID = null;
			fieldSetFlags()[3] = false;
			return this;
		}

		/**
		 * Gets the value of the 'osVersionName' field.
		 * 
		 * @return The value of the 'osVersionName' field.
		 */
		public java.lang.CharSequence getOsVersionName() {
			return osVersionName;
		}

		/**
		 * Sets the value of the 'osVersionName' field.
		 * 
		 * @param value
		 *            The value of the 'osVersionName' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setOsVersionName(
				java.lang.CharSequence value) {
			validate(fields()[4], value);
			this.osVersionName = value;
			fieldSetFlags()[4] = true;
			return this;
		}

		/**
		 * Checks whether the 'osVersionName' field has been set.
		 * 
		 * @return True if the 'osVersionName' field has been set, false otherwise.
		 */
		public boolean hasOsVersionName() {
			return fieldSetFlags()[4];
		}

		/**
		 * Clears the value of the 'osVersionName' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearOsVersionName() {
			osVersionName = null;
			fieldSetFlags()[4] = false;
			return this;
		}

		/**
		 * Gets the value of the 'sdkVersion' field.
		 * 
		 * @return The value of the 'sdkVersion' field.
		 */
		public java.lang.Integer getSdkVersion() {
			return sdkVersion;
		}

		/**
		 * Sets the value of the 'sdkVersion' field.
		 * 
		 * @param value
		 *            The value of the 'sdkVersion' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setSdkVersion(int value) {
			// The int argument is boxed for validation, so it can never fail the null check.
			validate(fields()[5], value);
			this.sdkVersion = value;
			fieldSetFlags()[5] = true;
			return this;
		}

		/**
		 * Checks whether the 'sdkVersion' field has been set.
		 * 
		 * @return True if the 'sdkVersion' field has been set, false otherwise.
		 */
		public boolean hasSdkVersion() {
			return fieldSetFlags()[5];
		}

		/**
		 * Clears the value of the 'sdkVersion' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearSdkVersion() {
			// Only the flag is reset here, and the old int stays in the private field. build reads
			// the flag, so it falls back to defaultValue for this field. The schema gives this
			// field no default.
			fieldSetFlags()[5] = false;
			return this;
		}

		/**
		 * Gets the value of the 'marketplaceId' field.
		 * 
		 * @return The value of the 'marketplaceId' field.
		 */
		public java.lang.CharSequence getMarketplaceId() {
			return marketplaceId;
		}

		/**
		 * Sets the value of the 'marketplaceId' field.
		 * 
		 * @param value
		 *            The value of the 'marketplaceId' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setMarketplaceId(
				java.lang.CharSequence value) {
			validate(fields()[6], value);
			this.marketplaceId = value;
			fieldSetFlags()[6] = true;
			return this;
		}

		/**
		 * Checks whether the 'marketplaceId' field has been set.
		 * 
		 * @return True if the 'marketplaceId' field has been set, false otherwise.
		 */
		public boolean hasMarketplaceId() {
			return fieldSetFlags()[6];
		}

		/**
		 * Clears the value of the 'marketplaceId' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearMarketplaceId() {
			marketplaceId = null;
			fieldSetFlags()[6] = false;
			return this;
		}

		/**
		 * Gets the value of the 'countryOfResidence' field.
		 * 
		 * @return The value of the 'countryOfResidence' field.
		 */
		public java.lang.CharSequence getCountryOfResidence() {
			return countryOfResidence;
		}

		/**
		 * Sets the value of the 'countryOfResidence' field.
		 * 
		 * @param value
		 *            The value of the 'countryOfResidence' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setCountryOfResidence(
				java.lang.CharSequence value) {
			validate(fields()[7], value);
			this.countryOfResidence = value;
			fieldSetFlags()[7] = true;
			return this;
		}

		/**
		 * Checks whether the 'countryOfResidence' field has been set.
		 * 
		 * @return True if the 'countryOfResidence' field has been set, false otherwise.
		 */
		public boolean hasCountryOfResidence() {
			return fieldSetFlags()[7];
		}

		/**
		 * Clears the value of the 'countryOfResidence' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearCountryOfResidence() {
			countryOfResidence = null;
			fieldSetFlags()[7] = false;
			return this;
		}

		/**
		 * Gets the value of the 'timestamp' field.
		 * 
		 * @return The value of the 'timestamp' field.
		 */
		public java.lang.CharSequence getTimestamp() {
			return timestamp;
		}

		/**
		 * Sets the value of the 'timestamp' field.
		 * 
		 * @param value
		 *            The value of the 'timestamp' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setTimestamp(
				java.lang.CharSequence value) {
			validate(fields()[8], value);
			this.timestamp = value;
			fieldSetFlags()[8] = true;
			return this;
		}

		/**
		 * Checks whether the 'timestamp' field has been set.
		 * 
		 * @return True if the 'timestamp' field has been set, false otherwise.
		 */
		public boolean hasTimestamp() {
			return fieldSetFlags()[8];
		}

		/**
		 * Clears the value of the 'timestamp' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearTimestamp() {
			timestamp = null;
			fieldSetFlags()[8] = false;
			return this;
		}

		/**
		 * Gets the value of the 'messageId' field.
		 * 
		 * @return The value of the 'messageId' field.
		 */
		public java.lang.CharSequence getMessageId() {
			return messageId;
		}

		/**
		 * Sets the value of the 'messageId' field.
		 * 
		 * @param value
		 *            The value of the 'messageId' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setMessageId(
				java.lang.CharSequence value) {
			validate(fields()[9], value);
			this.messageId = value;
			fieldSetFlags()[9] = true;
			return this;
		}

		/**
		 * Checks whether the 'messageId' field has been set.
		 * 
		 * @return True if the 'messageId' field has been set, false otherwise.
		 */
		public boolean hasMessageId() {
			return fieldSetFlags()[9];
		}

		/**
		 * Clears the value of the 'messageId' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearMessageId() {
			messageId = null;
			fieldSetFlags()[9] = false;
			return this;
		}

		/**
		 * Gets the value of the 'producerId' field.
		 * 
		 * @return The value of the 'producerId' field.
		 */
		public java.lang.CharSequence getProducerId() {
			return producerId;
		}

		/**
		 * Sets the value of the 'producerId' field.
		 * 
		 * @param value
		 *            The value of the 'producerId' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setProducerId(
				java.lang.CharSequence value) {
			validate(fields()[10], value);
			this.producerId = value;
			fieldSetFlags()[10] = true;
			return this;
		}

		/**
		 * Checks whether the 'producerId' field has been set.
		 * 
		 * @return True if the 'producerId' field has been set, false otherwise.
		 */
		public boolean hasProducerId() {
			return fieldSetFlags()[10];
		}

		/**
		 * Clears the value of the 'producerId' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearProducerId() {
			producerId = null;
			fieldSetFlags()[10] = false;
			return this;
		}

		/**
		 * Gets the value of the 'schemaId' field.
		 * 
		 * @return The value of the 'schemaId' field.
		 */
		public java.lang.CharSequence getSchemaId() {
			return schemaId;
		}

		/**
		 * Sets the value of the 'schemaId' field.
		 * 
		 * @param value
		 *            The value of the 'schemaId' field.
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder setSchemaId(
				java.lang.CharSequence value) {
			validate(fields()[11], value);
			this.schemaId = value;
			fieldSetFlags()[11] = true;
			return this;
		}

		/**
		 * Checks whether the 'schemaId' field has been set.
		 * 
		 * @return True if the 'schemaId' field has been set, false otherwise.
		 */
		public boolean hasSchemaId() {
			return fieldSetFlags()[11];
		}

		/**
		 * Clears the value of the 'schemaId' field.
		 * 
		 * @return This builder.
		 */
		public com.amazon.client.metrics.nexus.AndroidAnonymousMetadata.Builder clearSchemaId() {
			schemaId = null;
			fieldSetFlags()[11] = false;
			return this;
		}

		/**
		 * Each field takes the builder's value when its flag is set, and the schema default
		 * otherwise. Fields 0, 1, 5 and 10 have no default, so they must be set before calling
		 * build.
		 */
		@Override
		public AndroidAnonymousMetadata build() {
			// defaultValue throws when a field has no default, and the casts or unboxing below can
			// also fail. The catch turns any of these into AvroRuntimeException, so callers see a
			// single unchecked type.
			try {
				// A fresh record is created on every call, so building twice from one builder
				// gives two records. Any list set through setLinkedMessageIds is shared by both.
				AndroidAnonymousMetadata record = new AndroidAnonymousMetadata();
				record.linkedMessageIds = fieldSetFlags()[0]
						? this.linkedMessageIds
						: (java.util.List<java.lang.CharSequence>) defaultValue(fields()[0]);
				record.deviceUUID = fieldSetFlags()[1] ? this.deviceUUID
						: (java.lang.CharSequence) defaultValue(fields()[1]);
				record.deviceType = fieldSetFlags()[2] ? this.deviceType
						: (java.lang.CharSequence) defaultValue(fields()[2]);
				record.customerUUID = fieldSetFlags()[3] ? this.customerUUID
						: (java.lang.CharSequence) defaultValue(fields()[3]);
				record.osVersionName = fieldSetFlags()[4] ? this.osVersionName
						: (java.lang.CharSequence) defaultValue(fields()[4]);
				// The two branches are int and Integer, so the result is unboxed. A null default
				// would throw NullPointerException, which the catch wraps.
				record.sdkVersion = fieldSetFlags()[5] ? this.sdkVersion
						: (java.lang.Integer) defaultValue(fields()[5]);
				record.marketplaceId = fieldSetFlags()[6] ? this.marketplaceId
						: (java.lang.CharSequence) defaultValue(fields()[6]);
				record.countryOfResidence = fieldSetFlags()[7] ? this.countryOfResidence
						: (java.lang.CharSequence) defaultValue(fields()[7]);
				record.timestamp = fieldSetFlags()[8] ? this.timestamp
						: (java.lang.CharSequence) defaultValue(fields()[8]);
				record.messageId = fieldSetFlags()[9] ? this.messageId
						: (java.lang.CharSequence) defaultValue(fields()[9]);
				record.producerId = fieldSetFlags()[10] ? this.producerId
						: (java.lang.CharSequence) defaultValue(fields()[10]);
				// When schemaId was never set or was cleared, the record receives the schema's
				// default string instead of null.
				record.schemaId = fieldSetFlags()[11] ? this.schemaId
						: (java.lang.CharSequence) defaultValue(fields()[11]);
				return record;
			} catch (Exception e) {
				// The original exception is kept as the cause, so the underlying reason, such as a
				// missing required field, can still be read from the wrapper.
				throw new org.apache.avro.AvroRuntimeException(e);
			}
		}
	}
}
