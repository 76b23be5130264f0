/*
 * Calls IMDBService and KinopoiskService against the site that StandInSite starts. The ids used
 * get a full reply, a reply lacking a rating, or an error, and the tests check the Rating objects
 * that come back. Each call goes through Screens.off. failure() turns the exception such a call
 * throws into a value whose type can be checked.
 */
package com.minovex.video.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minovex.video.entities.Rating;
import com.minovex.video.errors.RequestError;

import java.util.List;
import java.util.concurrent.Callable;

import com.minovex.fs.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class RatingServicesTest {

	/**
	 * Each test gets fresh services built on the Robolectric application context.
	 */
	private final IMDBService imdb = new IMDBService(RuntimeEnvironment.getApplication());
	private final KinopoiskService kinopoisk = new KinopoiskService(RuntimeEnvironment.getApplication());

	@Before
	public void site() {
		StandInSite.ensureStarted();
	}

	@Test
	public void imdbRatingAndVotesOfTheTitlePage() throws Exception {
		// An IMDb title id returns one Rating with value, vote count and type.
		Rating r = Screens.off(() -> imdb.getRating("tt1000003"));
		assertEquals(8.1, r.getValue(), 0);
		assertEquals(1234567, r.getVotes());
		assertEquals(Rating.IMDB_RATING, r.getRatingType());
		// An unknown title id ends in a RequestError.
		assertTrue(failure(() -> imdb.getRating("tt0000000")) instanceof RequestError);
	}

	@Test
	public void kinopoiskRatingThenImdbOne() throws Exception {
		// Ratings come back in a fixed order: the Kinopoisk rating first, then the IMDb one.
		List<Rating> r = Screens.off(() -> kinopoisk.getRatings("100001"));
		assertEquals(2, r.size());
		assertEquals(Rating.KINOPOISK_RATING, r.get(0).getRatingType());
		assertEquals(7.912, r.get(0).getValue(), 0);
		assertEquals(5432, r.get(0).getVotes());
		assertEquals(Rating.IMDB_RATING, r.get(1).getRatingType());
		assertEquals(7.8, r.get(1).getValue(), 0);
		assertEquals(12345, r.get(1).getVotes());
	}

	@Test
	public void kinopoiskReplyLackingARatingGivesNull() throws Exception {
		// Two replies that lack a rating give null rather than throwing, while id "0" ends in a
		// RequestError.
		assertNull(Screens.off(() -> kinopoisk.getRatings("100002")));
		assertNull(Screens.off(() -> kinopoisk.getRatings("100003")));
		assertTrue(failure(() -> kinopoisk.getRatings("0")) instanceof RequestError);
	}

	private static Exception failure(Callable<?> call) {
		try {
			Screens.off(call);
		} catch (Exception e) {
			return e;
		}
		// Reached only when the call succeeds, so a returned null cannot be mistaken for a
		// failure.
		throw new AssertionError("no failure");
	}
}
