/*
 * Robolectric tests that read toasts through ShadowToast to check which message UIUtils shows for
 * each HTTP status and how a quick message is placed.
 */
package com.minovex.video.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void statusCodesShowTheirMessages() {
		// 500 and 502 get different messages, and 401 gets the access-denied one, shown long.
		UIUtils.handleCommonNetworkErrors(context, 500);
		assertEquals("Ошибка сети. Проверьте подключение к интернету.", ShadowToast.getTextOfLatestToast());
		UIUtils.handleCommonNetworkErrors(context, 502);
		assertEquals("Не удалось прочитать ответ сайта", ShadowToast.getTextOfLatestToast());
		UIUtils.handleCommonNetworkErrors(context, 401);
		assertEquals("Доступ запрещён", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// A 200 shows no toast, so the count stays at the three shown above.
		UIUtils.handleCommonNetworkErrors(context, 200);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void fastMessageIsShortAtTheBottom() {
		UIUtils.ShowFastMessage("Готово", context);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Готово", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
	}
}
