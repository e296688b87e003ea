/*
 * Holds one GBRADAR_CPF row: key, date, message, integer status and two Boolean flags. All are
 * nullable, and GBRadarCPFDao copies them to and from the table in constructor-argument order.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table GBRADAR_CPF.
 */
public class GBRadarCPF implements Serializable {

	private Long id;
	/**
	 * Kept as a mutable java.util.Date. The DAO stores only its millisecond value, so a Date 1500
	 * ms after the epoch is saved as 1500 and rebuilt as a new Date object on load.
	 */
	private java.util.Date date;
	private String message;
	private Integer status;
	private Boolean visible;
	private Boolean hasChanges;

	public GBRadarCPF() {
	}

	public GBRadarCPF(Long id, java.util.Date date, String message, Integer status, Boolean visible, Boolean hasChanges) {
		this.id = id;
		this.date = date;
		this.message = message;
		this.status = status;
		this.visible = visible;
		this.hasChanges = hasChanges;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Boolean getHasChanges() {
		return hasChanges;
	}

	public void setHasChanges(Boolean hasChanges) {
		this.hasChanges = hasChanges;
	}
}
