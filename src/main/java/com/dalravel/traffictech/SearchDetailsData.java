/*
 * Holds one load's details as plain strings, including dates, weight and the full-truck-load flag,
 * so nothing here parses or validates them. The constructor fills every field at once, and each
 * getter/setter pair reads or replaces a single value afterwards. No other code in the class reads
 * or changes the fields.
 */
package com.dalravel.traffictech;

public class SearchDetailsData {
	/**
	 * Every field is a String. The capitalized names match the constructor and setter parameters,
	 * so only the this. prefix tells a field from a parameter.
	 */
	private String Id;
	private String PickUpDate;
	private String DeliveryDate;
	private String OriginCityName;
	private String OriginCountyName;
	private String OriginProvincestateCode;
	private String OriginCountryCode;
	private String DestinationCityName;
	private String DestinationCountyName;
	private String DestinationProvincestateCode;
	private String DestinationCountryCode;
	/**
	 * Kept as text rather than boolean, so whatever value the source supplies is stored unchanged.
	 */
	private String IsFullTruckLoad;
	private String OptionsDescription;
	private String ShipmentSize;
	private String ShipmentEquipment;
	private String ShipmentWeight;
	private String TraffictechContactPhoneNumber;
	private String TraffictechContactEmail;
	private String Comments;
	
	/**
	 * Arguments are positional and do not follow the field order: OptionsDescription and
	 * ShipmentSize come first, then Id through IsFullTruckLoad, then ShipmentEquipment onward.
	 * Swapping two of these strings still compiles but puts values in the wrong fields.
	 */
	public SearchDetailsData(
			String OptionsDescription, 
			String ShipmentSize, 
			String Id, 
			String PickUpDate, 
			String DeliveryDate, 
			String OriginCityName, 
			String OriginCountyName, 
			String OriginProvincestateCode, 
			String OriginCountryCode, 
			String DestinationCityName, 
			String DestinationCountyName, 
			String DestinationProvincestateCode, 
			String DestinationCountryCode, 
			String IsFullTruckLoad, 
			String ShipmentEquipment, 
			String ShipmentWeight, 
			String TraffictechContactPhoneNumber, 
			String TraffictechContactEmail, 
			String Comments) {
		// Each assignment stores the reference as given, so a null argument leaves that field null
		// and its getter returns null.
		this.OptionsDescription = OptionsDescription;
		this.ShipmentSize = ShipmentSize;
		this.Id = Id;
		this.PickUpDate = PickUpDate;
		this.DeliveryDate = DeliveryDate;
		this.OriginCityName = OriginCityName;
		this.OriginCountyName = OriginCountyName;
		this.OriginProvincestateCode = OriginProvincestateCode;
		this.OriginCountryCode = OriginCountryCode;
		this.DestinationCityName = DestinationCityName;
		this.DestinationCountyName = DestinationCountyName;
		this.DestinationProvincestateCode = DestinationProvincestateCode;
		this.DestinationCountryCode = DestinationCountryCode;
		this.IsFullTruckLoad = IsFullTruckLoad;
		this.ShipmentEquipment = ShipmentEquipment;
		this.ShipmentWeight = ShipmentWeight;
		this.TraffictechContactPhoneNumber = TraffictechContactPhoneNumber;
		this.TraffictechContactEmail = TraffictechContactEmail;
		this.Comments = Comments;
	}
	
	/**
	 * Getters return the stored value with no default, so callers must handle null.
	 */
	public String getId() {
		return Id;
	}
	
	public void setId(String Id) {
		this.Id = Id;
	}
	
	public String getPickUpDate() {
		return PickUpDate;
	}
	
	public void setPickUpDate(String PickUpDate) {
		this.PickUpDate = PickUpDate;
	}
	
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	
	public void setDeliveryDate(String DeliveryDate) {
		this.DeliveryDate = DeliveryDate;
	}
	
	public String getOriginCityName() {
		return OriginCityName;
	}
	
	public void setOriginCityName(String OriginCityName) {
		this.OriginCityName = OriginCityName;
	}
	
	public String getOriginCountyName() {
		return OriginCountyName;
	}
	
	public void setOriginCountyName(String OriginCountyName) {
		this.OriginCountyName = OriginCountyName;
	}
	
	public String getOriginProvincestateCode() {
		return OriginProvincestateCode;
	}
	
	public void setOriginProvincestateCode(String OriginProvincestateCode) {
		this.OriginProvincestateCode = OriginProvincestateCode;
	}
	
	public String getOriginCountryCode() {
		return OriginCountryCode;
	}
	
	public void setOriginCountryCode(String OriginCountryCode) {
		this.OriginCountryCode = OriginCountryCode;
	}
	
	public String getDestinationCityName() {
		return DestinationCityName;
	}
	
	public void setDestinationCityName(String DestinationCityName) {
		this.DestinationCityName = DestinationCityName;
	}
	
	public String getDestinationCountyName() {
		return DestinationCountyName;
	}
	
	public void setDestinationCountyName(String DestinationCountyName) {
		this.DestinationCountyName = DestinationCountyName;
	}
	
	public String getDestinationProvincestateCode() {
		return DestinationProvincestateCode;
	}
	
	public void setDestinationProvincestateCode(String DestinationProvincestateCode) {
		this.DestinationProvincestateCode = DestinationProvincestateCode;
	}
	
	public String getDestinationCountryCode() {
		return DestinationCountryCode;
	}
	
	public void setDestinationCountryCode(String DestinationCountryCode) {
		this.DestinationCountryCode = DestinationCountryCode;
	}
	
	public String getIsFullTruckLoad() {
		return IsFullTruckLoad;
	}
	
	/**
	 * Any string is accepted, and nothing checks that it reads as true or false.
	 */
	public void setIsFullTruckLoad(String IsFullTruckLoad) {
		this.IsFullTruckLoad = IsFullTruckLoad;
	}
	
	/**
	 * For this field and ShipmentSize the setter comes before the getter, unlike the other pairs.
	 * Behaviour is the same.
	 */
	public void setOptionsDescription(String OptionsDescription) {
		this.OptionsDescription = OptionsDescription;
	}
	
	public String getOptionsDescription() {
		return OptionsDescription;
	}
	
	public void setShipmentSize(String ShipmentSize) {
		this.ShipmentSize = ShipmentSize;
	}
	
	public String getShipmentSize() {
		return ShipmentSize;
	}
	
	public String getShipmentEquipment() {
		return ShipmentEquipment;
	}
	
	public void setShipmentEquipment(String ShipmentEquipment) {
		this.ShipmentEquipment = ShipmentEquipment;
	}
	
	public String getShipmentWeight() {
		return ShipmentWeight;
	}

	/**
	 * Weight stays text, so its units and format are whatever the caller stored.
	 */
	public void setShipmentWeight(String ShipmentWeight) {
		this.ShipmentWeight = ShipmentWeight;
	}
	
	public String getTraffictechContactPhoneNumber() {
		return TraffictechContactPhoneNumber;
	}
	
	public void setTraffictechContactPhoneNumber(String TraffictechContactPhoneNumber) {
		this.TraffictechContactPhoneNumber = TraffictechContactPhoneNumber;
	}
	
	public String getTraffictechContactEmail() {
		return TraffictechContactEmail;
	}
	
	public void setTraffictechContactEmail(String TraffictechContactEmail) {
		this.TraffictechContactEmail = TraffictechContactEmail;
	}
	
	public String getComments() {
		return Comments;
	}
	
	/**
	 * Comments are free text and are stored unchanged.
	 */
	public void setComments(String Comments) {
		this.Comments = Comments;
	}	
}
