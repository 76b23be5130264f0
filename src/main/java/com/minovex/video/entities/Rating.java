package com.minovex.video.entities;

/**
 * One rating score with its vote count. ratingType is IMDB_RATING or KINOPOISK_RATING and defaults
 * to IMDB_RATING.
 */
public class Rating {
	public final static int IMDB_RATING = 0;
	public final static int KINOPOISK_RATING = 1;
	
	/**
	 * Value and votes both start at zero until set.
	 */
	private double value = 0;
	private long votes = 0;
	private int ratingType = IMDB_RATING;
	
	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(double value) {
		this.value = value;
	}
	/**
	 * @return the votes
	 */
	public long getVotes() {
		return votes;
	}
	/**
	 * @param votes the votes to set
	 */
	public void setVotes(long votes) {
		this.votes = votes;
	}
	/**
	 * @return the ratingType
	 */
	public int getRatingType() {
		return ratingType;
	}
	/**
	 * @param ratingType the ratingType to set
	 */
	public void setRatingType(int ratingType) {
		this.ratingType = ratingType;
	}
}
