/*
 * Plain serializable holder for one row of GBRAW_DATA: an id key, a month number, an integer
 * status and two timestamps. Every field uses a nullable wrapper type, so a SQL NULL in any column
 * stays null rather than becoming zero.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table GBRAW_DATA.
 */
public class GBRawData implements Serializable {

	private Long id;
	private Long month;
	private Integer status;
	private java.util.Date created;
	private java.util.Date finished;

	public GBRawData() {
	}

	/**
	 * Takes values in table column order; GBRawDataDao.readEntity calls it with each column
	 * already converted.
	 */
	public GBRawData(Long id, Long month, Integer status, java.util.Date created, java.util.Date finished) {
		this.id = id;
		this.month = month;
		this.status = status;
		this.created = created;
		this.finished = finished;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMonth() {
		return month;
	}

	public void setMonth(Long month) {
		this.month = month;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public java.util.Date getCreated() {
		return created;
	}

	public void setCreated(java.util.Date created) {
		this.created = created;
	}

	public java.util.Date getFinished() {
		return finished;
	}

	public void setFinished(java.util.Date finished) {
		this.finished = finished;
	}
}
