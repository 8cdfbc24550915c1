/*
 * Holds one load from a search as plain strings, including dates, quantity, weight and the
 * full-truck-load and logistics flags, with no parsing or checks. The constructor sets every field
 * in one call, and each getter/setter pair reads or replaces a single value afterwards. No other
 * code in the class touches the fields.
 */
package com.dalravel.traffictech;

public class SearchLoadData {
	/**
	 * The fields match the details holder, except that IsLogistics and ShipmentQuantity take the
	 * place of OptionsDescription and ShipmentSize.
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
	private String IsFullTruckLoad;
	/**
	 * Stored as text like the full-truck-load flag, and any value is accepted.
	 */
	private String IsLogistics;
	private String ShipmentQuantity;
	private String ShipmentEquipment;
	private String ShipmentWeight;
	private String TraffictechContactPhoneNumber;
	private String TraffictechContactEmail;
	private String Comments;
	
	/**
	 * Arguments are positional and follow the field order with Id first. SearchDetailsData's
	 * constructor instead starts with OptionsDescription and ShipmentSize, so copying a call
	 * between the two classes silently puts values in the wrong fields.
	 */
	public SearchLoadData(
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
			String IsLogistics, 
			String ShipmentQuantity, 
			String ShipmentEquipment, 
			String ShipmentWeight, 
			String TraffictechContactPhoneNumber, 
			String TraffictechContactEmail, 
			String Comments) {
		// References are stored as given, so a null argument leaves that field null.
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
		this.IsLogistics = IsLogistics;
		this.ShipmentQuantity = ShipmentQuantity;
		this.ShipmentEquipment = ShipmentEquipment;
		this.ShipmentWeight = ShipmentWeight;
		this.TraffictechContactPhoneNumber = TraffictechContactPhoneNumber;
		this.TraffictechContactEmail = TraffictechContactEmail;
		this.Comments = Comments;
	}
	
	/**
	 * Getters return the stored value with no default, so callers must handle null themselves.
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
	
	public void setIsFullTruckLoad(String IsFullTruckLoad) {
		this.IsFullTruckLoad = IsFullTruckLoad;
	}
	
	/**
	 * Returns the flag exactly as stored, so callers must compare the text themselves.
	 */
	public String getIsLogistics() {
		return IsLogistics;
	}
	
	public void setIsLogistics(String IsLogistics) {
		this.IsLogistics = IsLogistics;
	}
	
	public String getShipmentQuantity() {
		return ShipmentQuantity;
	}
	
	/**
	 * Quantity is text, so a caller must parse it before doing arithmetic.
	 */
	public void setShipmentQuantity(String ShipmentQuantity) {
		this.ShipmentQuantity = ShipmentQuantity;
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
	 * No unit or format is enforced on weight.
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
	 * Like every setter here, it overwrites the field without checks.
	 */
	public void setComments(String Comments) {
		this.Comments = Comments;
	}	
}
