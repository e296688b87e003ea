/*
 * Mutable holder pairing a category id with a goal and a spent amount, both floats; nothing here
 * compares the two or keeps spent within goal.
 */
package br.com.telrarel.cache;

public class UserBudget {
	private long categoryId;
	private float goal;
	private float spent;
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public float getSpent() {
		return spent;
	}
	public void setSpent(float spent) {
		this.spent = spent;
	}
	public float getGoal() {
		return goal;
	}
	public void setGoal(float goal) {
		this.goal = goal;
	}


}
