/*
 * Gson-mapped record of an id, a visibility flag, a date and a nested status. The SerializedName
 * annotations bind the m-prefixed fields to the JSON keys id, visible, date and status.
 */
package br.com.telrarel.cache;

import com.google.gson.annotations.SerializedName;

public class RadarCPF {

	@SerializedName("id")
	private Long mId;

	@SerializedName("visible")
	private boolean mVisible;

	@SerializedName("date")
	private Long mDate;

	@SerializedName("status")
	private RadarCPFStatus mStatus;

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public Long getDate() {
		return mDate;
	}

	public void setDate(Long date) {
		mDate = date;
	}

	public RadarCPFStatus getStatus() {
		return mStatus;
	}

	public void setStatus(RadarCPFStatus status) {
		mStatus = status;
	}

	/**
	 * Nested status with an int id and message text, read from the JSON keys id and mensagem. It
	 * is a non-static inner class.
	 */
	public class RadarCPFStatus {

		@SerializedName("id")
		private int mId;

		@SerializedName("mensagem")
		private String mMensagem;

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			mId = id;
		}

		public String getMensagem() {
			return mMensagem;
		}

		public void setMensagem(String mensagem) {
			mMensagem = mensagem;
		}
	}
}
