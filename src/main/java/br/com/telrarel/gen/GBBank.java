/*
 * Holds one row of the GBBANK table as nullable fields with getters and setters, filled by
 * GBBankDao through the eight-argument constructor or the setters. Beyond the mapped fields, it
 * recognises the bank whose bid equals GBDefines.GBBankIdContaManual and orders that bank after
 * all others. getName and setName override members of GBBankWithEncryption.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBBankWithEncryption;
import br.com.telrarel.model.GBDefines;

import java.io.Serializable;

/**
 * Entity mapped to table GBBANK.
 */
public class GBBank extends GBBankWithEncryption implements Serializable {

	private Long bid;
	private String name;
	private Boolean active;
	private Integer status;
	private String color;
	private String identifier;
	private Integer number;
	private Integer image_mini;

	public GBBank() {
	}

	public GBBank(Long bid) {
		this.bid = bid;
	}

	public GBBank(Long bid, String name, Boolean active, Integer status, String color, String identifier, Integer number, Integer image_mini) {
		this.bid = bid;
		this.name = name;
		this.active = active;
		this.status = status;
		this.color = color;
		this.identifier = identifier;
		this.number = number;
		this.image_mini = image_mini;
	}

	public Long getBid() {
		return bid;
	}

	public void setBid(Long bid) {
		this.bid = bid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getImage_mini() {
		return image_mini;
	}

	public void setImage_mini(Integer image_mini) {
		this.image_mini = image_mini;
	}

	// KEEP METHODS - put your custom methods here

	public GBBank(Long bid, Boolean active) {
		// Sets only bid and active; every other field stays null.
		this.bid = bid;
		this.active = active;
	}

	public boolean isManualBank() {
		// A null bid is never the manual bank, so the check cannot throw on an entity that has no
		// bid yet.
		return bid != null && bid.longValue() == GBDefines.GBBankIdContaManual;
	}

	/** Manual bank last, the others by bid. */
	public int compareTo(GBBank bank) {
		// The manual bank sorts after any other: manual against bid 3 returns 1, and bid 3 against
		// manual returns -1. Otherwise banks are ordered by bid, so 2 against 5 gives a negative
		// value. When neither is manual both bids must be non-null, or Long.compareTo throws
		// NullPointerException. Two manual banks share a bid and compare as 0.
		if (isManualBank() != bank.isManualBank()) {
			return isManualBank() ? 1 : -1;
		}
		return bid.compareTo(bank.getBid());
	}
	// KEEP METHODS END

}
